package net.calvolia.ayeela;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.calvolia.ayeela.business.core.Proxy;
import net.calvolia.ayeela.data.ResponseUser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Finger gestures on lists and links, and the network coming back, for the list screens' tests. */
public abstract class ScreenTest extends AppTest {
    private NetworkInfo network;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Like next(), but the activity is destroyed after the test. */
    protected <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Ends what open() started (the chat's 30 s poll runs until its screen is destroyed). */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    @Override
    protected void offline() {
        network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        super.offline();
    }

    protected void online() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
    }

    protected static ResponseUser account(String phone) {
        return new Proxy().login(phone, "secret");
    }

    /** Lays the window out, as the next frame would. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Touches the row at position: a tap, or a press held for a second. */
    protected static void touch(RecyclerView list, int position, boolean hold) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** What a pull far enough down ends with: the layout's refresh listener runs. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    /** Taps the middle of the text's "#retry" link. */
    protected static void tapRetry(TextView text) {
        frame();
        Spanned spanned = (Spanned) text.getText();
        URLSpan span = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
        assertEquals("#retry", span.getURL());
        int at = (spanned.getSpanStart(span) + spanned.getSpanEnd(span)) / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long down = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names the user grid shows, in order. */
    protected static List<String> names(RecyclerView grid) {
        // bound one by one: the grid may be longer than the screen
        RecyclerView.Adapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.user_name)).getText().toString());
        }
        return out;
    }
}
