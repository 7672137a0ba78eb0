/*
 * Stand-in for RxPermissions (rxjava2), used by SplashActivity and CitySelectActivity. On
 * subscribe it asks the system, through the activity's result registry, for the permissions not
 * yet granted, and emits one Permission combining them when the answer comes back; with all
 * granted already it answers at once.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Needs a ComponentActivity, since the constructor's cast throws for any other Activity. Each
 * request registers a fresh result-registry key, which is unregistered when the answer arrives.
 * The rationale flag comes only from the permissions that were denied.
 */
public class RxPermissions {
    private static final AtomicInteger REQUESTS = new AtomicInteger();
    private final ComponentActivity activity;

    public RxPermissions(Activity activity) {
        this.activity = (ComponentActivity) activity;
    }

    @SuppressWarnings("unchecked")
    public Observable<Permission> requestEachCombined(final String... permissions) {
        final String name = TextUtils.join(", ", permissions);
        return Observable.create(emitter -> {
            final List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(name, true, false));
                emitter.onComplete();
                return;
            }
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("RxPermissions#" + REQUESTS.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), answer -> {
                        launcher[0].unregister();
                        boolean granted = true;
                        boolean rationale = false;
                        for (String p : missing) {
                            if (!Boolean.TRUE.equals(answer.get(p))) {
                                granted = false;
                                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                            }
                        }
                        emitter.onNext(new Permission(name, granted, rationale));
                        emitter.onComplete();
                    });
            launcher[0].launch(missing.toArray(new String[0]));
        });
    }
}
