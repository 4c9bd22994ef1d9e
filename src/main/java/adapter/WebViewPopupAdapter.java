/*
 * Feeds the popup menu's list with one row per RightMenuInfo: its title, and an icon loaded
 * through ImageLoader as a GIF or a still image. The icon is hidden when there is no icon URL.
 * Rows are reused through convertView, so each branch sets the icon's visibility explicitly.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.RightMenuInfo;

import java.util.List;

import api.ImageLoader;
import app.DisplayOptions;

/**
 * 弹出菜单的列表适配器: 每项一个图标和标题
 */
public class WebViewPopupAdapter extends BaseAdapter {
    private Context context;
    private List<RightMenuInfo> list;

    public WebViewPopupAdapter(Context context, List<RightMenuInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the popup shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public RightMenuInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no reused view is offered. A reused row is fully rebound
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_pop, parent, false);
        }
        RightMenuInfo info = getItem(position);
        ImageView icon = convertView.findViewById(R.id.menu_icon);
        TextView title = convertView.findViewById(R.id.menu_title);
        title.setText(info.title);
        if (TextUtils.isEmpty(info.icon)) {
            icon.setVisibility(View.GONE);
        } else {
            // Shown again because a reused row may have hidden it for an earlier item that had no
            // icon.
            icon.setVisibility(View.VISIBLE);
            if (ImageLoader.isGifUrl(info.icon)) {
                ImageLoader.getInstance().loadGif(context, info.icon, icon);
            } else {
                ImageLoader.getInstance().displayImage(info.icon, icon, DisplayOptions.defaultOptions(), R.mipmap.ic_launcher);
            }
        }
        return convertView;
    }
}
