/*
 * Shows each contact's name and phone in a row_my_contact view, inflating a row and its ViewHolder
 * only when no view is recycled. The typeface change runs once at inflation. Later binds read the
 * holder from the tag and replace just the two texts.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityContact;
import com.dormetec.utile.Utils;

public class AdapterMyContact extends AdapterBase<EntityContact> {

	public AdapterMyContact(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.row_my_contact, null);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textview_my_contact_name);
			holder.textView_phone = (TextView) convertView
					.findViewById(R.id.textview_my_contact_phone);

			Utils.changeFonts((ViewGroup) convertView, activity, JApplication
					.get().getTypeface());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both fields are set every time, so recycled rows carry no stale text.
		final EntityContact entity = getItem(position);
		holder.textView_name.setText(entity.name);
		holder.textView_phone.setText(entity.phone);

		return convertView;
	}

	private class ViewHolder {
		public TextView textView_name;
		public TextView textView_phone;
	}

}
