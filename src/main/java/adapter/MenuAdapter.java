/*
 * Binds the title bar's icon menu items into RecyclerView rows. Each TitleMenuInfo gives an icon,
 * loaded through ImageLoader as a GIF when its URL is one, plus an optional size in dp, a red dot
 * and a count badge. The context used for loading images and reading the density is taken in
 * onAttachedToRecyclerView, so binding relies on the adapter having been attached first. A row tap
 * goes to the listener set with setOnItemClickListener, with the holder's position read at click
 * time.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calradex.android.speakout.R;
import com.calradex.android.speakout.adapter.base.BaseListAdapter;
import com.calradex.android.speakout.model.navigationbar.TitleMenuInfo;

import java.util.List;

import api.ImageLoader;
import app.DisplayOptions;

/**
 * 标题栏左右两侧的图标菜单: 图标, 红点 (showHot), 数字 (showNum)
 */
public class MenuAdapter extends BaseListAdapter<TitleMenuInfo, MenuAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseListAdapter adapter, View view, int position);
    }

    /**
     * Passes null as the context to the base adapter. The context field is filled in when the
     * adapter is attached to its RecyclerView.
     */
    public MenuAdapter(int layout, List<TitleMenuInfo> datas) {
        super(null, layout, datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Taken here because the constructor passes none. onBindViewHolder reads it for
        // ImageLoader and for the display density.
        context = recyclerView.getContext();
    }

    @Override
    protected ViewHolder onCreateVH(ViewGroup parent, int viewType, View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TitleMenuInfo info = getItem(position);
        if (ImageLoader.isGifUrl(info.iconPath)) {
            ImageLoader.getInstance().loadGif(context, info.iconPath, holder.icon);
        } else {
            ImageLoader.getInstance().displayImage(info.iconPath, holder.icon, DisplayOptions.defaultOptions(), R.mipmap.ic_launcher);
        }
        // Width and height are in dp and apply only when both are positive. For example, 24 by 24
        // at density 2.0 gives 48 by 48 pixels; otherwise the layout's own size is left alone.
        if (info.width > 0 && info.height > 0) {
            float density = context.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = (int) (info.width * density);
            params.height = (int) (info.height * density);
            holder.icon.setLayoutParams(params);
        }
        holder.hot.setVisibility(info.showHot ? View.VISIBLE : View.GONE);
        // A count of zero or below hides the badge. Any positive count is shown as its plain
        // number, so 3 shows "3".
        if (info.showNum > 0) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(String.valueOf(info.showNum));
        } else {
            holder.num.setVisibility(View.GONE);
        }
        // getAdapterPosition is read when the tap happens, not at bind time. The callback
        // therefore gets the row's current position after rows are inserted or removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(MenuAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View hot;
        TextView num;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.title_menu_icon);
            hot = itemView.findViewById(R.id.title_menu_hot);
            num = itemView.findViewById(R.id.title_menu_num);
        }
    }
}
