/*
 * Backs a picture grid. getItemCount adds one extra slot while fewer than selectMax pictures are
 * held, and onBindViewHolder turns the slot at index list.size() into the add cell. Tapping the
 * add cell calls the listener passed to the constructor, and tapping a picture reports its
 * position to the listener set by setOnItemClickListener. setList and setSelectMax only store
 * their values, so the owner must refresh the adapter after changing them.
 */
package com.galrevel.property.customer.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 报修图片：已选图片 + 未选满时末尾的添加格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private Context context;
    private List<LocalMedia> list;
    /**
     * Starts at 0, and while it is 0 the test size < selectMax never holds, so no add cell appears
     * until setSelectMax is called.
     */
    private int selectMax;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list reference, so pictures the caller adds to it show up on the next
     * refresh.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * Must be called before any picture can be tapped, since the click handler calls this listener
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 最后一格在未选满时是添加格
        if (position == list.size()) {
            // Both visibilities are set on each bind because a recycled holder may last have shown
            // a picture.
            holder.mAdd.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
            holder.mAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            // Returning here keeps the picture branch from calling list.get(list.size()), which
            // would be out of range.
            return;
        }
        // Undoes the add-cell state that a recycled holder may carry.
        holder.mAdd.setVisibility(View.GONE);
        holder.mImage.setVisibility(View.VISIBLE);
        Glide.with(context).load(list.get(position).getPath()).into(holder.mImage);
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                mItemClickListener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = list == null ? 0 : list.size();
        // Example: 3 pictures with selectMax 9 give 4 items, the last being the add cell; 9
        // pictures with selectMax 9 give 9 items and no add cell.
        return size < selectMax ? size + 1 : size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mAdd;
        private final ImageView mImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mAdd = (TextView) itemView.findViewById(R.id.tv_grid_image_add);
            mImage = (ImageView) itemView.findViewById(R.id.iv_grid_image);
        }
    }
}
