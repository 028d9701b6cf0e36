/*
 * Lets the user add a new contact or edit an existing one. The "isAdd" flag from the intent picks
 * the title and which save request runs, and in edit mode the fields are prefilled from the passed
 * "entityContact". Tapping the right title button checks the name and phone, then sends the add or
 * modify request with the loading dialog up. On success keyBack closes the screen.
 */
package com.dormetec.activity;

import android.view.View;
import android.widget.EditText;

import com.dormetec.R;
import com.dormetec.entity.EntityContact;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

/**
 * 编辑联系人页面
 */
public class ActivityCompileContact extends ActivityBase {
	private boolean isAdd = false;
	private EntityContact entityContact;
	private EditText editText_name, editText_phone;

	@Override
	public void initView() {
		setContentView(R.layout.activity_compile_contact);
		isAdd = getBoolean("isAdd");
		entityContact = (EntityContact) getSerializable("entityContact");
		TitleView()
				.setTitle(isAdd ? "新增联系人" : "编辑联系人").setRight("保存")
				.isBack(true).isDivider(true);
		editText_name = (EditText) findViewById(R.id.edittext_compile_contact_name);
		editText_phone = (EditText) findViewById(R.id.edittext_compile_contact_phone);
		setData();
	}

	private void setData() {
		// In edit mode "entityContact" must have been passed in the bundle, since its fields are
		// read here and its id is read on save.
		if (!isAdd) {
			editText_name.setText(entityContact.name);
			editText_phone.setText(entityContact.phone);
		}
	}

	/**
	 * 修改联系人
	 * 
	 * @param name
	 * @param phone
	 */
	private void modifyContact(String name, String phone) {
		showLoadingDialog();
		JApi.getInstance(getActivity()).ModifyContact(entityContact.id, name,
				phone, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						// This screen never calls setFinish, so isFinish stays true and keyBack
						// finishes at once. The dialog that is still showing is dismissed by the
						// base onDestroy.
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
	 * 新增联系人
	 * 
	 * @param name
	 * @param phone
	 */
	private void addContact(String name, String phone) {
		showLoadingDialog();
		String uid = Utils.getUserInfo(getActivity()).uid;
		JApi.getInstance(getActivity()).AddContact(uid, name, phone, getTAG(),
				new OnResponse<String>() {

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
			if ("".equals(name)) {
				showToast("联系人姓名不能为空");
			} else if (!name.matches("^[\u4e00-\u9fa5]{0,}$")) {
				showToast("联系人姓名必须为中文");
			} else if ("".equals(phone)) {
				showToast("联系人手机号不能为空");
			} else if (!phone.matches("[1][358]\\d{9}")) {
				showToast("请填写正确的手机号");
			} else {
				if (isAdd) {
					addContact(name, phone);
				} else {
					modifyContact(name, phone);
				}
			}
			break;

		default:
			break;
		}
	}
}
