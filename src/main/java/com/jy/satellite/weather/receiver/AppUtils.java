/*
 * Keeps an in-memory map from package name to app label, filled for installed non-system apps on a
 * background thread and for single packages on demand. init is guarded by the loading flag: it
 * creates the icon directory, starts LoadRunable (which calls loadApps), then registers with
 * BootReceiver. loadApps clears the flag when it finishes, so a later init can start a fresh scan.
 * getAppName returns null for an empty name or for a package not yet loaded.
 */
package com.jy.satellite.weather.receiver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.jy.satellite.weather.app.MyApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppUtils {

    /**
     * Evaluated once at class load from the application context, so that context must already
     * exist when this class is first touched.
     */
    private static final String iconDir = MyApplication.Companion.getCONTEXT().getExternalCacheDir() + "/app_icon";
    /**
     * Written by the loader thread and by cacheAppName while getAppName reads it, hence the
     * synchronized wrapper.
     */
    private static Map appNames = Collections.synchronizedMap(new HashMap());
    private static boolean loading;

    /**
     * An unknown package throws NameNotFoundException, which is printed and leaves the map
     * unchanged.
     */
    public static void cacheAppName(Context context, String packageName) {
        String savePath = getIconPath(packageName);
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            appNames.put(packageName, appInfo.loadLabel(pm).toString());
            File iconFile = new File(savePath);
            if (iconFile.exists()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getIconPath(String packageName) {
        return iconDir + "/" + packageName;
    }

    public static void init(Context context) {
        if (loading) return;
        loading = true;
        creatFile(iconDir);
        new Thread(new LoadRunable(context)).start();
        BootReceiver.Companion.registerApp(context);
    }

    static void loadApps(Context context) {
        try {
            PackageManager pckMan = context.getPackageManager();
            List<ApplicationInfo> packages = pckMan.getInstalledApplications(0);
            String packageName;

            // Drop system apps
            for (Iterator<ApplicationInfo> iterator = packages.iterator(); iterator.hasNext(); ) {
                ApplicationInfo packageInfo = iterator.next();
                // FLAG_SYSTEM is bit 0, so the masked value equals 1 exactly when the flag is set.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    iterator.remove();
                }
            }

            for (ApplicationInfo packageInfo : packages) {
                packageName = packageInfo.packageName;
                String savePath = getIconPath(packageName);

                appNames.put(packageInfo.packageName, packageInfo.loadLabel(context.getPackageManager()).toString());

                File iconFile = new File(savePath);
                if (iconFile.exists()) {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after success or a caught failure, so init can start another scan either way.
        loading = false;
    }

    public static String getAppName(String packageName) {
        if (ObjectUtils.isNotEmpty(packageName)) {
            return (String) appNames.get(packageName);
        }
        return null;
    }

    public static void creatFile(String filePath) {
        try {
            File targetFile = new File(filePath);
            targetFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
