/*
 * Text view that counts down five minutes in whole seconds once start() is called, and posts an
 * ArrayAllEvent on the default EventBus when the time runs out.
 */
package com.galrevel.property.customer.tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galrevel.property.customer.order.event.ArrayAllEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 等待接单倒计时，显示 分:秒，结束时发出ArrayAllEvent（页面改为客服联系的提示）
 */
public class TimeCountDownTextView extends AppCompatTextView {

    //倒计时时长 5分钟
    private static final long TOTAL_TIME = 5 * 60 * 1000;

    private CountDownTimer timer;

    public TimeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Restarting cancels the old timer first, so only one countdown at a time updates the text
        // or posts the event.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are floored: with 125,400 ms left this gives 125 s, shown as
                // 02:05.
                long second = millisUntilFinished / 1000;
                setText(String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60));
            }

            @Override
            public void onFinish() {
                setText("00:00");
                EventBus.getDefault().post(new ArrayAllEvent("倒计时结束"));
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here means a view removed from its window posts no ArrayAllEvent later.
        if (timer != null) {
            timer.cancel();
        }
    }
}
