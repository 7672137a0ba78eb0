/*
 * Runs AppUtils.loadApps with the stored context so the label scan happens off the calling thread.
 */
package com.jy.satellite.weather.receiver;

import android.content.Context;

public class LoadRunable implements Runnable {
    private Context context;

    public LoadRunable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppUtils.loadApps(context);
    }
}
