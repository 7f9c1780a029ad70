/*
 * Offers two buttons at the end of the guide: one opens DistributionActivity and the other opens
 * MainActivity. Both buttons share this activity as their listener, and onClick tells them apart
 * by view id.
 */
package com.alrodor.alrodor.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.distribution.DistributionActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

// 人员指导
@ContentView(R.layout.register_guide_distribution)
public class GuideDistributionActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.guide_btn_next4)
    Button btnNext;

    @InjectView(R.id.guide_btn_next5)
    Button btnNextMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNext.setOnClickListener(this);
        btnNextMain.setOnClickListener(this);
    }

    //禁用返回键;
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Neither branch finishes this activity, so it stays under the screen it opens.
        switch (id) {
            case R.id.guide_btn_next4:
                Intent i = new Intent(this, DistributionActivity.class);
                startActivity(i);
                break;
            case R.id.guide_btn_next5:
                // Java scopes the variable declared in the first case across the whole switch, so
                // this case reuses it by assigning a new intent.
                i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
        }
    }
}
