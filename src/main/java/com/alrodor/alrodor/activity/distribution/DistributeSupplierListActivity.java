/*
 * Shows paged supplier search results for a sell type and keyword taken from the launching intent.
 * initShopList loads page 1 and installs a fresh adapter. Pulling from the end asks for
 * page.getCurPage() + 1 and appends the result. The search button replaces keyword and reloads
 * from page 1. The fields page, adapter and keyword are shared by both load paths. Pulling is
 * turned off once the current page equals the total page count.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseShareActivity;
import com.alrodor.alrodor.adapter.SupplierAdapter;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SupplierListInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/*
 * 代发供应商列表--搜索结果列表
 */
@ContentView(R.layout.distribution_shop_list_layout)
public class DistributeSupplierListActivity extends BaseShareActivity implements
		View.OnClickListener {

	@InjectView(R.id.shop_image_back)
	View imgBack;

	@InjectView(R.id.shop_type_name)
	TextView textTypeName;

	@InjectView(R.id.shop_btn_saerch)
	TextView btnSearch;

	@InjectView(R.id.shop_search)
	EditText editSearch;

	private PullToRefreshListView listView;

	/**
	 * Holds the last page reply; before any success it is a default PageInfo, and refresh asks for
	 * its current page plus one.
	 */
	private PageInfo page = new PageInfo();

	private SupplierAdapter adapter;

	/**
	 * Read from the "type" extra; values 1 to 9 set a title, and any other value, such as 254,
	 * leaves the title unchanged.
	 */
	private int sellType;

	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		imgBack.setFocusable(true);
		imgBack.setFocusableInTouchMode(true);
		imgBack.requestFocus();

		Intent i = getIntent();
		sellType = i.getExtras().getInt("type");
		keyword = i.getStringExtra("keywords");

		// These labels follow the same order as the category spinner in AskToSupplierActivity,
		// where position + 1 gives the type.
		switch (sellType) {
		case 1:
			textTypeName.setText("家居家电");
			break;

		case 2:
			textTypeName.setText("箱包鞋帽");
			break;

		case 3:
			textTypeName.setText("珠宝首饰");
			break;

		case 4:
			textTypeName.setText("食品休闲");
			break;

		case 5:
			textTypeName.setText("数码产品");
			break;

		case 6:
			textTypeName.setText("营养保健");
			break;

		case 7:
			textTypeName.setText("母婴玩具");
			break;

		case 8:
			textTypeName.setText("运动户外");
			break;

		case 9:
			textTypeName.setText("护理化妆");
			break;

		default:

			break;
		}

		listView = (PullToRefreshListView) findViewById(R.id.shop_pull_fresh_layout);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A new search while this page loads makes its reply stale, so it is dropped.
				final SupplierAdapter requestAdapter = adapter;
				final String requestKeyword = keyword;
				DistributionAPI
						.getSearchShopList(
								DistributeSupplierListActivity.this,
								sellType,
								keyword,
								page.getCurPage() + 1,
								new DistributionAPI.OnGetSearchShopListListener() {
									@Override
									public void onGetSearchShopList(
											int returncode,
											List<SupplierListInfo> supplierListInfos,
											PageInfo pageDtae) {
										// The refresh indicator is stopped before the staleness
										// check, so it also stops for replies that are dropped.
										listView.onRefreshComplete();
										// For example, if the user searches "a", pulls for page 2,
										// then searches "b" before the reply arrives, the keyword
										// differs and page 2 of "a" is not appended to the "b"
										// results.
										if (requestAdapter != adapter
												|| !TextUtils.equals(requestKeyword, keyword)) {
											return;
										}
										if (returncode == 1
												&& supplierListInfos != null) {
											// Storing the reply's page makes the next pull ask for
											// the page after this one.
											page = pageDtae;
											// If the first load failed, no adapter exists yet and it
											// is created here.
											if (adapter == null) {
												adapter = new SupplierAdapter(DistributeSupplierListActivity.this,
														supplierListInfos);
												listView.setAdapter(adapter);
											} else {
												adapter.addItemList(supplierListInfos);
											}
											// On page 3 of 3 pulling is disabled; otherwise it
											// stays enabled from the end so the next page can be
											// loaded.
											if (pageDtae.getCurPage() == pageDtae
													.getTotalPageNumber()) {
												listView.setMode(PullToRefreshBase.Mode.DISABLED);
											} else {
												listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
											}
										} else {
											Toast.makeText(
													DistributeSupplierListActivity.this,
													DistributeSupplierListActivity.this
															.getString(R.string.commit_failed),
													Toast.LENGTH_LONG).show();
										}
									}
								});
			}
		});
		initShopList();
	}

	/**
	 * Always requests page 1 and replaces the adapter, which makes any pending refresh reply
	 * stale. On failure the previous adapter and page stay in place.
	 */
	public void initShopList() {
		CustomProgressUtil.show(this, getString(R.string.loading), false,
				null);
		DistributionAPI
				.getSearchShopList(
						DistributeSupplierListActivity.this,
						sellType,
						keyword,
						1,
						new DistributionAPI.OnGetSearchShopListListener() {
							@Override
							public void onGetSearchShopList(int returncode,
									List<SupplierListInfo> supplierListInfos,
									PageInfo pageDtae) {
								CustomProgressUtil.dismissProgressDialog();
								if (returncode == 1
										&& supplierListInfos != null) {
									page = pageDtae;
									adapter = new SupplierAdapter(DistributeSupplierListActivity.this,
											supplierListInfos);
									listView.setAdapter(adapter);
									if (pageDtae.getCurPage() == pageDtae
											.getTotalPageNumber()) {
										listView.setMode(PullToRefreshBase.Mode.DISABLED);
									} else {
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
									}

								} else {
									Toast.makeText(
											DistributeSupplierListActivity.this,
											DistributeSupplierListActivity.this
													.getString(R.string.commit_failed),
											Toast.LENGTH_LONG).show();
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_image_back:
			finish();
			break;

		case R.id.shop_btn_saerch:
			// The typed text is used as it is, including an empty string.
			keyword = editSearch.getText().toString();
			initShopList();

			break;

		default:
			break;
		}
	}
}
