/*
 * Stand-in for JPush's JCommonService, the base of JGService. The SDK uses it to keep its
 * connection alive; with no push server here it is a plain service that runs when started and
 * offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
