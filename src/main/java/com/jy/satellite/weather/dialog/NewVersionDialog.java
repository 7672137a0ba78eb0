/*
 * Shows an update prompt with a version and description. On confirm, it downloads the APK at
 * apkUrl through InstallUtils, shows percent progress, and passes the finished file to
 * InstallUtils.installAPK. While building the view it first deletes whatever sits at the xiya
 * folder on external storage under the last path segment of apkUrl. It picks a save path only when
 * external storage is mounted; without one, the update button just shows a toast. statu decides
 * the flow: "false" shows the skip button and dismisses after install, while any other value hides
 * it and brings the buttons back. setCancelable(false) stops back presses and outside touches from
 * closing the dialog.
 */
package com.jy.satellite.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jy.satellite.weather.R;
import com.maning.updatelibrary.InstallUtils;

import java.io.File;

public class NewVersionDialog extends Dialog {
    
    private Linstener mLinstener;
    private TextView mBtUpdate;
    private TextView mBtNoUpdate;
    private TextView mTvUpdateMsg;
    String description;
    String version;
    private Activity context;
    String apkUrl;
    /**
     * 显示的下载进度
     */
    private ProgressBar numberProgressPar;
    /**
     * 按钮
     */
    private LinearLayout mLinearLayout;
    
    private String mPath;
    private Window mDialogWindow;
    /**
     * Download target. It stays null when external storage is not mounted, and the update button
     * checks for that before downloading.
     */
    File saveDir = null;
    /**
     * Only the exact string "false" shows the skip button. Any other value, null included, hides
     * it.
     */
    String statu;
    
    public NewVersionDialog(Activity context, String version, String description, String apkUrl, String statu) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.version = version;
        this.description = description;
        this.statu = statu;
        this.apkUrl = apkUrl;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_version);
        setCancelable(false);
        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }
    
    private void initView() {
        mBtUpdate = findViewById(R.id.bt_update);
        mBtNoUpdate = findViewById(R.id.bt_noupdate);
        //更新版本
        TextView tvNewVersion = findViewById(R.id.tv_new_version);
        //更新描述
        TextView tvNewDescription = findViewById(R.id.tv_new_description);
        //更新提示，即显示下载进度
        mTvUpdateMsg = findViewById(R.id.tv_updatedialog_msg);
        //下载进度
        numberProgressPar = findViewById(R.id.number_progress_bar);
        //按钮
        mLinearLayout = findViewById(R.id.ll_button);
        //设置更新版本及描述信息
        tvNewVersion.setText("V" + version);
        tvNewDescription.setText(description);
        //取消更新按钮
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewVersionDialog.this.dismiss();
            }
        });
        // apkName is the text after the last slash, so "a/b/app.apk" gives "app.apk". With no
        // slash, lastIndexOf returns -1 and the whole URL is used. A null apkUrl throws here.
        int slashIndex = apkUrl.lastIndexOf("/");
        String apkName = apkUrl.substring(slashIndex + 1, apkUrl.length());
        // Clears a leftover copy before any new download. If the path does not exist,
        // RecursionDeleteFile matches neither branch and does nothing.
        RecursionDeleteFile(new File(Environment.getExternalStorageDirectory() + "/xiya/" + apkName));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//首先判断SDcard是否存在且挂载上，（sdcard模式可以是Unmounted 或者 Bad 状态
            // The save path is a fixed xiya/xiya.apk inside getFilesDir(), the app's internal
            // files directory, so every download targets the same file.
            String apkPath = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
            saveDir = new File(apkPath);
        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        if ("false".equals(statu)) {
            mBtNoUpdate.setVisibility(View.VISIBLE);
        } else {
            mBtNoUpdate.setVisibility(View.GONE);
        }
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 更新处理 */
                // Without a save path (no SD card) nothing can be downloaded.
                if (saveDir == null) {
                    ToastUtils.showShort("SDCard不存在或者写保护");
                    return;
                }
                ToastUtils.showShort("开始下载");
                // Swaps the button row for the progress bar. Both failure callbacks and a
                // non-"false" install success swap them back.
                numberProgressPar.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                downLoadApk();
            }
        });
    }
    
    public void setDismissListener(Linstener linstener) {
        mLinstener = linstener;
    }
    
    /**
     * saveDir must be non-null. The update button ensures that before calling, but a direct call
     * without it throws NullPointerException.
     */
    public void downLoadApk() {
        //创建下载任务
        InstallUtils.with(context)
                //必须-下载地址
                .setApkUrl(apkUrl)
                //非必须-下载保存的文件的完整路径+/name.apk
                .setApkPath(saveDir.getAbsolutePath())
                //非必须-下载回调
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        
                    }
                    
                    @Override
                    public void onComplete(String path) {
                        mTvUpdateMsg.setText("升级中(" + 100 + "%)");
                        numberProgressPar.setProgress(100);
                        InstallUtils.installAPK(context, path, new InstallUtils.InstallCallBack() {
                            @Override
                            public void onSuccess() {
                                // With "false", a successful install hand-off closes the dialog.
                                // Otherwise the button row returns and the dialog stays open,
                                // since the skip button is hidden and cancelling is off.
                                if ("false".equals(statu)) {
                                    NewVersionDialog.this.dismiss();
                                } else {
                                    mTvUpdateMsg.setText("");
                                    numberProgressPar.setVisibility(View.GONE);
                                    mLinearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            
                            @Override
                            public void onFail(Exception e) {
                                System.out.println("错误信息: " + e.getMessage());
                                // The buttons come back, so the update can be tried again.
                                mTvUpdateMsg.setText("");
                                numberProgressPar.setVisibility(View.GONE);
                                mLinearLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    
                    @Override
                    public void onLoading(long total, long current) {
                        // Percent is current * 100 / total in long arithmetic. For example,
                        // 3,000,000 of 12,000,000 bytes gives 25. A total of 0 throws
                        // ArithmeticException.
                        mTvUpdateMsg.setText("升级中(" + (int) (current * 100 / total) + "%)");
                        numberProgressPar.setProgress((int) (current * 100 / total));
                    }
                    
                    @Override
                    public void onFail(Exception e) {
                        // Brings the button row back after a download failure, so the update can
                        // be started again.
                        numberProgressPar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void cancle() {
                    
                    }
                })
                .startDownload();
    }
    
    /**
     * Deletes a file, or deletes a directory depth-first with every child removed before the
     * directory itself. A path that is neither a file nor a directory is left alone. A null from
     * listFiles() is handled like an empty directory, and results of delete() are ignored.
     */
    public void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }
    
    public interface Linstener {
        void onClick(View view);
    }
}
