/*
 * Shows the finished orders in a pull-to-refresh list and fetches them page by page from OrderAPI
 * with the status "finished". onActivityCreated finds the views, installs a pull listener and then
 * calls refreshItemList, which builds the adapter from the first page and picks the list mode.
 * Each later pull asks for the next page and appends it to that adapter. Successful loads replace
 * the page field, and every request asks for its current page plus one.
 */
package com.alrodor.alrodor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.OrderListAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.List;

public class OrderGoodsFragFinish extends Fragment{

	private PullToRefreshListView listView;
	/**
	 * Holds the paging state for every request; a fresh PageInfo means the first request asks for
	 * its default getCurPage() plus one.
	 */
	private PageInfo page=new PageInfo();
	private OrderListAdapter adapter;
	/**
	 * Status filter sent with every list request from this fragment.
	 */
	private static final String STATUS="finished";   
	private LinearLayout orderGoodsBackground;
	protected ProgressDialog _progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_goods_comfinish_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity rather than the inflated view, so they are
		// found only once this fragment's layout is part of the activity's view tree.
		listView=(PullToRefreshListView) getActivity().findViewById(R.id.order_goods_pull_fresh_finish);
		orderGoodsBackground=(LinearLayout) getActivity().findViewById(R.id.order_goods_background_finish);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds the abbreviated current date and time shown as the "last loaded" text on
				// the pull header.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel("最后加载时间:" + label);
				// A pull asks for the page after the one last stored, and a success adds its rows
				// to the end of the list.
				OrderAPI.getOrderList(STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener() {

					@Override
					public void onGetOrderList(int returnCode, PageInfo page,
							List<OrderInfo> orderList) {
						// Ends the pull animation before the activity check, so it stops even when
						// the fragment has been detached and the rest is skipped.
						listView.onRefreshComplete();
						// The response can arrive after the fragment has left its activity;
						// getActivity() is then null and nothing else may use it.
						if(getActivity()==null){
							return;
						}
						// Return code 0 shows a failure toast, 2 opens CoverActivity and closes
						// the host activity, 1 counts as success, and any other value does
						// nothing.
						if(returnCode==0){
							Toast.makeText(getActivity(),getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
						}else if(returnCode==2){
							Intent i=new Intent(getActivity(),CoverActivity.class);
							startActivity(i);
							getActivity().finish();
						}else if(returnCode==1){
							// An empty page leaves both page and the list unchanged, so the next
							// pull asks for the same page number again.
							if(orderList.size()>0){
								OrderGoodsFragFinish.this.page = page;
								adapter.addItemList(orderList);
								listView.onRefreshComplete();
								// On the last page, for example curPage 3 of totalPageNumber 3,
								// pulling is turned off so no page past the end is requested.
								if(page.getCurPage()==page.getTotalPageNumber()){
									listView.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}

						}
					}
				});
			}
		});
		refreshItemList();
	}

	/**
	 * Loads the page after the stored one and shows it as a new list. On success it stores the
	 * returned PageInfo, and with zero total rows it hides the list and shows the empty
	 * background. Otherwise it builds a fresh adapter, which the pull handler later appends to,
	 * and sets PULL_FROM_END while more pages remain or DISABLED on the last page.
	 */
	public void refreshItemList() {
		OrderAPI.getOrderList(STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener() {

			@Override
			public void onGetOrderList(int returnCode, PageInfo page,
					List<OrderInfo> orderList) {
				if(getActivity()==null){
					return;
				}
				if(returnCode==0){
					// Uses the application context for the toast.
					Toast.makeText(getActivity().getApplicationContext(),getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
				}else if(returnCode==2){
					Intent i=new Intent(getActivity(),CoverActivity.class);
					startActivity(i);
					getActivity().finish();
				}else if(returnCode==1){
					OrderGoodsFragFinish.this.page = page;
					if(page.getTotalRows()==0){
						orderGoodsBackground.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						adapter=new OrderListAdapter(orderList,4,getActivity());
						listView.setAdapter(adapter);
						if(page.getCurPage()==page.getTotalPageNumber()){
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}else{
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
					}
				}
			}
		});
	}
}
