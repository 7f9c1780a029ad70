package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 申请审核中: shown while the supplier application waits for review.
 */
@ContentView(R.layout.distribution_asking_hint_layout)
public class AskingHintActivity extends BaseActivity {

    @InjectView(R.id.asking_hint_image_back)
    View imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back to a fresh DistributionActivity, clearing the application form (and this page) that
        // sit above it, so the new state is read again.
        Intent i = new Intent(this, DistributionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
