/*
 * Shows a dialog with a cancel icon and a set button. Both of them dismiss the dialog. Only the
 * set button then notifies the OnBZClickLisenter, and only if one has been registered.
 */
package com.jy.satellite.weather.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.satellite.weather.R;

public class BZDialog extends BaseDialog {
    
    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }
    
    /**
     * Optional callback that is null until setOnBZClickLisenter is called. While it is null, the
     * set button only closes the dialog.
     */
    private OnBZClickLisenter onBZClickLisenter;
    public BZDialog(Context context) {
        super(context);
    }
    
    @Override
    protected void init() {
        ImageView ivCancel = findViewById(R.id.iv_pre_cancle);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BZDialog.this.dismiss();
            }
        });
    
        TextView tvPreSet = findViewById(R.id.tv_pre_set);
        tvPreSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss is requested before the callback runs, so the listener is invoked
                // with the dialog already on its way out.
                BZDialog.this.dismiss();
                if (onBZClickLisenter != null) {
                    onBZClickLisenter.onBzClick();
                }
            }
        });
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.dialog_bz;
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
    
    public interface OnBZClickLisenter{
        void onBzClick();
    }
}
