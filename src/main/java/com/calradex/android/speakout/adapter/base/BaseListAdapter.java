/*
 * A generic RecyclerView adapter base that holds a list, a layout resource and a context.
 * Subclasses build holders in onCreateVH and bind rows in the two-argument onBindViewHolder.
 * Payload-carrying binds are routed to updateLocalView, whose default does nothing. setData and
 * update replace the contents of the held list instead of swapping the reference.
 */
package com.calradex.android.speakout.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> data;
    protected OnItemClickListener<VH> onItemClick;
    protected int layout;
    protected Context context;

    public List<T> getData() {
        // The list is created lazily, so callers always get a non-null list they can add to.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public T getItem(int position) {
        // Returns null for a null list or an out-of-range position, such as -1 or size().
        if (data != null && position >= 0 && position < data.size()) return data.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only updateLocalView runs, which
        // changes nothing unless a subclass overrides it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            updateLocalView(holder, position, payloads);
        }
    }

    public abstract void onBindViewHolder(VH holder, int position);

    /**
     * 部分刷新需要用到的方法
     *
     * @param holder   待更新视图的ViewHolder
     *                 <p>
     *                 待更新的payloads
     */
    public void updateLocalView(VH holder, int position, List<Object> payloads) {

    }

    public interface OnItemClickListener<VH> {
    }

    public void setOnItemClick(OnItemClickListener<VH> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // A layout of 0 (set by the two-argument constructor) passes a null view, so onCreateVH
        // must then inflate its own view.
        if (layout != 0)
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        return onCreateVH(parent, viewType, view);
    }

    /**
     * @param parent
     * @param viewType
     *            可在自己的实现类中
     *            {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}
     *            或 {@link #getItemViewType(int)}中传入 默认的 <br/>
     *            viewType = 0 <br/>
     **/
    protected abstract VH onCreateVH(ViewGroup parent, int viewType, View view);

    public BaseListAdapter(Context context,
                           int layout,
                           List<T> datas) {
        this.layout = layout;
        // The caller's list is kept by reference, not copied.
        data = datas;
        this.context = context;
    }

    public BaseListAdapter(Context context,
                           List<T> datas) {
        this.data = datas;
        this.context = context;
    }

    /**
     * Items are copied into the held list. If the constructor received list A, setData(B) clears A
     * itself and then fills it with B's items.
     */
    public void setData(List<T> datas) {
        // the same list is already the content; clearing it first would empty it
        if (datas != null && datas == data) {
            return;
        }
        if (data == null) {
            data = new ArrayList<T>();
        } else {
            data.clear();
        }
        if(datas!=null){
            data.addAll(datas);
        }else{
            // A null argument leaves an empty list.
            data.clear();
        }

    }

    protected int getColorRes(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Replaces the contents, then signals a full change with no item animations.
     */
    public void update(List<T> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    public void extraMethod(Object... objects) {

    }
}
