package com.valvofen.common;

import android.app.Activity;

import com.valvofen.activity.LoginActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open screens: each screen pushes itself in onCreate and pops itself in onDestroy.
 * The push receiver asks it for the screen on top.
 */
public class ScreenManager {
    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the screen, if it is not finishing already, and forgets it.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            activityStack.remove(activity);
        }
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public int getActivitySize() {
        return activityStack.size();
    }

    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            popActivity(currentActivity());
        }
    }

    /**
     * Finishes every screen but the login screens.
     */
    public void popAllActivityButLogin() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!(activity instanceof LoginActivity)) {
                popActivity(activity);
            }
        }
    }
}
