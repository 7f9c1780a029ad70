/*
 * Shows the seller's orders with status "return" in a pull-to-refresh list, paging through
 * OrderAPI.getOrderList. On start it reloads enough pages to reach the saved scroll position:
 * stop_position/10 gives the count of extra pages, and initItemList calls itself once per page
 * until that count reaches zero, building the adapter only then. Pulling down resets the page and
 * the flags and reloads from page one, and pulling up appends the next page through the adapter.
 * setStop_position has to run before onActivityCreated for the restore to take effect.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.adapter.OrderListAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderRefundFragment extends Fragment{
	private PageInfo page = new PageInfo();
	private PullToRefreshListView listView;
	/**
	 * Backing list for the adapter; it is replaced by the first page's list and grown with addAll
	 * for later pages.
	 */
	private List<OrderInfo> _orderInfos = new ArrayList<OrderInfo>();
    private static final String STATUS = "return";
    private int stop_position;
    /**
     * Count of extra pages still to fetch before the list is shown.
     */
    private int flagForShow;
    /**
     * 1 while the next response is the first page of a load, so it replaces the list instead of
     * appending to it.
     */
    private int flagForFirst = 1;
    private OrderListAdapter adapter;
    private LinearLayout orderGoodsBackground;

    public void setStop_position(int stop_position){
		this.stop_position = stop_position;
	}
	public int getStop_position(){
		return stop_position;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.order_goods_comrefund_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            
            listView =(PullToRefreshListView)getActivity().findViewById(R.id.goods_list_pull_fresh_layout_refund);
            orderGoodsBackground = (LinearLayout)getActivity().findViewById(R.id.order_goods_background_refund);
            listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
    		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
    				@Override
    				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    					// Page 0 makes initItemList request page 1.
    					page.setCurPage(0);
    					// Clearing flagForShow makes the first response build the adapter at once,
    					// without fetching further pages.
    					flagForFirst = 1;
    		            flagForShow = 0;
    					initItemList();
    				}

    				@Override
    				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				    	 String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
				    	                 DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				    	 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.order_time) + label);
						 OrderAPI.getOrderList(getActivity(), STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener(){
							@Override
							public void onGetOrderList(int returnCode, PageInfo pageInfo, List<OrderInfo> orderInfos) {
								// Called before the detach check so the spinner stops even when
								// the fragment is gone.
								listView.onRefreshComplete();
								// The response can arrive after the fragment has left its
								// activity, when getActivity() is null.
								if(getActivity()==null){
									return;
								}
								if(returnCode == 0){
									Toast.makeText(getActivity(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
								}else if(returnCode == 2){
								    // Return code 2 sends the user to CoverActivity and closes the
								    // host activity.
								    Intent i = new Intent(getActivity(), CoverActivity.class);
								    startActivity(i);
								    getActivity().finish();
								}else if(returnCode == 1){
									// An empty page leaves page unchanged, so the next pull-up
									// asks for the same page number again.
									if(orderInfos.size() > 0 ){
										page = pageInfo;
										adapter.addItemList(orderInfos);
										listView.onRefreshComplete();
										// On the last page only pull-down stays enabled, so no
										// request is made past the end.
										if(pageInfo.getCurPage() ==  pageInfo.getTotalPageNumber()){
											listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);	    										
    					  		  		}
									}
								}
    						}
						 });
					}
    		});	 
    		// extra pages to load so the saved position can be shown
    		flagForShow = getStop_position()/10;    		
    		// Example: stop_position 25 gives flagForShow 2. Page 1 replaces the list, pages 2 and
    		// 3 each lower the count, and after page 3 it is 0, so the adapter is built and row 25
    		// is selected.
    		initItemList();
    }
    public void initItemList(){ 
    	OrderAPI.getOrderList(getActivity(), STATUS, page.getCurPage()+1, new OrderAPI.OnGetOrderListListener(){
 		@Override
 		public void onGetOrderList(int returnCode, PageInfo pageInfo, List<OrderInfo> orderInfos) {
 			if(getActivity()==null){
 				return;
 			}
 			if(returnCode == 0){
				listView.onRefreshComplete();
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
			  }else if(returnCode == 2){
				  Intent i = new Intent(getActivity(), CoverActivity.class);
				  startActivity(i);
				  getActivity().finish();
			  }else if(returnCode == 1){
				  // page is stored before the branch, so the recursive call asks for the next
				  // page.
				  page = pageInfo;
				  // With no rows at all, the empty-state background replaces the list.
				  if(pageInfo.getTotalRows() == 0){
					  orderGoodsBackground.setVisibility(View.VISIBLE);
					  listView.setVisibility(View.GONE);
				  }else{
					  if(flagForFirst == 1){
						  _orderInfos = orderInfos;
						  flagForFirst = 0;
					  }else{
						  _orderInfos.addAll(orderInfos);
						  flagForShow = flagForShow -1;
					  }
					  if(flagForShow == 0){
					     // A new adapter is built at each full load. Pull-up relies on this
					     // instance through addItemList.
					     adapter = new OrderListAdapter(_orderInfos, 3, getActivity());
					  	 listView.setAdapter(adapter);
					  	 ((ListView)listView.getRefreshableView()).setSelection(getStop_position());
					  	 adapter.notifyDataSetChanged();
					  	 listView.setMode(PullToRefreshBase.Mode.BOTH);
					  	 listView.onRefreshComplete();
					  	 if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber()){
					  		 listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					  	 }else{
					  		 listView.setMode(PullToRefreshBase.Mode.BOTH);
					  	 }
					  }else{
						  // More pages are still needed, so the next one is fetched. The response
						  // recurses here again.
						  initItemList();
					  }
				  }
			}
 		}
    	});
    }
}
