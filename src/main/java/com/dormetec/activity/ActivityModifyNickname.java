/*
 * Lets the logged-in user change their nickname. The field starts with the saved nickname, and
 * pressing submit checks that the new one is neither empty nor the same as the current one before
 * it is sent to the server. The locally saved user info is updated only after the server accepts
 * the change.
 */
package com.dormetec.activity;

import android.view.View;
import android.widget.EditText;

import com.dormetec.R;
import com.dormetec.entity.EntityUserInfo;
import com.dormetec.net.JApi;
import com.dormetec.net.OnResponse;
import com.dormetec.utile.Utils;

/**
 * 修改个人昵称
 */

public class ActivityModifyNickname extends ActivityBase
{

    private EditText editText_nickname = null;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_modify_nickname);
        TitleView().isDivider(true).isBack(true).setTitle("修改昵称").setRight("提交");
        editText_nickname = (EditText) findViewById(R.id.edittext_modify_nickname);
        editText_nickname.setText(Utils.getUserInfo(getActivity()).nickname);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imagebutton_title_left:// 返回
                keyBack();
                break;
            case R.id.textview_title_right:// 提交
                final EntityUserInfo entityUserInfo = Utils.getUserInfo(getActivity());
                final String nickname = editText_nickname.getText().toString();
                // Only an empty string is rejected; a nickname made of spaces still passes this
                // check.
                if ("".equals(nickname))
                {
                    showToast("昵称不能为空");
                } else if (entityUserInfo.nickname.equals(nickname))
                {
                    showToast("与原昵称相同");
                } else
                {
                    modifyNickname(nickname, entityUserInfo);
                }
                break;

            default:
                break;
        }
    }

    private void modifyNickname(final String nickname, final EntityUserInfo entityUserInfo)
    {
        showLoadingDialog();
        String uid = entityUserInfo.uid;
        JApi.getInstance(getActivity()).ModifyNickName(uid,nickname,getTAG(), new OnResponse<String>()
        {
            @Override
            public void responseOk(String temp, int total)
            {
                // Changes the saved user object only after the server call succeeds; if the local
                // save fails, the screen stays open so the user can submit again.
                entityUserInfo.nickname = nickname;
                if (Utils.updataUserInfo(getActivity(), entityUserInfo))
                {
                	showToast("昵称修改成功");
                    keyBack();// 返回
                }else
                {
                	showToast("昵称保存失败,请重试");
                }
                // The loading dialog is closed on both the success and the failure path.
                dismissLoadingDialog();
            }

            @Override
            public void responseFail(String msg)
            {
            	showToast(msg);
                dismissLoadingDialog();
            }
        });
    }
}
