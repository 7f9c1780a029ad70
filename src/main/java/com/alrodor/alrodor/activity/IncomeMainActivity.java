/*
 * The income hub screen. It shows the withdrawable alipay and bank amounts and their total, and
 * swaps three fragments (sales, withdrawals, rates) in one container. onCreate places the sales
 * fragment and starts three requests: one for amounts, one for account flags and one withdrawal
 * request. Clicks on the amounts or side buttons open the alipay or bank activity with a bundle
 * holding the shown amount and whether an account exists. Tab clicks highlight one tab and place a
 * new fragment. Back and the back icon both start MainActivity.
 */
package com.alrodor.alrodor.activity;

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
import com.alrodor.alrodor.entity.AccountInfo;
import com.alrodor.alrodor.entity.CanWithdrawIncomeInfo;
import com.alrodor.alrodor.entity.WithdrawalInfo;

import java.text.DecimalFormat;
import java.util.List;

public class IncomeMainActivity extends FragmentActivity
        implements View.OnClickListener {

    private TextView alipay_account;
    private TextView bank_account;
    private EditText withdraw_pw;
    private EditText withdraw_pw_confirm;
    private TextView textTotalIncome;

    private ImageView imgBack;
    private LinearLayout btnLeft;
    private RelativeLayout btnRight;
    private LinearLayout tab1;
    private LinearLayout tab2;
    private LinearLayout tab3;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    private PopupWindow popupWindow;
    /**
     * Holds the last CanWithdrawIncomeInfo received with code 1.
     */
    private CanWithdrawIncomeInfo _info;
    /**
     * All three flags stay false until the account callback succeeds, so clicks before then send
     * hasAccount false.
     */
    private boolean has_bank_account = false;
    private boolean has_alipay_account = false;
    private boolean has_withdraw_pw = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_income_layout);
        alipay_account = (TextView)findViewById(R.id.alipay_money);
        bank_account = (TextView)findViewById(R.id.bank_money);
        textTotalIncome = (TextView)findViewById(R.id.income_total_val);

        imgBack = (ImageView)findViewById(R.id.income_main_back);
        btnLeft = (LinearLayout)findViewById(R.id.income_main_left_btn);
        btnRight = (RelativeLayout)findViewById(R.id.income_main_right);

        alipay_account.setOnClickListener(this);
        bank_account.setOnClickListener(this);

        imgBack.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        tab1=(LinearLayout)findViewById(R.id.fragment_tag_1);
        tab1.setOnClickListener(this);
        tab2=(LinearLayout)findViewById(R.id.fragment_tag_2);
        tab2.setOnClickListener(this);
        tab3=(LinearLayout)findViewById(R.id.fragment_tag_3);
        tab3.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The sales fragment is the initial content, matching tab 1.
        IncomeFragmentSell fragmenttmp = new IncomeFragmentSell();
        // replace removes whatever fragment is in the container. commitAllowingStateLoss commits
        // even after state has been saved, accepting that the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                fragmenttmp).commitAllowingStateLoss();


        IncomeAPI.getCanWithdrawalIncomeInfo(new IncomeAPI.OnGetCanWithdrawalIncomeInfo() {
            @Override
            public void OnGetCanWithdrawalIncomeInfo(int msg, CanWithdrawIncomeInfo info) {
                if (msg == 1) {
                    _info = info;
                    // Java uses the interval after the last grouping separator, so the groups are
                    // of three, and two decimals are forced. For example, 1234.5 shows as
                    // "1,234.50".
                    DecimalFormat nf=new DecimalFormat("##,####,##0.00");
                    // The total is the sum of the two channel amounts. For example, 100.25 + 50.5
                    // gives 150.75, shown as "150.75".
                    Float allCanWithdraw = info.getAlipayCanWithdrawalAmount() +
                            info.getBankTotalCanWithdrawalAmount();
                    textTotalIncome.setText(String.valueOf(nf.format(allCanWithdraw)));
                    alipay_account.setText(String.valueOf(nf.format(info.getAlipayCanWithdrawalAmount())));
                    bank_account.setText(String.valueOf(nf.format(info.getBankTotalCanWithdrawalAmount())));
                } else if(msg!=2) {
                    Toast.makeText(IncomeMainActivity.this,
                            getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                }
            }
        });

        IncomeAPI.getAccountInfo(new IncomeAPI.OnGetAccount() {
            @Override
            public void OnGetAccount(int msg, AccountInfo info) {
                // Flags change only on code 1 with a non-null info. Otherwise they keep their
                // previous values.
                if (msg == 1 && info != null) {
                    // A bank account counts only if a withdrawal password is set and the bank
                    // number is non-empty. For example, a number with PassWdIsSet 0 still gives
                    // false.
                    if (info.getPassWdIsSet() == 0 || info.getShopBankNo().length()<1) {
                        has_bank_account = false;
                    } else {
                        has_bank_account = true;
                    }
                    // has_withdraw_pw is only ever set to true here, never back to false.
                    if(info.getPassWdIsSet() == 1){
                        has_withdraw_pw = true;
                    }
                    // An empty alipay account string gives false, and any other value gives true.
                    if(info.getAlipayWdAccount().equals("")){
                        has_alipay_account = false;
                    } else {
                        has_alipay_account = true;
                    }
                }
            }
        });

        // The callback body is empty, so this response changes nothing on this screen.
        IncomeAPI.getWithDrawalDetail(180, "alipay", new IncomeAPI.OnGetWithDrawalDetail() {
            @Override
            public void onGetWithdrawalDetail(int msg, List<WithdrawalInfo> withDrawal) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.income_main_back: {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
            }

            // Both the right button and the bank amount open BankIncomeActivity. "money" is the
            // label's current text, for example "1,234.50", or the layout's text if the amounts
            // have not arrived yet.
            case R.id.income_main_right:
            case R.id.bank_money: {
                Intent i = new Intent(this, BankIncomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasAccount", has_bank_account);
                bundle.putString("money", bank_account.getText().toString());
                i.putExtras(bundle);
                startActivity(i);

                break;
            }

            // The alipay counterpart of the bank case, reading has_alipay_account and the alipay
            // label.
            case R.id.income_main_left_btn:
            case R.id.alipay_money: {
                Intent i = new Intent(this, AlipayIncomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasAccount", has_alipay_account);
                bundle.putString("money", alipay_account.getText().toString());
                i.putExtras(bundle);
                startActivity(i);
                break;
            }

            // Each tab case highlights one tab and places a new fragment, so that fragment's data
            // is fetched again on every click.
            case R.id.fragment_tag_1:
                tab1.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
                tab2.setBackgroundColor(getResources().getColor(R.color.white));
                tab3.setBackgroundColor(getResources().getColor(R.color.white));
                IncomeFragmentSell fragment1 = new IncomeFragmentSell();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        fragment1).commitAllowingStateLoss();
                break;

            case R.id.fragment_tag_2:
                tab1.setBackgroundColor(getResources().getColor(R.color.white));
                tab2.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
                tab3.setBackgroundColor(getResources().getColor(R.color.white));
                IncomeFragmentWithdraw fragment2 = new IncomeFragmentWithdraw();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        fragment2).commitAllowingStateLoss();
                break;

            case R.id.fragment_tag_3:
                tab1.setBackgroundColor(getResources().getColor(R.color.white));
                tab2.setBackgroundColor(getResources().getColor(R.color.white));
                tab3.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
                IncomeFragmentRate fragment3 = new IncomeFragmentRate();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        fragment3).commitAllowingStateLoss();
                break;

            default:
                break;
        }

    }
}
