/*
 * Runs the WeChat withdrawal form. The name, head image URL, WeChat name and amount come from the
 * intent extras. The screen shows either the known WeChat name or an edit field for entering one.
 * A withdraw tap takes the name from that field when it is visible, checks the password length,
 * then calls IncomeAPI.WXWithDrawal behind a progress dialog. On success it opens
 * IncomeMainActivity, code 2 restarts the application, and other codes show the server's message.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.util.CustomProgressUtil;

public class WXWithdrawActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btnBack;
    private TextView testSpace;
	private Button btnWithdraw;

	private TextView textName;

	private TextView textAccount;

	private TextView textBank;

	private TextView textAmount;

	private TextView textForgot;

	private EditText editPassword;

	private String name;

	/**
	 * Holds the "wxMoney" extra and is only displayed.
	 */
	private String alipayMoney;

	private TextView textWxName;

	private EditText editWxName;


	private ImageView imgHead;

	private String headimgurl;

	/**
	 * Either the name passed in or, at withdraw time, the text from editWxName. This is the value
	 * sent with the request.
	 */
	private String wx_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_withdraw_layout);

		Intent intent = getIntent();
		if (intent != null) {
			// Extras are read only when an intent is present.
			Bundle bundle = intent.getExtras();
			name = bundle.getString("name");
			headimgurl = bundle.getString("headimgurl");
			wx_name = bundle.getString("wx_name");
			alipayMoney = bundle.getString("wxMoney");

		}

		btnBack = (ImageView) this.findViewById(R.id.alipay_withdraw_btn_back);
		imgHead = (ImageView) this.findViewById(R.id.img_head);
		btnWithdraw = (Button) this.findViewById(R.id.alipay_withdraw_btn_withdraw);
		textName = (TextView) this.findViewById(R.id.alipay_withdraw_text_name);
		testSpace = (TextView) this.findViewById(R.id.testspace);
		textAmount = (TextView) this.findViewById(R.id.alipay_withdraw_text_amount);
		textForgot = (TextView) this.findViewById(R.id.alipay_withdraw_forgot);
		textWxName = (TextView) this.findViewById(R.id.alipay_withdraw_wxname);

		editPassword = (EditText) this.findViewById(R.id.alipay_withdraw_edit_password);
		editWxName = (EditText) this.findViewById(R.id.alipay_withdraw_edit_wxname);

		btnBack.setOnClickListener(this);
		btnWithdraw.setOnClickListener(this);
		textForgot.setOnClickListener(this);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(headimgurl, imgHead, Config.getImageLoaderOptions());
		
		textName.setText(name);
		textAmount.setText(alipayMoney);

		// An empty name shows the edit field and keeps the spacer visible. A non-empty name is
		// shown read-only, and both the edit field and the spacer are hidden.
		if (wx_name.equals("")) {
			textWxName.setVisibility(View.GONE);
			editWxName.setVisibility(View.VISIBLE);
		} else {
			textWxName.setVisibility(View.VISIBLE);
			textWxName.setText(wx_name);
			editWxName.setVisibility(View.GONE);
			testSpace.setVisibility(View.GONE);
		}
	}

	private boolean checkInputValid() {
		boolean returnVal = true;
		// The only check is password length. "ab" is rejected with the hint toast, and "abc"
		// passes. The WeChat name is not checked here.
		if (editPassword.getText().length() < 3) {
			Toast.makeText(this, getString(R.string.income_pw_hint),
					Toast.LENGTH_LONG).show();
			returnVal = false;
		}
		return returnVal;
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.alipay_withdraw_btn_back:
			finish();
			break;
		case R.id.alipay_withdraw_btn_withdraw:
			// The typed name is copied into wx_name before validation on every tap while the
			// name field is shown, so later edits to the field are picked up.
			if (editWxName.getVisibility() == View.VISIBLE) {
				wx_name = editWxName.getText().toString();
			}
			if (checkInputValid()) {
				// The progress dialog cannot be cancelled and is dismissed only in the API
				// callback.
				CustomProgressUtil.show(WXWithdrawActivity.this, getString(R.string.committing), false, null);
				try {
					IncomeAPI.WXWithDrawal(WXWithdrawActivity.this,wx_name, editPassword.getText().toString(), "wx_ex", new IncomeAPI.OnWXWithDrawal() {

						@Override
						public void OnWXWithDrawal(int returnCode, String msg) {
							CustomProgressUtil.dismissProgressDialog();
							if (returnCode == 1) {
								Toast.makeText(WXWithdrawActivity.this, getString(R.string.income_withdraw_succeed), Toast.LENGTH_LONG).show();
								Intent i = new Intent(WXWithdrawActivity.this, IncomeMainActivity.class);
								// Opens a new IncomeMainActivity without finishing this form, so
								// the form stays on the back stack.
								startActivity(i);
							} else if (returnCode == 2) {
								// Code 2 hands over to BaseActivity's restartApplication.
								restartApplication();
							} else {
								// One exact server message is replaced by the
								// income_withdraw_fail2 string. Any other message is shown as
								// received.
								if (msg.equals("请输入一个大于3的值"))
									Toast.makeText(WXWithdrawActivity.this, getString(R.string.income_withdraw_fail2), Toast.LENGTH_LONG).show();
								else
									Toast.makeText(WXWithdrawActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (NumberFormatException e) {
				}
			}

			break;
		case R.id.alipay_withdraw_forgot:
			// Opens the password-reset screen and keeps this form open underneath.
			i = new Intent(this, ForgotPWActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

}
