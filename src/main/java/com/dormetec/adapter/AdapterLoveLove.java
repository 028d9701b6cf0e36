/*
 * Shows one square picture per commodity in a grid cell sized screenWidth by screenWidth. New
 * cells are inflated and tagged with a ViewHolder, and recycled cells reuse it. Pictures load
 * through Universal Image Loader with the shared JApplication.options.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.utile.Utils;

public class AdapterLoveLove extends AdapterBase<EntityCommodity> {

	/**
	 * Stays 0 until setScreenWidth runs, and cells inflated earlier keep 0 by 0 params. The size
	 * is applied only at inflation, so call setScreenWidth before cells are first made.
	 */
	private int screenWidth = 0;

	public AdapterLoveLove(Activity activity) {
		super(activity);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.row_special_c2, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageview_special_c2);

			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_special);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					screenWidth, screenWidth));
			Utils.changeFonts((ViewGroup) convertView, activity, JApplication
					.get().getTypeface());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EntityCommodity entityCommodity = getItem(position);

		String url = "http://shop.example/images/" + entityCommodity.img;
		// Universal Image Loader ties each request to its ImageView. A recycled cell's earlier
		// request is replaced by this item's picture.
		ImageLoader.getInstance().displayImage(url, holder.imageView,
				JApplication.options);

		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
	}

}
