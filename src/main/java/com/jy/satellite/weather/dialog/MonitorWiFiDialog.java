/*
 * Builds one of three Wi-Fi dialogs, chosen by the type passed to the constructor. Type 0 shows a
 * network name, signal strength, a speed and a seek bar with a tilted pointer. Type 1 shows a
 * disconnect notice with the time elapsed since a stored connect timestamp. Type 2 shows a
 * speed-up percentage. getContentViewId and init both branch on the same type, so the view ids
 * looked up in init belong to the layout picked for that type. Every button only forwards to the
 * optional OnMonitorClose listener; no code in this class dismisses the dialog.
 */
package com.jy.satellite.weather.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.jy.satellite.weather.R;
import com.jy.satellite.weather.util.DateUtils;
import com.jy.satellite.weather.util.MmkvUtil;
import com.jy.satellite.weather.util.NetSpeedUtils;
import com.jy.satellite.weather.util.NumberUtils;
import com.jy.satellite.weather.view.MySeekBar;

import java.util.Objects;

public class MonitorWiFiDialog extends BaseDialog {
    
    private Context mContext;
    private String name;
    /**
     * Set once in the constructor. Only 0, 1 and 2 select a layout and a setup branch; any other
     * value gets neither.
     */
    private int type;
    /**
     * Receives every button action. While it is null, all clicks do nothing.
     */
    private OnMonitorClose monitorClose;
    
    public void setMonitorClose(OnMonitorClose monitorClose) {
        this.monitorClose = monitorClose;
    }
    
    public MonitorWiFiDialog(Context context, String name, int type) {
        super(context);
        mContext = context;
        this.name = name;
        this.type = type;
    }
    
    @Override
    protected void init() {
        if (type == 0) {
            TextView tvWifiStrength = findViewById(R.id.tv_wifi_strength);
            TextView tvWifiName = findViewById(R.id.tv_wifi_name);
            TextView tvSpeed = findViewById(R.id.tv_speed);
            ImageView imgDialogClose = findViewById(R.id.img_dialog_close);
            ImageView imgWifiPoint = findViewById(R.id.img_wifi_point);
            MySeekBar seekBar = findViewById(R.id.msb_wifi_scale);
            ImageView ivJsbg = findViewById(R.id.iv_jsbg);
            FrameLayout frameFeed = findViewById(R.id.frame_feed);
            // 先获取当前View树的视图观察者ViewTreeObserver
            ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
            // 并对其总了一个只执行一次的监听器
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 判断系统版本是否高于Android4.1
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            Glide.with(mContext).load(R.drawable.js).into(ivJsbg);
            // A random value from NumberUtils.randomNum(10, 150) drives three things: the seek-bar
            // progress, the pointer angle in degrees, and, at one tenth, the shown speed.
            int progress = NumberUtils.randomNum(10, 150);
            // The speed is progress * 0.1, formatted by NumberUtils.getDoubleNum and parsed back
            // to a double. For example, progress 87 gives roughly 8.7. requireNonNull throws if
            // getDoubleNum returns null.
            double speed = Double.parseDouble(Objects.requireNonNull(NumberUtils.getDoubleNum(progress * 0.1)));
            seekBar.setProgress(progress);
            tvSpeed.setText(speed + "Mb/s");
            tvWifiStrength.setText(NetSpeedUtils.getWifiStrength(mContext));
            tvWifiName.setText(name);
            // The from and to angles are equal, so the pointer holds a fixed tilt of progress
            // degrees instead of sweeping.
            startRoteAnimSet(imgWifiPoint, progress, progress);
            imgDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monitorClose != null) {
                        monitorClose.monitorClose();
                    }
                }
            });
            
            // Passes on the same speed and progress this dialog displays, so whatever onNext opens
            // receives matching values.
            ivJsbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monitorClose != null) {
                        monitorClose.onNext(speed, progress);
                    }
                }
            });
        } else if (type == 1) {
            // A stored timestamp in milliseconds, since it is later subtracted from
            // currentTimeMillis. A value of 0 is taken to mean no time was recorded.
            long connectTime = MmkvUtil.getLong("key_wifi_connect_time");
            TextView tvConnectTime = findViewById(R.id.tv_wifi_connect_time);
            TextView tvDisconnect = findViewById(R.id.tv_wifi_disconnect);
            ImageView ivKnow = findViewById(R.id.iv_know);
            Glide.with(mContext).load(R.drawable.gif_know).into(ivKnow);
            ImageView ivDisconnectClose = findViewById(R.id.iv_wifi_disconnect_close);
            SpanUtils.with(tvDisconnect)
                    .append("WIFI已断开，").setForegroundColor(Color.parseColor("#333333"))
                    .append("请注意手机流量消耗").setForegroundColor(Color.parseColor("#DB0000"))
                    .create();
            if (connectTime == 0){
                tvConnectTime.setText("未知");
            }else {
                // Elapsed time is now minus the stored timestamp. A connection stored ten minutes
                // ago gives 600000 ms, which DateUtils.formatTime turns into text.
                tvConnectTime.setText(DateUtils.formatTime(System.currentTimeMillis() - connectTime));
            }
            // The know image and the close icon below both call showAd. Either way out of the
            // disconnect dialog therefore takes the same listener path.
            ivKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monitorClose != null) {
                        monitorClose.showAd();
                    }
                }
            });
            ivDisconnectClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monitorClose != null) {
                        monitorClose.showAd();
                    }
                }
            });
            FrameLayout fraAdContainer = findViewById(R.id.fra_ad_container);
            // 先获取当前View树的视图观察者ViewTreeObserver
            ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
            // 并对其总了一个只执行一次的监听器
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 判断系统版本是否高于Android4.1
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else if (type == 2) {
            ImageView ivSuccessClose = findViewById(R.id.img_dialog_success_close);
            TextView tvSpeed = findViewById(R.id.tv_wifi_spee);
            // Math.random() is in [0, 1), so percent is an int from 10 to 19. For example, 0.57
            // gives 15.7, which truncates to 15.
            int percent = (int) (Math.random() * 10 + 10);
            SpanUtils.with(tvSpeed)
                    .append("WiFi已提速").setForegroundColor(Color.parseColor("#333333"))
                    .append(percent + "%").setForegroundColor(Color.parseColor("#FDBB1D"))
                    .create();
            ivSuccessClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monitorClose!=null){
                        monitorClose.monitorClose();
                    }
                }
            });
            FrameLayout fraAdContainer = findViewById(R.id.fra_ad_container);
            // 先获取当前View树的视图观察者ViewTreeObserver
            ViewTreeObserver vto = getWindow().getDecorView().getViewTreeObserver();
            // 并对其总了一个只执行一次的监听器
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 判断系统版本是否高于Android4.1
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }
    
    @Override
    protected int getContentViewId() {
        // The id starts at 0, so a type outside 0 to 2 returns 0 and no layout is chosen.
        int layoutId = 0;
        if (type == 0) {
            layoutId = R.layout.network_change_connect;
        } else if (type == 1) {
            layoutId = R.layout.monitor_dialog_wifi_disconnect;
        } else if (type == 2) {
            layoutId = R.layout.monitor_dialog_wifi_success;
        }
        return layoutId;
    }
    
    /**
     * Rotates the view about its own centre (pivot 0.5, 0.5 relative to itself) from fromDegree to
     * toDegree over 500 ms. It repeats forever (a count of -1) in reverse mode and keeps the end
     * state. AnimationSet(false) lets the rotation keep its own interpolator. With equal angles
     * the view simply stays tilted.
     */
    public void startRoteAnimSet(View view, float fromDegree, float toDegree) {
        AnimationSet set = null;
        // 模拟慢慢旋转到起始角度的动画
        RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatMode(RotateAnimation.REVERSE);
        animation.setFillAfter(true);
        // 设置循环次数
        animation.setRepeatCount(-1);
        // 动画集合
        set = new AnimationSet(false);
        // 添加慢慢旋转的动画
        set.addAnimation(animation);
        view.startAnimation(set);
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
    
    public interface OnMonitorClose {
        void monitorClose();
    
        void onNext(double speed,int progress);
    
        void showAd();
    }
}
