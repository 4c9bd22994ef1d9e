/*
 * Builds the web page's bottom toolbar from a BottomBarInfo passed in the fragment arguments.
 * newInstance stores it as a Serializable, onCreate reads it back, and onCreateView inflates one
 * item view per entry into the bar's LinearLayout. Background, height, text color and icon are
 * each optional. Taps go to the listener, which is read at click time, so it may be set after the
 * view is built.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.model.navigationbar.BottomBarInfo;

import api.ImageLoader;
import app.DisplayOptions;

/**
 * 网页底部工具栏: 按 BottomBarInfo 排列图标和文字, 点击回调 BottomBarClickListener
 */
public class BottomBarFragment extends Fragment {

    public interface BottomBarClickListener {
        void onBarItemClick(BottomBarInfo.BottomItemInfo item);
    }

    private BottomBarInfo barInfo;
    private BottomBarClickListener bottomBarClickListener;

    public static BottomBarFragment newInstance(BottomBarInfo barInfo) {
        BottomBarFragment fragment = new BottomBarFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the bar data comes back if the system recreates the fragment.
        // The listener is a plain field, so it is not restored and must be set again.
        args.putSerializable("EXTRA_BEAN", barInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBottomBarClickListener(BottomBarClickListener bottomBarClickListener) {
        this.bottomBarClickListener = bottomBarClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            barInfo = (BottomBarInfo) getArguments().getSerializable("EXTRA_BEAN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout barLayout = (LinearLayout) inflater.inflate(R.layout.layout_bottom_bar, container, false);
        // With no info or no items, an empty bar is still returned, so the host always receives a
        // view.
        if (barInfo == null || barInfo.items == null) {
            return barLayout;
        }
        if (!TextUtils.isEmpty(barInfo.color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". It throws
            // IllegalArgumentException on anything else, which fails view creation.
            barLayout.setBackgroundColor(Color.parseColor(barInfo.color));
        }
        // height 为像素值字符串
        if (!TextUtils.isEmpty(barInfo.height)) {
            // The string is taken as pixels, not dp, and the fraction is dropped: "48.7" gives 48.
            // The layout params exist because the bar was inflated against container.
            barLayout.getLayoutParams().height = (int) Float.parseFloat(barInfo.height);
        }
        for (final BottomBarInfo.BottomItemInfo item : barInfo.items) {
            View itemView = inflater.inflate(R.layout.item_bottom_bar, barLayout, false);
            TextView title = itemView.findViewById(R.id.bar_item_title);
            ImageView icon = itemView.findViewById(R.id.bar_item_icon);
            title.setText(item.title);
            if (!TextUtils.isEmpty(item.textColor)) {
                title.setTextColor(Color.parseColor(item.textColor));
            }
            if (TextUtils.isEmpty(item.icon)) {
                // Without an icon URL the icon is hidden, so the title stands alone.
                icon.setVisibility(View.GONE);
            } else if (ImageLoader.isGifUrl(item.icon)) {
                ImageLoader.getInstance().loadGif(getContext(), item.icon, icon);
            } else {
                ImageLoader.getInstance().displayImage(item.icon, icon, DisplayOptions.defaultOptions(), R.mipmap.ic_launcher);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomBarClickListener != null) {
                        // Passes back the item captured for this row rather than an index.
                        bottomBarClickListener.onBarItemClick(item);
                    }
                }
            });
            barLayout.addView(itemView);
        }
        return barLayout;
    }
}
