// Stand-in for com.devlomi.record_view.OnRecordListener (RecordView library): recording events.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
