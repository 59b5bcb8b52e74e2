/*
 * Process-wide singleton that collects activities through addActivity and finishes all of them
 * together in exit().
 */
package com.galrevel.property.customer.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存下单流程的activity，exit()时一起关闭
 */
public class ActivityClose {

    private static ActivityClose instance;
    /**
     * Holds strong references until exit() clears the list; an activity added twice is finished
     * twice, and nothing removes one that finished on its own.
     */
    private List<Activity> activityList = new ArrayList<>();

    public static synchronized ActivityClose getInstance() {
        if (instance == null) {
            instance = new ActivityClose();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
