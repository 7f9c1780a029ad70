/*
 * Shows a paged supplier list from DistributionAPI.getMySupplierList, called with operate code 0,
 * in a pull-to-refresh list backed by SupplierAdapter. onActivityCreated finds the list and the
 * empty-state layout, registers a pull listener, then calls initItemList to load page 1. Each pull
 * from the list end requests the page after the one held in page and appends its rows. Both paths
 * store the server's PageInfo and disable pulling once the current page equals the total page
 * count.
 */
package com.alrodor.alrodor.activity.distribution;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.SupplierAdapter;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SupplierListInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class MySupplierApplyFragment extends Fragment{

	private PullToRefreshListView listView;
	private PageInfo page = new PageInfo();
	private SupplierAdapter adapter;
	/**
	 * Unlike the constant in the sibling fragments this is a mutable instance field, but nothing
	 * here changes it, so every request sends 0.
	 */
	private int OPERATE = 0;
	private LinearLayout layoutBackgroundAll;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.distribution_myfx_applay_layout,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (PullToRefreshListView)getActivity().findViewById(R.id.distribution_list_pull_fresh_layout_apple);
		layoutBackgroundAll = (LinearLayout) getActivity().findViewById(R.id.distribution_background_apple);
		listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the stored one; 10 is passed as the fourth argument here
				// and in the first request alike.
				DistributionAPI.getMySupplierList(getActivity().getApplicationContext(), OPERATE,page.getCurPage() + 1, 10, new DistributionAPI.OnGetMySupplierListListener() {
					@Override
					public void onGetMySupplierList(int returncode,
							List<SupplierListInfo> supplierListInfos,
							PageInfo pageDtae) {
						if(returncode == 1 && supplierListInfos != null){
							// Keeping the returned page advances the next request; for example,
							// after page 2 of 5 the following pull asks for page 3.
							page = pageDtae;
							// If the first load failed, no adapter exists yet and it is created here.
							if(adapter == null){
								adapter = new SupplierAdapter(getActivity(), supplierListInfos);
								listView.setAdapter(adapter);
							}else{
								adapter.addItemList(supplierListInfos);
							}
							// Runs on both branches so the pull indicator stops even after a
							// failed request.
							listView.onRefreshComplete();
							// Example: current page 5 of 5 sets DISABLED and stops further pulls;
							// page 4 of 5 keeps PULL_FROM_END.
							if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber())
								listView.setMode(PullToRefreshBase.Mode.DISABLED);
							else
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else{
							listView.onRefreshComplete();
							Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		initItemList();
	}
	
	public void initItemList(){
		DistributionAPI.getMySupplierList(getActivity().getApplicationContext(), OPERATE, 1, 10, new DistributionAPI.OnGetMySupplierListListener() {
			@Override
			public void onGetMySupplierList(int returncode,
					List<SupplierListInfo> supplierListInfos, PageInfo pageDtae) {
				// Called before checking the result, so the dialog closes on success and failure
				// alike.
				CustomProgressUtil.dismissProgressDialog();
				if(returncode == 1 && supplierListInfos != null){
					page = pageDtae;
					// With zero total rows the list is hidden, the empty-state layout is shown,
					// and no adapter is created.
					if(pageDtae.getTotalRows() == 0){
						layoutBackgroundAll.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						adapter = new SupplierAdapter(getActivity(), supplierListInfos);
						listView.setAdapter(adapter);
						if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber())
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						else
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}else{
					// After this failure adapter is still null and page is unchanged, so a later
					// successful pull creates the adapter itself.
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
