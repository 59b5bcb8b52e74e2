// Stand-in for XBanner (not served from a registry): a ViewPager of ImageViews, one page per model, filled by the caller's adapter.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, int position);
    }

    private final List<Object> models = new ArrayList<>();
    private final PagerAdapter pages;
    private XBannerAdapter adapter;
    private OnItemClickListener listener;

    /**
     * No timer, looping or indicator dots are set up here, so pages change only by swiping; the
     * library's banner turns pages automatically by default.
     */
    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewPager pager = new ViewPager(context);
        pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(iv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if (adapter != null) adapter.loadBanner(XBanner.this, models.get(position), iv, position);
                iv.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(XBanner.this, models.get(position), position);
                });
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(pages);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // tips 不显示
    public void setData(List<String> imgs, List<String> tips) {
        models.clear();
        models.addAll(imgs);
        pages.notifyDataSetChanged();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        pages.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
