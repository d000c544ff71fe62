/*
 * Shows a list of photos as swipeable pages, inflating one view per page on demand and removing it
 * when the pager drops it. The mode passed at construction picks how each image is loaded.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JPhotosBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {


    private ArrayList<JPhotosBean.Photo> photos;
    private int mode;

    public PhotoPagerAdapter(ArrayList<JPhotosBean.Photo> photos, int mode) {
        this.photos = photos;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough to match them.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_photo_detail, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.img_touch);
        JPhotosBean.Photo current = this.photos.get(position);

        // Mode 0 loads the photo with the plain call; any other mode also passes
        // R.mipmap.default_photo for both extra image arguments.
        if (mode == 0) {
            ImageUtil.ImageLoader.load(current.photo, image);
        } else {
            ImageUtil.ImageLoader.load(current.photo, image, R.mipmap.default_photo, R.mipmap.default_photo);
        }

        // The page index is stored on the view, so code holding only the view can find which photo
        // it shows.
        view.setTag(position);

        container.addView(view);
        return view;
    }
}
