/*
 * Stand-in for maning's update library InstallUtils, used by NewVersionDialog. startDownload
 * fetches apkUrl over HTTP (okhttp) into apkPath on a worker thread and reports start, progress,
 * completion or failure on the main thread; installAPK fires the package installer intent for the
 * downloaded file through a file:// uri.
 */
package com.maning.updatelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * startDownload calls onStart on the caller's thread, then downloads on a new thread to apkPath,
 * or to update/update.apk under the files directory when none is set. It posts onLoading only when
 * the whole percent changes, then onComplete, or onFail after deleting the partial file. Nothing
 * here ever calls cancle.
 */
public class InstallUtils {
    private final Context context;
    private String apkUrl;
    private String apkPath;
    private DownloadCallBack callBack;

    private InstallUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static InstallUtils with(Context context) {
        return new InstallUtils(context);
    }

    public InstallUtils setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public InstallUtils setApkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public InstallUtils setCallBack(DownloadCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void startDownload() {
        final File target = new File(apkPath != null ? apkPath
                : context.getFilesDir() + "/update/update.apk");
        final DownloadCallBack cb = callBack;
        final Handler main = new Handler(Looper.getMainLooper());
        if (cb != null) cb.onStart();
        new Thread(() -> {
            try {
                download(target, cb, main);
                if (cb != null) main.post(() -> cb.onComplete(target.getAbsolutePath()));
            } catch (Exception e) {
                target.delete();
                if (cb != null) main.post(() -> cb.onFail(e));
            }
        }, "InstallUtils-download").start();
    }

    private void download(File target, DownloadCallBack cb, Handler main) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        Request request = new Request.Builder().url(apkUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + apkUrl);
            }
            long length = body.contentLength();
            long current = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long total = length > 0 ? length : current;
                    final long done = current;
                    int percent = (int) (done * 100 / total);
                    if (cb != null && percent != lastPercent) {
                        lastPercent = percent;
                        main.post(() -> cb.onLoading(total, done));
                    }
                }
            }
        }
    }

    public static void installAPK(Activity activity, String filePath, InstallCallBack callBack) {
        try {
            File file = new File(filePath);
            if (!file.isFile()) {
                throw new IOException("APK not found: " + filePath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            try {
                activity.startActivity(intent);
            } finally {
                StrictMode.setVmPolicy(policy);
            }
            if (callBack != null) callBack.onSuccess();
        } catch (Exception e) {
            if (callBack != null) callBack.onFail(e);
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
