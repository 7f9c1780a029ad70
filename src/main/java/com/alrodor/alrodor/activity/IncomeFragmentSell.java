/*
 * Shows income entries as a paged pull-to-refresh list. Once the activity exists, refreshItemList
 * loads page 1 into a new adapter. After that, pulling from the end requests page.getCurPage()+1
 * and appends the result. Both paths share the page field, which holds the last PageInfo accepted.
 * Pulling is switched off when the current page equals the total page count, and a result with
 * zero rows swaps the list for the "none" marker.
 */
package com.alrodor.alrodor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.IncomeInfoAdapter;
import com.alrodor.alrodor.entity.IncomeInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class IncomeFragmentSell extends Fragment{

    private PullToRefreshListView listView;
    private LinearLayout noneMark;
    private IncomeInfoAdapter adapter;
    /**
     * The page cursor shared by both loaders. The pull listener adds 1 to its current page to
     * choose the next request.
     */
    private PageInfo page;
    /**
     * Creates a PageInfo up front so the cursor exists before any response. The public no-argument
     * constructor also lets the framework re-create the fragment.
     */
    public IncomeFragmentSell() {
        page = new PageInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here. The views are looked up in onActivityCreated, after this view has
        // been attached.
        return inflater.inflate(R.layout.fragment1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The lookup goes through the activity's view hierarchy, which by now contains this
        // fragment's inflated layout.
        listView = (PullToRefreshListView)getActivity().findViewById(R.id.income_pull_list);
        noneMark = (LinearLayout)getActivity().findViewById(R.id.income_none_mark);
        // The listener is registered before the first load, so the list can be pulled as soon as
        // refreshItemList enables PULL_FROM_END.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	 // Requests the page after the cursor. For example, after page 1 of 3 has been
            	 // accepted, this asks for page 2 with the same 180 and "all" arguments as the
            	 // first load.
            	 IncomeAPI.getIncomeDetail(180,
                         page.getCurPage()+1, "all", new IncomeAPI.OnGetIncomeDetail() {
                             @Override
                             public void onGetIncomeDetail(int msg, PageInfo info, List<IncomeInfo> income) {
                                 // Ends the pull indicator before any code is checked, so it stops
                                 // for failures and empty pages too.
                                 listView.onRefreshComplete();
                                 if (msg == 0 && getActivity() != null) {
                                     Toast.makeText(getActivity().getApplicationContext(),
                                             getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                                 } else if (msg == 2) {
                                 } else if (msg == 1) {
                                     // An empty page leaves both the cursor and the adapter
                                     // untouched, so the next pull asks for the same page again.
                                     if (income.size() > 0) {
                                         page = info;
                                         if (adapter == null) {
                                             adapter = new IncomeInfoAdapter(getActivity(), income);
                                             listView.setAdapter(adapter);
                                         } else {
                                             adapter.addItemList(income);
                                         }
                                         // For example, at page 3 of 3 pulling is disabled.
                                         // Otherwise the mode set by refreshItemList stays.
                                         if(info.getCurPage() == info.getTotalPageNumber()){
                                             listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                         }
                                     }
                                 }
                             }
                         });
            }
        });
        // The first load starts only after the listener is in place.
        refreshItemList();
    }

    /**
     * Starts again from page 1 with a new adapter and drops earlier pages. The pull listener calls
     * addItemList on this adapter, or creates one if this load left none.
     */
    public void refreshItemList() {
        CustomProgressUtil.show(getActivity(), getString(R.string.loading), false, null);
        // Always page 1, so any earlier cursor is overwritten by this response.
        IncomeAPI.getIncomeDetail(180, 1, "all", new IncomeAPI.OnGetIncomeDetail() {
            @Override
            public void onGetIncomeDetail(int msg, PageInfo info, List<IncomeInfo> income) {
                CustomProgressUtil.dismissProgressDialog();
                if (msg == 0 && getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                } else if (msg == 2) {
                } else if (msg == 1) {
                    // The cursor is stored before the row check, so even an empty result resets
                    // it.
                    page = info;
                    // A total of 0 rows hides the list and shows the marker instead of creating an
                    // adapter.
                    if (info.getTotalRows() == 0) {
                        listView.setVisibility(View.GONE);
                        noneMark.setVisibility(View.VISIBLE);
                    } else {
                        adapter = new IncomeInfoAdapter(getActivity(), income);
                        listView.setAdapter(adapter);
                        // For example, page 1 of 1 disables pulling, while page 1 of 4 sets
                        // PULL_FROM_END so the listener can fetch page 2.
                        if(info.getCurPage() == info.getTotalPageNumber()){
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                }
            }
        });
    }
}
