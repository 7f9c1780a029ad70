/*
 * Lists orders with status wait_delivery from OrderAPI.getOrderList in a pull-to-refresh list,
 * with paging and scroll restore. initItemList loads page 1 plus stop_position/10 further pages
 * through recursive calls, then builds an OrderListAdapter over the collected orders and selects
 * stop_position. Pull-down resets the page counter and flags and reloads, while pull-up appends
 * the next page to the existing adapter. Responses that arrive after the fragment has lost its
 * activity are ignored.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.adapter.OrderListAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderConsignmentFragment extends Fragment {
    private OrderListAdapter adapter;
    private static final String STATUS = "wait_delivery";
    private PullToRefreshListView listView;
    private LinearLayout orderGoodsBackground;
    private PageInfo page = new PageInfo();
    /**
     * Holds the orders collected during one load: the first response's list becomes this field
     * directly, and later pages are added to it.
     */
    private List<OrderInfo> _orderInfos = new ArrayList<OrderInfo>();
    private int flagForFirst = 1;
    private int stop_position;
    /**
     * Extra pages still to fetch before the adapter is built; it starts at stop_position/10 and
     * falls by one for each appended page.
     */
    private int flagForShow;

    /**
     * Must be called before onActivityCreated so the restore loads enough pages; a later value
     * only affects the selection and the end check on the next rebuild.
     */
    public void setStop_position(int stop_position) {
        this.stop_position = stop_position;
    }

    public int getStop_position() {
        return stop_position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.order_goods_comconsign_layout,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (PullToRefreshListView) getActivity().findViewById(R.id.goods_list_pull_fresh_layout_testone);
        orderGoodsBackground = (LinearLayout) getActivity().findViewById(R.id.order_goods_background);
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多...");

        //上下拉刷新
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage 0 makes the reload start at page 1, and flagForFirst 1 with flagForShow
                // 0 makes that single page replace the list and build the adapter immediately.
                page.setCurPage(0);
                flagForFirst = 1;
                flagForShow = 0;
                initItemList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.order_time)+label);
                // Requests page curPage+1 and appends it to the adapter from initItemList; an
                // empty result leaves page unchanged, so the same number is tried again.
                OrderAPI.getOrderList(getActivity(), STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener(){
                    @Override
                    public void onGetOrderList(int returnCode,PageInfo pageInfo, List<OrderInfo> orders) {
                        // Stops the refresh indicator even when the fragment has been detached,
                        // because the null check comes after it.
                        listView.onRefreshComplete();
                        if(getActivity()==null){
                            return;
                        }
                        if(returnCode == 0){
                            Toast.makeText(getActivity(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        }else if(returnCode == 2){
                            //进入登录页
                            Intent i = new Intent(getActivity(), CoverActivity.class);
                            startActivity(i);
                            //销毁当前Activity
                            getActivity().finish();
                        }else if(returnCode ==  1){
                            if(orders.size() > 0){
                                page = pageInfo;
                                adapter.addItemList(orders);
                                listView.onRefreshComplete();
                                // Reaching the last page leaves only pull-down refresh; for
                                // example, page 5 of 5 sets PULL_FROM_START.
                                if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber()){
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            }
                        }
                    }
                });
            }
        });
        /* 可以恢复页面的stop_position*/
        flagForShow = getStop_position()/10;
        // flagForShow has just been set from stop_position; for example, stop_position 14 gives 1,
        // so pages 1 and 2 load before the list appears, while 0 shows page 1 at once.
        initItemList();
    }

    private void initItemList(){
        OrderAPI.getOrderList(getActivity(), STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener(){
            @Override
            public void onGetOrderList(int returnCode, PageInfo pageInfo, List<OrderInfo> orderInfos) {
                // A response for a detached fragment is dropped before any view or resource is
                // touched.
                if(getActivity()==null){
                    return;
                }
                if(returnCode == 0){
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                    listView.onRefreshComplete();
                }else if(returnCode == 2){
                    //进入登录页
                    Intent i = new Intent(getActivity(), CoverActivity.class);
                    startActivity(i);
                    //销毁当前Activity
                    getActivity().finish();
                }else if(returnCode ==  1){
                    page = pageInfo;
                    // A total of zero rows swaps the list for the empty-state background and
                    // leaves the adapter unbuilt.
                    if(pageInfo.getTotalRows() == 0){
                        orderGoodsBackground.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        if(flagForFirst == 1){
                            _orderInfos = orderInfos;
                            flagForFirst = 0;
                        }else{
                            _orderInfos.addAll(orderInfos);
                            flagForShow = flagForShow - 1;
                        }

                        // The adapter is rebuilt over every collected order only when no extra
                        // pages remain to be fetched.
                        if(flagForShow == 0){
                            adapter = new OrderListAdapter(_orderInfos,2,getActivity());
                            listView.setAdapter(adapter);
                            ((ListView) listView.getRefreshableView()).setSelection(getStop_position());
                            adapter.notifyDataSetChanged();
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            listView.onRefreshComplete();
                            // Pull-up is turned off when the current page is the last one or when
                            // stop_position equals the total row count, for example curPage 2 of
                            // 2, or 20 rows with stop_position 20.
                            if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber() ||getStop_position()==pageInfo.getTotalRows()){
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }else{
                            // page has just been replaced by this response, so the recursive call
                            // asks for the following page.
                            initItemList();
                        }
                    }
                }
            }
        });
    }

}
