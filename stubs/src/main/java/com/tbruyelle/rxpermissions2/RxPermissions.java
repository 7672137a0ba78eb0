/*
 * Stand-in for RxPermissions (rxjava2), used by SplashActivity and CitySelectActivity. It shows
 * no system dialog: on subscribe it answers from the permissions the app holds right now
 * (ContextCompat.checkSelfPermission), so both granted and denied answers happen.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.fromCallable(() -> {
            boolean granted = true;
            boolean rationale = false;
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                }
            }
            return new Permission(TextUtils.join(", ", permissions), granted, rationale);
        });
    }
}
