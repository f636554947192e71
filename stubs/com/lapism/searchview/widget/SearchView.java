// Stand-in for com.lapism.searchview.widget.SearchView (Lapism SearchView): a search field built in
// code (logo, text field, clear icon). Typing calls onQueryTextChange, the keyboard's search action
// calls onQueryTextSubmit, the clear icon empties the field.
package com.lapism.searchview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lapism.searchview.Search;

public class SearchView extends LinearLayout {
    private final ImageView logo, clear;
    private final EditText field;
    private Search.OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        // XML attributes reach only LinearLayout here, so the library's own search attributes
        // (hint, icons, colors), which the real Lapism SearchView reads from its styleable, have
        // no effect, and the setters must be used instead.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int icon = (int) (40 * getResources().getDisplayMetrics().density);
        logo = new ImageView(context);
        field = new EditText(context);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clear = new ImageView(context);
        clear.setContentDescription("Effacer");
        clear.setVisibility(GONE);
        addView(logo, new LayoutParams(icon, icon));
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(clear, new LayoutParams(icon, icon));

        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) listener.onQueryTextChange(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        field.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return true; // one submit per Enter press
            } else if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            if (listener != null) listener.onQueryTextSubmit(field.getText());
            return true;
        });
        clear.setOnClickListener(v -> field.setText(""));
    }

    public void setHint(CharSequence hint) {
        field.setHint(hint);
    }

    public void setClearIcon(Drawable drawable) {
        clear.setImageDrawable(drawable);
    }

    public void setLogoIcon(Drawable drawable) {
        logo.setImageDrawable(drawable);
    }

    public void setOnQueryTextListener(Search.OnQueryTextListener listener) {
        this.listener = listener;
    }
}
