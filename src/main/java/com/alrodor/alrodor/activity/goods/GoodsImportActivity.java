/*
 * Imports goods into the shop from a Taobao or Tmall store. The user enters exactly one store
 * name, and the click handler builds the store's URL from it and sends it to
 * ItemAPI.importItemsToShop behind a progress dialog. On success it opens the item list and shows
 * an importing notice; code 0 shows the failure and code 2 restarts the application. Back, by key
 * or button, opens the item list without finishing this screen.
 */
package com.alrodor.alrodor.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_import)
public class GoodsImportActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.goods_import_back_btn)
	LinearLayout btnBack;
	@InjectView(R.id.addr_taobao)
	EditText editAddrTaobao;
	@InjectView(R.id.addr_tianmao)
	EditText editAddrTmall;
	@InjectView(R.id.import_goods_btn)
	TextView textImportGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		textImportGoods.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, ItemListActivity.class);
		// This screen is not finished, so it stays below the item list in the back stack.
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_import_back_btn:
			onBackPressed();
			break;
		case R.id.import_goods_btn:
			// Both fields empty shows warn1 and both filled shows warn2, so only input with
			// exactly one field filled reaches the request.
			if (editAddrTaobao.getText().toString().length() == 0
					&& editAddrTmall.getText().toString().length() == 0) {
				Toast.makeText(this, getString(R.string.goods_import_warn1),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (editAddrTaobao.getText().toString().length() != 0
					&& editAddrTmall.getText().toString().length() != 0) {
				Toast.makeText(this, getString(R.string.goods_import_warn2),
						Toast.LENGTH_LONG).show();
				break;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("http://");
			if (editAddrTaobao.getText().toString().length() != 0) {
				sb.append(editAddrTaobao.getText().toString());
				sb.append(".taobao.com/");
			} else {
				sb.append(editAddrTmall.getText().toString());
				sb.append(".tmall.com/");
			}
			CustomProgressUtil.show(this, getString(R.string.goods_import_ready), false, null);
			ItemAPI.importItemsToShop(this, sb.toString(),
					new ItemAPI.OnImPortItemsToShopListener() {

						@Override
						public void OnImportItemsToShop(int returnCode) {
							// The dialog is dismissed before any outcome is handled, so it closes
							// on every reply.
							CustomProgressUtil.dismissProgressDialog();
							if (returnCode == 0) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.commit_failed),
										Toast.LENGTH_LONG).show();
							} else if (returnCode == 2) {
								restartApplication();
							} else {
								// Any code other than 0 or 2 counts as accepted. The list opens at
								// once, and the toast says the import is still running.
								Intent i = new Intent(GoodsImportActivity.this,
										ItemListActivity.class);
								startActivity(i);
								Toast.makeText(getApplicationContext(),
										getString(R.string.goods_importing),
										Toast.LENGTH_LONG).show();
							}
						}
					});
			break;
		default:
			break;
		}
	}

}
