/*
 * A vertical launch-ad widget. setAdBean loads the ad image with Glide and reports progress to
 * AdViewListener. A load reports onAdReady with the bean, shows the view and starts a five-second
 * countdown that ends in onCountdownFinish; a failure reports onAdReady(null) and starts no
 * countdown. A null bean reports onCountdownFinish(null) at once. The listener must be set before
 * setAdBean to receive these events.
 */
package com.calradex.android.speakout.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.LaunchImageEntity;

import com.bumptech.glide.Glide;

import app.util.LogUtil;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

public class AdView extends LinearLayout implements View.OnClickListener{
	private Context context;

	private LaunchImageEntity adBean;
	private RelativeLayout adLayout;
	private ImageView adImage;
	private TextView skipButton;
	private AdViewListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(VERTICAL);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.widget_adview,this);
		adLayout = findViewById(R.id.ad_image_rl);
		adImage = findViewById(R.id.ad_iv);
		skipButton = findViewById(R.id.skip_btn);

		adLayout.setOnClickListener(this);
		skipButton.setOnClickListener(this);
	}

	public LaunchImageEntity getAdBean(){
		return adBean;
	};

	@Override
	public void onClick(View v) {
		if(v == adLayout){
			if(listener!= null){
				listener.onAdClick(adBean);
			}
		}else if( v == skipButton){
			if(listener!= null){
				listener.onSkip(adBean);
			}
		}
		// Both targets are disabled after any click, so only the first click on either one is
		// reported.
		adLayout.setClickable(false);
		skipButton.setClickable(false);
	}

	public void setAdBean(final LaunchImageEntity adBean) {
		if(adBean != null) {
			this.adBean = adBean;
			//上下文对象、图片路径
			Glide.with(context).load(adBean.image).asBitmap()
					.into(new SimpleTarget<Bitmap>() {


						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							// On failure no countdown starts, so onCountdownFinish is not called
							// from this path.
							if (listener != null) {
								listener.onAdReady(null);
							}
							if (e != null) {
								LogUtil.debug("AdView", "AdView error =" + e.toString());
							}
						}

						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
							if (listener != null) {
								listener.onAdReady(AdView.this.adBean);
							}
							adImage.setImageBitmap(bitmap);
							AdView.this.setVisibility(VISIBLE);
							// The label shows whole seconds plus one; for example, with 4999 ms
							// left it reads 4999/1000+1 = 5. The timer is local and is not
							// cancelled here, so onCountdownFinish still fires after five seconds
							// even if onSkip or onAdClick already ran.
							CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {
								@Override
								public void onTick(long millisUntilFinished) {
									long seconds = (millisUntilFinished / 1000);
									skipButton.setText("跳過" + (seconds+1));
								}

								@Override
								public void onFinish() {
									if (listener != null) {
										listener.onCountdownFinish(AdView.this.adBean);
									}
								}
							};
							countDownTimer.start();
						}
					});
		}else {
			if (listener != null) {
				listener.onCountdownFinish(null);
			}
		}

	}

	public void setAdViewListener(AdViewListener listener){
		this.listener = listener;
	}

	public interface AdViewListener{
		void onAdClick(LaunchImageEntity adBean);
		void onSkip(LaunchImageEntity adBean);
		void onCountdownFinish(LaunchImageEntity adBean);
		void onAdReady(LaunchImageEntity adBean);
	}
}
