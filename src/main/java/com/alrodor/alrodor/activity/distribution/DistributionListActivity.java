/*
 * Shows the user's distributed goods in two tabs, released and unreleased, as a paged
 * pull-to-refresh list. A tab tap sets releaseOp and calls initList, which loads page 1 and builds
 * a new adapter. Pulling from the end loads page curPage+1 and appends it to that adapter. Both
 * paths share the page field, the adapter and releaseOp, and after each successful reply pulling
 * is switched off once the last page is reached.
 */
package com.alrodor.alrodor.activity.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.DistributeGoodsAdapter;
import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_distributors_list_layout)
public class DistributionListActivity extends BaseActivity implements View.OnClickListener
{

    @InjectView(R.id.image_back)
    View imgBack;
    @InjectView(R.id.release)
    TextView textRelease;
    @InjectView(R.id.release_underline)
    TextView textReleaseUnderline;
    @InjectView(R.id.unrelease)
    TextView textUnrelease;
    @InjectView(R.id.unrelease_underline)
    TextView textUnreleaseUnderline;

    /**
     * Paging state from the latest successful reply; the pull handler derives the next page number
     * from it.
     */
    private PageInfo page = new PageInfo();
    private PullToRefreshListView listView;
    private DistributeGoodsAdapter adapter;
    /**
     * Selected tab: 1 for released, 0 for unreleased; it is sent to the server and to the adapter.
     */
    private int releaseOp = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        textRelease.setOnClickListener(this);
        textUnrelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.distribution_list_pull_fresh_layout);
        // The background view is shown by the list while it has no rows.
        listView.setEmptyView(findViewById(R.id.distribution_background));

        // Starts on the released tab, which also fires the first page request.
        showRelease();

            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
            {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    // The adapter and tab at the time of the pull are captured so the reply can be
                    // checked against them.
                    final DistributeGoodsAdapter requestAdapter = adapter;
                    final int requestOp = releaseOp;
                    // Requests the page after the last one loaded, e.g. curPage 2 asks for page 3.
                    DistributionAPI.getDestributrGoodsList(DistributionListActivity.this, page.getCurPage() + 1, releaseOp, new DistributionAPI.OnGetDestributrGoodsListListener()
                    {
                        @Override
                        public void onGetDestributrGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageDtae)
                        {
                            // The pull indicator is reset before any early return, so a dropped
                            // reply still ends it.
                            listView.onRefreshComplete();
                            // A tab switch during this pull makes the reply stale, so it is dropped.
                            if (requestAdapter != adapter || requestOp != releaseOp)
                            {
                                return;
                            }
                            if (returncode == 1&&distributeGoodsInfos!=null)
                            {
                                page = pageDtae;
                                // Appends to the adapter that initList built for this tab, or creates
                                // it here if that first load failed.
                                if (adapter == null)
                                {
                                    adapter = new DistributeGoodsAdapter(DistributionListActivity.this, distributeGoodsInfos,releaseOp);
                                    listView.setAdapter(adapter);
                                }
                                else
                                {
                                    adapter.addItemList(distributeGoodsInfos);
                                }
                                // With 3 pages in total, a reply for page 3 disables pulling; a
                                // reply for page 2 keeps pulling from the end enabled.
                                if (pageDtae.getCurPage() == pageDtae.getTotalPageNumber()) {
                                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                            }
                            else
                            {
                                Toast.makeText(DistributionListActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }
            });
    }

    /**
     * Loads page 1 for the given operate value and, on success, replaces the adapter so the list
     * shows only that tab's goods. A loading dialog stays up until the reply is handled.
     */
    public void initList(final int operate){
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        DistributionAPI.getDestributrGoodsList(this, 1, operate, new DistributionAPI.OnGetDestributrGoodsListListener()
        {
            @Override
            public void onGetDestributrGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageDtae)
            {
                CustomProgressUtil.dismissProgressDialog();
                if (returncode == 1&&distributeGoodsInfos!=null)
                {
                    // Replacing page here makes the pull handler's next request page 2 for this
                    // tab.
                    page = pageDtae;
                    // operate is the final parameter, so the adapter gets the tab this request was
                    // made for.
                    adapter = new DistributeGoodsAdapter(DistributionListActivity.this, distributeGoodsInfos,operate);
                    listView.setAdapter(adapter);
                    if (pageDtae.getCurPage() == pageDtae.getTotalPageNumber())
                    {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    else
                    {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
                else
                {
                    Toast.makeText(DistributionListActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Moves the underline to the unreleased tab and reloads from page 1.
     */
    public void showUnrelease() {
        textReleaseUnderline.setVisibility(View.INVISIBLE);
        textUnreleaseUnderline.setVisibility(View.VISIBLE);
        releaseOp = 0;
        initList(releaseOp);
    }

    /**
     * Same as showUnrelease but for the released tab; also used for the initial load.
     */
    public void showRelease() {
        textReleaseUnderline.setVisibility(View.VISIBLE);
        textUnreleaseUnderline.setVisibility(View.INVISIBLE);
        releaseOp = 1;
        initList(releaseOp);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_back:
                finish();
                break;
            case R.id.release:
                showRelease();
                break;
            case R.id.unrelease:
                showUnrelease();
                break;
            default:
                break;
        }
    }
}
