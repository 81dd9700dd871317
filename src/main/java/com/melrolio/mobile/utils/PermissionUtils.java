package com.melrolio.mobile.utils;

import android.app.Activity;

import com.d.a.a_2;
import com.d.a.b_2;

import io.reactivex.c.d;

public final class PermissionUtils {
	
	public interface PermissionCallback{
		void onGranted();//授权
		void onDenied();//拒绝
		void onShowRationale();//提示查看
	}
	
	/**
	 * Each requested permission produces its own result, so the callback may fire several times,
	 * once per permission, possibly with different outcomes.
	 */
	public static void requestPermissions(String[] permissions,Activity ctx, final PermissionCallback callback){
		b_2 rxPermissions = new b_2(ctx);
        rxPermissions
                .b(permissions)
                .a(new d<a_2>() {
                    @Override
                    public void a(a_2 permission) throws Exception {
                        // The branches are checked in order: granted first, then denied where a
                        // rationale can still be shown, and otherwise denied with "never ask
                        // again", which sends the user to system settings.
                        if (permission.b) {
                            // permission is granted
                        	callback.onGranted();
                            Logger.logVerbose(permission.a + " is granted.");
                        } else if (permission.c) {
                            // Denied permission without ask never again
                        	callback.onShowRationale();
                            Logger.logVerbose(permission.a + " is denied. More info should be provided.");
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                        	callback.onDenied();
                            Logger.logVerbose(permission.a + " is denied.");
                        }
                    }
                });
	}
}
