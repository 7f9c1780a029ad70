/*
 * Shows the withdrawable balance passed in by the caller and gates a WeChat withdrawal on state
 * filled in by a lookup. onCreate shows the balance from the intent extras and asks
 * IncomeAPI.getBindWX whether a WeChat account is bound. The callback stores either the bound
 * account's profile or a QR code url for binding. onClick then reads url and wxBound: an empty url
 * leads to the amount checks and WXWithdrawActivity, while a non-empty one makes account setting
 * open SetWxAccount with that url.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.alipay_in_cash_layout)
public class AlipayIncomeActivity extends BaseCropImageActivity implements View.OnClickListener {

    @InjectView(R.id.income_alipay_back)
    ImageView imgAlipayBack;

    @InjectView(R.id.alipay_withdraw_total_val)
    TextView textAlipayTotalVal;

    @InjectView(R.id.aliapy_account_setting)
    TextView textAccountSetting;

    @InjectView(R.id.alipay_withdraw_now)
    TextView textWithDraw;

    private String alipayMoney;
    private boolean hasAccount = false;
    private boolean operateMark = false; // true：返回时打开收益主页面，false：直接关闭


    private String url = "";
    private String _name = "";
    private String _headimgurl = "";
    private String _wx_name = "";
    private boolean wxBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 微信提现
        textWithDraw.setOnClickListener(this);
        // 设置微信账户
        textAccountSetting.setOnClickListener(this);
        imgAlipayBack.setOnClickListener(this);

        // Extras are optional; without them both flags stay false and alipayMoney stays null.
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            hasAccount = bundle.getBoolean("hasAccount");
            operateMark = bundle.getBoolean("operateMark");
            alipayMoney = bundle.getString("money");
            textAlipayTotalVal.setText(alipayMoney);
        }
        // The answer arrives later through the callback, so url and the underscore fields keep
        // their empty defaults until then, and onClick reads whatever has been stored so far.
        IncomeAPI.getBindWX(this, new IncomeAPI.OnGetBindWXqr() {
            @Override
            public void OnGetBindWXqr(int returnCode, String QRurl, String name, String headimgurl, String wx_name) {
                CustomProgressUtil.dismissProgressDialog();
                // Codes 0 and 2 leave all state untouched, so url stays empty and wxBound stays
                // false.
                if (returnCode == 0 || returnCode == 2) {
                    return;
                } else {
                    // An empty QR url means no binding is needed: the profile is kept for the
                    // withdrawal screen and wxBound marks the account as set. Any other url is
                    // kept for the binding screen.
                    if (QRurl.equals("")) {
                        _name = name;
                        _headimgurl = headimgurl;
                        _wx_name = wx_name;
                        wxBound = true;
                    } else {
                        url = QRurl;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened with operateMark, back starts IncomeMainActivity and finishes this screen.
        if (operateMark) {
            Intent i = new Intent(AlipayIncomeActivity.this, IncomeMainActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_alipay_back:
                // Same routing as onBackPressed, so the back icon and the system back key lead to
                // the same screen.
                if (operateMark) {
                    Intent i = new Intent(AlipayIncomeActivity.this, IncomeMainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.alipay_withdraw_now:
                // A stored QR url means no WeChat account is bound yet, so withdrawal is refused
                // until one is.
                if (url.equals("")) {
                    // The balance must lie between 1 and 2000 inclusive: "2500" is refused as too
                    // large, "0.5" as too small, and "2000" or "150" pass on to the WeChat
                    // withdrawal screen.
                    if (Float.valueOf(alipayMoney) > 2000) {
                        Toast.makeText(this, "提现金额大于2000请使用银行卡提现", Toast.LENGTH_LONG).show();
                    } else if (Float.valueOf(alipayMoney) < 1) {
                        Toast.makeText(this, "提现金额不得少于1元", Toast.LENGTH_LONG).show();
                    } else {
                        // The withdrawal screen gets the name, avatar url and WeChat name stored
                        // by the lookup, plus the balance under "wxMoney".
                        Intent i = new Intent(AlipayIncomeActivity.this, WXWithdrawActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", _name);
                        bundle.putString("headimgurl", _headimgurl);
                        bundle.putString("wx_name", _wx_name);
                        bundle.putString("wxMoney", alipayMoney);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(this, "您还没有绑定收款的微信号，请点击账户设置扫描二维码绑定", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.aliapy_account_setting:

                // Account setting opens only when there is a QR code to scan; with an empty url
                // the account counts as already set only once the lookup has reported it bound.
                if (url.equals("")) {
                    if (wxBound) {
                        Toast.makeText(this, getString(R.string.income_set_finish_hint), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // Only reached with a non-empty url, which SetWxAccount receives under "wxurl".
                Intent i = new Intent(AlipayIncomeActivity.this, SetWxAccount.class);
                Bundle bundle = new Bundle();
                bundle.putString("wxurl", url);
                i.putExtras(bundle);
                startActivity(i);
                break;
        }
    }


}
