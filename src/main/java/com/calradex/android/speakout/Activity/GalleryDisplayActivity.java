/*
 * Receives an array of logo entries through the launching intent and checks it against a start
 * index. It then shows their URLs in a swipeable image pager. Tapping a page closes the activity,
 * and a long press opens a popup with one save action. That action downloads the image into the
 * app's download directory, tries to insert it into the system image store, and broadcasts a media
 * scan. onCreate must build the URL list before calling showPreview, because the pager is created
 * from that list and index.
 */
package com.calradex.android.speakout.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.listener.DownloadProgressListener;
import com.calradex.android.speakout.model.HttpResult;
import com.calradex.android.speakout.model.LogoBean;
import com.calradex.android.speakout.view.ButtonItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppContext;
import app.zalverex.DialogManager;
import app.ui.fragment.ImagePagerFragment;
import app.ui.fragment.PhotoFragment;
import app.util.LogUtil;
import app.util.ToastUtils;
import api.HttpManager;

public class GalleryDisplayActivity extends BaseActivity {
    /**
     * Filled from the "LOGO_LIST" extra; position comes from "LOGO_POSITION", defaults to 0, and
     * must lie in the range [0, logos.length) before the pager is built.
     */
    LogoBean[] logos;
    int position;
    private ImagePagerFragment previewFragment;

    /**
     * startPosition is the index of the first page shown. The pager replaces the content of the
     * root layout.
     */
    public void showPreview(ArrayList<String> files, int startPosition) {

        previewFragment = ImagePagerFragment.newInstance(files, startPosition);
        previewFragment.setImageListener(new PhotoFragment.PhotoActionListener() {
            @Override
            public void onTap() {
                finish();
            }

            @Override
            public void onLongPress(String url) {
                showImageMenu(url);
            }
        });

        // replace removes any fragment already in the root container, so a second call to
        // showPreview leaves one pager rather than stacking two.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_gallery_display, previewFragment).commit();
    }


    public void showImageMenu(final String url) {
        DialogManager manager = new DialogManager(this);

        List<ButtonItem> buttonItems = new ArrayList<>();
        buttonItems.add(new ButtonItem("保存到本地", new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {

                File downloadDir = AppContext.getInstance().getDownloadDir();
                // Any URL containing ".png" anywhere, for example "a.png?x=1", gets a .png suffix;
                // every other URL, including a .webp one, gets .jpg.
                String suffix = ".jpg";
                if (url.contains(".png")) {
                    suffix = ".png";
                }

                // The name is the current time in milliseconds plus the suffix, so two saves in
                // the same millisecond would target the same file.
                final File savedFile = new File(downloadDir, System.currentTimeMillis() + suffix);
                HttpManager.getInstance().downloadText(url, savedFile.getAbsolutePath(), new DownloadProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {

                    }
                }, new HttpResult<String>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();

                        String path = savedFile.getAbsolutePath();
                        String imageName = System.currentTimeMillis() + "down_load.jpg";

                        LogUtil.info("LogoView", "图片下载完成 path" + path);

                        try {
                            // insertImage copies the downloaded file into the system image store
                            // and returns null if it fails, in which case the toast only reports
                            // the download-directory path.
                            String res = MediaStore.Images.Media.insertImage(GalleryDisplayActivity.this.getContentResolver(),
                                    path, imageName, "jdoe");

                            // The scan request goes out whatever insertImage returned, so the
                            // downloaded file can still be indexed where it lies.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(savedFile);
                            intent.setData(uri);
                            GalleryDisplayActivity.this.sendBroadcast(intent);

                            if (res == null) {
                                ToastUtils.showCenterToast("圖片保存在" + path);
                            } else {
                                ToastUtils.showCenterToast("圖片保存相冊成功");
                            }
                        } catch (Exception ex) {
                            LogUtil.error("LogoView", "保存到相册失败" + ex.getMessage());
                            ToastUtils.showCenterToast("圖片保存在" + path);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.info("LogoView", "onError throwable : " + throwable);
                        ToastUtils.showCenterToast("圖片保存失敗");
                    }

                    @Override
                    public void onResponse(String res) {
                    }
                });
            }
        }));

        manager.showPopup(buttonItems, "取消");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_display);

        // Arrays.copyOf with LogoBean[].class converts the deserialized Object[] into a typed
        // array; an element that is not a LogoBean raises ArrayStoreException.
        Object[] objs = (Object[]) getIntent().getSerializableExtra("LOGO_LIST");


        if (objs == null) {
            ToastUtils.showCenterToast("數據異常");
            finish();
            return;
        }

        logos = Arrays.copyOf(objs, objs.length, LogoBean[].class);

        position = getIntent().getIntExtra("LOGO_POSITION", 0);


        // With 3 logos, position 3 or -1 is rejected and the activity closes, while position 2
        // shows the last image.
        if (logos == null || logos.length <= position || position < 0) {
            ToastUtils.showCenterToast("數據異常");
            finish();
            return;
        }


        ArrayList<String> list = new ArrayList<>();

        for (LogoBean logo : logos) {
            // URLs are added in array order, so the pager index matches the position extra; a null
            // url is added as is.
            list.add(logo.url);
        }

        showPreview(list, position);
    }
}
