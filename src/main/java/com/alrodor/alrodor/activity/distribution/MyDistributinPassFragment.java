/*
 * Shows a paged list of MyDistributorInfo records fetched through
 * DistributionAPI.getMyDestributorList with operate code 1. onActivityCreated finds the list and
 * the empty-state layout, registers a pull listener, then calls initItemList to load page 1. Each
 * pull from the list end asks for the page after the one stored in page and appends the result to
 * the adapter. Both paths replace page with the server's PageInfo, and they turn pulling off once
 * the current page equals the total page count.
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
import com.alrodor.alrodor.adapter.MyDistributorAdapter;
import com.alrodor.alrodor.entity.MyDistributorInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.List;

public class MyDistributinPassFragment extends Fragment{

	private PullToRefreshListView listView;
	/**
	 * Holds the PageInfo from the last successful response; the pull listener asks for
	 * getCurPage() + 1 from it.
	 */
	private PageInfo page = new PageInfo();
	private MyDistributorAdapter adapter;
	/**
	 * Passed unchanged to every list request and to the adapter constructor.
	 */
	private final static int OPERATE = 1;
	private LinearLayout layoutBackgroundAll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.distribution_myfx_pass_layout,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity's view tree, which by onActivityCreated already holds the
		// layout inflated in onCreateView.
		listView = (PullToRefreshListView)getActivity().findViewById(R.id.distribution_list_pull_fresh_layout_pass);
		layoutBackgroundAll = (LinearLayout) getActivity().findViewById(R.id.distribution_background_pass);
		listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				DistributionAPI.getMyDestributorList(getActivity().getApplicationContext(), page.getCurPage()+1,OPERATE,new DistributionAPI.OnGetMyDestributorListListener() {
					@Override
					public void onGetMyDestributorList(int returncode,
							List<MyDistributorInfo> myDistributorInfos,
							PageInfo pageDtae) {
						if(returncode == 1 && myDistributorInfos != null){
							// Storing the returned page makes the next pull ask for the page after
							// it; for example, after page 2 of 3 the next request is for page 3.
							page = pageDtae;
							// If the first load failed, no adapter exists yet and it is created here.
							if(adapter == null){
								adapter = new MyDistributorAdapter(getActivity(), myDistributorInfos,OPERATE);
								listView.setAdapter(adapter);
							}else{
								adapter.addItemList(myDistributorInfos);
							}
							// Called on both branches so the pull indicator stops even when the
							// request fails.
							listView.onRefreshComplete();
							// Example: a response with current page 3 of 3 sets DISABLED, so no
							// further pulls are possible; page 2 of 3 keeps PULL_FROM_END.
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
		DistributionAPI.getMyDestributorList(getActivity().getApplicationContext(), 1,OPERATE,new DistributionAPI.OnGetMyDestributorListListener() {
			@Override
			public void onGetMyDestributorList(int returncode,
					List<MyDistributorInfo> myDistributorInfos, PageInfo pageDtae) {
				if(returncode == 1 && myDistributorInfos != null){
					page = pageDtae;
					// Zero total rows hides the list and shows the empty-state layout instead, and
					// no adapter is created.
					if(pageDtae.getTotalRows() == 0){
						layoutBackgroundAll.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						adapter = new MyDistributorAdapter(getActivity(), myDistributorInfos,OPERATE);
						listView.setAdapter(adapter);
						if(pageDtae.getCurPage() == pageDtae.getTotalPageNumber())
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						else
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}else{
					// On failure adapter stays null and page keeps its initial object, so a later
					// pull builds the adapter from its first successful response.
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
