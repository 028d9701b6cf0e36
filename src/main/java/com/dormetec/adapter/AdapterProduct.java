/*
 * Fills grid cells whose square picture is half the screen width less a margin, with a title, a
 * price and two markers. setItemWidth computes that side, and getView applies it only when a cell
 * is inflated, so setItemWidth must be called before the first cells are made. Pictures load
 * through Universal Image Loader with this adapter's own options rather than the shared ones. The
 * price loses a trailing ".0", and each marker shows only when its string field is non-empty.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.utile.Utils;

public class AdapterProduct extends AdapterBase<EntityCommodity> {

    /**
     * Pixel side of each picture; 0 until setItemWidth runs.
     */
    private int itemWidth = 0;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 设置图片Uri为空的时候显示的图片
            .showImageForEmptyUri(R.drawable.ic_launcher)
                    // 设置图片加载失败的时候显示的图片
            .showImageOnFail(R.drawable.ic_launcher)
                    // 设置下载的图片是否缓存在内存中
            .cacheInMemory(false)
                    // 设置下载的图片是否缓存在SD卡中
            .cacheOnDisc(true)
                    // 设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565)
                    // 设置图片的解码类型
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    public AdapterProduct(Activity activity) {
        super(activity);
    }

    /**
     * Subtracts Utils.dip2px(activity, 30) from the screen width and halves the rest with integer
     * division. If that conversion gives 90, a 1080-pixel screen yields 495, and a remainder of
     * 991 also yields 495.
     */
    public void setItemWidth(int screenWidth) {
        itemWidth = screenWidth - Utils.dip2px(activity, 30);
        itemWidth /= 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.row_product, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_product);
            holder.cx = (ImageView) convertView.findViewById(R.id.imageview_cx_product);
            holder.full_sub = (TextView) convertView.findViewById(R.id.textview_product_full_sub);
            holder.textView_price = (TextView) convertView.findViewById(R.id.textview_product_price);
            holder.textView_title = (TextView) convertView.findViewById(R.id.textview_product_title);

            // Only inflation sets the picture size, so a later setItemWidth call does not resize
            // recycled cells.
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            holder.imageView.setLayoutParams(layoutParams);

            Utils.changeFonts((ViewGroup) convertView, activity, JApplication.get().getTypeface());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EntityCommodity entity = getItem(position);

        String url = "http://shop.example/images/" + entity.img;
        holder.imageView.setTag(url);
        // The divider color stands in for a recycled cell's old picture until the new one arrives.
        holder.imageView.setImageResource(R.color.divider);
        ImageLoader.getInstance().displayImage(url, holder.imageView, options);
        holder.textView_title.setText(entity.name);
        // The price goes through its string form, so 12.0 becomes "12.0" and then "12", while 12.5
        // stays as it is.
        String price = "" + entity.current_price;
        if (price.endsWith(".0")) {
            price = price.substring(0, price.length() - 2);
        }

        // original_price and subtract are checked by calling equals on the field itself, so a null
        // value throws, while an empty string hides the marker.
        if (!entity.original_price.equals("")) {
            holder.cx.setVisibility(View.VISIBLE);
        } else {
            holder.cx.setVisibility(View.GONE);
        }

        if (!entity.subtract.equals("")) {
            holder.full_sub.setVisibility(View.VISIBLE);
        } else {
            holder.full_sub.setVisibility(View.GONE);
        }

        holder.textView_price.setText("￥" + price);

        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public ImageView cx;
        public TextView full_sub;
        public TextView textView_title;
        public TextView textView_price;
    }

}
