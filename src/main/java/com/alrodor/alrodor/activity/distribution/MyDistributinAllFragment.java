/*
 * Lists the user's distributors under status code -1. It loads page 1 once the host activity is
 * created and appends later pages as the user pulls from the end of the list. Views are found
 * through the activity's findViewById, which works only once this fragment's inflated layout is
 * part of the activity's hierarchy. initItemList either builds the adapter from page 1 or shows
 * the empty background when the total row count is 0. The refresh listener then requests
 * page.getCurPage()+1 and stores the PageInfo from each reply in page.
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
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class MyDistributinAllFragment extends Fragment {

	/**
	 * Status code sent with each list request and also given to the adapter, so appended pages use
	 * the same filter as the first page.
	 */
	private static final int OPERATE = -1;

	private MyDistributorAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Page descriptor from the last successful reply; the pull handler adds one to its current
	 * page.
	 */
	private PageInfo page = new PageInfo();

	private LinearLayout layoutBackgroundAll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.distribution_myfx_all_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (PullToRefreshListView)getActivity().findViewById(R.id.distribution_list_pull_fresh_layout_all);
		layoutBackgroundAll = (LinearLayout)getActivity().findViewById(R.id.distribution_background_all);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The literal -1 is the same value as OPERATE. After page 1 of, say, 4 has loaded,
				// this asks for page 2.
				DistributionAPI.getMyDestributorList(getActivity().getApplicationContext(), page.getCurPage()+1, -1, new OnGetMyDestributorListListener() {

					@Override
					public void onGetMyDestributorList(int returncode, List<MyDistributorInfo> myDistributorInfos,
							PageInfo pageDtae) {
						if (returncode == 1 && myDistributorInfos != null) {
							page = pageDtae;
							// The adapter from initItemList only exists once the first page had
							// rows. If that load failed, it is created here from this page.
							if (adapter == null) {
								adapter = new MyDistributorAdapter(getActivity(), myDistributorInfos,OPERATE);
								listView.setAdapter(adapter);
							} else {
								adapter.addItemList(myDistributorInfos);
							}
							// Called in both branches so the pull indicator stops whether the
							// fetch succeeded or failed.
							listView.onRefreshComplete();
							// Page 4 of 4 disables pulling; any earlier page allows only pulling
							// from the end, which fetches the next page.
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
				CustomProgressUtil.dismissProgressDialog();
				if (returncode == 1 && myDistributorInfos != null) {
					page = pageDtae;
					// With zero total rows the list is hidden in favour of the empty background,
					// and adapter stays null.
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
