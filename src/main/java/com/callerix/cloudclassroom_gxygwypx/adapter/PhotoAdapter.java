/*
 * Loads each class album photo's URL into the iv_photo thumbnail of item_photo, passing
 * default_photo for both image-resource arguments. No text or click targets are bound here.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JPhotosBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;

import java.util.List;

/**
 * 班级相册缩略图的适配器
 */
public class PhotoAdapter extends BaseQuickAdapter<JPhotosBean.Photo, BaseViewHolder> {

    public PhotoAdapter(List<JPhotosBean.Photo> data) {
        super(R.layout.item_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JPhotosBean.Photo item) {
        ImageUtil.ImageLoader.load(item.photo, helper.getView(R.id.iv_photo), R.mipmap.default_photo, R.mipmap.default_photo);
    }
}
