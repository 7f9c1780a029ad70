/*
 * Shows the orders whose status is "finished" in a pull-to-refresh list, one server page at a
 * time. onActivityCreated wires the list and then calls refreshItemList, which fetches page
 * curPage+1 and builds a fresh adapter. A pull-up fetches the next page and appends it to that
 * adapter, and a pull-down resets the page counter so refreshItemList starts over from page 1.
 * Both callbacks share the page field and read OrderAPI return codes the same way: 0 shows a
 * failure toast, 2 opens CoverActivity and finishes the host, and 1 is success.
 */
package com.alrodor.alrodor.activity.ordermanage;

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

import java.util.List;

public class OrderFinishFragment extends Fragment {

    /**
     * Paging state from the last successful response; every request asks for getCurPage() + 1, so
     * after a reset to 0 the next call loads page 1.
     */
    private PageInfo page = new PageInfo();

    private PullToRefreshListView listView;

    private OrderListAdapter adapter;

    private LinearLayout orderGoodsBackground;

    /**
     * Status filter passed to OrderAPI.getOrderList; it selects which orders this tab lists.
     */
    private static final String STATUS = "finished";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.order_goods_comfinish_layout, container,
            false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are found through the host activity, so this only works once the fragment's
        // layout is attached, which is the case by onActivityCreated; the ids also differ from
        // those used by the other order tabs in the same activity.
        listView = (PullToRefreshListView) getActivity().findViewById(
            R.id.order_goods_pull_fresh_finish);
        orderGoodsBackground = (LinearLayout) getActivity().findViewById(
            R.id.order_goods_background_finish);
        // The arguments (false, true) return the proxy for the end (footer) loading layout only,
        // so the label applies to pull-up loading.
        final ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(false,
            true);
        loadingLayout.setPullLabel("加载更多...");

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes refreshItemList request page 1 and replace the adapter
                // instead of appending.
                page.setCurPage(0);
                refreshItemList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time are shown as the last-updated label on the footer
                // while the next page loads.
                String label = DateUtils.formatDateTime(getActivity(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getString(R.string.order_time) + label);

                // Appends to the adapter built by refreshItemList, so a pull-up depends on that
                // first load having succeeded with rows.
                OrderAPI.getOrderList(getActivity(), STATUS,
                    page.getCurPage() + 1, new OnGetOrderListListener() {
                        @Override
                        public void onGetOrderList(int returnCode, PageInfo pageInfo,
                                                   List<OrderInfo> _orderInfos) {
                            // The response can arrive after the fragment has been detached; with
                            // no activity, the toast, getString and navigation below would fail,
                            // so the result is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            if (returnCode == 0) {
                                listView.onRefreshComplete();
                                Toast.makeText(getActivity(),
                                    getString(R.string.commit_failed), Toast.LENGTH_LONG)
                                    .show();
                            } else if (returnCode == 2) {
                                Intent i = new Intent(getActivity(), CoverActivity.class);
                                startActivity(i);
                                getActivity().finish();
                            } else if (returnCode == 1) {
                                listView.onRefreshComplete();
                                // An empty page leaves page and the list unchanged, so the next
                                // pull-up asks for the same page number again.
                                if (_orderInfos.size() > 0) {
                                    page = pageInfo;
                                    adapter.addItemList(_orderInfos);

                                    // Once the last page is loaded, pull-up is switched off; for
                                    // example, with totalPageNumber 3, a response for curPage 3
                                    // sets PULL_FROM_START.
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

        // Initial load, using the PageInfo field as constructed.
        refreshItemList();
    }

    /**
     * Loads page curPage+1 and replaces the whole list with it. This path is used for the first
     * load and for pull-down.
     */
    public void refreshItemList() {
        OrderAPI.getOrderList(getActivity(), STATUS,
            page.getCurPage() + 1, new OnGetOrderListListener() {
                @Override
                public void onGetOrderList(int returnCode, PageInfo pageInfo,
                                           List<OrderInfo> _orderInfos) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (returnCode == 0) {
                        listView.onRefreshComplete();
                        Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.commit_failed), Toast.LENGTH_LONG)
                            .show();
                    } else if (returnCode == 2) {
                        Intent i = new Intent(getActivity(), CoverActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    } else if (returnCode == 1) {
                        // The page is stored even when there are no rows, so the next request
                        // still advances from it.
                        page = pageInfo;
                        // Zero rows swaps the list for the empty-state background; the list stays
                        // hidden until a later load that succeeds calls setVisibility.
                        if (pageInfo.getTotalRows() == 0) {
                            orderGoodsBackground.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            adapter = new OrderListAdapter(_orderInfos, 4,
                                getActivity());
                            listView.setAdapter(adapter);
                            // Both pull directions are enabled first and then narrowed below when
                            // the response is already the last page.
                            listView.setMode(Mode.BOTH);
                            listView.onRefreshComplete();

                            if (pageInfo.getCurPage() == pageInfo
                                .getTotalPageNumber()) {
                                listView.setMode(Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(Mode.BOTH);
                            }
                        }
                    }
                }
            });
    }

}
