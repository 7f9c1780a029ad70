/*
 * First guide step: it collects the shop name, a notice and two switch settings, submits them
 * through UserAPI.commitShopInfo, and moves on to GuideItemActivity. onCheckedChanged copies each
 * switch into a boolean field. onFocusChange caches each text field when it loses focus, and
 * onClick reads both text fields again, so the values submitted are those on screen at the click.
 * Navigation starts right after the commit call and does not wait for its callback.
 */
package com.alrodor.alrodor.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.entity.ShopInfo;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

// 人员指导
@ContentView(R.layout.register_guide_shopinfo)
public class GuideShopInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    @InjectView(R.id.guide_edit_shopname)
    EditText shopName;
    @InjectView(R.id.guide_edit_shopnote)
    EditText shopNote;

    @InjectView(R.id.guide_btn_guarantee)
    Switch btnGuarantee;
    @InjectView(R.id.guide_btn_cod)
    Switch btnCod;
    @InjectView(R.id.guide_btn_next1)
    Button btnNext;

    /**
     * These change only through onCheckedChanged and start as false.
     */
    private boolean isGuarantee = false;
    private boolean isCod = false;
    private String shopName_str;
    private String shopNote_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNext.setOnClickListener(this);
        btnGuarantee.setOnCheckedChangeListener(this);
        btnCod.setOnCheckedChangeListener(this);
        shopName.setOnFocusChangeListener(this);
        shopNote.setOnFocusChangeListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.guide_btn_next1:
                // The fields are read as they stand when the button is pressed.
                shopName_str = shopName.getText().toString();
                // An empty name shows the hint toast and returns, so nothing is submitted and the
                // screen does not change.
                if(null == shopName_str || shopName_str.length() == 0) {
                    Toast.makeText(this, getString(R.string.guide_shop_name_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                shopNote_str = shopNote.getText().toString();
                final ShopInfo shopInfo = new ShopInfo();
                shopInfo.setShopName(shopName_str);
                // The notice is set only when its text is not empty; otherwise it is left unset on
                // the ShopInfo.
                if (null != shopName_str && shopNote_str.length() != 0) {
                    shopInfo.setShopNotice(shopNote_str);
                }
                // The switches map to 1 or 0; for example, COD on and guarantee off give canCod 1
                // and guarantee 0.
                if (isCod) {
                    shopInfo.setCanCod(1);
                } else {
                    shopInfo.setCanCod(0);
                }
                if (isGuarantee) {
                    shopInfo.setGuarantee(1);
                } else {
                    shopInfo.setGuarantee(0);
                }
                UserAPI.commitShopInfo(this, shopInfo, new UserAPI.OnCommitShopInfoListener() {
                    @Override
                    public void onCommitShopInfo(int returnCode) {
                        // Code 0 shows a failure toast, code 2 restarts the application, and other
                        // codes do nothing.
                        if (returnCode == 0) {
                            Toast.makeText(getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        } else if (returnCode == 2) {
                            restartApplication();
                        }
                    }
                });

                // The next screen opens whatever the commit result is, so a failure toast or
                // restart can still come from the callback after the user has moved on.
                Intent i = new Intent(this, GuideItemActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both switches share this listener, so the id decides which flag takes the new state.
        int id = compoundButton.getId();
        switch (id) {
            case R.id.guide_btn_guarantee:
                isGuarantee = b;
                break;
            case R.id.guide_btn_cod:
                isCod = b;
                break;
        }
    }

    //禁用返回键;
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only focus loss is handled; the field leaving focus has its current text stored, and
        // onClick reads both fields again regardless.
        if (!b) {
            switch (view.getId()){
                case R.id.guide_edit_shopname:
                    shopName_str = shopName.getText().toString();
                    break;
                case R.id.guide_edit_shopnote:
                    shopNote_str = shopNote.getText().toString();
                    break;
            }

        }
    }
}
