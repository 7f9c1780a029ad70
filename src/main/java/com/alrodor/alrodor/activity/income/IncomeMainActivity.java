/*
 * Runs the income screen. On creation it puts a sales fragment into fragment_container and starts
 * three asynchronous IncomeAPI requests. Their callbacks fill the shared fields _info, bankMoney
 * and the has_* account flags. The two header buttons read those fields to build extras for the
 * Alipay and bank withdrawal screens, so a tap before the callbacks arrive passes the defaults:
 * false flags and a null amount. The three tabs swap which fragment fills the container and
 * recolor the tab strip. Back navigation starts MainActivity instead of finishing this activity.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.entity.AccountInfo;
import com.alrodor.alrodor.entity.CanWithdrawIncomeInfo;
import com.alrodor.alrodor.entity.WithdrawalInfo;

import java.text.DecimalFormat;
import java.util.List;

public class IncomeMainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView textFlow;

	private LinearLayout btnLeft, tab1, tab2, tab3;
	private RelativeLayout btnRight;
	private TextView textTotalIncome;

	private EditText withdraw_pw, withdraw_pw_confirm;

	private PopupWindow popupWindow;

	private CanWithdrawIncomeInfo _info;

	private ImageView imgBack;

	/**
	 * Formatted bank amount: written by the withdrawable-info callback and sent as the "money"
	 * extra to both withdrawal screens.
	 */
	private String bankMoney;

	/**
	 * Start false and are set only by the account callback. They stay false if that call fails or
	 * has not yet returned.
	 */
	private boolean has_bank_account = false;
	private boolean has_alipay_account = false;
	private boolean has_withdraw_pw = false;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Window features must be requested before any content is added, so this comes ahead
			// of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_income_layout);
			textFlow = (TextView) this.findViewById(R.id.income_flow);
			textTotalIncome = (TextView) this
					.findViewById(R.id.income_total_val);
			imgBack = (ImageView) this.findViewById(R.id.income_main_back);
			btnLeft = (LinearLayout) this
					.findViewById(R.id.income_main_left_btn);
			btnRight = (RelativeLayout) this
					.findViewById(R.id.income_main_right);

			imgBack.setOnClickListener(this);
			btnLeft.setOnClickListener(this);
			btnRight.setOnClickListener(this);
			textFlow.setOnClickListener(this);

			tab1 = (LinearLayout) findViewById(R.id.fragment_tag_1);
			tab1.setOnClickListener(this);
			tab2 = (LinearLayout) findViewById(R.id.fragment_tag_2);
			tab2.setOnClickListener(this);
			tab3 = (LinearLayout) findViewById(R.id.fragment_tag_3);
			tab3.setOnClickListener(this);
			// 初始化Fragment
			
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			
			IncomeSellFragment incomeSellFragment = new IncomeSellFragment();
			// Shows the sales tab at start, matching tab1. commitAllowingStateLoss lets the commit
			// go through even after state has been saved, at the cost of losing the change on
			// restore.
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, incomeSellFragment)
				.commitAllowingStateLoss(); 

			IncomeAPI.getCanWithdrawalIncomeInfo(IncomeMainActivity.this,
					new IncomeAPI.OnGetCanWithdrawalIncomeInfo() {

						@Override
						public void OnGetCanWithdrawalIncomeInfo(int returnCode,
								CanWithdrawIncomeInfo info) {
							// Code 1 stores the info and shows the amount. Code 2 is deliberately
							// silent. Any other code shows the loading-failed toast.
							if (returnCode == 1) {
								_info = info;
								// The pattern keeps at least one integer digit and exactly two
								// decimals. For example, 5.5 becomes "5.50" and 0.456 becomes
								// "0.46".
								DecimalFormat nf=new DecimalFormat("########0.00");
								Float totalVal = info.getAlipayCanWithdrawalAmount()
										+ info.getBankTotalCanWithdrawalAmount();
								bankMoney = String.valueOf(nf.format(info
										.getBankTotalCanWithdrawalAmount()));
								// The header shows only the bank withdrawable amount, and the same
								// string goes to both withdrawal screens.
								textTotalIncome.setText(bankMoney);
							} else if (returnCode == 2) {

							} else {
								Toast.makeText(IncomeMainActivity.this,
										getString(R.string.loading_failed),
										Toast.LENGTH_LONG).show();
							}
						}
					});

			IncomeAPI.getAccountInfo(this, new IncomeAPI.OnGetAccount() {

				@Override
				public void OnGetAccount(final int returnCode, AccountInfo info) {
					// If the code is not 1, or info is null, all three flags keep their previous
					// values.
					if (returnCode == 1 && info != null) {
						// A bank account counts only when the password flag is nonzero and the
						// bank number is non-empty. For example, flag 1 with a number gives true,
						// and flag 0 gives false whatever the number.
						if (info.getPassWdIsSet() == 0
								|| info.getShopBankNo().length() < 1) {
							has_bank_account = false;
						} else {
							has_bank_account = true;
						}

						// This flag is only ever raised, never cleared, and only when the flag
						// equals 1 exactly.
						if (info.getPassWdIsSet() == 1) {
							has_withdraw_pw = true;
						}
						// An empty Alipay account string means no account. Any other text counts
						// as one.
						if (info.getAlipayWdAccount().equals("")) {
							has_alipay_account = false;
						} else {
							has_alipay_account = true;
						}
					}
				}
			});

			IncomeAPI.getWithDrawalDetail(this, 180, "alipay",
					new IncomeAPI.OnGetWithDrawalDetail() {

						@Override
						public void onGetWithdrawalDetail(int returnCode,
								List<WithdrawalInfo> withDrawal) {

						}
					});
		}
		
	      @Override  
		    public void onBackPressed()  
		    {  
			       // super.onBackPressed is not called, so this activity is not finished and stays
			       // under the newly started MainActivity.
			       Intent i=new Intent(IncomeMainActivity.this, MainActivity.class);       
				 
			       startActivity(i);  
		    }  
	




	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {

		case R.id.income_main_back:
			  Intent in=new Intent(IncomeMainActivity.this, MainActivity.class);       
				 
			       startActivity(in);  
			break;
		case R.id.income_flow:
			intent = new Intent(IncomeMainActivity.this, FlowActivity.class);
			startActivity(intent);
			break;
		case R.id.income_main_left_btn:
			// The Alipay screen gets has_alipay_account as "hasAccount", and the bank screen below
			// gets has_bank_account under the same key.
			Intent i = new Intent(IncomeMainActivity.this,
					AlipayIncomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasAccount", has_alipay_account);
			bundle.putString("money", bankMoney);
			i.putExtras(bundle);
			startActivity(i);
			break;

		case R.id.income_main_right:
			Intent j = new Intent(IncomeMainActivity.this,
					BankIncomeActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("hasAccount", has_bank_account);
			bundle2.putString("money", bankMoney);
			j.putExtras(bundle2);
			startActivity(j);

			break;

		// Each tab tap builds a new fragment instance and replaces whatever is in the container.
		// The chosen tab gets SpecSpaceColor and the other two turn white.
		case R.id.fragment_tag_1:
			tab1.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
			tab2.setBackgroundColor(getResources().getColor(R.color.white));
			tab3.setBackgroundColor(getResources().getColor(R.color.white));
			IncomeSellFragment incomeSellFragment = new IncomeSellFragment();
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, incomeSellFragment)
				.commitAllowingStateLoss(); 
			break;
		case R.id.fragment_tag_2:
			tab1.setBackgroundColor(getResources().getColor(R.color.white));
			tab2.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
			tab3.setBackgroundColor(getResources().getColor(R.color.white));
			WithdrawRecordFragment withdrawRecordFragment = new WithdrawRecordFragment();
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, withdrawRecordFragment)
				.commitAllowingStateLoss(); 
			break;
		case R.id.fragment_tag_3:
			tab1.setBackgroundColor(getResources().getColor(R.color.white));
			tab2.setBackgroundColor(getResources().getColor(R.color.white));
			tab3.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
			IncomeDateFragment incomeDateFragment = new IncomeDateFragment();
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, incomeDateFragment)
				.commitAllowingStateLoss(); 
			
			break;
		default:
			break;
		}
	}
}
