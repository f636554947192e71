// Stand-in for com.devlomi.record_view.RecordView (RecordView library): while the RecordButton is
// held it shows a mic dot, the elapsed time (m:ss) and a "slide to cancel" text that follows the
// finger; it tells the OnRecordListener how the hold ended.
package com.devlomi.record_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class RecordView extends FrameLayout {
    private final TextView mic, timer, slideText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRecordListener listener;
    private float cancelBoundsPx;
    private boolean lessThanSecondAllowed, recording;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timer.setText(String.format(Locale.US, "%d:%02d", s / 60, s % 60));
            handler.postDelayed(this, 1000 - (SystemClock.elapsedRealtime() - startTime) % 1000);
        }
    };

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        mic = new TextView(context);
        mic.setText("\u25CF");
        timer = new TextView(context);
        timer.setText("0:00");
        slideText = new TextView(context);
        slideText.setText("\u2039 Glisser pour annuler");
        addView(mic, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        timerParams.leftMargin = (int) (20 * dp);
        addView(timer, timerParams);
        addView(slideText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        cancelBoundsPx = 8 * dp;
        showViews(false);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /** Distance in dp from the timer's right edge at which the sliding text cancels the recording. */
    public void setCancelBounds(float dp) {
        cancelBoundsPx = dp * getResources().getDisplayMetrics().density;
    }

    /** When false, a hold under one second ends with onLessThanSecond instead of onFinish. */
    public void setLessThanSecondAllowed(boolean allowed) {
        lessThanSecondAllowed = allowed;
    }

    public void setSmallMicColor(int color) {
        mic.setTextColor(color);
    }

    public void setSlideToCancelText(String text) {
        slideText.setText("\u2039 " + text);
    }

    private void showViews(boolean show) {
        int v = show ? View.VISIBLE : View.INVISIBLE;
        mic.setVisibility(v);
        timer.setVisibility(v);
        slideText.setVisibility(v);
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(tick);
        slideText.setTranslationX(0);
        showViews(false);
    }

    void start() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        showViews(true);
        tick.run();
        if (listener != null) listener.onStart();
    }

    /** dx: how far (px) the finger moved from where it went down; only leftward moves count. */
    void slide(float dx) {
        if (!recording || dx >= 0) return;
        slideText.setTranslationX(dx);
        if (slideText.getLeft() + dx <= timer.getRight() + cancelBoundsPx) cancel();
    }

    void finish() {
        if (!recording) return;
        long time = SystemClock.elapsedRealtime() - startTime;
        stop();
        if (listener == null) return;
        if (time < 1000 && !lessThanSecondAllowed) listener.onLessThanSecond();
        else listener.onFinish(time);
    }

    void cancel() {
        if (!recording) return;
        stop();
        if (listener != null) listener.onCancel();
    }
}
