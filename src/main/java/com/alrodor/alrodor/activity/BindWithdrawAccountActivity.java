/*
 * Collects withdrawal account details and saves them through IncomeAPI. onCreate picks one of two
 * layouts from the "type" extra, then asks the server whether a withdrawal password already
 * exists; if one does, the confirmation field and its label are hidden. Saving validates the
 * input, sets the password first when none exists, and submits the Alipay or bank account only
 * after that call succeeds. A successful save opens the matching income screen with hasAccount and
 * operateMark true and the original money value. Return code 2 from any of these calls restarts
 * the application.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.AccountInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

public class BindWithdrawAccountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The value "alipay" selects the Alipay layout and call; any other value uses the yeepay
	 * layout and the bank submit path.
	 */
	private String _type;
	private String _money;

	/**
	 * This becomes nonzero when the server reports an existing password. It is only updated by the
	 * getAccountInfo callback, so a save made before that callback arrives takes the set-password
	 * path.
	 */
	private int _isPasswordSet = 0;

	private ImageView btnBack;
	private Button btnSave;

	private EditText editAccount;
	private EditText editName;
	/**
	 * This is bound only in the yeepay layout and stays null for alipay, so every read of it sits
	 * behind a non-alipay type check.
	 */
	private EditText editBank;
	private EditText editPassword;
	private EditText editPasswordConfirm;

	private LinearLayout layoutPassword;
	
	private LinearLayout textPassword;
	
	private static final String TYPE_ALIPAY = "alipay";
	private static final String TYPE_YEEPAY = "yeepay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		if (bundle != null) {
			_type = bundle.getString("type");
			_money = bundle.getString("money");
		}

		// This requires the "type" extra; without it _type is null and this call throws.
		if (_type.equalsIgnoreCase(TYPE_ALIPAY)) {
			setContentView(R.layout.alipay_bind_layout);
			btnBack = (ImageView) findViewById(R.id.alipay_bind_btn_back);
			btnSave = (Button) findViewById(R.id.alipay_bind_btn_save);
			editAccount = (EditText) findViewById(R.id.alipay_bind_edit_account);
			// Alipay accounts are typed as email-style text, while the bank account field accepts
			// digits only.
			editAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editName = (EditText) findViewById(R.id.alipay_bind_edit_name);
			editPassword = (EditText) findViewById(R.id.alipay_bind_edit_password);
			editPasswordConfirm = (EditText) findViewById(R.id.alipay_bind_edit_password_confirm);
			
			textPassword = (LinearLayout) findViewById(R.id.alipay_text_password);
		} else {
			setContentView(R.layout.yeepay_bind_layout);
			btnBack = (ImageView) findViewById(R.id.yeepay_bind_btn_back);
			btnSave = (Button) findViewById(R.id.yeepay_bind_btn_save);
			editAccount = (EditText) findViewById(R.id.yeepay_bind_edit_account);
			editAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
			editName = (EditText) findViewById(R.id.yeepay_bind_edit_name);
			editPassword = (EditText) findViewById(R.id.yeepay_bind_edit_password);
			editBank = (EditText) findViewById(R.id.yeepay_bind_edit_bank);
			editPasswordConfirm = (EditText) findViewById(R.id.yeepay_bind_edit_password_confirm);
			
			textPassword = (LinearLayout) findViewById(R.id.yeepay_text_password);
		}

		// The progress dialog stays up until the account-info callback dismisses it, whatever the
		// return code.
		CustomProgressUtil.show(BindWithdrawAccountActivity.this, getString(R.string.loading), false, null);
		IncomeAPI.getAccountInfo(new IncomeAPI.OnGetAccount() {
			@Override
			public void OnGetAccount(int returnCode, AccountInfo status) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 1) {
					_isPasswordSet = status.getPassWdIsSet();
					
					// With a password already set, only the single password field is shown and
					// validated, and it is sent straight to the account call.
					if(_isPasswordSet != 0){
						editPasswordConfirm.setVisibility(View.GONE);
						textPassword.setVisibility(View.GONE);
					}
				}else if (returnCode == 2) {
					restartApplication();
				} else
					Toast.makeText(BindWithdrawAccountActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
			}
		});

		btnBack.setOnClickListener(this);

		btnSave.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Returns true only when every check passes; each failure shows its own toast and stops the
	 * later checks.
	 */
	private boolean checkInputValid() {
		boolean result = false;

		// Checks run in order and only the first failure is shown: name of at least 1 character,
		// account at least 5, bank name at least 3 (non-alipay only), password at least 6, and a
		// matching confirmation when no password is set.
		if (editName.getText().length() < 1) {
			Toast.makeText(this, "请输入开户姓名", Toast.LENGTH_LONG).show();
		} else if (editAccount.getText().length() < 5) {
			Toast.makeText(this, "请输入合法账户名", Toast.LENGTH_LONG).show();
		} else if (!_type.equalsIgnoreCase(TYPE_ALIPAY) && editBank.getText().length() < 3) {
			Toast.makeText(this, "请输入开户银行名称", Toast.LENGTH_LONG).show();
		} else if (editPassword.getText().length() < 6) {
			Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_LONG).show();
		} else if (_isPasswordSet == 0 && !editPassword.getText().toString().equals(editPasswordConfirm.getText().toString())) {
			Toast.makeText(this, "两次密码输入不相同", Toast.LENGTH_LONG).show();
		} else
			result = true;

		return result;
	}

	private void saveAccount() {
		// These values are read before validation and captured as finals so that the asynchronous
		// callbacks below can use them.
		final String password = editPassword.getText().toString();
		final String passwordConfirm = editPasswordConfirm.getText().toString();
		final String name = editName.getText().toString();
		final String account = editAccount.getText().toString();

		if (checkInputValid()) {

			CustomProgressUtil.show(BindWithdrawAccountActivity.this, getString(R.string.committing), false, null);

			// The password must exist before the account call, so the account save is chained
			// inside the password callback. The progress dialog stays open across both requests
			// and is dismissed by whichever callback ends the chain.
			if (_isPasswordSet == 0) {
				IncomeAPI.setWithdrawalPwd("", password, passwordConfirm, new IncomeAPI.OnSetWithdrawalPwd() {
					@Override
					public void OnSetWithdrawalPwd(int returnCode) {
						if (returnCode == 1) {
							if (_type.equalsIgnoreCase(TYPE_ALIPAY)) {
								setAlipay(password, name, account);
							} else {
								setBank(password, name, account);
							}
						}else if (returnCode==2){
							CustomProgressUtil.dismissProgressDialog();
							restartApplication();
						}else{
							CustomProgressUtil.dismissProgressDialog();
							Toast.makeText(BindWithdrawAccountActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
						}
					}
				});
			} else {
				if (_type.equalsIgnoreCase(TYPE_ALIPAY)) {
					setAlipay(password, name, account);
				} else {
					setBank(password, name, account);
				}
			}
		}
	}

	/**
	 * Expects the progress dialog shown by saveAccount to be open, because this callback dismisses
	 * it.
	 */
	public void setAlipay(String password, String name, String account) {
		IncomeAPI.setAlipayAccount(password, name, account, new IncomeAPI.OnSetAlipayAccount() {
			@Override
			public void OnSetAlipayAccount(int returnCode) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 1) {
					Intent i = new Intent(BindWithdrawAccountActivity.this, AlipayIncomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("hasAccount", true);
					bundle.putBoolean("operateMark", true);
					bundle.putString("money", _money);
					i.putExtras(bundle);
					// This activity is not finished, so it stays below the income screen, whose
					// operateMark makes its own back action open IncomeMainActivity.
					startActivity(i);
					Toast.makeText(BindWithdrawAccountActivity.this, "设置成功", Toast.LENGTH_LONG).show();
				}else if (returnCode==2){
					restartApplication();
					return;
				}else if (returnCode == 0) {
					Toast.makeText(BindWithdrawAccountActivity.this, getString(R.string.commit_failed) + "，请检查输入信息是否正确", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	public void setBank(String password, String name, String account) {
		// The bank name is read from the field at call time, after validation required at least 3
		// characters. The argument order differs from setAlipay: the account comes before the bank
		// and the name comes last.
		IncomeAPI.setBankAccount(password, account, editBank.getText().toString(), name, new IncomeAPI.OnSetBankAccount() {
			@Override
			public void OnSetBankAccount(int returnCode) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 1) {
					Intent i = new Intent(BindWithdrawAccountActivity.this, BankIncomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("hasAccount", true);
					bundle.putBoolean("operateMark", true);
					bundle.putString("money", _money);
					i.putExtras(bundle);
					startActivity(i);
					Toast.makeText(BindWithdrawAccountActivity.this, "设置成功", Toast.LENGTH_LONG).show();
				}else if (returnCode==2){
					restartApplication();
					return;
				}else if (returnCode == 0) {
					Toast.makeText(BindWithdrawAccountActivity.this, getString(R.string.commit_failed) + "，请检查输入信息是否正确", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alipay_bind_btn_back:
		case R.id.yeepay_bind_btn_back:
			finish();
			break;
		// Both save buttons run the same saveAccount; _type, not the button pressed, decides which
		// API is called.
		case R.id.alipay_bind_btn_save:
			saveAccount();
			break;
		case R.id.yeepay_bind_btn_save:
			saveAccount();
			break;
		}
	}
}
