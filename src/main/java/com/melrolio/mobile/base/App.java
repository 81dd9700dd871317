package com.melrolio.mobile.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: knows its open activities and the one in front.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static App instance;

    /**
     * Holds every activity between its onCreate and onDestroy, including ones that are not a
     * BaseActivity.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Only a BaseActivity is ever stored here, because launchActivity and callers need its
     * methods.
     */
    private BaseActivity currentActivity;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * The activity in front, or null while none of the app's activities is resumed.
     */
    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Starts an activity from code that has no activity at hand: from the one in front when there
     * is one, else as a new task.
     */
    public void launchActivity(Intent intent) {
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK,
            // or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Closes every open activity.
     */
    public void exitApp() {
        // finish() leads to onActivityDestroyed, which removes entries from activities. Looping
        // over a copy keeps the loop off the list being changed.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            currentActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only a pause of the activity in front clears it. A pause arriving after another activity
        // has resumed leaves the newer one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
