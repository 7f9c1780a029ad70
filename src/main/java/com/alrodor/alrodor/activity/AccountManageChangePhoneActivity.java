/*
 * Handles the first step of changing the account's phone number: the user proves ownership of the
 * current number with the account password and an SMS code sent to it. Commit first logs in with
 * the stored user name and password, then checks the code with UserAPI.checkOldMobile. Only when
 * both pass does it open AccountManageSetNewPhone, passing the password as the "passwd" extra. The
 * SMS button starts a countdown, driven by a Timer posting to mHandler, and registers an observer
 * on the SMS provider whose messages can fill the code field. The click handler, mHandler and
 * onBackPressed share timer and mSmsObserver.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.alrodor.alrodor.util.SmsObserverUtil;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.account_manage_change_phone)
public class AccountManageChangePhoneActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.account_image_back)
	ImageView textAccountBack;
	@InjectView(R.id.account_hint)
	TextView textHint;
	@InjectView(R.id.account_password)
	EditText editPassword;
	@InjectView(R.id.account_phone)
	EditText editNewPhone;
	/**
	 * Bound to the same view id as editNewPhone, so both names refer to one input, and verifySMS
	 * reads the text that NewPhoneChangedListener watches.
	 */
	@InjectView(R.id.account_phone)
	EditText editSMS;
	@InjectView(R.id.account_commit)
	TextView textCommit;
	@InjectView(R.id.account_text_phone)
	TextView textAccountPhone;
	@InjectView(R.id.change_mobile_btn_get_sms)
	Button btnGetSMS;
	private SmsObserverUtil mSmsObserver;
	private Timer timer;
	private TimerTask tt;
	/**
	 * The Timer thread only sends empty messages, so every button update happens here on the
	 * handler's thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A non-numeric label means no countdown is running, so only an incoming code is
			// handled: a message with what 2 carries the code string in obj.
			if(!TextUtils.isDigitsOnly(btnGetSMS.getText())){
				if(msg.what == 2){
					editSMS.setText((String) msg.obj);
				}
				return;
			}
			// Each tick lowers the label by one. Starting from "60" with the first tick at time 0,
			// the label reads 59 down to 1. The tick that finds 1 cancels the timer, restores the
			// button and stops observing SMS, about 59 seconds after the start.
			int m = Integer.valueOf(btnGetSMS.getText().toString());
			if(m == 1){
				timer.cancel();
				btnGetSMS.setText(getString(R.string.get_sms_code));
				btnGetSMS.setEnabled(true);
				getContentResolver().unregisterContentObserver(mSmsObserver);
			}else{
				m = m -1;
				btnGetSMS.setText(String.valueOf(m));
			}
			if(msg.what == 2){
				String code = (String) msg.obj;
				editSMS.setText(code);
			}
		}
	};

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textAccountBack.setOnClickListener(this);
		editPassword.setOnClickListener(this);
		editNewPhone.setOnClickListener(this);
		textCommit.setOnClickListener(this);
		btnGetSMS.setOnClickListener(this);
		textCommit.setEnabled(false);
		editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		textAccountPhone.setText(AlrodorStorage.getUserName(AccountManageChangePhoneActivity.this));
		editPassword.addTextChangedListener(new EditChangedListener());
		editNewPhone.addTextChangedListener(new NewPhoneChangedListener());
	}
	

	/**
	 * tag is true while the password field has more than five characters, and SMS while the code
	 * field does. The commit button is enabled only when both are true.
	 */
	private boolean tag = false;
	private boolean SMS = false;
	/**
	 * Set by verifyPassword and forwarded to the next screen, which logs in with it after the
	 * number changes.
	 */
	private String passwd;
	public void verifySMS() {
		String user = textAccountPhone.getText().toString();
		final String sms = editSMS.getText().toString();
		CustomProgressUtil.show(AccountManageChangePhoneActivity.this,getString(R.string.loading),false,null);
		UserAPI.checkOldMobile(AccountManageChangePhoneActivity.this, 1, user, sms, new UserAPI.OncheckOldMobileListener() {
			@Override
			public void oncheckOldMobile(int returnCode) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 0){
					Toast.makeText(AccountManageChangePhoneActivity.this, getString(R.string.account_code), Toast.LENGTH_LONG).show();
					}else{
						Intent i = new Intent(AccountManageChangePhoneActivity.this, AccountManageSetNewPhone.class);
						i.putExtra("passwd", passwd);
						startActivity(i);
					}
				}
		});
	}
	
	
	public void verifyPassword() {
		String user = textAccountPhone.getText().toString();
		passwd = editPassword.getText().toString();
		// Passwords shorter than six characters are rejected without a network call, matching the
		// more-than-five threshold that enables the commit button.
		if(passwd.length() < 6){
			Toast.makeText(this, getString(R.string.please_input_password), Toast.LENGTH_LONG).show();
		}else{
			CustomProgressUtil.show(AccountManageChangePhoneActivity.this,getString(R.string.logining),false, null);
			UserAPI.loginWithPassword(user, passwd, AccountManageChangePhoneActivity.this, new UserAPI.OnLoginListener() {
				
				@Override
				public void onLogin(int returnCode, String message) {
					CustomProgressUtil.dismissProgressDialog();
					if (returnCode == 1) {
						// The SMS code is checked only after the password login succeeds, so the
						// code request is never sent after a wrong password.
						verifySMS();
					}else{
						Toast.makeText(AccountManageChangePhoneActivity.this, getString(R.string.account_pw), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
	}
	
	class EditChangedListener implements TextWatcher {  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
            if (s.length() > 5) {
            	tag = true;
            	// tag was just set, so in effect this check waits only on SMS.
            	if(tag && SMS){
            	textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
            	textCommit.setEnabled(true);
            	}
            } else {
            	tag = false;  
                textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                textCommit.setEnabled(false);
            }  
        }  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    }

    class NewPhoneChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 5) {
            	SMS = true;
            	if(tag && SMS){
            	textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
            	textCommit.setEnabled(true);
            	}
            } else {
            	SMS = false;
                textCommit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray));
                textCommit.setEnabled(false);
            }  
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
    	
    }

	@Override
	public void onBackPressed() {
		if(timer != null){
			timer.cancel();
		}
		if(mSmsObserver != null){
		getContentResolver().unregisterContentObserver(mSmsObserver);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_image_back:
			onBackPressed();
			break;
		case R.id.account_commit:
			// Stops watching SMS changes once the user commits.
			if(mSmsObserver != null){
				getContentResolver().unregisterContentObserver(mSmsObserver);
				}
			verifyPassword();
			break;
		case R.id.change_mobile_btn_get_sms:
			mSmsObserver = new SmsObserverUtil(AccountManageChangePhoneActivity.this, mHandler);
			Uri uri = Uri.parse("content://sms/");
			getContentResolver().registerContentObserver(uri, true, mSmsObserver);
			final String mobile = textAccountPhone.getText().toString();
			btnGetSMS.setEnabled(false);
			// Type 1 is used here for the current number; AccountManageSetNewPhone passes 0 for
			// the new one.
			UserAPI.getSMSCode(mobile, 1, new UserAPI.onSMSCodeListener() {
				
				@Override
				public void onGetSMSCode(int returnCode, String message) {
					// On failure the server message is shown, and the observer is released and the
					// button re-enabled so the user can retry.
					if(returnCode == 0){
						Toast.makeText(AccountManageChangePhoneActivity.this, message, Toast.LENGTH_LONG).show();
						if (mSmsObserver != null) {
							getContentResolver().unregisterContentObserver(mSmsObserver);
						}
						btnGetSMS.setEnabled(true);
					}else{
						// Setting "60" before scheduling gives mHandler a numeric label to count
						// down from. The task runs at once and then every 1000 ms.
						btnGetSMS.setText("60");
						timer = new Timer();
						tt = new TimerTask() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(0);
							}
						};
						timer.schedule(tt, 0, 1000);
					}
				}
			});
			break;
		default:
			break;
		}
		
	}
}
