/*
 * Lists the user's distributors under status code 2 and pages through them as the user pulls from
 * the end of the list. Once the host activity is created, it looks up the list and empty
 * background through the activity, attaches the refresh listener and loads page 1. initItemList
 * shows the empty background for zero rows or builds the adapter. Each pull then requests
 * page.getCurPage()+1 and appends the rows to that adapter. The mode set after every successful
 * reply decides whether another pull is possible.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.DistributionAPI.OnGetMyDestributorListListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.MyDistributorAdapter;
import com.alrodor.alrodor.entity.MyDistributorInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.List;

public class MyDistributinNoPassFragment extends Fragment {

	/**
	 * Status code passed to every request and to the adapter, keeping the first page and the
	 * appended pages in the same filter.
	 */
	private static final int OPERATE = 2;

	private MyDistributorAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Descriptor of the last page received; a pull adds one to its current page to pick the next
	 * request.
	 */
	private PageInfo page = new PageInfo();
	private LinearLayout layoutBackgroundAll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.distribution_myfx_nopass_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (PullToRefreshListView)getActivity().findViewById(R.id.distribution_list_pull_fresh_layout_nopass);
		layoutBackgroundAll = (LinearLayout)getActivity().findViewById(R.id.distribution_background_nopass);
		
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// With page 2 of 5 already loaded, this asks for page 3 under the same OPERATE
				// code.
				DistributionAPI.getMyDestributorList(getActivity().getApplicationContext(), page.getCurPage()+1, OPERATE, new OnGetMyDestributorListListener() {

					@Override
					public void onGetMyDestributorList(int returncode, List<MyDistributorInfo> myDistributorInfos,
							PageInfo pageDtae) {
						if (returncode == 1 && myDistributorInfos != null) {
							page = pageDtae;
							// Adds to the adapter from initItemList, which exists only when the
							// first page had rows. If that load failed, it is created here.
							if (adapter == null) {
								adapter = new MyDistributorAdapter(getActivity(), myDistributorInfos,OPERATE);
								listView.setAdapter(adapter);
							} else {
								adapter.addItemList(myDistributorInfos);
							}
							// Stops the pull indicator after the rows are added; the failure
							// branch calls it too, so no reply leaves the list spinning.
							listView.onRefreshComplete();
							// Mode after each reply: page 5 of 5 disables pulling, while pages 1
							// to 4 allow only pulling from the end.
							if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber()){
								listView.setMode(Mode.DISABLED);
							}else{
								listView.setMode(Mode.PULL_FROM_END);
							}
						} else {
							listView.onRefreshComplete();
							Toast.makeText(getActivity().getApplicationContext(),
									getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
						}
					}
				});

			}
		});
		
		initItemList();
	}
	
	public void initItemList() {
		DistributionAPI.getMyDestributorList(getActivity().getApplicationContext(), 1,OPERATE, new OnGetMyDestributorListListener() {

			@Override
			public void onGetMyDestributorList(int returncode, List<MyDistributorInfo> myDistributorInfos,
					PageInfo pageDtae) {
				if (returncode == 1 && myDistributorInfos != null) {
					page = pageDtae;
					// Zero total rows swaps the list for the empty background and leaves the
					// adapter null.
					if(pageDtae.getTotalRows()==0){
						layoutBackgroundAll.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						adapter = new MyDistributorAdapter(getActivity(), myDistributorInfos,OPERATE);
						listView.setAdapter(adapter);
						if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber()){
							listView.setMode(Mode.DISABLED);
						}else{
							listView.setMode(Mode.PULL_FROM_END);
						}
					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
