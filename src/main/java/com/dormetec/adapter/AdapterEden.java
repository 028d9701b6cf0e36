/*
 * Fills square grid cells, one per commodity, each with a circular picture, a title and a short
 * English date. getView inflates a cell only when the list offers no view to recycle. It then
 * sizes the cell to screenWidth by screenWidth and keeps the looked-up children in a ViewHolder
 * stored as the view's tag; later calls take that holder back and only rebind data. The picture
 * comes through Volley's ImageLoader, and the date is rebuilt from create_time by splitting on a
 * space and then on dashes.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.custom.CircularImage;
import com.dormetec.entity.EntityCommodity;
import com.dormetec.utile.Utils;

public class AdapterEden extends AdapterBase<EntityCommodity> {

	/**
	 * Side length in pixels for each cell. It stays 0 until setScreenWidth runs, and a cell
	 * inflated before that keeps 0 by 0 params even after a later call.
	 */
	private int screenWidth = 0;

	public AdapterEden(Activity activity) {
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
					R.layout.row_special_c3, null);
			holder.imageView = (CircularImage) convertView
					.findViewById(R.id.imageview_special_c3);
			holder.textView_date = (TextView) convertView
					.findViewById(R.id.textview_special_c3_date);
			holder.textView_title = (TextView) convertView
					.findViewById(R.id.textview_special_c3_title);

			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_special);
			// Using screenWidth for both width and height keeps the cell square; this runs only on
			// inflation, so recycled cells keep the size they were built with.
			layout.setLayoutParams(new AbsListView.LayoutParams(
					screenWidth, screenWidth));
			// The application typeface is applied once per inflated view; recycled views keep it,
			// so the else branch need not repeat it.
			Utils.changeFonts((ViewGroup) convertView, activity, JApplication
					.get().getTypeface());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EntityCommodity entityCommodity = getItem(position);

		String url = "http://shop.example/images/" + entityCommodity.img;
		final ImageView imageView = holder.imageView;
		// A recycled cell drops the previous item's picture, and only the answer for this url
		// may set the new one.
		imageView.setImageDrawable(null);
		imageView.setTag(url);

		// Volley's ImageLoader may call onResponse at once with a null bitmap when the picture is
		// not cached, then again when it arrives; the null check skips the first call. Errors are
		// ignored, so the cell stays blank.
		JVolley.getInstance(activity).getImageLoader()
				.get(url, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						Bitmap bitmap = response.getBitmap();
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});

		holder.textView_title.setText(entityCommodity.title);
		// create_time is "yyyy-MM-dd HH:mm:ss"; shown as "Mon dd,yyyy"
		String[] splitDate = (entityCommodity.create_time).split(" ");
		// For "2015-03-07 10:20:30", splitDate[0] is "2015-03-07" and arrDate is
		// {"2015","03","07"}, so the text reads "Mar 07,2015" and the day keeps its leading zero.
		// The date part needs at least three dash-separated fields, or the indexing below throws.
		String date = splitDate[0];
		String[] arrDate = date.split("-");
		// Padded and unpadded month numbers map to the same name, September comes out as "Sept",
		// and any other value such as "13" is shown unchanged.
		String month = arrDate[1];
		if (month.equals("01") || month.equals("1")) {
			month = "Jan";
		} else if (month.equals("02") || month.equals("2")) {
			month = "Feb";
		} else if (month.equals("03") || month.equals("3")) {
			month = "Mar";
		} else if (month.equals("04") || month.equals("4")) {
			month = "Apr";
		} else if (month.equals("05") || month.equals("5")) {
			month = "May";
		} else if (month.equals("06") || month.equals("6")) {
			month = "Jun";
		} else if (month.equals("07") || month.equals("7")) {
			month = "Jul";
		} else if (month.equals("08") || month.equals("8")) {
			month = "Aug";
		} else if (month.equals("09") || month.equals("9")) {
			month = "Sept";
		} else if (month.equals("10") || month.equals("10")) {
			month = "Oct";
		} else if (month.equals("11") || month.equals("11")) {
			month = "Nov";
		} else if (month.equals("12") || month.equals("12")) {
			month = "Dec";
		}
		String day = arrDate[2];

		holder.textView_date.setText(month + " " + day + "," + arrDate[0]);

		return convertView;
	}

	private class ViewHolder {
		public CircularImage imageView;
		public TextView textView_title;
		public TextView textView_date;
	}

}
