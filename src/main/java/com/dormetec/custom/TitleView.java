/*
 * Wraps a title bar whose views are looked up by fixed ids, either in the activity or in a given
 * view. One click listener is attached to the right text, the left button and the right button.
 * The fluent methods return this so that visibility, icons, text and background can be set in one
 * chain. The left and right buttons are shared slots: several methods set the icon of the same
 * button, and the last call wins.
 */
package com.dormetec.custom;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.R;

public class TitleView {

    private Activity activity;
    private View view_divider;
    private LinearLayout linearLayout_bg;
    private TextView textView_mid, textView_right;
    private ImageButton imageButton_left, imageButton_right;

    /**
     * Looks up all six ids in the activity's content. If any clickable id is missing, findViewById
     * returns null and attaching the listener throws.
     */
    public TitleView(Activity activity, View.OnClickListener onClick) {
        this.activity = activity;
        this.view_divider = activity.findViewById(R.id.view_title_divider);
        this.textView_mid = (TextView) activity.findViewById(R.id.textview_title_mid);
        this.textView_right = (TextView) activity.findViewById(R.id.textview_title_right);
        this.linearLayout_bg = (LinearLayout) activity.findViewById(R.id.linearlayout_title_bg);
        this.imageButton_left = (ImageButton) activity.findViewById(R.id.imagebutton_title_left);
        this.imageButton_right = (ImageButton) activity.findViewById(R.id.imagebutton_title_right);
        // The same listener serves all three clickable views, so it must tell them apart by view
        // id. The middle title and the divider get no listener.
        textView_right.setOnClickListener(onClick);
        imageButton_left.setOnClickListener(onClick);
        imageButton_right.setOnClickListener(onClick);
    }

    /**
     * Same lookup, but limited to the given view's subtree; the activity is only stored.
     */
    public TitleView(Activity activity, View view, View.OnClickListener onClick) {
        this.activity = activity;
        this.view_divider = view.findViewById(R.id.view_title_divider);
        this.textView_mid = (TextView) view.findViewById(R.id.textview_title_mid);
        this.textView_right = (TextView) view.findViewById(R.id.textview_title_right);
        this.linearLayout_bg = (LinearLayout) view.findViewById(R.id.linearlayout_title_bg);
        this.imageButton_left = (ImageButton) view.findViewById(R.id.imagebutton_title_left);
        this.imageButton_right = (ImageButton) view.findViewById(R.id.imagebutton_title_right);
        textView_right.setOnClickListener(onClick);
        imageButton_left.setOnClickListener(onClick);
        imageButton_right.setOnClickListener(onClick);
    }

    public View getView_divider() {
        return view_divider;
    }

    /**
     * These setters only swap the stored reference. A replacement view gets no click listener, and
     * the old view keeps its listener.
     */
    public void setView_divider(View view_divider) {
        this.view_divider = view_divider;
    }

    public LinearLayout getLinearLayout_bg() {
        return linearLayout_bg;
    }

    public void setLinearLayout_bg(LinearLayout linearLayout_bg) {
        this.linearLayout_bg = linearLayout_bg;
    }

    public TextView getTextView_mid() {
        return textView_mid;
    }

    public void setTextView_mid(TextView textView_mid) {
        this.textView_mid = textView_mid;
    }

    public TextView getTextView_right() {
        return textView_right;
    }

    public void setTextView_right(TextView textView_right) {
        this.textView_right = textView_right;
    }

    public ImageButton getImageButton_left() {
        return imageButton_left;
    }

    public void setImageButton_left(ImageButton imageButton_left) {
        this.imageButton_left = imageButton_left;
    }

    public ImageButton getImageButton_right() {
        return imageButton_right;
    }

    public void setImageButton_right(ImageButton imageButton_right) {
        this.imageButton_right = imageButton_right;
    }

    /**
     * show and hide switch between VISIBLE and GONE, so a hidden bar takes no layout space.
     */
    public TitleView show() {
        linearLayout_bg.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleView hide() {
        linearLayout_bg.setVisibility(View.GONE);
        return this;
    }

    public TitleView setTitle(String title) {
        textView_mid.setText(title);
        return this;
    }

    public TitleView setRight(String right) {
        // Only an exact empty string hides the right text. A null value is not equal to "", so the
        // view is made visible.
        textView_right.setVisibility("".equals(right) ? View.GONE : View.VISIBLE);
        textView_right.setText(right);
        return this;
    }

    /**
     * isBack, isBackWhite and isMenu all drive the left button; even with false, the icon is still
     * replaced.
     */
    public TitleView isBack(boolean isShow) {
        imageButton_left.setVisibility(getVisibility(isShow));
        imageButton_left.setImageResource(R.drawable.icon_arrow_back);
        return this;
    }

    public TitleView isBackWhite(boolean isShow) {
        imageButton_left.setVisibility(getVisibility(isShow));
        imageButton_left.setImageResource(R.drawable.icon_arrow_back_white);
        return this;
    }

    public TitleView isMenu(boolean isShow) {
        imageButton_left.setVisibility(getVisibility(isShow));
        imageButton_left.setImageResource(R.drawable.icon_menu);
        return this;
    }

    /**
     * isSetting, isShopCar, isCancel and isCancelWhite share the right button, so the last of them
     * called sets its icon and visibility.
     */
    public TitleView isSetting(boolean isShow) {
        imageButton_right.setVisibility(getVisibility(isShow));
        imageButton_right.setImageResource(R.drawable.icon_setting);
        return this;
    }

    public TitleView isShopCar(boolean isShow) {
        imageButton_right.setVisibility(getVisibility(isShow));
        imageButton_right.setImageResource(R.drawable.icon_shopcar);
        return this;
    }

    public TitleView isCancel(boolean isShow) {
        imageButton_right.setVisibility(getVisibility(isShow));
        imageButton_right.setImageResource(R.drawable.icon_cancel);
        return this;
    }

    public TitleView isCancelWhite(boolean isShow) {
        imageButton_right.setVisibility(getVisibility(isShow));
        imageButton_right.setImageResource(R.drawable.icon_cancel_white);
        return this;
    }

    /**
     * Unlike the buttons, a hidden divider uses GONE and gives up its space.
     */
    public TitleView isDivider(boolean isShow) {
        view_divider.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * true gives a transparent bar; false restores the bg_title colour.
     */
    public TitleView isBGClear(boolean isClear){
        linearLayout_bg.setBackgroundResource(isClear?android.R.color.transparent:R.color.bg_title);
        return this;
    }

    public TitleView setBG(int Resid){
        linearLayout_bg.setBackgroundResource(Resid);
        return this;
    }

    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used by hide and
     * isDivider.
     */
    private int getVisibility(boolean isShow) {
        return isShow ? View.VISIBLE : View.INVISIBLE;
    }
}
