/*
 * Supplies a Gallery with one full-size PicImage per image URL, using the shared ImageLoader and
 * the application-wide display options to put each URL's image into its view.
 */
package com.dormetec.custom.PicGallery;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.adapter.AdapterBase;

/**
 * 图片浏览ImageAdapter
 */
public class AdapterPicGallery extends AdapterBase<String> {

    public AdapterPicGallery(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new PicImage is built on every call and convertView is never reused, so no view ever
        // carries another position's image or state.
        PicImage image = new PicImage(activity);
        image.setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        String imgUrl = getItem(position);
        ImageLoader.getInstance().displayImage(imgUrl, image, JApplication.options);
        return image;
    }
}
