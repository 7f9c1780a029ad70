/*
 * Lets a signed-in user change their password by reusing the phone-change layout, hiding its hint,
 * phone label and SMS button and relabelling the two inputs as old and new password. On confirm it
 * sends the stored user name and both passwords to UserAPI.modifiPassword. Only if that succeeds
 * does it log in again with the new password. One progress dialog stays up across both network
 * calls and is dismissed at the end of each branch, and a successful re-login opens MainActivity.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.storage.AlrodorStorage;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.account_manage_change_phone)
public class AccountManageChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.account_image_back)
	ImageView textAccountBack;
	@InjectView(R.id.account_manage_title)
	TextView textTitle;
	@InjectView(R.id.account_hint)
	TextView textHint;
	@InjectView(R.id.account_password)
	EditText editOldPassword;
	@InjectView(R.id.account_phone)
	EditText editNewPassword;
	@InjectView(R.id.account_commit)
	TextView textCommit;
	@InjectView(R.id.account_text_phone)
	TextView textPhone;
	@InjectView(R.id.change_mobile_btn_get_sms)
	Button btnMSM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textAccountBack.setOnClickListener(this);
		textCommit.setOnClickListener(this);
		textHint.setVisibility(View.GONE);
		textPhone.setVisibility(View.GONE);
		btnMSM.setVisibility(View.GONE);
		textTitle.setText(getString(R.string.account_mod_pw));
		editOldPassword.setHint(getString(R.string.account_old_pw));
		// The password variation only takes effect together with TYPE_CLASS_TEXT, so both flags
		// are set on each field to mask the typed characters.
		editOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		editNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		editNewPassword.setHint(getString(R.string.account_new_pw));
		textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
		textCommit.setText(getString(R.string.confirm));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_image_back:
			finish();
			break;
		case R.id.account_commit:
			// The account comes from the user name saved in AlrodorStorage, not from anything
			// typed here, so the user supplies only the two passwords.
			final String mobile = AlrodorStorage.getUserName(AccountManageChangePasswordActivity.this);	
			final String oldpassword = editOldPassword.getText().toString();
			final String newpassword = editNewPassword.getText().toString();
			CustomProgressUtil.show(AccountManageChangePasswordActivity.this,getString(R.string.account_submit),false,null);
			UserAPI.modifiPassword(AccountManageChangePasswordActivity.this, mobile, oldpassword, newpassword, new UserAPI.OnModifiPasswordListener() {
				@Override
				public void onModifiPassword(int returnCode) {
					// A return code of 0 means the change was refused. The dialog is dismissed
					// here because no second call follows, and the toast adds a request to check
					// that the old password was typed correctly.
					if (returnCode == 0){
						Toast.makeText(AccountManageChangePasswordActivity.this,getString(R.string.can_not_reset_password)+"请确认原密码是否输入正确" , Toast.LENGTH_LONG).show();
						CustomProgressUtil.dismissProgressDialog();
					}else{
						// After a successful change the app logs in again with the new password.
						// The dialog is dismissed inside this callback, not earlier, so it covers
						// both requests.
						UserAPI.loginWithPassword(mobile, newpassword, AccountManageChangePasswordActivity.this, new UserAPI.OnLoginListener() {
							
							@Override
							public void onLogin(int returnCode, String message) {
								CustomProgressUtil.dismissProgressDialog();
								if (returnCode == 1) {
									Toast.makeText(AccountManageChangePasswordActivity.this, getString(R.string.account_mod_pw_succeed), Toast.LENGTH_LONG).show();
									Intent i = new Intent(AccountManageChangePasswordActivity.this, MainActivity.class);
									startActivity(i);
								}else{
									Toast.makeText(AccountManageChangePasswordActivity.this, message, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			});
			break;
		default:
			break;
		}

	}
}
