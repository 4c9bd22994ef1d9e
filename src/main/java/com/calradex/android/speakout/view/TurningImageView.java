/*
 * An ImageView that spins itself with the turning_around animation, run at constant speed through
 * a linear interpolator; the animation is loaded once per view and reused by start and
 * setMeVisible.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calradex.android.speakout.R;

public class TurningImageView extends ImageView {
    private Animation animation;
    public TurningImageView(Context context) {
        super(context);
        initAnimation();
    }

    private void initAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.turning_around);
        animation.setInterpolator(new LinearInterpolator());
    }


    public TurningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public void cancel(){
        clearAnimation();
    }
    /**
     * Clears the animation before hiding, so no rotation is left running on an invisible view.
     */
    public void setMeInvisible(){
        clearAnimation();
        setVisibility(INVISIBLE);
    }
    public void setMeVisible(){
        setVisibility(VISIBLE);
        startAnimation(animation);
    }

    public void start(){
        startAnimation(animation);
    }


}
