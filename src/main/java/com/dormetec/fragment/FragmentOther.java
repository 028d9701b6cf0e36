/*
 * Settings-style page with a login/logout button and a column of row layouts. initView overwrites
 * each row's id with its child index, so onClick's switch can tell the rows (0 clears the image
 * cache folder, 2 opens the market page, 4 about, 6 contact) apart from the button, which keeps
 * its resource id. The button label follows Utils.isLogin and is refreshed when the view is built,
 * in onRefresh and after any started activity returns. Logging out goes through a confirm dialog
 * that calls Utils.logout and has the host ActivityMain refresh its user info.
 */
package com.dormetec.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dormetec.R;
import com.dormetec.activity.ActivityAboutUs;
import com.dormetec.activity.ActivityContact;
import com.dormetec.activity.ActivityLoginRegister;
import com.dormetec.activity.ActivityMain;
import com.dormetec.utile.Utils;

import java.io.File;

public class FragmentOther extends FragmentBase {
	private Button button_login_logout;

	@Override
	public void initView() {
		setContentView(R.layout.fragment_other);
		button_login_logout=(Button) contentView.findViewById(R.id.button_other);
		LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.linearlayout_other);
		button_login_logout.setOnClickListener(this);
		// 子项的id设为其下标，供onClick区分
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			if(view instanceof LinearLayout){
				// The case values in onClick depend on these positions, so adding or moving a
				// child in the layout changes which action a row runs.
				view.setId(i);
				view.setOnClickListener(this);
			}
		}
		
		button_login_logout.setText(Utils.isLogin(getActivity())?"退出登录":"登录");
		
	}
//	页面重新回复显示
	@Override
	public void onRefresh() {
		// isLoad is set only after initView in onCreate; before that button_login_logout is still
		// null.
		if(isLoad){
			button_login_logout.setText(Utils.isLogin(getActivity())?"退出登录":"登录");
		}
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			/**
             * 清除图片缓存
            */ 
        	String SDRoot = Environment.getExternalStorageDirectory().toString();
    	    // The cache folder sits directly under the external storage root and is removed only
    	    // if it exists.
    	    File file = new File(SDRoot+"/image_acquireba/");
    	    if(file.exists()){
    	    	// File.delete() removes a directory only when it is empty, so its files go first.
    	    	delete(file);
    	    }
    	    showToast("缓存已清除");
			break;

		case 2:
			try {
		        // If no app handles the market URI, startActivity throws
		        // ActivityNotFoundException, which the catch below turns into a toast.
		        Uri uri = Uri.parse("market://details?id=com.dormetec");
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
		    } catch (Exception e) {
		        e.printStackTrace();
		        Toast.makeText(getActivity(), "没有发现有关评论的应用管理软件", Toast.LENGTH_SHORT).show();
		    }
			break;
		case 4:
//			关于我们
			Intent intent = new Intent(getActivity(), ActivityAboutUs.class);
			startActivity(intent);
			break;
		case 6:
//			联系
			Intent intent2 = new Intent(getActivity(), ActivityContact.class);
			startActivity(intent2);
			break;
			
		// Logged in: ask for confirmation through toShowDialog. Otherwise: open the login screen
		// with request code 1, and onActivityResult then refreshes the label.
		case R.id.button_other:
			/**
			 * 登录注销
			 */
			if(Utils.isLogin(getActivity())){
				/**
				 * 已经登录
				 */
				toShowDialog();
				
			}else{
				/**
				 * 未登录
				 */
			     startActivityForResult(ActivityLoginRegister.class, 1);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code and result, including a cancelled login, so the label always
		// matches the current login state.
		onRefresh();
	
	}


//	删除文件或文件夹（连同其中的文件）
	private static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children are deleted
		// first so the directory is empty when its own delete runs.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

//	显示对话框
	  @SuppressWarnings("deprecation")
	private void toShowDialog(){
			View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_go_out, null);
			// A new dialog is built on every call; nothing is kept between calls.
			final Dialog dialog = new Dialog(getActivity(), R.style.tramsparamentwindow);
			view.findViewById(R.id.dialog_out_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();					
				}
			});
			view.findViewById(R.id.dialog_out_sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After logout the label is set directly and the host refreshes its user info,
					// which requires the host to be an ActivityMain.
					Utils.logout(getActivity());
					showToast("注销成功");
					button_login_logout.setText("登录");
					((ActivityMain)getActivity()).setUserInfo();
					dialog.dismiss();
				}
			});
			// The dialog's content fills the window width and is as tall as its content.
			dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setWindowAnimations(R.style.main_munu_animation);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

}
