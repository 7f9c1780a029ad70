/*
 * Entry screen of the distribution area. On creation it asks the server for the user's supplier
 * state and keeps it in _state. Its two buttons go to the distributor home, or to one of three
 * supplier screens chosen from that state. The back key opens the main activity.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_layout)
public class DistributionActivity extends BaseActivity implements View.OnClickListener
{

    @InjectView(R.id.distribution_btn_distribution)
    Button btnDistribution;
    @InjectView(R.id.distribution_btn_supplier)
    Button btnSupplier;
    /**
     * Supplier state from the last successful reply; it stays 0 until then, so a tap on the
     * supplier button before the reply arrives opens SupplierHintActivity.
     */
    private int _state;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        btnDistribution.setOnClickListener(this);
        btnSupplier.setOnClickListener(this);
        TextView tv = ((TextView) findViewById(R.id.tv));
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
        DistributionAPI.getSupplierState(DistributionActivity.this, new DistributionAPI.OnGetSupplierStateListener()
        {
            @Override
            public void onGetSupplierState(int returnCode, int state)
            {
                CustomProgressUtil.dismissProgressDialog();
                // Return code 0 shows the failure toast and 1 stores the state; any other code is
                // ignored and leaves _state unchanged.
                if (returnCode == 0)
                {
                    Toast.makeText(DistributionActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }
                else if (returnCode == 1)
                {
                    _state = state;
                }
            }
        });
    }


    @Override
    public void onClick(View view)
    {
        // Default target; both known cases replace it, so only an unexpected view id reaches
        // startActivity with WebViewActivity.
        Intent i = new Intent(this, WebViewActivity.class);
        switch (view.getId())
        {
            case R.id.distribution_btn_supplier:
                // 1：已是供应商；3：申请审核中；其他：尚未申请
                if (_state == 1)
                {
                    i = new Intent(this, SupplierActivity.class);
                }
                else if (_state == 3)
                {
                    i = new Intent(this, AskingHintActivity.class);
                }
                else
                {
                    i = new Intent(this, SupplierHintActivity.class);
                }

                break;
            case R.id.distribution_btn_distribution:
                i = new Intent(this, DistributorMainActivity.class);
                break;
            default:
                break;
        }
        startActivity(i);

    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so the back key does not finish this activity;
        // MainActivity is started on top of it.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
