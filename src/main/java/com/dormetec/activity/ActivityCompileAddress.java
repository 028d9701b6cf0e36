/*
 * Form for creating or editing a shipping address. The isAdd extra picks the mode. In edit mode,
 * the entityAddress extra pre-fills the five fields and its id is sent with the change; in add
 * mode, the logged-in user's uid is sent instead. Saving checks the fields in order and stops with
 * a toast at the first problem. On server success the page closes; on failure it shows the message
 * and hides the loading dialog.
 */
package com.dormetec.activity;

import android.view.View;
import android.widget.EditText;

import com.dormetec.R;
import com.dormetec.entity.EntityAddress;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

/**
 * 编辑收货地址页面
 */
public class ActivityCompileAddress extends ActivityBase {
	private boolean isAdd = false;
	private EntityAddress entityAddress;
	private EditText editText_name, editText_phone, editText_area, editText_address, editText_postcode;

	@Override
	public void initView() {
		setContentView(R.layout.activity_compile_address);
		// 没有 "isAdd" 时为编辑模式，需要 "entityAddress"
		isAdd = getBoolean("isAdd");
		entityAddress = (EntityAddress) getSerializable("entityAddress");
		TitleView()
				.setTitle(isAdd ? "新增收货地址" : "编辑收货地址").setRight("保存")
				.isBack(true).isDivider(true);
		editText_name = (EditText) findViewById(R.id.edittext_compile_address_name);
		editText_phone = (EditText) findViewById(R.id.edittext_compile_address_phone);
		editText_area = (EditText) findViewById(R.id.edittext_compile_address_area);
		editText_address = (EditText) findViewById(R.id.edittext_compile_address_address);
		editText_postcode = (EditText) findViewById(R.id.edittext_compile_address_postcode);
		setData();
	}

	/**
	 * Only edit mode copies values in; add mode leaves the fields as the layout defines them.
	 */
	private void setData() {
		if (!isAdd) {
			editText_name.setText(entityAddress.name);
			editText_phone.setText(entityAddress.phone);
			editText_area.setText(entityAddress.area);
			editText_address.setText(entityAddress.address);
			editText_postcode.setText(entityAddress.postcode);
		}
	}

	/**
	 * 修改收货地址
	 */
	private void modifyAddress(String name, String phone, String area, String address, String postcode) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).ModifyAddress(entityAddress.id, name, phone, area,
				address, postcode, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						// Success goes straight back to the previous page without a toast.
						keyBack();
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 新增收货地址
	 */
	private void addAddress(String name, String phone, String area, String address, String postcode) {
		showLoadingDialog();
		// The uid is read from the stored user info at the moment of saving.
		String uid = Utils.getUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).AddAddress(uid, name, phone, area, address, postcode,
				getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						keyBack();
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_title_left:
			keyBack();
			break;
		case R.id.textview_title_right:
			String name = editText_name.getText().toString();
			String phone = editText_phone.getText().toString();
			String area = editText_area.getText().toString();
			String address = editText_address.getText().toString();
			String postcode = editText_postcode.getText().toString();
			// Checks run in a fixed order and only the first failure is reported. Emptiness is
			// tested before format, so each case gets its own message.
			if ("".equals(name)) {
				showToast("收货人姓名不能为空");
			} else if ("".equals(phone)) {
				showToast("收货人手机号不能为空");
			} else if (!phone.matches("[1][358]\\d{9}")) {
				showToast("请填写正确的手机号");
			} else if ("".equals(area)) {
				showToast("所在地区不能为空");
			} else if ("".equals(address)) {
				showToast("详细地址不能为空");
			} else if ("".equals(postcode)) {
				showToast("邮政编码不能为空");
			} else if (!postcode.matches("\\d{6}")) {
				showToast("请填写正确的邮政编码");
			} else {
				if (isAdd) {
					addAddress(name, phone, area, address, postcode);
				} else {
					modifyAddress(name, phone, area, address, postcode);
				}
			}
			break;

		default:
			break;
		}
	}
}
