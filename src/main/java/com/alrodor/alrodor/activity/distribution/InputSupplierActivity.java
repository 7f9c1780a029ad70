/*
 * Shows a paged list of distribution goods for the shop whose id arrives in the "shopId" intent
 * extra, with two tabs that set releaseOp to 1 (release) or 2 (unrelease) before reloading.
 * showRelease and showUnrelease move the underline and call initList, which fetches page 1 behind
 * a loading dialog and replaces the adapter. Pulling from the end of the list fetches
 * page.getCurPage()+1 and appends it to that adapter. Both callbacks share the adapter, releaseOp
 * and page fields, and each successful reply sets the pull mode from its own page counts.
 */
package com.alrodor.alrodor.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.DistributionAPI.OnGetFxGoodsListListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.DistributeGoodsAdapter;
import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_distributors_list_layout)
public class InputSupplierActivity extends BaseActivity implements OnClickListener {

	@InjectView(R.id.image_back)
	View imgBack;

	@InjectView(R.id.title_name)
	TextView textTitle;

	@InjectView(R.id.release)
	TextView textRelease;
	@InjectView(R.id.release_underline)
	TextView textReleaseUnderline;
	@InjectView(R.id.unrelease)
	TextView textUnrelease;
	@InjectView(R.id.unrelease_underline)
	TextView textUnreleaseUnderline;
	
	private DistributeGoodsAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Status value sent with every goods request; showRelease sets 1, showUnrelease sets 2, and
	 * onCreate ends on 2.
	 */
	private int releaseOp = 1;
	/**
	 * Page descriptor from the last successful reply; the next pull asks for its current page plus
	 * one.
	 */
	private PageInfo page = new PageInfo();
	private String shopId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getStringExtra gives null when the extra is absent; the value is passed unchanged to
		// every request.
		shopId = getIntent().getStringExtra("shopId");
		
		textTitle.setText("供应商店铺");

		textRelease.setOnClickListener(this);
		textUnrelease.setOnClickListener(this);

		imgBack.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.distribution_list_pull_fresh_layout);
		listView.setEmptyView(findViewById(R.id.distribution_background));
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The adapter and releaseOp in use when the request starts are captured so the
				// reply can be checked against them when it arrives.
				final DistributeGoodsAdapter requestAdapter = adapter;
				final int requestOp = releaseOp;
				// Asks for the page after the last one loaded: once initList has stored a page
				// whose current page is 1, this fetches page 2, and a reply at page 2 makes the
				// next pull ask for 3.
				DistributionAPI.getFxGoodsList(InputSupplierActivity.this, page.getCurPage()+1, releaseOp,shopId, new OnGetFxGoodsListListener() {
	
					@Override
					public void onGetFxGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos,
							PageInfo pageDtae) {
						listView.onRefreshComplete();
						// A reply is dropped if a tab switch or a new initList happened while it
						// was in flight, because initList replaces the adapter and the tabs change
						// releaseOp; otherwise page N of the old list would be appended to the new
						// one. onRefreshComplete runs before this so the pull indicator stops even
						// for dropped replies.
						if (requestAdapter != adapter || requestOp != releaseOp) {
							return;
						}
						if (returncode == 1 && distributeGoodsInfos != null) {
							page = pageDtae;
							// Appends to the adapter built by initList. If that first load
							// failed, the adapter is created here from this page.
							if (adapter == null) {
								adapter = new DistributeGoodsAdapter(InputSupplierActivity.this, distributeGoodsInfos,2);
								listView.setAdapter(adapter);
							} else {
								adapter.addItemList(distributeGoodsInfos);
							}
							// On the last page, e.g. current page 3 of 3, pulling is turned off;
							// on any earlier page only pulling from the end is allowed, which is
							// what triggers the next-page fetch.
							if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber()){
								listView.setMode(Mode.DISABLED);
							}else{
								listView.setMode(Mode.PULL_FROM_END);
							}
						} else {
							Toast.makeText(InputSupplierActivity.this,
									getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
						}
					}
				});
	
			}
		});		
		
		
		// The first load runs with releaseOp 2, so the screen opens on the unrelease tab.
		showUnrelease();
	}
	
	
	public void initList(){
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		DistributionAPI.getFxGoodsList(InputSupplierActivity.this, 1, releaseOp,shopId, new OnGetFxGoodsListListener() {
			
			@Override
			public void onGetFxGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos,
					PageInfo pageDtae) {
				CustomProgressUtil.dismissProgressDialog();
				if (returncode == 1 && distributeGoodsInfos != null) {
					page = pageDtae;
					// A new adapter discards the rows of the previous tab or load, and it also
					// makes any pull reply still in flight fail the adapter check in onRefresh.
					adapter = new DistributeGoodsAdapter(InputSupplierActivity.this, distributeGoodsInfos,2);
					listView.setAdapter(adapter);
					
					if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber()){
						listView.setMode(Mode.DISABLED);
					}else{
						listView.setMode(Mode.PULL_FROM_END);
					}
				} else {
					Toast.makeText(InputSupplierActivity.this,
							getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void showUnrelease() {
		textReleaseUnderline.setVisibility(View.INVISIBLE);
		textUnreleaseUnderline.setVisibility(View.VISIBLE);
		releaseOp = 2;
		initList();
	}

	public void showRelease() {
		textReleaseUnderline.setVisibility(View.VISIBLE);
		textUnreleaseUnderline.setVisibility(View.INVISIBLE);
		releaseOp = 1;
		initList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.release:
			showRelease();
			break;
		case R.id.unrelease:
			showUnrelease();
			break;
		}

	}

}
