/*
 * Shows orders with the status "wait_pay" in a pull-to-refresh list and can reopen it scrolled to
 * a saved row. The host sets stop_position before the fragment is set up, and onActivityCreated
 * turns it into flagForShow, the number of extra pages to fetch. initItemList then calls itself
 * after each response and gathers the orders in _orderInfos until that count reaches zero. Only
 * then is the adapter built, the saved row selected and the pull mode chosen. Later pulls request
 * the page after the stored PageInfo and append it to the adapter.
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

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsFragObligation extends Fragment{

	private PullToRefreshListView listView;
	private PageInfo page=new PageInfo();
	private OrderListAdapter adapter;
	/**
	 * Row index to scroll to after the first load; it stays 0 when the setter is never called.
	 */
	private int stop_position;
	private static final String STATUS="wait_pay";
	private LinearLayout orderGoodsBackground;
	protected ProgressDialog _progressDialog;
	/**
	 * Orders gathered across the chained first-load requests before the adapter exists.
	 */
	private List<OrderInfo> _orderInfos=new ArrayList<OrderInfo>();
	/**
	 * Stays 1 until the first page arrives; that page replaces _orderInfos instead of being added
	 * and does not count down flagForShow.
	 */
	private int flagForFirst=1;
	/**
	 * Pages still to fetch after the first one before the list is shown.
	 */
	private int flagForShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_goods_comobliga_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity, so the fragment's layout must already be in the
		// activity's view tree.
		listView=(PullToRefreshListView) getActivity().findViewById(R.id.goods_list_pull_fresh_layout_testtwo);
		orderGoodsBackground=(LinearLayout) getActivity().findViewById(R.id.order_goods_background_obligation);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel("最后加载时间:" + label);
				// Uses the same paging as the first load: it asks for the page after the stored
				// one and appends it.
				OrderAPI.getOrderList(STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener() {

					@Override
					public void onGetOrderList(int returnCode, PageInfo page,
							List<OrderInfo> orderList) {
						// Stops the pull animation even when the fragment is detached and the rest
						// is skipped.
						listView.onRefreshComplete();
						if(getActivity()==null){
							return;
						}
						if(returnCode==0){
							Toast.makeText(getActivity(),getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
						}else if(returnCode==2){
							Intent i=new Intent(getActivity(),CoverActivity.class);
							startActivity(i);
							getActivity().finish();
						}else if(returnCode==1){
							// An empty page keeps the old PageInfo, so the next pull repeats the
							// same page number.
							if(orderList.size()>0){
								OrderGoodsFragObligation.this.page = page;
								adapter.addItemList(orderList);
								listView.onRefreshComplete();
								if(page.getCurPage()==page.getTotalPageNumber()){
									listView.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}
						}
					}
				});
			}
		});
		// one page holds ten orders; load enough pages to reach the saved position
		flagForShow=getStop_position()/10;
		// Integer division means stop_position 25 gives flagForShow 2, and initItemList then runs
		// three times: the first page replaces the list, the next two each count down, and the
		// list appears when the count hits 0.
		initItemList();
	}

	/**
	 * Fetches the page after the stored one, stores the returned PageInfo and then either recurses
	 * or shows the list. Each recursion starts only after the previous response, so the pages
	 * arrive in order. Zero total rows shows the empty background and ends the chain.
	 */
	private void initItemList() {
		OrderAPI.getOrderList(STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener() {

			@Override
			public void onGetOrderList(int returnCode, PageInfo page,
					List<OrderInfo> orderList) {
				if(getActivity()==null){
					return;
				}
				if(returnCode==0){
					Toast.makeText(getActivity().getApplicationContext(),getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
				}else if(returnCode==2){
					Intent i=new Intent(getActivity(),CoverActivity.class);
					startActivity(i);
					getActivity().finish();
				}else if(returnCode==1){
					OrderGoodsFragObligation.this.page = page;
					if(page.getTotalRows()==0){
						orderGoodsBackground.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						if(flagForFirst==1){
							_orderInfos=orderList;
							flagForFirst=0;
						}else{
							_orderInfos.addAll(orderList);
							flagForShow--;
						}
						// A stop_position below 10 makes flagForShow 0 from the start, so the
						// first page is shown at once.
						if(flagForShow==0){
							// The adapter is built once over the whole collected list, and the
							// saved row is then selected on the inner ListView.
							adapter=new OrderListAdapter(_orderInfos,1,getActivity());
							listView.setAdapter(adapter);
							((ListView)listView.getRefreshableView()).setSelection(getStop_position());
							adapter.notifyDataSetChanged();
							if(page.getCurPage()==page.getTotalPageNumber()){
								listView.setMode(PullToRefreshBase.Mode.DISABLED);
							}else{
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
						}else{
							// The page field was updated above, so this request asks for the
							// following page number.
							initItemList();
						}
					}
				}
			}
		});
	}

	/**
	 * Must be called before onActivityCreated, which reads the value only once.
	 */
	public void setStop_position(int stop_position) {
		this.stop_position = stop_position;
	}

	public int getStop_position() {
		return stop_position;
	}
}
