/*
 * Shows the bank-card balance passed in by the caller and routes either to withdrawing or to
 * binding a bank account. Every choice onClick makes comes from the intent extras read in
 * onCreate. hasAccount picks between withdrawal and binding, bankMoney is checked against a 1000
 * minimum and forwarded, and operateMark decides where back leads.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.bank_in_cash_layout)
public class BankIncomeActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.income_bank_back)
    ImageView imgBack;

    @InjectView(R.id.bank_withdraw_total_val)
    TextView textBankTotalVal;

    @InjectView(R.id.bank_account_setting)
    TextView textAccountSetting;

    @InjectView(R.id.bank_withdraw_now)
    TextView textWithDraw;

    private String bankMoney;
    private boolean hasAccount = false;
    private boolean operateMark = false; // true：返回时打开收益主页面，false：直接关闭


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 银行卡提现
        textWithDraw.setOnClickListener(this);
        // 设置银行卡账号
        textAccountSetting.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        Intent i = getIntent();

        Bundle bundle = i.getExtras();
        // Without extras both flags stay false, so back just finishes the screen and account
        // setting opens the binding screen.
        if (bundle != null) {
            hasAccount = bundle.getBoolean("hasAccount");
            operateMark = bundle.getBoolean("operateMark");
            bankMoney = bundle.getString("money");
            textBankTotalVal.setText(bankMoney);
        }

    }

    @Override
    public void onBackPressed() {
        if (operateMark) {
            Intent i = new Intent(BankIncomeActivity.this, IncomeMainActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_bank_back:
                // Reuses onBackPressed so that both back paths follow operateMark.
                onBackPressed();
                break;
            case R.id.bank_withdraw_now:
                // A bound account is required first, and then the balance must be at least 1000.
                // "800" gets the WeChat hint, while "1000" and "1200" open ApplyWithdrawActivity
                // with type "bank", whose bank layout shows this same bankMoney.
                if (!hasAccount)
                    Toast.makeText(this, getString(R.string.income_set_account_hint), Toast.LENGTH_LONG).show();
                else if (Float.valueOf(bankMoney) < 1000.0f)
                    Toast.makeText(this, "提现金额小于1000请使用微信提现", Toast.LENGTH_LONG).show();
                else {
                    Intent i = new Intent(BankIncomeActivity.this, ApplyWithdrawActivity.class);
                    i.putExtra("type", "bank");
                    i.putExtra("bankMoney", bankMoney);
                    startActivity(i);
                }
                break;
            case R.id.bank_account_setting:
                // With a bound account, setting only shows a hint; otherwise the binding screen
                // receives the balance and the "bank" type.
                if (hasAccount)
                    Toast.makeText(this, getString(R.string.income_set_finish_hint), Toast.LENGTH_LONG).show();
                else {
                    Intent i = new Intent(BankIncomeActivity.this, BindWithdrawAccountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("money", bankMoney);
                    bundle.putString("type", "bank");
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;
        }
    }


}
