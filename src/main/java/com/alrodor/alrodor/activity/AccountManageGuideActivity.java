/*
 * Shows the account management menu: it routes the user to the phone-number change flow or the
 * password change screen, or closes itself on back.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrodor.alrodor.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.account_manage_layout)
public class AccountManageGuideActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.account_btn_back)
	ImageView imgBack; // 返回
	@InjectView(R.id.account_manage_phone)
	TextView textChangePhone; // 修改手机号
	@InjectView(R.id.account_manage_password)
	TextView textChangePassword; // 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgBack.setOnClickListener(this);
		textChangePhone.setOnClickListener(this);
		textChangePassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_btn_back:
			finish();
			break;
		case R.id.account_manage_phone:
			// The started screen goes on top of this menu, so finishing it by back returns the
			// user here.
			Intent i = new Intent(AccountManageGuideActivity.this, AccountManageChangePhoneActivity.class);
			startActivity(i);
			break;
		case R.id.account_manage_password:
			Intent ii = new Intent(AccountManageGuideActivity.this, AccountManageChangePasswordActivity.class);
			startActivity(ii);
			break;
		default:
			break;
		}
	}

}
