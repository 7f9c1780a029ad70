/*
 * Shows a pull-to-refresh list of suppliers fetched from DistributionAPI with operate value 2, ten
 * rows per page. After binding views, onActivityCreated registers the pull handler and loads page
 * 1 through initItemList. Every pull then requests the page following the one stored in page. On
 * success both paths store the returned PageInfo and disable pulling when the current page is the
 * last one. A first response with no rows at all hides the list behind the empty background.
 */
package com.alrodor.alrodor.activity.distribution;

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
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.SupplierAdapter;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SupplierListInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

/**
 * 我的供应商界面 已拒绝
 */
public class MySupplierNoPassFragment extends Fragment {
    private LinearLayout layoutBackgroundAll;
    private SupplierAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Holds the PageInfo of the last successful request. A pull after page 1 requests page 2.
     * Failures do not touch it, so the same page is retried on the next pull.
     */
    private PageInfo page = new PageInfo();
    /**
     * Passed as operate on each list request. MySupplierCooperateFragment uses 1 with otherwise
     * identical calls.
     */
    private int OPERATE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.distribution_myfx_nopass_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookup goes through the host activity's view tree, which all tabs share. The _nopass ids
        // keep these views apart from the other tab fragments.
        listView = (PullToRefreshListView) getActivity().findViewById(R.id.distribution_list_pull_fresh_layout_nopass);
        layoutBackgroundAll = (LinearLayout) getActivity().findViewById(R.id.distribution_background_nopass);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                DistributionAPI.getMySupplierList(getActivity().getApplicationContext(), OPERATE, (page.getCurPage() + 1), 10, new DistributionAPI.OnGetMySupplierListListener() {
                    @Override
                    public void onGetMySupplierList(int returncode, List<SupplierListInfo> supplierListInfos, PageInfo pageDtae) {
                        if (returncode == 1 && supplierListInfos != null) {
                            page = pageDtae;
                            // The adapter only exists once the first load returned rows. If that
                            // load failed, it is created here from this page.
                            if (adapter == null) {
                                adapter = new SupplierAdapter(getActivity(), supplierListInfos);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.addItemList(supplierListInfos);
                            }
                            // Stops the pull indicator before the mode is updated. The else branch
                            // stops it as well.
                            listView.onRefreshComplete();
                            // Example: if the server reports 4 pages, responses for pages 2 and 3
                            // keep PULL_FROM_END, and page 4 sets DISABLED.
                            if (pageDtae.getCurPage() == pageDtae.getTotalPageNumber()) {
                                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        } else {
                            listView.onRefreshComplete();
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        initItemList();
    }

    public void initItemList() {
        DistributionAPI.getMySupplierList(getActivity().getApplicationContext(), OPERATE, 1, 10, new DistributionAPI.OnGetMySupplierListListener() {
            @Override
            public void onGetMySupplierList(int returncode, List<SupplierListInfo> supplierListInfos, PageInfo pageDtae) {
                // Dismisses the dialog the host activity showed before attaching its pager,
                // whatever the result code.
                CustomProgressUtil.dismissProgressDialog();
                if (returncode == 1 && supplierListInfos != null) {
                    page = pageDtae;
                    // Zero rows leaves adapter null and hides the list, which also prevents pulls.
                    if (pageDtae.getTotalRows() == 0)//无数据情况
                    {
                        layoutBackgroundAll.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // The adapter is created here from the first page, or by a pull if this
                        // load failed. Later pages are appended to it.
                        adapter = new SupplierAdapter(getActivity(), supplierListInfos);
                        listView.setAdapter(adapter);
                        if (pageDtae.getCurPage() == pageDtae.getTotalPageNumber()) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
