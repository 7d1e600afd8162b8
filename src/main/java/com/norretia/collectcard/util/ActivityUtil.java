package com.norretia.collectcard.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open activity; BaseActivity and BaseActivity1 add themselves in onCreate and remove
 * themselves in onDestroy.
 */
public class ActivityUtil {

    private static ActivityUtil sInstance;
    /**
     * Holds activities strongly until removeActivity, so every add needs a matching remove.
     */
    private List<Activity> mActivities = new ArrayList<>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityUtil();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every kept activity whose class is not cls. Works on a copy, because finishing
     * leads to removeActivity.
     */
    public void finishAllActivityExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Exact class match: a subclass of cls is finished too.
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }
}
