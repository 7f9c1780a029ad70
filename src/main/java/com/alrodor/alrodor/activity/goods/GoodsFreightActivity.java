/*
 * Lets the user pick a freight template for a goods item, or the default option shown by a radio
 * button. onCreate reads the "goodid" and "templateId" extras, loads the template list behind a
 * loading dialog, and marks the preselected template. Which template is preselected depends on
 * templateId: with -1 and a goodid it asks the server for the item's current freight id, otherwise
 * it matches templateId directly. Selection lives in each DeliverInfo's select flag, which
 * DeliverListAdapter also sees, and checking the radio clears every flag. Back returns the chosen
 * template's id and name with result code 165. Adding a template opens FreightTemplateActivity
 * with request 71 and reloads the list when it returns 61.
 */
package com.alrodor.alrodor.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.activity.shopinfo.FreightTemplateActivity;
import com.alrodor.alrodor.adapter.DeliverListAdapter;
import com.alrodor.alrodor.entity.DeliverInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.goods_freight_layout)
public class GoodsFreightActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Null until a load succeeds; onBackPressed and the radio listener check for that.
	 */
	List<DeliverInfo> _deliverInfos;
	private DeliverListAdapter adapter;
	@InjectView(R.id.freight_back)
	ImageView imageBack;
	@InjectView(R.id.deliver_list)
	ListView listView;
	@InjectView(R.id.add_template)
	TextView textAddTemplate;
	@InjectView(R.id.default_select)
	RadioButton radioSelect;

	private String goodId;
	/**
	 * -1 means look up the item's current freight on the server. Other values are matched against
	 * template ids, and 0 on return means no template was chosen.
	 */
	private int templateId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		goodId = getIntent().getStringExtra("goodid");
		// getExtras() is null when the intent carries no extras at all, so the caller must pass at
		// least one; a missing templateId key reads as 0.
		templateId = getIntent().getExtras().getInt("templateId");

		imageBack.setOnClickListener(this);
		textAddTemplate.setOnClickListener(this);
		CustomProgressUtil.show(this, getString(R.string.loading), false,
				null);
		DeliverAPI.getDeliverList(this, new DeliverAPI.OnGetDeliverListListener() {
			@Override
			public void onGetDeliverList(int returnCode,
					List<DeliverInfo> deliverInfos) {
				// Code 0 shows the failure, 2 restarts the application, and 1 fills the list.
				if (returnCode == 0) {
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(getApplicationContext(),
							getString(R.string.commit_failed),
							Toast.LENGTH_LONG).show();
				} else if (returnCode == 2) {
					CustomProgressUtil.dismissProgressDialog();
					restartApplication();
				} else if (returnCode == 1) {
					_deliverInfos = deliverInfos;
					adapter = new DeliverListAdapter(
							GoodsFreightActivity.this,
							GoodsFreightActivity.this, _deliverInfos);
					listView.setAdapter(adapter);

					// Only an item with an id and the -1 marker triggers the server lookup;
					// dismissing the dialog then waits for that reply.
					if ( goodId != null && templateId == -1 ) {
						DeliverAPI.getFreightId(GoodsFreightActivity.this, goodId, new DeliverAPI.OnGetFreightIdListener() {
							
							@Override
							public void onGetFreightId(int returncode, String id) {
								CustomProgressUtil.dismissProgressDialog();
								if ( returncode == 1 ) {
									// Checks the default first, then unchecks it on a match, so
									// the default stays checked only when no template has the id.
									// For example, id "5" against templates 3 and 5 flags template
									// 5 and unchecks the radio.
									radioSelect.setChecked(true);
									for (int i = 0; i < _deliverInfos.size(); i++) {
										if (("" + _deliverInfos.get(i).getId())
												.equals(id)) {
											_deliverInfos.get(i).setSelect(1);
											adapter.notifyDataSetChanged();
											radioSelect.setChecked(false);
										}
									}
								} else {
									Toast.makeText(getApplicationContext(),
											getString(R.string.commit_failed),
											Toast.LENGTH_LONG).show();
								}
							}
						});
					} else {
						
						radioSelect.setChecked(true);
						for (int i = 0; i < _deliverInfos.size(); i++) {
							// Ids are compared as strings, so templateId 0 selects only a template
							// whose id is 0; otherwise the default stays checked.
							if (("" + _deliverInfos.get(i).getId()).equals("" + templateId)) {
								_deliverInfos.get(i).setSelect(1);
								adapter.notifyDataSetChanged();
								radioSelect.setChecked(false);
							}
						}
						CustomProgressUtil.dismissProgressDialog();
					}
				}
			}
		});

		radioSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Choosing the default clears every template flag so only one option shows as
				// selected. Unchecking changes no flags but still refreshes the list.
				if (isChecked && _deliverInfos != null) {
					for (int i = 0; i < _deliverInfos.size(); i++) {
						_deliverInfos.get(i).setSelect(0);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}

	/**
	 * Unchecks the default without touching any template flag.
	 */
	public void setRadio() {
		radioSelect.setChecked(false);
	}

	@Override
	public void onBackPressed() {
		// The list never loaded and the default was not chosen: nothing was picked, so no result
		// is set and the caller keeps its template.
		if (_deliverInfos == null && !radioSelect.isChecked()) {
			finish();
			return;
		}
		Intent intent = new Intent();
		String freightName = "";
		// Reset so that with nothing flagged the result carries id 0 and an empty name. If several
		// flags are set, the last one in list order wins.
		templateId = 0;
		for (int i = 0; _deliverInfos != null && i < _deliverInfos.size(); i++) {
			if (_deliverInfos.get(i).getSelect() == 1) {
				templateId = _deliverInfos.get(i).getId();
				freightName = _deliverInfos.get(i).getTemplateName();
			}
		}
		intent.putExtra("templateId", templateId);
		intent.putExtra("templateName", freightName);
		// The result is set even when the default is chosen, in which case it carries id 0.
		setResult(165, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add-template flow (request 71) finishing with 61 reloads. The reload repeats
		// onCreate's steps, including a new server lookup while templateId is still -1.
		if (requestCode == 71 && resultCode == 61) {

			CustomProgressUtil.show(this, getString(R.string.loading), false,
					null);
			DeliverAPI.getDeliverList(this, new DeliverAPI.OnGetDeliverListListener() {
				@Override
				public void onGetDeliverList(int returnCode,
						List<DeliverInfo> deliverInfos) {
					if (returnCode == 0) {
						CustomProgressUtil.dismissProgressDialog();
						Toast.makeText(getApplicationContext(),
								getString(R.string.commit_failed),
								Toast.LENGTH_LONG).show();
					} else if (returnCode == 2) {
						CustomProgressUtil.dismissProgressDialog();
						restartApplication();
					} else if (returnCode == 1) {
						_deliverInfos = deliverInfos;
						adapter = new DeliverListAdapter(
								GoodsFreightActivity.this,
								GoodsFreightActivity.this, _deliverInfos);
						listView.setAdapter(adapter);

						if ( goodId != null && templateId == -1) {
							DeliverAPI.getFreightId(GoodsFreightActivity.this, goodId, new DeliverAPI.OnGetFreightIdListener() {
								
								@Override
								public void onGetFreightId(int returncode, String id) {
									CustomProgressUtil.dismissProgressDialog();
									if ( returncode == 1 ) {
										radioSelect.setChecked(true);
										for (int i = 0; i < _deliverInfos.size(); i++) {
											if (("" + _deliverInfos.get(i).getId())
													.equals(id)) {
												_deliverInfos.get(i).setSelect(1);
												adapter.notifyDataSetChanged();
												radioSelect.setChecked(false);
											}
										}
									} else {
										Toast.makeText(getApplicationContext(),
												getString(R.string.commit_failed),
												Toast.LENGTH_LONG).show();
									}
								}
							});
						} else {
							radioSelect.setChecked(true);
							for (int i = 0; i < _deliverInfos.size(); i++) {
								if (("" + _deliverInfos.get(i).getId()).equals("" + templateId)) {
									_deliverInfos.get(i).setSelect(1);
									adapter.notifyDataSetChanged();
									radioSelect.setChecked(false);
								}
							}
							CustomProgressUtil.dismissProgressDialog();
						}
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freight_back:
			onBackPressed();
			break;
		case R.id.add_template:
			Intent i = new Intent(this, FreightTemplateActivity.class);
			i.putExtra("id", 0);
			// The reply arrives in onActivityResult under request code 71.
			startActivityForResult(i, 71);
			break;
		default:
			break;
		}
	}
}
