/*
 * Shows the merchant's item list, fetched page by page through ItemAPI and filtered by an on-sale
 * or off-sale flag plus an optional sort field and direction. refreshItemList loads page 1 and
 * replaces the adapter, while pulling from the list end appends the next page. Each full reload
 * bumps queryVersion, and next-page callbacks compare against it so a response that started before
 * a filter or sort change is dropped. A popup menu offers import, bulk on-sale or off-sale, and
 * classification editing; the bulk actions call ItemAPI.managerItemInfo and then reload. Adapter
 * callbacks for sharing and progress are forwarded to the base activity.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.GoodsListAdapter;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_list)
public class ItemListActivity extends BaseShareActivity implements View.OnClickListener,GoodsListAdapter.OnGoodsListListener {

    @InjectView(R.id.goods_list_back_btn)LinearLayout back_btn;
    /**
     * Paging state from the latest successful load; null until the first page arrives, which the
     * pull listener checks before asking for more.
     */
    private PageInfo page;

    @InjectView(R.id.create_goods_btn)TextView create_good_btn;

    /**
     * Rebuilt on every open by initmPopupWindowView, and set to null when its content is touched,
     * so callers null-check it before dismissing.
     */
    private PopupWindow popupwindow;

    /**
     * Created only when refreshItemList succeeds; each full reload replaces it, and next pages are
     * appended to it.
     */
    private GoodsListAdapter adapter;
    PullToRefreshListView listView;

    @InjectView(R.id.sale_or_stuck_layout)LinearLayout sale_or_sutck_layout;
    @InjectView(R.id.sale_or_stuck_img)ImageView sale_or_stuck_img;
    @InjectView(R.id.sale_or_stuck_text)TextView sale_or_stuck_text;

    @InjectView(R.id.stuck_sort_img)ImageView stuck_sort_img;
    @InjectView(R.id.sale_sort_img)ImageView sale_sort_img;

    @InjectView(R.id.sort_by_sale_layout)LinearLayout sort_by_sale_layout;
    @InjectView(R.id.sort_by_stuck_layout)LinearLayout sort_by_stuck_layout;


    String sortField = null;//8 为按销售额排序  5 为  按总数量排序
    String sortWay = null;//asc 升序  desc为降序

    /**
     * Sent as the string "1" or "0" as the first filter of every list request.
     */
    int is_on_sale = 1;//1为上架， 0为下架

    /**
     * Flipped before each request: from 1 the next tap sets 0 and sends "desc", and from 0 it sets
     * 1 and sends "asc"; the sales flag and stock flag flip independently of each other.
     */
    int is_sale_sort_desc = 1;//1为升序， 0为降序
    int is_stuck_sort_desc = 1;//1为升序， 0为降序

    int oldPosition;//老的滚动条的位置

    /**
     * Incremented only by refreshItemList; next-page callbacks capture it at request time and
     * ignore their result if it has changed since.
     */
    private int queryVersion;

    /**
     * Builds a fresh popup on each call and routes its four menu entries to this activity's
     * onClick.
     */
    public void initmPopupWindowView() {

        // 获取弹出菜单布局的视图
        View customView = getLayoutInflater().inflate(R.layout.goods_list_adam_click, null, false);
        // 创建PopupWindow实例,宽高均为包裹内容
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupwindow.setAnimationStyle(R.style.popwin_anim_style);

        // A background is set so that touches outside the popup can dismiss it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());

        popupwindow.setOutsideTouchable(true);

        // Any touch on the popup body closes it; returning false leaves the event unconsumed.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((popupwindow != null) && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });
        TextView item_import = (TextView) customView.findViewById(R.id.item_import);
        item_import.setOnClickListener(this);
        TextView all_in_sale = (TextView) customView.findViewById(R.id.all_in_sale);
        all_in_sale.setOnClickListener(this);
        TextView all_out_of_sale= (TextView) customView.findViewById(R.id.all_out_of_sale);
        all_out_of_sale.setOnClickListener(this);
        TextView classification_Manege= (TextView) customView.findViewById(R.id.ClassificationManege);
        classification_Manege.setOnClickListener(this);
    }

    LinearLayout goods_adam_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goods_adam_btn = (LinearLayout) findViewById(R.id.goods_list_goods_adam);
        goods_adam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: a tap while the menu shows closes it; otherwise a new menu
                // opens below the button, shifted 30 px left and 15 px down.
                if( popupwindow != null && popupwindow.isShowing()) popupwindow.dismiss();
                else {
                    initmPopupWindowView();
                    // 这里是位置显示方式,在控件下方显示
                    popupwindow.showAsDropDown(v,-30, 15);
                }
            }
        });

        create_good_btn.setOnClickListener(this);
        sale_or_sutck_layout.setOnClickListener(this);
        sort_by_sale_layout.setOnClickListener(this);
        sort_by_stuck_layout.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.goods_list_pull_fresh_layout);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // No page or adapter yet, so there is nothing to append to; only the spinner is
                // stopped.
                if(page == null || adapter == null) {
                    listView.onRefreshComplete();
                } else if(page.getCurPage() == page.getTotalPageNumber()) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    // Captured so the callback can tell whether a full reload happened while this
                    // page was loading.
                    final int version = queryVersion;
                    // Requests the page after the current one with the same sale flag and sort,
                    // e.g. curPage 2 asks for page 3.
                    ItemAPI.getItemList(is_on_sale + "",sortField,sortWay,null,null,page.getCurPage()+1, new ItemAPI.OnGetItemListListener() {
                        @Override
                        public void onGetItemList(int returnCode, PageInfo pageInfo, List<ItemInfo> itemList) {
                            // The pull spinner is always stopped, even when the result turns out
                            // to be stale.
                            listView.onRefreshComplete();
                            if(version != queryVersion) {
                                return;
                            }
                            // Code 0 shows a failure toast and code 2 restarts the app; any other
                            // code appends the items only if the list is non-empty, leaving page
                            // unchanged otherwise.
                            if(returnCode == 0) {
                                Toast.makeText(ItemListActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else if(returnCode == 2) {
                                restartApplication();
                            } else if(itemList.size() > 0) {
                                page = pageInfo;

                                adapter.addItemList(itemList);

                                oldPosition= listView.getRefreshableView().getFirstVisiblePosition() +1;

                                // With totalPageNumber 3, pulling stops once page 3 has been
                                // appended, so no further requests are made.
                                if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber()) {
                                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            }
                        }
                    });
                }
            }
        });
        refreshItemList();
    }

    /**
     * Reloads from page 1 with the current filters, invalidating any in-flight next-page request
     * by bumping queryVersion first.
     */
    private void refreshItemList() {
        queryVersion++;
        CustomProgressUtil.show(ItemListActivity.this, getString(R.string.loading), false, null);
        ItemAPI.getItemList(is_on_sale + "",sortField,sortWay,null,null,1, new ItemAPI.OnGetItemListListener() {
            @Override
            public void onGetItemList(int returnCode, PageInfo pageInfo, List<ItemInfo> itemList) {

                CustomProgressUtil.dismissProgressDialog();

                if(returnCode == 0) {
                    Toast.makeText(ItemListActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                } else if(returnCode == 2) {
                    restartApplication();
                } else {
                    // On success the adapter is replaced even if the list is empty, which clears
                    // items from the previous filter or sort.
                    page = pageInfo;

                    adapter = new GoodsListAdapter(itemList, ItemListActivity.this, ItemListActivity.this);
                    listView.setAdapter(adapter);

                    oldPosition= listView.getRefreshableView().getFirstVisiblePosition() +1;

                    // A single-page result disables pulling; otherwise pull-from-end is turned
                    // back on, undoing any earlier DISABLED mode.
                    if(pageInfo.getCurPage() == pageInfo.getTotalPageNumber()) {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and the popup's menu entries, which share this
        // listener.
        switch (v.getId()) {
            case R.id.goods_list_back_btn: {
                onBackPressed();
                break;
            }
            case R.id.create_goods_btn: {
                // Closes the menu before leaving, in case it is still open.
                if(popupwindow != null) popupwindow.dismiss();
                Intent i = new Intent(this,GoodsCreateActivity.class);
                startActivity(i);
                break;
            }
            case R.id.sale_or_stuck_layout: {

                // Switches between the on-sale and off-sale lists, updating the label and icon to
                // match, then reloads from page 1.
                if(is_on_sale == 1) {
                    is_on_sale = 0;
                    sale_or_stuck_text.setText("下架商品");
                    sale_or_stuck_img.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                } else {
                    is_on_sale =1;
                    sale_or_stuck_text.setText("上架商品");
                    sale_or_stuck_img.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                }

                refreshItemList();
                break;
            }
            case R.id.sort_by_sale_layout: {
                // Choosing this sort replaces any stock sort; the sales direction flag keeps its
                // own state across switches.
                sortField = "8";
                if(is_sale_sort_desc == 1) {
                    is_sale_sort_desc = 0;
                    sale_sort_img.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                    sortWay = "desc";
                } else {
                    is_sale_sort_desc = 1;
                    sale_sort_img.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                    sortWay = "asc";
                }
                refreshItemList();
                break;
            }
            case R.id.sort_by_stuck_layout: {
                // Same as the sales sort but with field "5" and its own direction flag.
                sortField = "5";
                if(is_stuck_sort_desc == 1) {
                    is_stuck_sort_desc = 0;
                    stuck_sort_img.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                    sortWay = "desc";
                } else {
                    is_stuck_sort_desc = 1;
                    stuck_sort_img.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                    sortWay = "asc";
                }
                refreshItemList();
                break;
            }
            case R.id.item_import:{
                if(popupwindow != null) popupwindow.dismiss();
                Intent i = new Intent(this,GoodsImportActivity.class);
                startActivity(i);
                break;
            }
            case R.id.all_in_sale:{
                if(popupwindow != null) popupwindow.dismiss();
                // Bulk action code 5 with no item list; the list is reloaded whatever the result,
                // and success is reported only for return code 1.
                ItemAPI.managerItemInfo(5, null, new ItemAPI.OnManagerItemInfoListener() {
                    @Override
                    public void onManagerItemInfo(int returnCode) {
                        refreshItemList();
                        if(returnCode == 1) {
                            Toast.makeText(ItemListActivity.this, "整体上架:"+getString(R.string.operation_success),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ItemListActivity.this, "整体上架:"+getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
            case R.id.all_out_of_sale:{
                if(popupwindow != null) popupwindow.dismiss();
                // Bulk action code 6, handled the same way as the bulk action above.
                ItemAPI.managerItemInfo(6, null, new ItemAPI.OnManagerItemInfoListener() {
                    @Override
                    public void onManagerItemInfo(int returnCode) {
                        refreshItemList();
                        if(returnCode == 1) {
                            Toast.makeText(ItemListActivity.this, "整体下架:"+getString(R.string.operation_success),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ItemListActivity.this, "整体下架:"+getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            }
            case R.id.ClassificationManege:
            {
                if(popupwindow != null) popupwindow.dismiss();
                Intent i = new Intent(this,ClassificationEditActivity.class);
                // The fixed marker "fromList" is passed as catId rather than a real category id.
                i.putExtra("catId", "fromList");
                startActivity(i);
                break;
            }
        }
    }

    /**
     * Opens MainActivity instead of calling super, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this,MainActivity.class);
        startActivity(i);
    }

    /**
     * GoodsListAdapter callbacks are forwarded to the share and progress helpers inherited from
     * the base class.
     */
    @Override
    public void onShareContent(String content, String imageUrl, String title, String targetUrl) {
        share(content,imageUrl,title,targetUrl);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog("","");
    }

    @Override
    public void dismissDialog() {
        dismissProgressDialog();
    }
}
