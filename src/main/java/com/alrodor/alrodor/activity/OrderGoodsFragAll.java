/*
 * Lists orders of every status, requested as "all", in a pull-to-refresh list, one page at a time,
 * using OrderAPI. onActivityCreated wires a pull-from-end listener that appends the next page to
 * the adapter, then calls initItemList. initItemList keeps fetching pages until rows up to
 * stop_position are loaded, then builds the adapter and scrolls there. The shared page cursor,
 * adapter and accumulated list link the two callbacks. Return code 2 opens CoverActivity and
 * finishes the host activity, and 0 shows a failure toast.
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
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsFragAll extends Fragment {

	private static final String STATUS = "all";

	private PullToRefreshListView listView;
	private LinearLayout orderGoodsBackground;
	private OrderListAdapter adapter;
	/**
	 * Count of pages still to fetch after the first before the list is shown; derived from
	 * stop_position in onActivityCreated.
	 */
	private int flagForShow;
	/**
	 * Row selected after the first display; set it before onActivityCreated runs.
	 */
	private int stop_position;
	protected ProgressDialog _progressDialog;

	public void setStop_position(int stop_position) {
		this.stop_position = stop_position;
	}

	public int getStop_position() {
		return stop_position;

	}

	/**
	 * Each request asks for getCurPage() + 1; a successful response replaces this object, moving
	 * the cursor forward.
	 */
	private PageInfo page = new PageInfo();
	List<OrderInfo> _orderInfos = new ArrayList<OrderInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_goods_common_all_layout,
				container, false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Lookups go through the host activity, so the layout holding these ids must be attached
		// by now.
		listView = (PullToRefreshListView) getActivity().findViewById(
				R.id.goods_list_pull_fresh_layout_all);
		orderGoodsBackground = (LinearLayout) getActivity().findViewById(
				R.id.order_goods_background_all);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String str = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + str);
				// Asks for the page after the cursor and, if it has rows, appends it to the
				// adapter built in initItemList.
				OrderAPI.getOrderList(STATUS, page.getCurPage() + 1,
						new OnGetOrderListListener() {

							@Override
							public void onGetOrderList(int nRetCode,
									PageInfo page, List<OrderInfo> orderInfos) {
								listView.onRefreshComplete();
								// Guards against a response arriving after detach, when getString
								// and startActivity cannot be used.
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
									// An empty page changes nothing, so a later pull repeats the
									// same page number.
									if (orderInfos.size() > 0) {
										OrderGoodsFragAll.this.page = page;
										adapter.addItemList(orderInfos);
										listView.onRefreshComplete();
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
		// Ten rows per page are assumed: stop_position 34 gives 3 further pages, making 40 rows
		// before display.
		flagForShow = getStop_position() / 10;

		initItemList();

	}

	/**
	 * Separates the first successful response, whose list is taken as is, from later ones, which
	 * are appended and counted down.
	 */
	private int flagForFirst = 1;

	/**
	 * Calls itself from the callback until flagForShow reaches 0, so the pages needed arrive one
	 * after another before anything is shown.
	 */
	public void initItemList() {
		OrderAPI.getOrderList(STATUS, page.getCurPage() + 1,
				new OnGetOrderListListener() {

					@Override
					public void onGetOrderList(int nRetCode, PageInfo page,
							List<OrderInfo> orderInfos) {
						// Dismissed before the detach check, so the dialog closes even when the
						// fragment has gone.
						CustomProgressUtil.dismissProgressDialog();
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
							OrderGoodsFragAll.this.page = page;
							// No orders at all: the empty background is shown instead of the list,
							// and no adapter is created.
							if (page.getTotalRows() == 0) {
								orderGoodsBackground.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								if (flagForFirst == 1) {
									// The first page's own list object is kept, and later pages
									// are added into it.
									_orderInfos = orderInfos;
									flagForFirst = 0;
								} else {
									_orderInfos.addAll(orderInfos);

									flagForShow--;
								}

								// Reached only when the countdown hits 0; stop_position 15 gives
								// 1, so the second response shows 20 rows.
								if (flagForShow == 0) {
									adapter = new OrderListAdapter(
											_orderInfos, 0,
											getActivity());
									listView.setAdapter(adapter);
									((ListView) listView.getRefreshableView())
											.setSelection(getStop_position());
									adapter.notifyDataSetChanged();
									// Pulling is disabled on the last page, or when stop_position
									// equals the total row count.
									if (page.getCurPage() == page
											.getTotalPageNumber()
											|| getStop_position() == page
													.getTotalRows()) {
										listView.setMode(Mode.DISABLED);
									} else {
										// Further pages then come through the refresh listener,
										// which appends them to this adapter.
										listView.setMode(Mode.PULL_FROM_END);
									}
								} else {

									// The cursor was updated above, so this asks for the next
									// page.
									initItemList();
								}

							}
						}

					}
				});

	}
}
