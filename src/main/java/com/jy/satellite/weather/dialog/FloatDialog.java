/*
 * Shows a warning-styled prompt with a confirm button and a close icon. The confirm button
 * dismisses the dialog and then opens a manufacturer-specific route through AppRomutils: one call
 * when DeviceUtils reports "vivo", a float-permission request otherwise. Half a second later it
 * starts UsageDialogActivity through a main-looper handler. The close icon notifies the optional
 * MyOnDismissListener, drops anything still queued on that handler, and dismisses the dialog.
 */
package com.jy.satellite.weather.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.jy.satellite.weather.R;
import com.jy.satellite.weather.ui.mine.UsageDialogActivity;
import com.jy.satellite.weather.util.AppRomutils;

public class FloatDialog extends BaseDialog {
    
    private MyOnDismissListener dismissListener;
    
    public void setMyOnDismissListener(MyOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    private Context mContext;
    /**
     * Bound to the main looper, so the delayed activity start always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public FloatDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override
    protected void init() {
        ImageView ivCancel = findViewById(R.id.iv_rd_cancle);
        TextView tvTip = findViewById(R.id.tv_float_dialog_tip);
        TextView tvGoRecord = findViewById(R.id.tv_go_record);
        // SpanUtils colors the most recently appended piece, so the second phrase and the first
        // phrase of the second line both get the highlight color.
        SpanUtils.with(tvTip)
                .append("监测到手机存在").append("安全隐患")
                .setForegroundColor(Color.parseColor("#FF3B07"))
                .appendLine()
                .append("点击下方")
                .setForegroundColor(Color.parseColor("#FF3B07"))
                .append("按钮，开启实时保护")
                .create();
        tvGoRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatDialog.this.dismiss();
                if ("vivo".equals(DeviceUtils.getManufacturer())){
                    AppRomutils.goVivoMainager(mContext);
                }else {
                    // The cast requires the constructor's Context to be an Activity. On non-vivo
                    // devices any other Context throws ClassCastException here.
                    AppRomutils.requestFloatPermission((Activity) mContext);
                    
                }
                // The launch is queued on mHandler for 500 ms instead of running at once. If the
                // handler's queue is cleared before then, the activity is never started.
                mHandler.postDelayed(() -> {
                    Intent intent = new Intent(mContext, UsageDialogActivity.class);
                    mContext.startActivity(intent);
                },500);
            }
        });
    
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
                // A null token removes every callback and message on mHandler, including a pending
                // UsageDialogActivity start.
                mHandler.removeCallbacksAndMessages(null);
                FloatDialog.this.dismiss();
            }
        });
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_float;
    }
    
    @Override
    protected AnimatorSet setEnterAnim() {
        return null;
    }
    
    @Override
    protected AnimatorSet setExitAnim() {
        return null;
    }
    
    @Override
    protected float setWidthScale() {
        return 0.8f;
    }
    
    public interface MyOnDismissListener{
        void onDismiss();
    }
}
