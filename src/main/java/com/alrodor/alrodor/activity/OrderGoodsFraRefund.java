/*
 * Lists orders with the "return" status in a pull-to-refresh list, one page at a time, using
 * OrderAPI. onActivityCreated wires a pull-from-end listener that appends the next page to the
 * adapter, then calls initItemList. initItemList keeps requesting pages until enough rows are
 * loaded to reach stop_position, then builds the adapter and scrolls there. Both callbacks share
 * the page cursor, the adapter and the accumulated list. Return code 2 opens CoverActivity and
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

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsFraRefund extends Fragment {
	/**
	 * Status sent with every request from this fragment.
	 */
	private static final String STATUS = "return";
	private PullToRefreshListView listView;
	private LinearLayout orderGoodsBackground;
	private OrderListAdapter adapter;
	protected ProgressDialog _progressDialog;
	/**
	 * Pages initItemList must still fetch after the first before it shows the list.
	 */
	private int flagForShow;
	/**
	 * Row to select when the list is first shown; it must be set before onActivityCreated, which
	 * reads it to compute flagForShow.
	 */
	private int stop_position;

	public void setStop_position(int stop_position) {
		this.stop_position = stop_position;
	}

	public int getStop_position() {
		return stop_position;
	}

	/**
	 * Paging cursor: each request asks for getCurPage() + 1, and only a response replaces it, so
	 * it advances through callbacks.
	 */
	private PageInfo page = new PageInfo();
	private List<OrderInfo> _orderInfos = new ArrayList<OrderInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_goods_comrefund_layout,
				container, false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found on the host activity, not on the inflated view, so the fragment's layout
		// must already be attached when this runs.
		listView = (PullToRefreshListView) getActivity().findViewById(
				R.id.goods_list_pull_fresh_layout_refund);
		orderGoodsBackground = (LinearLayout) getActivity().findViewById(
				R.id.order_goods_background_refund);

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String str = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// The pull header shows the time of the latest load attempt.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后加载时间:" + str);
				OrderAPI.getOrderList(STATUS, page.getCurPage() + 1,
						new OnGetOrderListListener() {

							@Override
							public void onGetOrderList(int nRetCode,
									PageInfo page, List<OrderInfo> orderInfos) {
								listView.onRefreshComplete();
								// A response can arrive after the fragment is detached; getString
								// and startActivity need an attached fragment, so it stops here.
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
									// An empty page leaves the cursor unchanged, so the next pull
									// asks for the same page number again.
									if (orderInfos.size() > 0) {
										OrderGoodsFraRefund.this.page = page;
										adapter.addItemList(orderInfos);
										listView.onRefreshComplete();
										// After the last page, pulling is switched off so no
										// request goes past the end.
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
		// Integer division assumes ten rows per page: stop_position 25 gives 2, and 7 gives 0, so
		// the first page is shown at once.
		flagForShow = getStop_position() / 10;
		initItemList();

	}

	/**
	 * 1 until the first successful response arrives; that response's list becomes _orderInfos, and
	 * later ones are appended.
	 */
	private int flagForFirst = 1;

	/**
	 * Fetches one page per call and calls itself from its callback, so pages arrive in order until
	 * flagForShow reaches 0.
	 */
	public void initItemList() {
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
							OrderGoodsFraRefund.this.page = page;
							// With no rows at all, the empty background replaces the list and no
							// adapter is built.
							if (page.getTotalRows() == 0) {
								orderGoodsBackground.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								if (flagForFirst == 1) {
									// Keeps the callback's own list object; later pages are added
									// into it, and the adapter receives it.
									_orderInfos = orderInfos;
									flagForFirst = 0;
								} else {
									_orderInfos.addAll(orderInfos);

									flagForShow--;
								}

								// With stop_position 25, the first response leaves flagForShow at
								// 2, the second at 1, and the third at 0, so 30 rows are shown.
								if (flagForShow == 0) {
									adapter = new OrderListAdapter(
											_orderInfos, 3,
											getActivity());
									listView.setAdapter(adapter);
									((ListView) listView.getRefreshableView())
											.setSelection(getStop_position());
									// The selection is made after setAdapter so the row at
									// stop_position exists to scroll to.
									adapter.notifyDataSetChanged();

									if (page.getCurPage() == page
											.getTotalPageNumber()) {
										listView.setMode(Mode.DISABLED);
									} else {
									
										// Pulling up at the end now goes through the refresh
										// listener, which appends further pages to this adapter.
										listView.setMode(Mode.PULL_FROM_END);
									}
								} else {

									// page was replaced above, so this asks for the following
									// page.
									initItemList();
								}

							}
						}

					}
				});

	}

}
