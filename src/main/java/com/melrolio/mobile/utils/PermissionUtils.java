/*
 * Requests runtime permissions for an activity through RxPermissions and reports each result to a
 * PermissionCallback. requestEach emits one result per permission name, so the callback fires once
 * per requested permission. A mixed request can therefore call onGranted for one name and onDenied
 * for another.
 */
package com.melrolio.mobile.utils;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public final class PermissionUtils {
	
	public interface PermissionCallback{
		void onGranted();//授权
		void onDenied();//拒绝
		void onShowRationale();//提示查看
	}
	
	/**
	 * Results may arrive after this method returns, once the user answers the system dialog.
	 */
	public static void requestPermissions(String[] permissions,Activity ctx, final PermissionCallback callback){
		RxPermissions rxPermissions = new RxPermissions(ctx);
        rxPermissions
                .requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // The verbose logs in these branches go through Logger.logVerbose, which
                        // prints nothing.
                        if (permission.granted) {
                            // permission is granted
                        	callback.onGranted();
                            Logger.logVerbose(permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                        	callback.onShowRationale();
                            Logger.logVerbose(permission.name + " is denied. More info should be provided.");
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                        	callback.onDenied();
                            Logger.logVerbose(permission.name + " is denied.");
                        }
                    }
                });
	}
}
