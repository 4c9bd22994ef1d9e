/*
 * Stand-in for ShareSDK's Platform (ShareSDK is not served), with the members this app calls.
 * share() hands the parameters to the platform's own app with an ACTION_SEND intent. showUser() is
 * a sign-in, which the stand-in does not rebuild: it answers "not authorized" unless the platform's
 * PlatformDb already holds a token.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
        this.db = new PlatformDb(context, name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * true turns ShareSDK's single sign-on through the client app off; the stand-in signs in
     * nobody either way, so there is nothing to switch.
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return !TextUtils.isEmpty(db.getToken());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK also passes the image parameters, but this stub drops them and sends only the title
     * and text. The URL is appended unless the text already holds it, so text "Hi" and url "u"
     * give "Hi  u". onComplete is reported as soon as the client app's activity starts.
     */
    public void share(ShareParams sp) {
        String text = TextUtils.isEmpty(sp.getText()) ? "" : sp.getText();
        if (!TextUtils.isEmpty(sp.getUrl()) && !text.contains(sp.getUrl())) {
            text = text + "  " + sp.getUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(clientPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, sp.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } catch (ActivityNotFoundException e) {
            listener.onError(this, ACTION_SHARE, e);
        }
    }

    /**
     * Reads the signed-in user's record; without an authorization the platform answers an error.
     */
    public void showUser(String account) {
        if (!isAuthValid()) {
            listener.onError(this, ACTION_USER_INFOR,
                    new Throwable(name + ": not authorized"));
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        res.put("gender", db.getUserGender());
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        private String getString(String key) {
            return (String) params.get(key);
        }

        public String getTitle() {
            return getString("title");
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getText() {
            return getString("text");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getUrl() {
            return getString("url");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getTitleUrl() {
            return getString("titleUrl");
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public String getImageUrl() {
            return getString("imageUrl");
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public String getImagePath() {
            return getString("imagePath");
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public String getFilePath() {
            return getString("filePath");
        }

        public String getMusicUrl() {
            return getString("musicUrl");
        }

        public String getComment() {
            return getString("comment");
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
