/*
 * Lists orders with the "wait_delivery" status in a pull-to-refresh list, fetching pages from
 * OrderAPI. onActivityCreated sets a pull-from-end listener that appends later pages to the
 * adapter, then starts initItemList. initItemList recurses through its callback until enough pages
 * are loaded to reach stop_position, then creates the adapter and selects that row. Both callbacks
 * read and replace the same page cursor and use the same list and adapter. Return code 2 leads to
 * CoverActivity and finishes the host activity, and 0 gives a failure toast.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.API.OrderAPI.OnGetOrderListListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.OrderListAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsFragConsignment extends Fragment {

	private static final String STATUS = "wait_delivery";

	/**
	 * Pages still to load beyond the first before the list appears; set as stop_position / 10.
	 */
	private int flagForShow;
	/**
	 * Row to select on first display; it is only read in onActivityCreated and initItemList, so it
	 * must be set before the fragment's activity is created.
	 */
	private int stop_position;

	public void setStop_position(int stop_position) {
		this.stop_position = stop_position;
	}

	public int getStop_position() {
		return stop_position;
	}

	/**
	 * Only responses replace this cursor; every request asks for getCurPage() + 1.
	 */
	private PageInfo page = new PageInfo();

	private PullToRefreshListView listView;
	private LinearLayout orderGoodsBackground;

	private List<OrderInfo> _orderInfos = new ArrayList<OrderInfo>();

	private OrderListAdapter adapter;
	protected ProgressDialog _progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_goods_comconsign_layout,
				container, false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Searched on the host activity, so this fragment's layout must already be attached to it.
		listView = (PullToRefreshListView) getActivity().findViewById(
				R.id.goods_list_pull_fresh_layout_testone);
		orderGoodsBackground = (LinearLayout) getActivity().findViewById(
				R.id.order_goods_background);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String str = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + str);
				// Loads the page after the cursor and appends it to the existing adapter.
				OrderAPI.getOrderList(STATUS, page.getCurPage() + 1,
						new OnGetOrderListListener() {

							@Override
							public void onGetOrderList(int nRetCode,
									PageInfo page, List<OrderInfo> orderInfos) {
								listView.onRefreshComplete();
								// A late response after detach stops here, because getString and
								// startActivity need an attached fragment.
								if (getActivity() == null) {
									return;
								}
								if (nRetCode == 0) {
									Toast.makeText(getActivity(),
											getString(R.string.commit_failed),
											Toast.LENGTH_LONG).show();
								}

								else if (nRetCode == 2) {
									Intent i = new Intent(getActivity(),
											CoverActivity.class);
									startActivity(i);
									getActivity().finish();

								}

								else if (nRetCode == 1) {
									// For an empty page the cursor stays put, so the next pull
									// asks for the same page again.
									if (orderInfos.size() > 0) {
										OrderGoodsFragConsignment.this.page = page;
										adapter.addItemList(orderInfos);
										listView.onRefreshComplete();
										// On the last page pulling is turned off, which ends
										// further requests.
										if (page.getCurPage() == page
												.getTotalPageNumber()) {
											listView.setMode(Mode.DISABLED);
										}
									}

								}

							}
						});

			}
		});
		// Integer division with ten rows per page: stop_position 9 gives 0 and 20 gives 2.
		flagForShow = getStop_position() / 10;
		initItemList();

	}

	/**
	 * The first successful response's list is kept directly; each later one is appended and lowers
	 * flagForShow.
	 */
	private int flagForFirst = 1;

	/**
	 * Each call fetches one page, and the callback calls this again until flagForShow is 0,
	 * keeping requests strictly sequential.
	 */
	private void initItemList() {
		OrderAPI.getOrderList(STATUS, page.getCurPage() + 1,
				new OnGetOrderListListener() {

					@Override
					public void onGetOrderList(int nRetCode, PageInfo page,
							List<OrderInfo> orderInfos) {
						if (getActivity() == null) {
							return;
						}
						if (nRetCode == 0) {
							// 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(
									getActivity().getApplicationContext(),
									getString(R.string.commit_failed), 1)
									.show();
						}

						else if (nRetCode == 2) {
							Intent i = new Intent(getActivity(),
									CoverActivity.class);

							startActivity(i);
							getActivity().finish();

						}

						else if (nRetCode == 1) {
							OrderGoodsFragConsignment.this.page = page;
							// Zero rows overall replaces the list with the empty background, and
							// no adapter is made.
							if (page.getTotalRows() == 0) {
								orderGoodsBackground.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								if (flagForFirst == 1) {
									// Stores the callback's list object itself; later pages are
									// added into this same list.
									_orderInfos = orderInfos;
									flagForFirst = 0;
								} else {
									_orderInfos.addAll(orderInfos);

									flagForShow--;
								}

								// With stop_position 20, the first response leaves 2, the second
								// leaves 1, and the third reaches 0 and shows 30 rows.
								if (flagForShow == 0) {
									adapter = new OrderListAdapter(
											_orderInfos, 2,
											getActivity());
									listView.setAdapter(adapter);
									((ListView) listView.getRefreshableView())
											.setSelection(getStop_position());
									adapter.notifyDataSetChanged();

									// Pulling ends on the last page, or when stop_position equals
									// the total row count.
									if (page.getCurPage() == page
											.getTotalPageNumber()
											|| getStop_position() == page
													.getTotalRows()) {
										listView.setMode(Mode.DISABLED);
									} else {
										listView.setMode(Mode.PULL_FROM_END);
									}
								} else {

									// The cursor was replaced above, so this requests the next
									// page.
									initItemList();
								}

							}
						}

					}
				});

	}
}
