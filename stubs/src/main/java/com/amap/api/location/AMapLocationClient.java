/*
 * Stand-in for AMap's AMapLocationClient, used by util/LocationUtils. There is no AMap server or
 * GPS here: startLocation answers once, on the main thread, with the place given by the system
 * property "weather.location" = "province,city,district[,lat,lon[,adCode]]". Without adCode the
 * code is looked up by name in the app's district table (asset pca_202008_ft_v1.json). Without a
 * location permission the answer is error 12; with no place set it is error 4.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "weather.location";
    private static final String DISTRICT_ASSET = "pca_202008_ft_v1.json";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable task = this::deliver;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Each call answers exactly once, whatever the option's once-location setting, whereas AMap's
     * client keeps reporting at an interval until stopLocation unless once-location is set.
     */
    public void startLocation() {
        handler.removeCallbacks(task);
        handler.post(task);
    }

    public void stopLocation() {
        handler.removeCallbacks(task);
    }

    private void deliver() {
        if (listener != null) {
            listener.onLocationChanged(locate());
        }
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String setting = System.getProperty(LOCATION_PROPERTY, "").trim();
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
            return location;
        }
        if (setting.isEmpty()) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            location.setErrorInfo("定位失败: 未设置 " + LOCATION_PROPERTY);
            return location;
        }
        String[] parts = setting.split(",", -1);
        String province = part(parts, 0);
        String city = part(parts, 1);
        String district = part(parts, 2);
        try {
            location.setLatitude(Double.parseDouble(part(parts, 3)));
            location.setLongitude(Double.parseDouble(part(parts, 4)));
        } catch (NumberFormatException ignored) {
        }
        if (option.isNeedAddress()) {
            location.setProvince(province);
            location.setCity(city);
            location.setDistrict(district);
            String adCode = part(parts, 5);
            location.setAdCode(adCode.isEmpty() ? findAdCode(province, city, district) : adCode);
        }
        return location;
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }

    /** The code of the most precise level that matches by name, or "" when none matches. */
    private String findAdCode(String province, String city, String district) {
        try (InputStream in = context.getAssets().open(DISTRICT_ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            JSONObject p = byName(new JSONArray(bytes.toString("UTF-8")), province);
            if (p == null) return "";
            JSONObject c = byName(p.optJSONArray("cityList"), city);
            if (c == null) return p.optString("code");
            JSONObject d = byName(c.optJSONArray("areaList"), district);
            return d != null ? d.optString("code") : c.optString("code");
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject byName(JSONArray items, String name) {
        if (items == null || TextUtils.isEmpty(name)) return null;
        JSONObject prefixMatch = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String itemName = item == null ? "" : item.optString("name");
            if (itemName.equals(name)) return item;
            if (prefixMatch == null && !itemName.isEmpty()
                    && (itemName.startsWith(name) || name.startsWith(itemName))) {
                prefixMatch = item;
            }
        }
        return prefixMatch;
    }
}
