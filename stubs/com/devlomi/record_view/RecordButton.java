// Stand-in for com.devlomi.record_view.RecordButton (RecordView library): the hold-to-record
// button. Press starts, sliding left moves toward cancel, release finishes (see RecordView).
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RecordButton extends ImageView {
    private RecordView recordView;
    private float downX;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null || !isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                recordView.start();
                break;
            case MotionEvent.ACTION_MOVE:
                recordView.slide(event.getRawX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                recordView.finish();
                break;
            case MotionEvent.ACTION_CANCEL:
                recordView.cancel();
                break;
        }
        return true;
    }
}
