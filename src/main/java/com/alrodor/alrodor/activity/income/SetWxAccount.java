/*
 * Shows the WeChat bind QR image with the image loader. The first URL comes from the "wxurl"
 * extra, and a refresh loads a new one with getWXqr. The finish button fetches the withdrawable
 * amount and passes it to AlipayIncomeActivity. Each server call shows the progress dialog and
 * dismisses it in the callback. Code 1 is success, code 2 restarts the app at the cover screen,
 * and any other code shows a toast.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.CanWithdrawIncomeInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.text.DecimalFormat;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Shows the WeChat bind QR code ("wxurl" from getBindWX) for the seller to scan in WeChat. The
 * refresh fetches a new code with getWXqr. When done, AlipayIncomeActivity is opened anew so it
 * reads the binding again, with the withdrawable amount it needs.
 */
@ContentView(R.layout.wx_bind_layout)
public class SetWxAccount extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.wx_bind_btn_back)
    ImageView imgBack;
    @InjectView(R.id.wx_bind_img_qr)
    ImageView imgQR;
    @InjectView(R.id.wx_bind_refresh)
    TextView textRefresh;
    @InjectView(R.id.wx_bind_btn_finish)
    Button btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgBack.setOnClickListener(this);
        textRefresh.setOnClickListener(this);
        btnFinish.setOnClickListener(this);

        // Without extras the QR image stays empty until a refresh.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showQR(bundle.getString("wxurl"));
        }
    }

    /**
     * Uses the shared options set in CoverActivity, which cache in memory and on disk.
     */
    private void showQR(String url) {
        ImageLoader.getInstance().displayImage(url, imgQR, Config.getImageLoaderOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_bind_btn_back:
                finish();
                break;
            case R.id.wx_bind_refresh:
                CustomProgressUtil.show(this, getString(R.string.loading), false, null);
                IncomeAPI.getWXqr(this, new IncomeAPI.OnGetWXqr() {
                    @Override
                    public void OnGetWXqr(int returnCode, String content) {
                        CustomProgressUtil.dismissProgressDialog();
                        // On success the returned content is the new QR image URL.
                        if (returnCode == 1) {
                            showQR(content);
                        } else if (returnCode == 2) {
                            restartApplication();
                        } else {
                            Toast.makeText(SetWxAccount.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case R.id.wx_bind_btn_finish:
                // The amount is read as IncomeMainActivity reads it for AlipayIncomeActivity.
                CustomProgressUtil.show(this, getString(R.string.loading), false, null);
                IncomeAPI.getCanWithdrawalIncomeInfo(this, new IncomeAPI.OnGetCanWithdrawalIncomeInfo() {
                    @Override
                    public void OnGetCanWithdrawalIncomeInfo(int returnCode, CanWithdrawIncomeInfo info) {
                        CustomProgressUtil.dismissProgressDialog();
                        if (returnCode == 1) {
                            // Gives at least one integer digit and exactly two decimals. For
                            // example, 1234.5 becomes "1234.50" and 0.456 becomes "0.46".
                            DecimalFormat nf = new DecimalFormat("########0.00");
                            Intent i = new Intent(SetWxAccount.this, AlipayIncomeActivity.class);
                            // Drops the old AlipayIncomeActivity and this screen from the stack.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("money", nf.format(info.getBankTotalCanWithdrawalAmount()));
                            startActivity(i);
                            // On failure this screen stays open, and the user can press finish
                            // again.
                            finish();
                        } else if (returnCode == 2) {
                            restartApplication();
                        } else {
                            Toast.makeText(SetWxAccount.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
