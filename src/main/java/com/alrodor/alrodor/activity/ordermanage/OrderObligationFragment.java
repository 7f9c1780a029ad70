/*
 * Lists the orders whose status is "wait_pay" in a pull-to-refresh list, and can reopen scrolled
 * to a saved row. The host calls setStop_position before the fragment is attached.
 * onActivityCreated turns that position into a count of extra pages, and initItemList calls itself
 * page by page, gathering rows in _orderInfos until the count reaches zero. Only then does it
 * build the adapter and select the row. Pull-up appends one more page to the adapter, and
 * pull-down resets the counters and reloads from page 1.
 */
package com.alrodor.alrodor.activity.ordermanage;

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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.API.OrderAPI.OnGetOrderListListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.adapter.OrderListAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderObligationFragment extends Fragment {

    protected ProgressDialog _progressDialog;

    /**
     * Paging state of the last successful response; requests always ask for getCurPage() + 1.
     */
    private PageInfo page = new PageInfo();

    private PullToRefreshListView listView;

    private OrderListAdapter adapter;

    /**
     * stop_position is the row to scroll to, and flagForShow is the number of further pages
     * initItemList still has to fetch before showing the list.
     */
    private int stop_position,flagForShow;

    private LinearLayout orderGoodsBackground;

    /**
     * Rows gathered across the recursive loads; the adapter is built on this list once loading
     * finishes.
     */
    private List<OrderInfo> _orderInfos = new ArrayList<OrderInfo>();

    /**
     * While 1, the next successful page replaces _orderInfos instead of being appended to it.
     */
    private int flagForFirst = 1;

    private static final String STATUS = "wait_pay";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_goods_comobliga_layout,
            container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (PullToRefreshListView) getActivity().findViewById(
            R.id.goods_list_pull_fresh_layout_testtwo);
        orderGoodsBackground = (LinearLayout) getActivity().findViewById(
            R.id.order_goods_background_obligation);
        final ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(
            false, true);
        loadingLayout.setPullLabel("加载更多...");

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull-down starts again at page 1 with no extra pages to fetch, so it shows
                    // a single page and the saved position is not replayed.
                    page.setCurPage(0);
                    flagForFirst = 1;
                    flagForShow=0;
                    initItemList();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.order_time) + label);

                    OrderAPI.getOrderList(getActivity(), STATUS,page.getCurPage() + 1, new OnGetOrderListListener() {
                            @Override
                            public void onGetOrderList(int returnCode,PageInfo pageInfo,List<OrderInfo> _orderInfos) {
                                // The refresh indicator is stopped before the detached check, so
                                // it ends even when the result is dropped.
                                listView.onRefreshComplete();
                                if (getActivity() == null) {
                                    return;
                                }
                                if (returnCode == 0) {
                                    Toast.makeText(getActivity(),
                                        getString(R.string.commit_failed),
                                        Toast.LENGTH_LONG).show();
                                } else if (returnCode == 2) {
                                    Intent i = new Intent(getActivity(),CoverActivity.class);
                                    startActivity(i);
                                    getActivity().finish();
                                } else if (returnCode == 1) {
                                    // An empty page leaves page and the adapter unchanged, so the
                                    // next pull-up requests the same page number again.
                                    if (_orderInfos.size() > 0) {
                                        page = pageInfo;
                                        adapter.addItemList(_orderInfos);

                                        listView.onRefreshComplete();

                                        // Pull-up is switched off once the response is the last
                                        // page.
                                        if (pageInfo.getCurPage() == pageInfo
                                            .getTotalPageNumber()) {
                                            listView.setMode(Mode.PULL_FROM_START);
                                        }
                                    }
                                }
                            }
                        });
                }
            });
        // Number of extra pages to load so the saved position is reachable
        flagForShow=getStop_position()/10;
        // With stop_position 25, flagForShow is 2: page 1 replaces the list, pages 2 and 3 are
        // appended (2 to 1 to 0), and only then is the list shown. Any value below 10 shows the
        // list after page 1.
        initItemList();
    }

    /**
     * Each call fetches the page after page; when more pages are still needed, it calls itself
     * again from the callback, so the requests run one after another.
     */
    private void initItemList() {
        OrderAPI.getOrderList(getActivity(), STATUS,page.getCurPage() + 1,new OnGetOrderListListener() {
                @Override
                public void onGetOrderList(int returnCode,
                                           PageInfo pageInfo,
                                           List<OrderInfo> _orderInfos) {
                    // The callback may arrive after the fragment has been detached; without an
                    // activity the chain stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    if (returnCode == 0) {
                        listView.onRefreshComplete();
                        Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.commit_failed),
                            Toast.LENGTH_LONG).show();
                    } else if (returnCode == 2) {
                        Intent i = new Intent(getActivity(),
                            CoverActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else if (returnCode == 1) {
                        page = pageInfo;
                        // With no rows, the empty-state background replaces the list and the
                        // recursive loading stops.
                        if (pageInfo.getTotalRows() == 0) {
                            orderGoodsBackground
                                .setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            if (flagForFirst == 1) {
                                // The first page replaces the field with the returned list itself,
                                // and later pages are appended to that same list object.
                                OrderObligationFragment.this._orderInfos = _orderInfos;
                                flagForFirst = 0;
                            } else {
                                OrderObligationFragment.this._orderInfos
                                    .addAll(_orderInfos);
                                // Each appended page counts down the extra pages requested in
                                // onActivityCreated.
                                flagForShow--;
                            }
                            if (flagForShow == 0) {
                                adapter = new OrderListAdapter(
                                    OrderObligationFragment.this._orderInfos,
                                    1, getActivity());
                                // The adapter is attached first, then the inner ListView is moved
                                // to the saved row, which by now is within the loaded pages.
                                listView.setAdapter(adapter);
                                ((ListView) listView.getRefreshableView())
                                    .setSelection(getStop_position());

                                adapter.notifyDataSetChanged();
                                listView.setMode(Mode.BOTH);
                                listView.onRefreshComplete();

                                if (pageInfo.getCurPage() == pageInfo
                                    .getTotalPageNumber()) {
                                    listView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    listView.setMode(Mode.BOTH);
                                }
                            } else {
                                // More pages are still needed; because page was updated above,
                                // this recursive call asks for the next page number.
                                initItemList();
                            }
                        }
                    }
                }
            });
    }



    /**
     * Must be called before onActivityCreated, where the value is read; the hosting activity calls
     * it right after constructing the fragment.
     */
    public void setStop_position(int stop_position) {
        this.stop_position = stop_position;

    }

    public int getStop_position() {
        return stop_position;
    }

}
