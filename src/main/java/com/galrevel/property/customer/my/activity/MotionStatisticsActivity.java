/*
 * Keeps a per-day step count in SharePreUtils under step_date and step_number. onCreate restores
 * the count only when step_date matches today's date and otherwise starts from 0, then registers
 * for step-detector events; onDestroy unregisters them. Every counted step rewrites both keys, so
 * the stored pair always names the day its count belongs to.
 */
package com.galrevel.property.customer.my.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrevel.property.customer.R;
import com.galrevel.property.customer.base.BaseActivity;
import com.galrevel.property.customer.tool.SharePreUtils;
import com.galrevel.property.customer.tool.StepCountListener;
import com.galrevel.property.customer.tool.StepValuePassListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 运动统计：计步传感器每检测到一步回调countStep()，累计当天步数后经stepChanged()显示
 */
public class MotionStatisticsActivity extends BaseActivity implements View.OnClickListener, SensorEventListener, StepValuePassListener {

    private TextView mStep_number;
    private SensorManager mSensorManager;
    /**
     * A yyyy-MM-dd string set once in onCreate; it is both the key checked when restoring and the
     * value written with every step.
     */
    private String today;
    private int steps;

    private StepCountListener stepCountListener = new StepCountListener() {
        @Override
        public void countStep() {
            steps++;
            // Writing the date with each step keeps step_number tied to it, so an onCreate on
            // another day ignores this count. Example: a saved count of 57 is restored, one event
            // makes it 58, and 58 is stored.
            SharePreUtils.putValue(MotionStatisticsActivity.this, "step_date", today);
            SharePreUtils.putValue(MotionStatisticsActivity.this, "step_number", String.valueOf(steps));
            stepChanged(steps);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_statistics);
        setTitle();
        LinearLayout mTitle_return = (LinearLayout) findViewById(R.id.ll_title_return);
        TextView mTitle_name = (TextView) findViewById(R.id.tv_titel_name);
        mStep_number = (TextView) findViewById(R.id.tv_motion_step_number);
        mTitle_name.setText("运动统计");
        mTitle_return.setOnClickListener(this);
        //当天已记录的步数
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // The stored count is used only when its date equals today; otherwise steps keeps its
        // default 0. Integer.parseInt would throw on non-numeric text, but this class only ever
        // writes String.valueOf(steps).
        if (today.equals(SharePreUtils.getValue(this, "step_date", ""))) {
            steps = Integer.parseInt(SharePreUtils.getValue(this, "step_number", "0"));
        }
        stepChanged(steps);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor == null) {
            Toast("该手机不支持计步功能");
        } else {
            // Registered without a Handler, so events arrive on the main thread and countStep can
            // update the TextView directly.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs even when no sensor was found; without it, events would keep reaching a
        // destroyed activity.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each step-detector event counts as exactly one step; event.values is not read.
        stepCountListener.countStep();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void stepChanged(int steps) {
        mStep_number.setText(String.valueOf(steps));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_title_return) {
            finishActivity();
        }
    }
}
