/*
 * A hint screen with a back button and an apply button. One click handler serves both, telling
 * them apart by view id.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 供货商说明: shown while the shop is not a supplier and has no pending application. Its button
 * opens the application form.
 */
@ContentView(R.layout.distribution_supplier_hint_layout)
public class SupplierHintActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.supplier_hint_image_back)
    View imgBack;
    @InjectView(R.id.supplier_hint_btn_apply)
    View btnApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
    }

    /**
     * Both buttons use this activity as their listener, so each id needs its own case here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.supplier_hint_image_back:
                finish();
                break;
            case R.id.supplier_hint_btn_apply: {
                Intent i = new Intent(this, AskToSupplierActivity.class);
                // This page is not finished, so back from the application form comes back to it.
                startActivity(i);
            }
            break;
            default:
                break;
        }
    }
}
