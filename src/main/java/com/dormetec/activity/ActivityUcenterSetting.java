/*
 * Settings screen. initView wires four rows to onClick, which opens the nickname, address or
 * contact screens, or shows a logout confirmation. toShowDialog builds a custom dialog from
 * dialog_go_out and fills its texts for logout. Cancel only dismisses the dialog; confirm
 * dismisses it, logs out through Utils, sets RESULT_OK and goes back.
 */
package com.dormetec.activity;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormetec.R;
import com.dormetec.utile.Utils;

/**
 * 设置：修改昵称、我的收货地址、我的联系人、退出登录。
 * ActivityMain 以请求码 2 打开本页，返回时按是否登录回到首页或刷新个人中心。
 */
public class ActivityUcenterSetting extends ActivityBase {

	@Override
	public void initView() {
		setContentView(R.layout.activity_ucenter_setting);
		TitleView().setTitle("设置").isBack(true).isDivider(true);
		findViewById(R.id.linearlayout_setting_nickname).setOnClickListener(this);
		findViewById(R.id.linearlayout_setting_address).setOnClickListener(this);
		findViewById(R.id.linearlayout_setting_contact).setOnClickListener(this);
		findViewById(R.id.button_setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		case R.id.linearlayout_setting_nickname:// 修改昵称
			startActivity(ActivityModifyNickname.class);
			break;
		case R.id.linearlayout_setting_address:// 我的收货地址
			startActivity(ActivityMyAddress.class);
			break;
		case R.id.linearlayout_setting_contact:// 我的联系人
			startActivity(ActivityMyContact.class);
			break;
		case R.id.button_setting_logout:// 退出登录
			toShowDialog();
			break;

		default:
			break;
		}
	}

	private void toShowDialog() {
		// Inflated with no parent; the layout parameters are supplied later, through
		// setContentView on the dialog.
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_go_out, null);
		// A new dialog is built on each tap; nothing is cached between calls.
		final Dialog dialog = new Dialog(getActivity(), R.style.tramsparamentwindow);
		TextView dialog_out_sure = (TextView) view.findViewById(R.id.dialog_out_sure);
		TextView dialog_alert_content = (TextView) view.findViewById(R.id.dialog_alert_content);
		dialog_out_sure.setText("退出登录");
		dialog_alert_content.setText("是否确认退出登录");
		view.findViewById(R.id.dialog_out_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_out_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before leaving keeps the dialog window from outliving the finishing
				// activity.
				dialog.dismiss();
				Utils.logout(getActivity());
				showToast("注销成功");
				// ActivityMain 见到未登录，回到首页
				setResult(RESULT_OK);
				keyBack();
			}
		});
		// The dialog spans the full width, and its height wraps the content.
		dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setWindowAnimations(R.style.main_munu_animation);
		// Tapping outside closes the dialog without logging out, the same as cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
