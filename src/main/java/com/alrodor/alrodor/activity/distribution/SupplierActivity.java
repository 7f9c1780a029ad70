/*
 * Supplier settings screen. It loads the auto-approve state into a checkbox, sends later changes
 * to that box to the server, and links to three other distribution screens. START_LINSTEN stays
 * false until getSupplier's reply has set the box, so the server's own value is not sent back as a
 * change. The back image and the system back key both open DistributionActivity and close this
 * screen.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_supplier_layout)
public class SupplierActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.distribute_image_back)
    View imageBack;
    @InjectView(R.id.distribution_distributors_list)
    TextView textDistributors;
    @InjectView(R.id.distribution_my_distributors_list)
    TextView textMyDistributors;
    @InjectView(R.id.distribution_invite_ditributors)
    TextView textInviteDitributors;
    @InjectView(R.id.distribution_auto_approve)
    CheckBox checkAutoApprove;
    /**
     * Stays false if loading the state fails, which leaves every later toggle unsent.
     */
    private boolean START_LINSTEN=false;//开始监听
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textDistributors.setOnClickListener(this);
        textMyDistributors.setOnClickListener(this);
        textInviteDitributors.setOnClickListener(this);
        imageBack.setOnClickListener(this);

       getSupplier();
        checkAutoApprove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked inside getSupplier's callback also fires this listener. The flag is
                // raised only after that call, so the programmatic change is skipped.
                if(START_LINSTEN){
                    if(isChecked){
                        setAutoApply(1);
                    }else{
                        setAutoApply(0);
                    }
                }
            }
        });
    }
    //设置自动申请
    public void setAutoApply(int operate){
        // Loading dialog, closed by the callback whatever the return code.
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        DistributionAPI.setAutoApply(this, operate, new DistributionAPI.OnAutoApplyListener() {
            @Override
            public void OnAutoApply(int returnCode) {
                CustomProgressUtil.dismissProgressDialog();
                // Only 1 is success; a failure or a lost session (2) shows the failure.
                if(returnCode!=1){
                    Toast.makeText(SupplierActivity.this,getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    //获取自动审批接口
    public void getSupplier(){
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        DistributionAPI.getSupplierInfo(this, new DistributionAPI.OnSupplierInfoListener() {
            @Override
            public void onSupplierInfo(int returncode, int state) {
                CustomProgressUtil.dismissProgressDialog();
                if(returncode==1){
                    // A state of 1 checks the box; any other value clears it.
                    if(state==1){
                        checkAutoApprove.setChecked(true);
                    }else{
                        checkAutoApprove.setChecked(false);
                    }
                    START_LINSTEN=true;
                }else{
                    Toast.makeText(SupplierActivity.this,getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Opens DistributionActivity in place of this screen.
        Intent i = new Intent(this, DistributionActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back image goes through onBackPressed, so both back paths lead to
        // DistributionActivity. The other three entries open screens on top of this one, which
        // remains in the back stack.
        int id = v.getId();
        switch (id) {
            case R.id.distribute_image_back: {
                onBackPressed();
            }
            break;
            case R.id.distribution_distributors_list: {
                Intent i = new Intent(SupplierActivity.this, DistributionListActivity.class);
                startActivity(i);
            }
            break;
            case R.id.distribution_my_distributors_list: {
                Intent i = new Intent(SupplierActivity.this, DistributionViewPagerActivity.class);
                startActivity(i);
            }
            break;
            case R.id.distribution_invite_ditributors: {
                Intent i = new Intent(SupplierActivity.this, InviteDistributorActivity.class);
                startActivity(i);
            }
            break;
        }
    }
}
