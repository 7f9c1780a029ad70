/*
 * Shows a paged, sortable list of goods for one category type and an optional keyword, both read
 * from the launching intent. initGoodsList loads page 1 with the current sort and replaces the
 * adapter. A pull from the end requests the next page with the same keyword, type and sort and
 * appends it. The two header taps change sort and reload from page 1, and page, adapter and sort
 * are shared between these paths.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseShareActivity;
import com.alrodor.alrodor.adapter.DistributeGoodsAdapter;
import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_type_list_layout)
public class GoodsTypeListActivity extends BaseShareActivity implements View.OnClickListener
{

    @InjectView(R.id.type_image_back)
    View imgBack;
    @InjectView(R.id.type_porfit)
    TextView textTypeProfit;
    @InjectView(R.id.type_new_release)
    TextView textNewRelease;
    @InjectView(R.id.type_name)
    TextView textTypeName;
    @InjectView(R.id.type_img_time)
    ImageView imgTime;
    @InjectView(R.id.type_img_profit)
    ImageView imgProfit;
    private PullToRefreshListView listView;
    private DistributeGoodsAdapter adapter;
    /**
     * Search text from the "keywords" extra; null when the screen is opened from a category tile.
     */
    private String keyword;
    /**
     * Category from the "type" extra: 1 to 9 from the tiles, or 0 when the extra is absent.
     */
    private int sellType;
    /**
     * Direction flags for the two header toggles; each flips on every tap of its own header, and a
     * tap on the other header does not reset it.
     */
    private boolean maxProfit = false;
    private boolean addTime = false;
    /**
     * Sort key sent with every request; null until a header is tapped.
     */
    private String sort;
    private PageInfo page = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        textTypeProfit.setOnClickListener(this);
        textNewRelease.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        Intent i = getIntent();
        // getExtras must not be null here, so the intent needs at least one extra; getInt gives 0
        // for a missing "type".
        sellType = i.getExtras().getInt("type");
        keyword = i.getStringExtra("keywords");

        // Types 1 to 9 get their label; any other value leaves the title as the layout set it.
        switch (sellType)
        {
            case 1:
                textTypeName.setText(getString(R.string.distribute_type1));
                break;
            case 2:
                textTypeName.setText(getString(R.string.distribute_type2));
                break;
            case 3:
                textTypeName.setText(getString(R.string.distribute_type3));
                break;
            case 4:
                textTypeName.setText(getString(R.string.distribute_type4));
                break;
            case 5:
                textTypeName.setText(getString(R.string.distribute_type5));
                break;
            case 6:
                textTypeName.setText(getString(R.string.distribute_type6));
                break;
            case 7:
                textTypeName.setText(getString(R.string.distribute_type7));
                break;
            case 8:
                textTypeName.setText(getString(R.string.distribute_type8));
                break;
            case 9:
                textTypeName.setText(getString(R.string.distribute_type9));
                break;
            default:
                break;
        }

        // The pull list is looked up by id rather than injected; it must be assigned before the
        // listener and initGoodsList use it.
        listView = (PullToRefreshListView) findViewById(R.id.tpye_list_pull_fresh_layout);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Adapter and sort at pull time, captured for the stale check below.
                final DistributeGoodsAdapter requestAdapter = adapter;
                final String requestSort = sort;
                // Asks for the page after the last one loaded, with the same keyword, type and
                // sort as the list on screen.
                DistributionAPI.getSearchGoodsList(GoodsTypeListActivity.this, keyword, page.getCurPage() + 1, sellType, sort, new DistributionAPI.OnGetSearchGoodsListListener()
                {
                    @Override
                    public void onGetSearchGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageDtae)
                    {
                        // Reset before the stale check so a dropped reply still ends the pull
                        // animation.
                        listView.onRefreshComplete();
                        // A sort change during this pull makes the reply stale, so it is dropped.
                        if (requestAdapter != adapter || !TextUtils.equals(requestSort, sort))
                        {
                            return;
                        }
                        // A failed or null page leaves page and adapter unchanged, so the next
                        // pull asks for the same page number again.
                        if (returncode == 1&&distributeGoodsInfos!=null)
                        {
                            page = pageDtae;
                            // If the first load failed, no adapter exists yet and it is created here.
                            if (adapter == null)
                            {
                                adapter = new DistributeGoodsAdapter(GoodsTypeListActivity.this, distributeGoodsInfos,2);
                                listView.setAdapter(adapter);
                            }
                            else
                            {
                                adapter.addItemList(distributeGoodsInfos);
                            }
                            // Pulling is disabled once curPage equals the total page count, e.g.
                            // page 4 of 4; otherwise it stays on from the end.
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
                            Toast.makeText(GoodsTypeListActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        });

        initGoodsList();
    }

    /**
     * Loads page 1 with the current keyword, type and sort and, on success, replaces the adapter
     * and page so later pulls continue from page 2 of this ordering.
     */
    public void initGoodsList(){
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        DistributionAPI.getSearchGoodsList(this, keyword, 1, sellType, sort,
                new DistributionAPI.OnGetSearchGoodsListListener()
        {
            @Override
            public void onGetSearchGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageDtae)
            {
                CustomProgressUtil.dismissProgressDialog();
                if (returncode == 1&&distributeGoodsInfos!=null)
                {
                    page = pageDtae;
                    adapter = new DistributeGoodsAdapter(GoodsTypeListActivity.this, distributeGoodsInfos,2);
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
                    Toast.makeText(GoodsTypeListActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.type_image_back:
                finish();
                break;
            case R.id.type_porfit:
                // First tap sorts by max_profit and shows sale_or_stuck_2; the next tap sorts by
                // min_profit and restores sale_or_stuck, and so on.
                if (maxProfit)
                {
                    sort = "min_profit";
                    // sort is set before initGoodsList because the request reads the field.
                    initGoodsList();
                    maxProfit = false;
                    imgProfit.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                }
                else
                {
                    sort = "max_profit";
                    initGoodsList();
                    imgProfit.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                    maxProfit = true;
                }

                break;
            case R.id.type_new_release:
                // First tap sorts add_time_asc with the second icon, the next add_time_desc with
                // the first, and they alternate after that.
                if (addTime)
                {
                    sort = "add_time_desc";
                    initGoodsList();
                    addTime = false;
                    imgTime.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                }
                else
                {
                    sort = "add_time_asc";
                    initGoodsList();
                    imgTime.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                    addTime = true;
                }

                break;
            default:
                break;
        }
    }
}
