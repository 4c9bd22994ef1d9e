/*
 * Shows a list of pictures as swipeable pages over a RelativeLayout, with a row of dot indicators
 * centred at the bottom and a delete button at the bottom right, all built in code. setDataList
 * hands the list to the inner LogoAdapter and rebuilds one dot per item. It shows the delete
 * button only when setFrom was given EXTRA_TYPE_SKILL_DETAIL beforehand, so setFrom has to come
 * first. Selecting a page records its index and checks the matching dot, and a delete click
 * reports that index with the adapter's list to OnDeleteListener. The adapter builds each page
 * from its item's URL and also offers a blurred background load and a save-to-gallery popup.
 */
package com.calradex.android.speakout.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.AppContext;
import app.DisplayOptions;
import app.zalverex.DialogManager;
import app.util.LogUtil;
import app.util.ScreenUtil;
import app.util.StackBlur;
import app.util.ToastUtils;

import api.HttpManager;
import api.ImageLoader;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.listener.DownloadProgressListener;
import com.calradex.android.speakout.listener.ResponseListener;
import com.calradex.android.speakout.model.HttpResult;
import com.calradex.android.speakout.model.LogoBean;
import uk.co.senab.photoview.PhotoView;
import com.calradex.android.speakout.view.pic.FixedTouchViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 带指示器和删除按钮的图片轮播
 */
public class LogoView extends RelativeLayout {

    private FixedTouchViewPager mViewPager;
    private LogoAdapter mAdapter;
    private RadioGroup mRadioGroup;
    private Context mCtx;
    /**
     * Index of the last selected page. Only onPageSelected sets it, so it starts at 0 and a new
     * setDataList leaves it unchanged.
     */
    private int mCurrentPosition;

    /**
     * EXTRA_FROM_TYPE is a key name, and the two codes below are values for from. Within this
     * class only EXTRA_TYPE_SKILL_DETAIL changes behaviour.
     */
    public static final String EXTRA_FROM_TYPE ="extra_from_type";
    public static final int EXTRA_TYPE_SKILL_DETAIL =  1;
    public static final int EXTRA_TYPE_SKILL_MOMENT =  2;

    long mUid;
    long mCategoryId;
    /**
     * Read only by setDataList, at the moment it runs, to decide whether the delete button is
     * shown.
     */
    int from;
    public LogoView(Context context) {
        super(context);
        initView(context);
    }

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.mCtx = context;
        mViewPager = new FixedTouchViewPager(mCtx);
        mViewPager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdapter = new LogoAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getChildAt(position) relies on setDataList keeping exactly one dot per item, in
                // item order. mRadioGroup is assigned a few lines below, which works because this
                // runs only once a page is selected.
                mCurrentPosition = position;
                ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRadioGroup = new RadioGroup(mCtx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Dots sit centred 8dp above the bottom edge, while the delete button below sits 15dp in
        // from the right and bottom edges.
        params.setMargins(0, 0, 0, ScreenUtil.dp2px(mCtx, 8.0F));
        mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        mRadioGroup.setLayoutParams(params);

        mDeleteIv = new ImageView(mCtx);
        RelativeLayout.LayoutParams paramsDel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsDel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsDel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsDel.setMargins(0,0,ScreenUtil.dp2px(mCtx, 15.0F),ScreenUtil.dp2px(mCtx, 15.0F));
        mDeleteIv.setLayoutParams(paramsDel);
        // Views are added in the order pager, dots, delete button, so the last two are drawn on
        // top of the pictures.
        addView(mViewPager);
        addView(mRadioGroup);
        addView(mDeleteIv);
        // Stays hidden until setDataList decides, based on from.
        mDeleteIv.setVisibility(View.GONE);
    }

    public LogoAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Swaps the adapter used by setDataList, setPosition and the delete click. The page listener
     * and the existing dots stay until the next setDataList.
     */
    public void setAdapter(LogoAdapter adapter) {
        this.mAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    public void setCategoryAndUid(long uid,long categoryId){
        mUid = uid;
        mCategoryId = categoryId;
    }
    public void setDataList(List<LogoBean> dataList) {
        setDataList(dataList,0);
    }

    /**
     * A null list, or a null adapter after setAdapter(null), returns with nothing changed.
     * position only picks which dot starts checked and does not move the pager, so a caller
     * wanting that page also calls setPosition. An empty list leaves zero pages and a hidden,
     * empty dot row.
     */
    public void setDataList(List<LogoBean> dataList,int position) {
        if(dataList==null){
            return ;
        }
        if(mAdapter==null||mViewPager==null){
            return;
        }

        mAdapter.setDataList(dataList);
        // Old dots go first so the dot count always equals the list size, which onPageSelected
        // depends on.
        mRadioGroup.removeAllViews();

        // A single picture gets no indicator. For example, size 1 hides the row and size 2 shows
        // two dots.
        if(dataList.size()>1){
            mRadioGroup.setVisibility(View.VISIBLE);
        }else{
            mRadioGroup.setVisibility(View.GONE);
        }

        int indicatorMargin = ScreenUtil.dp2px(mCtx,4.0F);
        for (int i=0;i<dataList.size();i++) {
            RadioButton indicator = new RadioButton(mCtx);
            // Dots are not clickable, so they only follow the pager and never drive it.
            indicator.setClickable(false);
            indicator.setButtonDrawable(mCtx.getResources().getDrawable(R.drawable.indicator_banner_selector));
            RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, indicatorMargin, 0);
            indicator.setLayoutParams(params);
            mRadioGroup.addView(indicator,i);

            if (i == position) {
                indicator.setChecked(true);
            } else {
                indicator.setChecked(false);
            }
        }

        // from is checked here, not at click time, so changing it later has no effect until the
        // next setDataList. The click listener is replaced on every call.
        if(from==EXTRA_TYPE_SKILL_DETAIL){
            mDeleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onDeleteListener!=null){
                        // The list passed is the adapter's own list, the same object given to
                        // setDataList. After an item is removed from it, the dots and pages are
                        // only rebuilt by another setDataList call.
                        onDeleteListener.onDelete(v,mCurrentPosition, mAdapter.getDataList());
                    }
                }
            });
           mDeleteIv.setVisibility(View.VISIBLE);
        }else{
            mDeleteIv.setVisibility(View.GONE);
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public class LogoAdapter extends PagerAdapter {

        /**
         * Holds page views taken out of the pager by destroyItem.
         */
        private List<View> mCacheViews;
        private List<LogoBean> dataList;
        private ViewGroup.LayoutParams layoutParams;
        private OnItemClickListener listener;
        public LogoAdapter() {
            super();
            mCacheViews = new ArrayList<>();
            dataList = new ArrayList<>();
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        /**
         * 设置是否显示模糊背景图
         * @param isShow
         */
        private boolean mShowBlur = false;
        public void setShowBlurIv(boolean isShow){
            mShowBlur = isShow;
        }

        /**
         * With POSITION_NONE, each notifyDataSetChanged, as called from setDataList, discards
         * every live page and builds it again through instantiateItem, reloading its image.
         */
        @Override
        public int getItemPosition(Object object) {
            //默认是   UNCHANGED   会导致刷新无效
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;
            container.removeView(itemView);
            mCacheViews.add(itemView);
        }

        @Override
        public int getCount() {
            // LogoView.setDataList never passes null, but calling setDataList on the adapter
            // directly can store null, which counts as no pages.
            if (dataList == null) {
                return 0;
            }
            return dataList.size();
        }

        public List<LogoBean> getDataList() {
            return dataList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (mCacheViews.size() != 0) {
                view = mCacheViews.remove(0);
            }
            view = LayoutInflater.from(mCtx).inflate(R.layout.logoview_item, null);
            // The tag records the index the page was built for. It is not updated if the list
            // shifts. It is kept under a key, as the page is the picture view whose plain tag the
            // image loader uses.
            view.setTag(R.id.logo_pic, position);
            final PhotoView iv = view.findViewById(R.id.logo_pic);

            // Gif URLs go through loadGif. Other URLs use displayImage with the launcher icon as
            // the fallback image.
            String imgUrl = dataList.get(position).url;
            if(ImageLoader.isGifUrl(imgUrl)){
                ImageLoader.getInstance().loadGif(mCtx,imgUrl,iv);
            }else{
                ImageLoader.getInstance().displayImage(imgUrl, iv,
                        DisplayOptions.getDefaultOptions(), R.mipmap.ic_launcher);
            }

            // The same view is added and returned because isViewFromObject matches a page by
            // identity.
            container.addView(view);
            return view;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Keeps the caller's list itself, not a copy, then refreshes. Later edits to that list
         * show on the next refresh.
         */
        public void setDataList(List<LogoBean> objects) {
            this.dataList = objects;
            notifyDataSetChanged();
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }


        /**
         * Loads url into bgIv at full size and, when the loader returns a bitmap, replaces it with
         * a blurred copy. The copy is first shrunk to a fifth of each side by integer division, so
         * 1000x800 becomes 200x160, then passed to StackBlur with 10. A null result, or a failure
         * while blurring, is logged where caught and leaves bgIv as loaded.
         */
        public void showBlurImg(final String url, final ImageView bgIv) {
            ImageLoader.getInstance().displayImageFull(url, bgIv,
                    DisplayOptions.getDefaultOptions(), -1, -1,
                    new ResponseListener() {
                        @Override
                        public void onResponse(Object o) {
                            if (o != null) {
                                Bitmap bitmap = (Bitmap) o;
                                //先缩小再模糊
                                final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/5, bitmap.getHeight()/5, false);
                                try{
                                    Bitmap blurredBitmap = StackBlur.blur(scaledBitmap, 10, true);
                                    if (blurredBitmap != null) {
                                        bgIv.setImageBitmap(blurredBitmap);
                                    }
                                }catch (Exception e) {
                                    LogUtil.error("LogoView","showBlurImg ="+e.getMessage());
                                }
                            }
                        }
                    }, null, true, null, false);
        }

        /**
         * Shows a popup with one save action and a cancel button. The save action downloads the
         * picture and adds it to the system gallery.
         */
        public void showDialog(final LogoBean logoBean) {
            DialogManager dialogManager = new DialogManager(mCtx);
            List<ButtonItem> buttonItems = new ArrayList<>();
            buttonItems.add(new ButtonItem("保存到本地",new ButtonItem.OnClickListener() {
                @Override
                public void onClick() {
                    File saveDir = AppContext.getInstance().getSaveDir();
                    String suffix = ".jpg";
                    // This is a substring test on the whole URL. Anything containing .png, even in
                    // a query, gets .png, and every other URL, including other formats, gets .jpg.
                    if(logoBean.url.contains(".png")){
                        suffix = ".png";
                    }
                    // The name is the current time in milliseconds plus the suffix, inside the
                    // app's save directory.
                    final File savedFile = new File(saveDir,System.currentTimeMillis()+suffix);
                    // Progress is ignored, and all work happens in onComplete once the file is
                    // written.
                    HttpManager.getInstance().downloadText(logoBean.url,savedFile.getAbsolutePath(),new DownloadProgressListener(){
                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {

                        }
                    }, new HttpResult<String>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            String path = savedFile.getAbsolutePath();
                            // The gallery title uses a fresh timestamp and always ends in .jpg,
                            // whatever the file suffix.
                            String title = System.currentTimeMillis()+"down_load.jpg";
                            String des = "ning";

                            LogUtil.info("LogoView", "图片下载完成 path" + path);
                            //把文件插入到系统图库
                            try {
                                // insertImage copies the file into the gallery and returns the new
                                // entry's URI string, or null when that fails. The downloaded file
                                // stays in the save directory either way.
                                String ret =
                                        MediaStore.Images.Media.insertImage(mCtx.getContentResolver(),
                                                path, title, des);

                                //保存图片后发送广播通知更新数据库
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                // The scan broadcast for the saved file is sent whether or not the
                                // insert worked.
                                Uri uri = Uri.fromFile(savedFile);
                                intent.setData(uri);
                                mCtx.sendBroadcast(intent);
                                // A null result means only the file in the save directory exists,
                                // so the toast gives its path.
                                if (null == ret) {
                                    ToastUtils.showCenterToast("图片保存在"+path);
                                } else {
                                    ToastUtils.showCenterToast("图片保存相册成功");
                                }
                            } catch(Exception e) {
                                // Any exception from the insert or the broadcast falls back to
                                // reporting the file path.
                                LogUtil.error("LogoView","保存到相册失败"+e.getMessage());
                                ToastUtils.showCenterToast("图片保存在"+path);
                            }
                        }
                        // A download failure is logged and told to the user.
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            LogUtil.info("LogoView", "onError throwable : " + throwable);
                            ToastUtils.showCenterToast("图片保存失败");
                        }

                        @Override
                        public void onResponse(String s) {

                        }
                    });
                }
            }));
            dialogManager.showPopup(buttonItems,"取消");
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<LogoBean> dataList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Does nothing when the adapter has been set to null.
        if(this.mAdapter!=null){
            this.mAdapter.setItemClickListener(listener);
        }
    }


    /**
     * 设置某一张图片为首显示图片
     * @param i
     */
    public void setPosition(int i) {
        // Out-of-range values are ignored, so with three pictures, 3 or -1 does nothing. A real
        // page change runs onPageSelected, which updates the dot and mCurrentPosition.
        if(i>=0&&i<mAdapter.getCount()){
            mViewPager.setCurrentItem(i);
        }
    }
    private ImageView mDeleteIv;
    private OnDeleteListener onDeleteListener;

    public interface OnDeleteListener{
        void onDelete(View view,int position, List<LogoBean> dataList);
    }

    /**
     * The delete click reads this field when it fires, so it may be set before or after
     * setDataList.
     */
    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
