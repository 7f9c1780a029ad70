/*
 * Shows a paged list of messages fetched with ShopAPI.getMsgList inside a pull-to-refresh list.
 * onActivityCreated attaches the refresh listener and then calls initItemList, which loads page 1
 * and creates the adapter. Each later pull requests the page after the one stored in page and
 * appends it to that adapter. Return code 1 means success, 0 shows a failure toast, and 2 opens
 * CoverActivity and finishes the host activity.
 */
package com.alrodor.alrodor.activity.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.adapter.MessageListAdapter;
import com.alrodor.alrodor.entity.MsgInfo;
import com.alrodor.alrodor.entity.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageOrder extends Fragment {
    private PullToRefreshListView listView;
    private MessageListAdapter adapter;
    /**
     * Starts as an empty PageInfo and is replaced by each successful non-empty response, so the
     * next pull asks for getCurPage()+1.
     */
    private PageInfo page = new PageInfo();
    List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.message_center_order_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup goes through the activity's view tree, which already contains this fragment's
        // inflated layout by the time onActivityCreated runs.
        listView = (PullToRefreshListView) getActivity().findViewById(R.id.message_order_list_pull_fresh_layout);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                                          @Override
                                          public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                              // Requests the page after the last one received,
                                              // with the same fixed first argument 3 that
                                              // initItemList uses; for example, after page 2 has
                                              // loaded, the pull asks for page 3.
                                              ShopAPI.getMsgList(getActivity().getApplicationContext(),3, page.getCurPage()+1, new ShopAPI.OnGetMsgListListener(){
                                                  @Override
                                                  public void onGetMsgList(int returnCode,PageInfo pageInfo, List<MsgInfo> Msg) {
                                                      // The refresh indicator stops before the return code
                                                      // is checked, so it also ends on failure and on the
                                                      // login redirect.
                                                      listView.onRefreshComplete();
                                                      if(returnCode == 0){
                                                          Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                                                      }else if(returnCode == 2){
                                                          //进入登录页
                                                          Intent i = new Intent(getActivity(), CoverActivity.class);
                                                          startActivity(i);
                                                          //销毁当前Activity
                                                          getActivity().finish();
                                                      }else if(returnCode ==  1){
                                                          // An empty page leaves both page and the list
                                                          // untouched, so the next pull asks for the same page
                                                          // number again.
                                                          if(Msg.size() > 0){
                                                              page = pageInfo;
                                                              adapter.addItemList(Msg);
                                                              listView.onRefreshComplete();
                                                              // Pulling is switched off once the last page
                                                              // arrives; for example, with totalPageNumber 4,
                                                              // receiving page 4 disables the pull mode.
                                                              if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber()){
                                                                  listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                                              }
                                                          }
                                                      }
                                                  }
                                              });
                                          }
                                      }
        );
        // Runs after the listener is set, and the adapter that the pull callback appends to exists
        // only once this first load has succeeded.
        initItemList();
    }

    /**
     * Always requests page 1 and, on success, builds a new adapter from that page, which replaces
     * any earlier adapter and its items.
     */
    public void initItemList(){
        ShopAPI.getMsgList(getActivity().getApplicationContext(),3, 1 , new ShopAPI.OnGetMsgListListener(){
            @Override
            public void onGetMsgList(int returnCode,PageInfo pageInfo, List<MsgInfo> Msg) {
                if(returnCode == 0){
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();}
                else if(returnCode == 2){
                    //进入登录页
                    Intent i = new Intent(getActivity(), CoverActivity.class);
                    startActivity(i);
                    //销毁当前Activity
                    getActivity().finish();
                }else if(returnCode ==  1){
                    page = pageInfo;
                    adapter = new MessageListAdapter(getActivity(),Msg);
                    listView.setAdapter(adapter);
                    // Pull-from-end is enabled only while more pages remain, which is what lets
                    // onRefresh fetch page 2; a single-page result leaves pulling disabled.
                    if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber()){
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }else{
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        });
    }
}
