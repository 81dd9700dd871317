/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), which no registry serves under its
 * own name: only the members this app calls. requestEach asks the system for the permissions that
 * are not granted yet, through a hidden fragment, and emits one Permission per name.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * The system is asked as soon as requestEach is called; in RxPermissions the request starts
     * only when the returned Observable is subscribed to.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Permission> answered = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        for (String name : permissions) {
            if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                answered.add(new Permission(name, true, false));
            } else {
                toAsk.add(name);
            }
        }
        if (toAsk.isEmpty()) {
            return Observable.fromIterable(answered);
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        PublishSubject<Permission> results = PublishSubject.create();
        fragment.ask(toAsk.toArray(new String[0]), results);
        return Observable.fromIterable(answered).concatWith(results);
    }

    /**
     * Receives the system's answer to the permission request.
     */
    public static class RequestFragment extends Fragment {
        private PublishSubject<Permission> results;

        void ask(String[] permissions, PublishSubject<Permission> results) {
            this.results = results;
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (results == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            results.onComplete();
        }
    }
}
