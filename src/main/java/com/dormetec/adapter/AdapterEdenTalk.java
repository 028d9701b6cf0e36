/*
 * Binds each talk entry's nickname, date and content into a row. A row and its ViewHolder are
 * inflated and cached only when no recycled view is given; recycled rows take the holder from the
 * view's tag and only rebind text. The shown date is whatever Utils.getDate makes of dateline.
 */
package com.dormetec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.entity.EntityEdenTalk;
import com.dormetec.utile.Utils;

public class AdapterEdenTalk extends AdapterBase<EntityEdenTalk> {

	public AdapterEdenTalk(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(activity,
					R.layout.item_eden_talk, null);
			holder.textView_date = (TextView) convertView
					.findViewById(R.id.eden_talk_date);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.eden_talk_name);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.eden_talk_content);

			// The typeface is applied only at inflation, and recycled rows keep it.
			Utils.changeFonts((ViewGroup) convertView, activity, JApplication
					.get().getTypeface());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three texts are set on every call, so a recycled row never shows a previous entry's
		// values.
		EntityEdenTalk talk = getItem(position);
		holder.textView_name.setText(talk.nickname);
		holder.textView_date.setText(Utils.getDate(talk.dateline));
		holder.textView_content.setText(talk.content);
		return convertView;
	}

	private class ViewHolder {
		public TextView textView_name;
		public TextView textView_content;
		public TextView textView_date;
	}

}
