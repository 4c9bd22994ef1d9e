/*
 * Shows a full-screen share sheet listing WhatsApp and Facebook when their apps can be launched,
 * then Copy and More, and sends the stored share parameters to the chosen target. Callers build
 * parameters with share(...) or setShareParams and then show the window. Tapping an item reports
 * to the OnClickListener and may dismiss the window. It then shares through ShareSDK, launches
 * WhatsApp by intent, or hands Copy or More back to the listener. ShareSDK results reach
 * actionListener, are packed into Messages and replayed on the main thread to the listener set by
 * setPlatformActionListener.
 */
package com.calradex.android.speakout.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.adapter.base.BaseListAdapter;
import com.calradex.android.speakout.model.ShareItemBean;

import app.util.LogUtil;

import share.ShareBuilder;
import share.ShareParamsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own dismiss listener, so closing the popup also dismisses the Dialog created in
 * initView.
 */
public class SharePopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	public static final String MATCH_DETAIL_SUFFIX = "--刚看到篇很酷的马拉松赛事。";
	/**
	 * Host activity, used for inflation, string lookups, toasts, window attributes and starting
	 * the WhatsApp intent.
	 */
	private Activity cxt;
	/**
	 * Last non-empty text passed to share(...); a later call with empty text leaves it unchanged,
	 * and addUrlState joins it with contentSuffix.
	 */
	private String content;
	private Dialog dialog;
	/**
	 * Appended to content by addUrlState for WeChat and Facebook when both are non-empty.
	 */
	private String contentSuffix;
	private View mMenuView;
	private LinearLayout mLlBottom;
	private RecyclerView mRv;

	private TextView mCancel;

	private OnClickListener onClickListener;
	private ArrayList<ShareItemBean> shareList;
	/**
	 * When false, taps above the bottom panel no longer dismiss the window; the cancel button
	 * still does.
	 */
	private boolean canOutside = true;
	/**
	 * Parameters read by the item clicks and share helpers; while null, shareToPlatform,
	 * addUrlState and showShare return without doing anything.
	 */
	private Platform.ShareParams shareParams;
	/**
	 * When true, an item tap dismisses the window before the chosen share runs.
	 */
	private boolean clickDismiss = true;
	/**
	 * Receives ShareSDK results after handler replays them on the main thread.
	 */
	private PlatformActionListener listener;
	private boolean showCashDialog = false;

	public void setClickDismiss(boolean clickDismiss) {
		this.clickDismiss = clickDismiss;
	}

	public void setContentSuffix(String contentSuffix) {
		this.contentSuffix = contentSuffix;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public SharePopWindow(Activity context) {
		super(context);
		this.cxt = context;
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			// Inflated with no root, so the layout's own root params are ignored and the width and
			// height set below decide the size.
			mMenuView = inflater.inflate(R.layout.pop_share, null);
			mLlBottom = mMenuView
					.findViewById(R.id.ll_share_bottom);
			mRv = mMenuView.findViewById(R.id.share_recyclerView);
			mCancel = mMenuView.findViewById(R.id.cancel);
			setContentView(mMenuView);
		}
		// Fills the screen so the touch listener in setEvent also sees taps above the bottom
		// panel.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.SharePopupStyle);
		setBackgroundDrawable(new ColorDrawable(8800000));
		setEvent();
		initView();
		setOnDismissListener(this);

	}

	/**
	 * Builds the items in a fixed order: WhatsApp and Facebook only when isAppInstalled finds a
	 * launch intent, then Copy and More. With both apps present there are 4 items, filling one row
	 * of the 4-column grid.
	 */
	private void initView() {
		shareList = new ArrayList<ShareItemBean>();
		if (isAppInstalled(cxt, "com.whatsapp")) {
			shareList.add(new ShareItemBean(cxt.getString(R.string.whats_name),
					R.mipmap.sns_icon_43, WhatsApp.NAME));
		}
		if (isAppInstalled(cxt, "com.facebook.katana")) {
			shareList.add(new ShareItemBean(
					cxt.getString(R.string.facebook_name), R.mipmap.sns_icon_10,
					Facebook.NAME));
		}
		shareList.add(new ShareItemBean(cxt.getString(R.string.share_copy),
				R.mipmap.copy_icon, "Copy"));
		shareList.add(new ShareItemBean(cxt.getString(R.string.share_more),
				R.mipmap.other_icon, "More"));
		GridLayoutManager gridLayoutManager = new GridLayoutManager(cxt, 4);
		mRv.setLayoutManager(gridLayoutManager);
		mRv.setItemAnimator(new DefaultItemAnimator());
		// Keeps the default offsets, so the cells get no extra spacing.
		mRv.addItemDecoration(new RecyclerView.ItemDecoration() {

			public void getItemOffsets(Rect outRect, View view,
									   RecyclerView parent,
									   RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
			}
		});
		BaseListAdapter<ShareItemBean, ViewHolder> adapter = new BaseListAdapter<ShareItemBean, ViewHolder>(
				cxt, R.layout.share_recycleritem, shareList) {

			@Override
			protected ViewHolder onCreateVH(ViewGroup parent, int viewType, View itemView) {
				return new ViewHolder(itemView);
			}

			@Override
			public void onBindViewHolder(final ViewHolder holder, int position) {
				// Reads the item at the holder's current layout position, so the click below
				// matches the cell that was bound.
				final ShareItemBean itemBean = getData().get(holder.getLayoutPosition());
				holder.mImageView.setImageResource(itemBean.icon);
				holder.mTextView.setText(itemBean.name);
				holder.itemView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Platform plat = null;
						// Looked up by platName, which for Copy and More is the plain label; the
						// result is only handed to onItemClick.
						plat = ShareSDK.getPlatform(shareList.get(holder.getLayoutPosition()).platName);

						// onItemClick runs before dismissal and before any share, so the listener
						// can still change the parameters that are used below.
						if (onClickListener != null) {
							onClickListener.onItemClick(plat, shareParams);
						}
						if (clickDismiss) {
							dismiss();
						}
						// The action is picked by comparing the displayed name with the same
						// string resources used to build the list, not by platName.
						if (itemBean.name.equals(cxt
								.getString(R.string.whats_name))) {
							shareToPlatform(WhatsApp.NAME);
						} else if (itemBean.name.equals(cxt
								.getString(R.string.facebook_name))) {
							shareToPlatform(Facebook.NAME);
						} else if (itemBean.name.equals(cxt
								.getString(R.string.share_copy))) {
							if (onClickListener != null) {
								onClickListener.clip();
							}
						} else if (itemBean.name.equals(cxt
								.getString(R.string.share_more))) {
							if (onClickListener != null) {
								onClickListener.shareMore();
							}
						}
					}
				});
			}
		};
		mRv.setAdapter(adapter);
		// Dismissed from onDismiss whenever the popup closes.
		dialog = new Dialog(cxt,R.style.SharePopupStyle);
	}

	/**
	 * Scans all installed packages for the WeChat package name and returns true on the first
	 * match; otherwise it shows the unavailable toast and returns false.
	 */
	private boolean isWXInstall(Context context) {

		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		Toast.makeText(context,
				context.getResources().getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT)
				.show();
		return false;
	}

	private void setEvent() {
		mCancel.setOnClickListener(new View.OnClickListener() {

			// Dismisses first, then reports the tap through cancel.
			public void onClick(View v) {
				   dismiss();
				if (onClickListener != null) {
					onClickListener.cancel(v);
				}
			}
		});
		// On ACTION_UP, a touch whose y lies above the bottom panel's top closes the window when
		// canOutside is set. With the panel top at 1200 px, a release at y=300 dismisses and one
		// at y=1500 does not.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int top = mLlBottom.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top && canOutside) {
						dismiss();
					}
				}
				// Returning true also claims ACTION_DOWN, which is what lets the later ACTION_UP
				// of the same gesture reach this listener.
				return true;
			}
		});
		
	}

	public void setOnTouchOutside(boolean canOutside) {
		this.canOutside = canOutside;
	}

	public void show(View parent) {
		// Anchors the popup at the bottom of the parent's window and passes the -1 offsets through
		// unchanged.
		showAtLocation(parent, Gravity.BOTTOM, -1, -1);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Sets the activity window's alpha and turns on dimming behind it; 0.5f, for example, halves
	 * its opacity.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = cxt.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		cxt.getWindow().setAttributes(lp);
		cxt.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void onDismiss() {
		// Runs for every way the popup closes: item tap, cancel button or outside tap.
		dialog.dismiss();
	}

	/**
	 * Registers a callback that ShareBuilder runs per platform to copy fields from the captured
	 * shareParams argument into the outgoing sp. The parameter shadows the field. QZone and
	 * platforms not listed keep sp as given.
	 */
	private void applyPlatformParams(final ShareBuilder builder, final Platform.ShareParams shareParams) {
		builder.prepare();
		// new一个回调。
		builder.setParamsCallback(new ShareParamsCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams sp) {
				String title = shareParams.getTitle();
				String titleUrl = shareParams.getUrl();
				String text = shareParams.getText();
				String imageUrl = shareParams.getImageUrl();

				// Sina Weibo gets only text and image URL.
				if ("SinaWeibo".equals(platform.getName())) {
					sp.setText(text);
					sp.setImageUrl(imageUrl);
				} else if (Wechat.NAME.equals(platform.getName())
						|| WechatMoments.NAME.equals(platform.getName())
						|| "Alipay".equals(platform.getName())) {
					// WeChat, Moments and Alipay get a webpage share, and a null or empty title is
					// sent as "".
					sp.setTitle(TextUtils.isEmpty(title)?"":title);
					sp.setUrl(titleUrl);
					sp.setText(text);
					sp.setImageUrl(imageUrl);
					sp.setShareType(Platform.SHARE_WEBPAGE);
				} else if ("QQ".equals(platform.getName())) {
					sp.setText(text);
					sp.setTitleUrl(shareParams.getTitleUrl()); // 网友点击链接后，可以看到分享的详情
				} else if (Facebook.NAME.equals(platform.getName())) {
					sp.setText(text);
					sp.setImageUrl(imageUrl);
					sp.setShareType(Platform.SHARE_WEBPAGE);
				} else if ("QZone".equals(platform.getName())) {

				}
			}
		});
	}

	/**
	 * Callback for sheet actions. onItemClick has a no-op default, while cancel, clip and
	 * shareMore must be implemented.
	 */
	public static abstract class OnClickListener {
		public  void onItemClick(Platform plat,Platform.ShareParams sp){

		}

		public abstract void cancel(View view);

		public abstract void clip();

		public abstract void shareMore();
	}

	/**
	 * Holds the icon and label views of one grid cell, looked up once when the cell is created.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;

		public ViewHolder(View view) {
			super(view);
			mTextView = view.findViewById(R.id.sharetxt);
			mImageView = view.findViewById(R.id.shareimg);
		}
	}

	/**
	 * Shares an image only. Title, link and text are empty, so the type depends only on imagePath:
	 * SHARE_IMAGE when it is non-empty, otherwise SHARE_TEXT.
	 */
	public Platform.ShareParams share(String imagePath) {
		return share("", "", "", imagePath, null);
	}
	/**
	 * Turns each ShareSDK result into a Message and posts it to handler, so listener runs on the
	 * main looper's thread. The Message carries what 0 for error, 1 for cancel and 2 for complete,
	 * arg1 as the action and obj as the platform.
	 */
	PlatformActionListener actionListener = new PlatformActionListener() {
		public void onCancel(Platform platform, int action) {
			Message msg = Message.obtain();
			msg.arg1 = action;
			msg.what = 1;
			msg.obj = platform;
			handler.sendMessage(msg);
		}

		public void onComplete(Platform platform, int action,
							   HashMap<String, Object> res) {
			Message msg = Message.obtain();
			msg.arg1 = action;
			msg.what = 2;
			msg.obj = platform;
			handler.sendMessage(msg);

		}

		public void onError(Platform platform, int action, Throwable t) {
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			// The Throwable travels in the Message's Bundle under "throwable" because obj already
			// holds the platform.
			data.putSerializable("throwable", t);
			msg.arg1 = action;
			msg.what = 0;

			msg.obj = platform;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * Forwards each message to listener by its what code; results are dropped while no listener is
	 * set.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			Platform plat = (Platform) msg.obj;
			int action = msg.arg1;
			// Message.getData never returns null, so for cancel and complete the lookup below just
			// yields null.
			Bundle bundle = msg.getData();
			Throwable throwable = null;
			if (bundle != null) {
				throwable = (Throwable) bundle.getSerializable("throwable");

			}
			switch (msg.what) {
				case 0: {
					if (listener != null) {
						listener.onError(plat, action, throwable);

					}

				}
				break;
				case 1: {
					if (listener != null) {
						listener.onCancel(plat, action);
					}
				}
				break;
				case 2: {

					if (listener != null) {

						// The result map from onComplete is not carried in the Message, so the
						// listener receives null here.
						listener.onComplete(plat, action, null);

					}
				}
				break;

			}
		}
	};
	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public Platform.ShareParams share(String title, String titleUrl, String text,
									  String imagePath, Bitmap imageBitmap) {
		Platform.ShareParams sp = new Platform.ShareParams();
		if (!TextUtils.isEmpty(title)) {

			sp.setTitle(title);
		}
		if (!TextUtils.isEmpty(imagePath)) {
			sp.setShareType(Platform.SHARE_IMAGE);
			// Remote images go to imageUrl; anything else is treated as a local file path.
			if (imagePath.startsWith("http:")||imagePath.startsWith("https:")) {
				sp.setImageUrl(imagePath);
			} else {

				sp.setImagePath(imagePath);
			}
		} else if (imageBitmap != null) {
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImageData(imageBitmap);
		} else {
			sp.setShareType(Platform.SHARE_TEXT);
		}

		if (!TextUtils.isEmpty(text)) {
			// Remembered for addUrlState, which appends contentSuffix to it.
			this.content = text;
			sp.setText(text);
		}
		if (titleUrl.startsWith("http:")||titleUrl.startsWith("https:")) {
			sp.setUrl(titleUrl);
			sp.setTitleUrl(titleUrl);// 网友点击链接后，可以看到分享的详情
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}

		this.shareParams = sp;
		return sp;
	}

	public void setShareParams(Platform.ShareParams shareParams) {
		this.shareParams = shareParams;
	}

	private void shareToPlatform(String name) {
		LogUtil.info("ShareInClient","name *** "+name);
		Platform plat = ShareSDK.getPlatform(name);
		plat.SSOSetting(true);

		if (shareParams == null) {

			return;
		}
		if (!plat.isClientValid() && (Wechat.NAME.equals(name)||WechatMoments.NAME.equals(name))) {
			Toast.makeText(cxt, cxt.getString(R.string.wechat_client_inavailable),
					Toast.LENGTH_SHORT).show();


		}
		// Results of plat.share come back through actionListener and handler.
		plat.setPlatformActionListener(actionListener);
		String text=TextUtils.isEmpty(shareParams.getText())?"":shareParams.getText();
		String title=TextUtils.isEmpty(shareParams.getTitle())?"":shareParams.getTitle();
		if(WhatsApp.NAME.equals(name)){
			text=title+"  "+text+"  "+shareParams.getUrl();
			shareParams.setText(text);
		}else if(name.equals(WhatsApp.NAME)||name.equals(Twitter.NAME)){
			text=title+"  "+text+"  "+shareParams.getUrl();
			shareParams.setText(text);
		}else{
			shareParams.setText(text);
		}

		LogUtil.info("ShareInClient","do share *** "+shareParams.toString());

		if(WhatsApp.NAME.equals(name)){
			shareToWhatsapp();
		} else {
			plat.share(shareParams);
		}

	}

	private void addUrlState(String name) {

		if (shareParams == null) {

			return;
		}
		String url = shareParams.getUrl();
		if (TextUtils.isEmpty(url)) {

			return;
		}
		if(name.equals(Wechat.NAME)){
			url = url + "&state=1";
			if (!TextUtils.isEmpty(content)) {

				if(!TextUtils.isEmpty(contentSuffix)){
					shareParams.setText(content+contentSuffix);
				}
			}
		}else if(name.equals(Facebook.NAME)){
			url = url + "&state=5";
			if (!TextUtils.isEmpty(content)) {
				if(!TextUtils.isEmpty(contentSuffix)){
					shareParams.setText(content+contentSuffix);
				}
			}
		}
		shareParams.setUrl(url);

	}
	/**
	 * Sends a plain-text ACTION_SEND straight to the WhatsApp package. EXTRA_TEXT is the title and
	 * url joined by two spaces, so the text composed in shareToPlatform is not part of this
	 * message.
	 */
	private void shareToWhatsapp() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String title=TextUtils.isEmpty(shareParams.getTitle())?"":shareParams.getTitle();
		shareIntent.putExtra(Intent.EXTRA_TEXT, title+"  "+shareParams.getUrl());
		shareIntent.putExtra(Intent.EXTRA_TITLE, shareParams.getUrl());
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setPackage("com.whatsapp");
		cxt.startActivity(shareIntent);
	}
	/**
	 * Non-silent shortcut for showShare.
	 */
	private void showShare(String platform) {
		showShare(false, platform);
	}

	/**
	 * Copies the stored params into a ShareBuilder, skipping an empty image path or image URL, and
	 * applies silent mode and an optional platform. It then prepares the builder and attaches
	 * actionListener and the per-platform mapping before share(cxt).
	 */
	private void showShare(boolean silent, String platform) {

		if (shareParams == null) {
			return;
		}

		ShareBuilder shareBuilder = new ShareBuilder();
		shareBuilder.setFilePath(shareParams.getFilePath());
		shareBuilder.setTitle(shareParams.getTitle());
		shareBuilder.setTitleUrl(shareParams.getTitleUrl());
		shareBuilder.setUrl(shareParams.getUrl());
		shareBuilder.setMusicUrl(shareParams.getMusicUrl());
		shareBuilder.setText(shareParams.getText());
		if (!TextUtils.isEmpty(shareParams.getImagePath())) {
			shareBuilder.setImagePath(shareParams.getImagePath());
		}
		if (!TextUtils.isEmpty(shareParams.getImageUrl())) {
			shareBuilder.setImageUrl(shareParams.getImageUrl());
		}
		shareBuilder.setComment(shareParams.getComment());
		shareBuilder.setSilent(silent);
		if (platform != null) {
			shareBuilder.setPlatform(platform);
		}

		if (Facebook.NAME.equals(platform)) {
			// For Facebook, all WebView cookies are cleared first. createInstance must run before
			// CookieSyncManager.getInstance, and sync flushes the removal.
			CookieSyncManager.createInstance(cxt);
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}

		shareBuilder.prepare();
		shareBuilder.setActionListener(actionListener);
		// Installs the per-platform field mapping after the builder's listener is set;
		// applyPlatformParams calls prepare again itself.
		applyPlatformParams(shareBuilder,shareParams);

		shareBuilder.share(cxt);
	}

	public void setShowCashDialog(boolean showCashDialog) {
		this.showCashDialog = showCashDialog;
	}

	/**
	 * Counts an app as installed only when the package manager returns a launch intent for it, so
	 * a package with no launcher activity counts as absent.
	 */
	public boolean isAppInstalled(Context context, String packagename) {
		return context.getPackageManager().getLaunchIntentForPackage(packagename) != null;
	}
}
