/*
 * Binds news items into a layout the caller chooses. The title is always set, and info_img is
 * loaded into the image view only in grid style.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.NewsInfoBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;

import java.util.List;

/**
 * 资讯的适配器：列表样式只显示标题，网格样式在标题上方显示图片
 */
public class NewsInfoAdapter extends BaseQuickAdapter<NewsInfoBean, BaseViewHolder> {
    /**
     * Fixed at construction. The layout must contain iv_news even in list style, since convert
     * always looks it up.
     */
    private boolean listStyle;

    public NewsInfoAdapter(int layoutResId, List<NewsInfoBean> data, boolean listStyle) {
        super(layoutResId, data);
        this.listStyle = listStyle;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfoBean item) {
        helper.setText(R.id.tv_title, item.title);
        ImageView ivNews = helper.getView(R.id.iv_news);
        // Visibility is set on every bind because recycled rows keep their earlier state.
        ivNews.setVisibility(listStyle ? View.GONE : View.VISIBLE);
        if (!listStyle) {
            ImageUtil.ImageLoader.load(item.info_img, ivNews, R.mipmap.default_other, R.mipmap.default_other);
        }
    }
}
