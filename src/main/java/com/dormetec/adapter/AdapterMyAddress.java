/*
 * Lists saved addresses, binding each entry's address, name and phone into a row_my_address view.
 * The ViewHolder is created and stored as the view's tag only when a new view is inflated,
 * together with the one-time typeface change. Recycled views take the holder back from the tag and
 * just have their three texts replaced.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityAddress;
import com.dormetec.utile.Utils;

public class AdapterMyAddress extends AdapterBase<EntityAddress> {

	public AdapterMyAddress(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.row_my_address, null);
			holder.textView_detail = (TextView) convertView
					.findViewById(R.id.textview_my_address_detail);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textview_my_address_name);
			holder.textView_phone = (TextView) convertView
					.findViewById(R.id.textview_my_address_phone);

			Utils.changeFonts((ViewGroup) convertView, activity, JApplication
					.get().getTypeface());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three texts are reset on each call, so a recycled row never keeps the previous
		// entry's values.
		final EntityAddress entity = getItem(position);
		holder.textView_detail.setText(entity.address);
		holder.textView_name.setText(entity.name);
		holder.textView_phone.setText(entity.phone);

		return convertView;
	}

	private class ViewHolder {
		public TextView textView_detail;
		public TextView textView_name;
		public TextView textView_phone;
	}

}
