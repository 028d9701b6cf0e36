/*
 * Login and registration screen built as two pages in a vertical pager, with login at index 0 and
 * register at index 1. Each button click validates the fields locally, then calls JApi Login or
 * Register. Both success paths continue in userInfo, which fetches the profile, stores it through
 * Utils.putUserInfo and closes the screen. After login, the returned string is also set as a JPush
 * tag and recorded in the "tag" preferences once tagging succeeds. The back key, back button and
 * cancel button move between the pages or close the screen.
 */
package com.dormetec.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dormetec.JApplication;
import com.dormetec.R;
import com.dormetec.adapter.AdapterVerticalViewPager;
import com.dormetec.custom.vertical.VerticalViewPager;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录注册视图
 * 
 */
public class ActivityLoginRegister extends ActivityBase implements
		VerticalViewPager.OnPageChangeListener {
	private VerticalViewPager verticalViewPager;
	/**
	 * Filled only when empty, so repeated getViews calls never inflate the pages twice.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ImageButton imageButton_back, imageButton_cancel;
	private EditText editText_login_phone, editText_login_pwd,
			editText_register_phone, editText_register_pwd,
			editText_register_uname;

	/**
	 * Preference file "tag"; each tag that JPush accepted is stored with the tag as both key and
	 * value.
	 */
	SharedPreferences mySharedPreferences;

	@Override
	public void initView() {
		setContentView(R.layout.activity_login_register);
		
		mySharedPreferences = getSharedPreferences("tag",
				Activity.MODE_PRIVATE);

		verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalviewpager);
		imageButton_back = (ImageButton) findViewById(R.id.imagebutton_login_register_back);
		imageButton_cancel = (ImageButton) findViewById(R.id.imagebutton_login_register_cancel);
		// getViews also assigns every EditText field, so onClick depends on this call having run
		// in initView.
		verticalViewPager.setAdapter(new AdapterVerticalViewPager(getViews()));

		imageButton_back.setOnClickListener(this);
		imageButton_cancel.setOnClickListener(this);
		verticalViewPager.setOnPageChangeListener(this);
	}

	public ArrayList<View> getViews() {
		if (views.size() == 0) {
			views.add(initLoginView());
			views.add(initRegisterView());
		}
		return views;
	}

	private View initLoginView() {
		View view = LinearLayout.inflate(getActivity(), R.layout.view_login,
				null);

		editText_login_phone = (EditText) view
				.findViewById(R.id.edittext_login_phone);
		editText_login_pwd = (EditText) view
				.findViewById(R.id.edittext_login_pwd);

		((Button) view.findViewById(R.id.button_login)).setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.linearlayout_login_jump))
				.setOnClickListener(this);

		// Applies the application typeface to every view in the inflated page.
		Utils.changeFonts((ViewGroup) view, getActivity(), JApplication.get()
				.getTypeface());
		return view;
	}

	private View initRegisterView() {
		View view = LinearLayout.inflate(getActivity(), R.layout.view_register,
				null);

		editText_register_phone = (EditText) view
				.findViewById(R.id.edittext_register_phone);
		editText_register_pwd = (EditText) view
				.findViewById(R.id.edittext_register_pwd);
		editText_register_uname = (EditText) view
				.findViewById(R.id.edittext_register_uname);

		((Button) view.findViewById(R.id.button_register))
				.setOnClickListener(this);

		Utils.changeFonts((ViewGroup) view, getActivity(), JApplication.get()
				.getTypeface());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_login_register_back:
			verticalViewPager.setCurrentItem(0);
			break;
		case R.id.imagebutton_login_register_cancel:
			keyBack();
			break;
		case R.id.button_login:// 点击登录
			String login_phone = editText_login_phone.getText().toString();
			String login_pwd = editText_login_pwd.getText().toString();
			// Checks run in order, and the first failure shows a toast and skips the request.
			if ("".equals(login_phone)) {
				showToast("手机号不能为空");
				break;
			}
			// Accepts 11 digits: 1, then one of 3, 4, 6, 7, 8 or 9 and any digit, or 15 and any
			// digit except 4, then 8 more digits; 13812345678 passes and 15412345678 fails.
			if (!login_phone
					.matches("^((1[3-46-9][0-9])|(15[^4,\\D]))\\d{8}$")) {
				showToast("手机号格式不正确");
				break;
			}
			if ("".equals(login_pwd)) {
				showToast("密码不能为空");
				break;
			}
			// The password is not trimmed, so spaces count: "12345" is rejected and "123456"
			// passes.
			if (login_pwd.length() < 6) {
				showToast("密码长度不能小于6位");
				break;
			}
			login(login_phone, login_pwd);
			break;
		case R.id.linearlayout_login_jump:
			verticalViewPager.setCurrentItem(1);
			break;
		case R.id.button_register:
			String register_uname = editText_register_uname.getText()
					.toString();
			String register_phone = editText_register_phone.getText()
					.toString();
			String register_pwd = editText_register_pwd.getText().toString();
			// Registration checks run in the order nickname, phone, then password, each with the
			// same rules as login.
			if ("".equals(register_uname)) {
				showToast("昵称不能为空");
				break;
			}
			if ("".equals(register_phone)) {
				showToast("手机号不能为空");
				break;
			}
			if (!register_phone
					.matches("^((1[3-46-9][0-9])|(15[^4,\\D]))\\d{8}$")) {
				showToast("手机号格式不正确");
				break;
			}
			if ("".equals(register_pwd)) {
				showToast("密码不能为空");
				break;
			}
			if (register_pwd.length() < 6) {
				showToast("密码长度不能小于6位");
				break;
			}
			register(register_uname, register_phone, register_pwd);
			break;

		default:
			break;
		}
	}

	private void login(String phone, String pwd) {
		showLoadingDialog();
		// The success string serves both as the uid for userInfo and as the push tag.
		JApi.getInstance(getActivity()).Login(phone, pwd, getTAG(),
				new OnResponse<String>() {

					@Override
					public void responseOk( final String temp,
							int total) {
						
						// Starts before tagging, so the screen closes whatever the tagging result
						// turns out to be.
						userInfo(temp);
						final Set<String> set = new HashSet<String>();
						set.add(temp);	
						JPushInterface.setTags(ActivityLoginRegister.this, set, new TagAliasCallback(){

							@Override
							public void gotResult(int status, String alias, 
									Set<String> tags) {
								 Log.w("debug","别名状态="+ status +"别名="+alias+"tag="+tags);
								 // A status of 0 means the tags were set; any other status retries
								 // once, and a second failure is only logged.
								 if(status==0){
									 SharedPreferences.Editor editor = mySharedPreferences.edit();
									 editor.putString(temp, temp);
									 editor.commit();
								 }else{
									 JPushInterface.setTags(ActivityLoginRegister.this, set, new TagAliasCallback(){

										@Override
										public void gotResult(int status,
												String alias, Set<String> tags) {
											Log.w("debug","别名状态="+ status +"别名="+alias+"tag="+tags);
											 if(status==0){
											SharedPreferences.Editor editor = mySharedPreferences.edit();
											 editor.putString(temp, temp);
											 editor.commit();
											 }
										}
										 
									 });									 
								 }
							}
							 
						 });
												

					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	private void register(String uname, String phone, String pwd) {
		showLoadingDialog();
		// Arguments are passed in the order pwd, uname, phone, which differs from this method's
		// own parameter order.
		JApi.getInstance(getActivity()).Register(pwd, uname,
				phone, getTAG(), new OnResponse<String>() {

					@Override
					public void responseOk(String temp, int total) {
						// Registration goes straight to userInfo without setting any push tag.
						userInfo(temp);
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	private void userInfo(String uid) {
		JApi.getInstance(getActivity()).UserInfo(uid, getTAG(),
				new OnResponse<EntityUserInfo>() {

					@Override
					public void responseOk(EntityUserInfo temp, int total) {
						// When storing fails, the screen stays open so the user can try again.
						if (Utils.putUserInfo(getActivity(), temp)) {
							keyBack();
						} else {
							showToast("数据写入失败，请重试");
							dismissLoadingDialog();
						}
					}

					@Override
					public void responseFail(String msg) {
						showToast(msg);
						dismissLoadingDialog();
					}
				});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The back button shows only on the register page, and the cancel button only on the login
		// page.
		imageButton_back.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		imageButton_cancel.setVisibility(position == 0 ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is always consumed here: on the register page it returns to login, and on
		// the login page it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.w("banana", "我走了");
			if (verticalViewPager.getCurrentItem() != 0) {
				verticalViewPager.setCurrentItem(0);
			} else {
				keyBack();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
