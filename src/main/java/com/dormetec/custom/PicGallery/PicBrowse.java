/*
 * Shows a list of image URLs as a full-screen, swipeable gallery inside a focusable PopupWindow.
 * The constructor reads the display size, creates the adapter and builds the gallery and popup
 * once through setPicPop. Callers pass URLs with setImgUrls, then call showPicBrowse with a start
 * index and an anchor view. A gesture listener handles taps on the open gallery: a double tap
 * toggles zoom on the current PicImage, and a confirmed single tap closes the popup.
 */
package com.dormetec.custom.PicGallery;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 图片浏览(缩放/手势/Dialog)
 *
 */
public class PicBrowse {

    private PopupWindow popupWindow;
    private PicGallery picGallery;
    private AdapterPicGallery adapterPicGallery;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * ARGB colour: alpha 0xE0 (224 of 255) over black, so the backdrop is mostly opaque black.
     */
    private int background = 0xE0000000;
    private Activity activity;

    public PicBrowse(Activity activity) {
        this.activity = activity;
        final DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.adapterPicGallery = new AdapterPicGallery(activity);
        setPicPop();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * After construction the size and activity setters only change fields. The gallery keeps the
     * values it was given in setPicPop.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Unlike the size setters, this also recolours the existing gallery right away.
     */
    public void setBackground(int background) {
        this.background = background;
        this.picGallery.setBackgroundColor(background);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setImgUrls(ArrayList<String> imgUrls) {
        adapterPicGallery.setObjs(imgUrls);
    }

    private void setPicPop() {
        // The gallery gets the screen size read in the constructor; later setScreenWidth or
        // setScreenHeight calls do not reach it.
        this.picGallery = new PicGallery(this.activity);
        this.picGallery.setScreenWidth(screenWidth);
        this.picGallery.setScreenHeight(screenHeight);
        this.picGallery.setBackgroundColor(background);
        this.picGallery.setHapticFeedbackEnabled(false);// 取消震动
        this.picGallery.setVerticalFadingEdgeEnabled(false);// 取消竖直渐变边框
        // The listener reads picGallery and popupWindow. Its callbacks only fire on touches after
        // the popup is shown, so popupWindow being assigned a few lines later is not a problem.
        this.picGallery.setDetector(new GestureDetector(activity, new MySimpleGesture()));// 设置手势监听
        this.picGallery.setAdapter(adapterPicGallery);
        // The last argument makes the popup focusable, so it takes key and touch input while it is
        // open.
        this.popupWindow = new PopupWindow(picGallery,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());// 实例化一个透明的ColorDrawable
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
    }

    public void showPicBrowse(int index, View v) {
        if (popupWindow != null) {
            // The selection is set before showing, so the popup opens on that image; index should
            // lie within the list given to setImgUrls.
            picGallery.setSelection(index);
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 判断检测到当前的图片
            final View view = picGallery.getSelectedView();
            //判断是否是自己的PicImage
            if (view instanceof PicImage) {
                PicImage imageView = (PicImage) view;
                // If the current scale is above the minimum, zoom out to the minimum; otherwise
                // zoom to the maximum. Example: with min 1.0 and max 3.0, a scale of 1.5 goes to
                // 1.0, and the next double tap goes to 3.0.
                if (imageView.getScale() > imageView.getMiniZoom()) {
                    imageView.zoomTo(imageView.getMiniZoom());
                } else {
                    imageView.zoomTo(imageView.getMaxZoom());
                }
            }
            // Returns true even when the selected view is not a PicImage, so the double tap is
            // always consumed.
            return true;
        }

        /**
         * GestureDetector reports a confirmed single tap only once a double tap has been ruled
         * out, so closing on a single tap does not clash with double-tap zoom.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 单击事件
            popupWindow.dismiss();
            return true;
        }
    }
}
