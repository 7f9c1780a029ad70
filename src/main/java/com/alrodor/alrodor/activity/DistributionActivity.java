/*
 * Offers two buttons that open WebViewActivity on distribution web pages, each with the session
 * token from Config appended as a query parameter.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.config.Config;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_layout)
public class DistributionActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.distribution_btn_distribution)
	Button btnDistribution;
	@InjectView(R.id.distribution_btn_supplier)
	Button btnSupplier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		btnDistribution.setOnClickListener(this);
		btnSupplier.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One intent serves both cases; each case only sets the "url" extra before the shared
		// startActivity.
		Intent i = new Intent(DistributionActivity.this, WebViewActivity.class);
		switch (view.getId()) {
		case R.id.distribution_btn_distribution:
			i.putExtra("url", "https://www.storefront.example/wap/index.php?c=fx&m=fx_goods_search&token=" + Config.getToken());
			break;
		case R.id.distribution_btn_supplier:
			i.putExtra("url", "https://www.storefront.example/wap/?c=fx&m=fx_goods_list&is_fx_goods=-1&token=" + Config.getToken());
			break;
		}
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}
}
