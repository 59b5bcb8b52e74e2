/*
 * Builds a flat row list from the "right" argument, with titles as Strings and children as beans,
 * and shows it in a 3-column grid where titles span the full width. An ItemHeaderDecoration built
 * from the same counts draws the sticky header and reports the current group to the listener set
 * before onCreateView. Once setup is done, a CityEvent announces that the list is ready. setData
 * then scrolls a title row to the top and forces one report.
 */
package com.galrevel.property.customer.home.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrevel.property.customer.R;
import com.galrevel.property.customer.home.event.CityEvent;
import com.galrevel.property.customer.order.activity.OrderSelector;
import com.galrevel.property.customer.order.activity.PhoneSelector;
import com.galrevel.property.customer.order.analysis.CategoryOneBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * RepairClassify右侧：每个大类一行标题，后面是它的子类（三列）。行号和RepairClassify.setChecked算的一致。
 * 滚动时ItemHeaderDecoration通知CheckListener当前大类；点击子类打开OrderSelector，手机维修的子类（品牌）打开PhoneSelector。
 */
public class SortDetailFragment extends Fragment {
    private CheckListener mCheckListener;
    private GridLayoutManager mLayoutManager;
    private ItemHeaderDecoration mDecoration;
    //大类名称(String)或子类(CategoryTwoArrayBean)
    private List<Object> rows = new ArrayList<>();
    /**
     * Collected while the rows are built; the contains check in the click handler decides which
     * screen opens, so it depends on the bean's equals.
     */
    private List<CategoryOneBean.CategoryTwoArrayBean> phones = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_detail, container, false);
        RecyclerView mSort_detail = view.findViewById(R.id.rv_sort_detail);
        // The "right" list must be present in the arguments; if it is missing, the loop throws.
        ArrayList<CategoryOneBean> right = getArguments().getParcelableArrayList("right");
        List<String> titles = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (CategoryOneBean one : right) {
            titles.add(one.getName());
            counts.add(one.getCategoryTwoArray().size());
            rows.add(one.getName());
            rows.addAll(one.getCategoryTwoArray());
            if (one.getName().contains("手机")) {
                phones.addAll(one.getCategoryTwoArray());
            }
        }
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A title takes all 3 spans, so every group starts on a new line; each child fills
                // 1 span.
                return rows.get(position) instanceof String ? 3 : 1;
            }
        });
        mSort_detail.setLayoutManager(mLayoutManager);
        mDecoration = new ItemHeaderDecoration(getActivity(), titles, counts);
        // The decoration copies the listener now, so setListener must be called before the view is
        // created for the listener to reach it.
        mDecoration.setCheckListener(mCheckListener);
        mSort_detail.addItemDecoration(mDecoration);
        mSort_detail.setAdapter(new DetailAdapter());
        //列表已就绪，RepairClassify收到后跳到"repair"指定的大类
        EventBus.getDefault().post(new CityEvent("分类加载完成"));
        return view;
    }

    public void setListener(CheckListener listener) {
        mCheckListener = listener;
    }

    /**
     * 把第n行（大类标题）滚到顶部。跳转后的第一次绘制必定报告一次当前大类（RepairClassify以isMoved跳过它）。
     */
    public void setData(int n) {
        // Places row n at the very top; n must be a title row index, that is, the sum of each
        // earlier group's child count plus one.
        mLayoutManager.scrollToPositionWithOffset(n, 0);
        mDecoration.reportNext();
    }

    private class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 0 is for titles and 1 for children; this must agree with the span lookup and
            // with the check in onBindViewHolder.
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 0 ? R.layout.item_sort_detail_title : R.layout.item_sort_detail_child;
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (rows.get(position) instanceof String) {
                holder.mName.setText((String) rows.get(position));
                // Title rows get no image and no click listener.
                return;
            }
            final CategoryOneBean.CategoryTwoArrayBean two = (CategoryOneBean.CategoryTwoArrayBean) rows.get(position);
            holder.mName.setText(two.getName());
            Glide.with(getActivity()).load(two.getImgsrc()).into(holder.mImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order_id extra carries the child's cacode and image_url carries its
                    // image source, whichever screen opens.
                    Intent intent = new Intent(getActivity(), phones.contains(two) ? PhoneSelector.class : OrderSelector.class);
                    intent.putExtra("name", two.getName());
                    intent.putExtra("order_id", two.getCacode());
                    intent.putExtra("image_url", two.getImgsrc());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mName;
            private final ImageView mImage;

            ViewHolder(View itemView) {
                super(itemView);
                mName = itemView.findViewById(R.id.tv_sort_detail_name);
                mImage = itemView.findViewById(R.id.iv_sort_detail_image);
            }
        }
    }
}
