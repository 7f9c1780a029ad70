/*
 * Lists the account flow page by page in a pull-to-refresh list. load() asks IncomeAPI for the
 * page after the one held in page. On success it replaces page, then creates or extends the
 * adapter. It also switches the pull mode off once the last page is in. An empty first page swaps
 * the list for the "none" mark. Return code 2 restarts the app at the cover screen, and other
 * codes show a toast.
 */
package com.alrodor.alrodor.activity.income;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.entity.OrderReportInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Account flow: the orders' income flow from getOrderList, one page at a time. The first page
 * loads on open, later pages by pulling from the list end.
 */
@ContentView(R.layout.income_flow_layout)
public class FlowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The page size sent with each request.
     */
    private static final int ROWS_PER_PAGE = 10;

    @InjectView(R.id.income_flow_back)
    ImageView imgBack;
    @InjectView(R.id.income_flow_pull_list)
    PullToRefreshListView listView;
    @InjectView(R.id.income_flow_none_mark)
    LinearLayout noneMark;

    /**
     * The last page loaded. Its curPage + 1 is the page the next load asks for.
     */
    private PageInfo page = new PageInfo();
    private FlowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgBack.setOnClickListener(this);
        // Each pull loads the next page. Only PULL_FROM_END is enabled on this list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });

        // Only the first load shows the progress dialog. Each reply dismisses it, which does
        // nothing when none is showing.
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        load();
    }

    /** Loads the page after the last one shown; a failed first load leaves no adapter, so a pull loads page 1. */
    private void load() {
        IncomeAPI.getOrderList(this, page.getCurPage() + 1, ROWS_PER_PAGE, new IncomeAPI.OnGetOrderReport() {
            @Override
            public void OnGetOrderReport(int returnCode, PageInfo pageInfo, List<OrderReportInfo> orders) {
                CustomProgressUtil.dismissProgressDialog();
                // Ends the pull animation on every reply, failed ones included.
                listView.onRefreshComplete();
                if (returnCode == 1) {
                    // page moves on only on success, so after a failure the next pull asks for the
                    // same page again.
                    page = pageInfo;
                    if (adapter != null) {
                        adapter.addItemList(orders);
                    } else if (pageInfo.getTotalRows() == 0) {
                        listView.setVisibility(View.GONE);
                        noneMark.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        adapter = new FlowAdapter(orders);
                        listView.setAdapter(adapter);
                    }
                    // For example, curPage 3 of 3 turns pulling off, while curPage 2 of 3 allows
                    // pulling from the end for page 3.
                    if (pageInfo.getCurPage() >= pageInfo.getTotalPageNumber())
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    else
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else if (returnCode == 2) {
                    restartApplication();
                } else {
                    Toast.makeText(FlowActivity.this, getString(R.string.loading_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_flow_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the first page's list and appends each later page to it, in page order.
     */
    private class FlowAdapter extends BaseAdapter {
        private List<OrderReportInfo> orders;

        FlowAdapter(List<OrderReportInfo> orders) {
            this.orders = orders;
        }

        /**
         * Adds to the list given by the first page's callback, not to a copy.
         */
        void addItemList(List<OrderReportInfo> more) {
            orders.addAll(more);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflates only when the list has no recycled row to reuse. The four texts are set
                // again every time.
                view = LayoutInflater.from(FlowActivity.this).inflate(R.layout.income_flow_item_layout, null);
            }
            OrderReportInfo info = orders.get(position);
            ((TextView) view.findViewById(R.id.income_flow_sn)).setText(info.getOrderSN());
            ((TextView) view.findViewById(R.id.income_flow_amount)).setText(info.getAmount());
            ((TextView) view.findViewById(R.id.income_flow_time)).setText(info.getAddTime());
            ((TextView) view.findViewById(R.id.income_flow_status)).setText(info.getStatus());
            return view;
        }
    }
}
