/*
 * Shows a Wi-Fi strength result from a speed and progress passed to the constructor. The up-speed
 * text gets the given speed and the down-speed text gets a random value, each with a 1500 ms
 * duration. The seek bar and a tilted pointer reflect progress. The close icon notifies the
 * optional TwoDialogClick listener; this class itself never dismisses the dialog.
 */
package com.jy.satellite.weather.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jy.satellite.weather.R;
import com.jy.satellite.weather.util.ArithUtil;
import com.jy.satellite.weather.view.MySeekBar;
import com.jy.satellite.weather.view.NumberAnimTextView;

public class MonitorWiFiTwoDialog extends BaseDialog {
    
    
    private Context mContext;
    /**
     * While this is null, the close icon does nothing.
     */
    private TwoDialogClick twoDialogClick;
    
    public void setTwoClose(TwoDialogClick twoDialogClick) {
        this.twoDialogClick = twoDialogClick;
    }
    
    private double speed;
    /**
     * Used both as the seek-bar progress and as the pointer tilt in degrees.
     */
    private int progress;
    public MonitorWiFiTwoDialog(Context context, double speed,int progress) {
        super(context);
        mContext = context;
        this.speed = speed;
        this.progress = progress;
        
    }
    
    @Override
    protected void init() {
        ImageView ivSuccessClose = findViewById(R.id.img_dialog_success_close);
        ImageView imgWifiPointTwo = findViewById(R.id.img_wifi_point_two);
        ImageView ivWfAction= findViewById(R.id.iv_wf_action);
        MySeekBar seekBar=  findViewById(R.id.msb_wifi_scale);
        NumberAnimTextView upSpeed = findViewById(R.id.tv_up_speed);
        NumberAnimTextView downSpeed = findViewById(R.id.tv_down_speed);
        upSpeed.setDuration(1500);
        // The double is turned into text by string concatenation, so 8.7 becomes "8.7".
        // setDuration is called first, before the number string is set.
        upSpeed.setNumberString(speed + "");
        upSpeed.setOnEndLisenter(new NumberAnimTextView.OnEndLisenter() {
            @Override
            public void onEndListener() {
                
            }
        });
        downSpeed.setDuration(1500);
        // The random value lies in [100, 700) before ArithUtil.round with scale 1. For example,
        // Math.random() 0.25 gives 250.0.
        downSpeed.setNumberString(ArithUtil.round(Math.random() * 600 + 100,1) + "");
        downSpeed.setOnEndLisenter(new NumberAnimTextView.OnEndLisenter() {
            @Override
            public void onEndListener() {
    
            }
        });
        seekBar.setProgress(progress);
        Glide.with(mContext).load(R.drawable.wf).into(ivWfAction);
        // Equal angles give a still tilt of progress degrees, the same call MonitorWiFiDialog
        // makes for its type 0 pointer.
        startRoteAnimSet(imgWifiPointTwo, progress, progress);
        ivSuccessClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoDialogClick != null) {
                    twoDialogClick.closeClick();
                }
            }
        });
    }
    
    /**
     * Rotates the view about its centre for 500 ms, repeating forever in reverse and keeping the
     * end state. With equal angles it just holds that angle.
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
    protected int getContentViewId() {
        return R.layout.monitor_dialog_wifi_strength;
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
    
    public interface TwoDialogClick{
        void closeClick();
    }
}
