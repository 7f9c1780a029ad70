/*
 * Shows a paged list of goods loaded through ItemAPI, with a toggle between on-sale and
 * not-on-sale goods, two sort headers, and a popup menu for bulk on/off-sale actions and
 * navigation. onCreate wires the click handlers and the pull-to-refresh listener, then calls
 * refreshItemList, which loads page 1 and builds a new adapter. Pulling from the end of the list
 * loads the next page and appends it to that adapter. page and adapter stay null until the first
 * load succeeds, and listVersion is raised on every full reload so that late next-page replies are
 * dropped.
 */
package com.alrodor.alrodor.activity.goods;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.alrodor.alrodor.activity.BaseShareActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.adapter.GoodsListAdapter;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_list)
public class ItemListActivity extends BaseShareActivity implements View.OnClickListener,GoodsListAdapter.OnGoodsListListener{

    @InjectView(R.id.goods_list_back_btn)
    LinearLayout btnBack;

    /**
     * Not injected like the fields around it; onCreate looks it up with findViewById before
     * attaching its listener.
     */
    LinearLayout btnGoodsAdam;
    @InjectView(R.id.create_goods_btn)
    TextView btnCreatGoods;

    @InjectView(R.id.sale_or_stuck_layout)
    LinearLayout layoutOnSales;

    @InjectView(R.id.sale_or_stuck_text)
    TextView textSaleOrStuck;

    @InjectView(R.id.sale_or_stuck_img)
    ImageView imgSaleOrStuck;

    @InjectView(R.id.sort_by_sale_layout)
    LinearLayout layoutSortBySale;

    @InjectView(R.id.sale_sort_img)
    ImageView imgSaleSort;

    @InjectView(R.id.stuck_sort_img)
    ImageView imgStuckSort;

    @InjectView(R.id.sort_by_stuck_layout)
    LinearLayout layoutSortByStuck;


    /**
     * Also looked up in onCreate, before the refresh listener is attached and before the first
     * load uses it.
     */
    PullToRefreshListView listView;

    /**
     * Paging info from the last successful load; the pull handler compares its current page with
     * its total page count to decide whether to fetch more.
     */
    private PageInfo page;
    private GoodsListAdapter adapter;

    /**
     * Both sort values stay null until a sort header is tapped, and they are then sent with every
     * request, including next-page loads. The two headers share sortWay.
     */
    String sortField=null;
    String sortWay=null;
    /**
     * Sent to the server as the string "1" or "0"; it flips on each tap of the sale-or-stuck
     * header.
     */
    int isOnSale=1;
    /**
     * Each flag records the next direction for its header. The first tap on the sales header turns
     * 1 into 0 and sends desc, and the second tap turns 0 back into 1 and sends asc.
     */
    int isSaleSortDesc=1;
    int isStuckSortDesc=1;
    int oldPosition;
    /**
     * Counts full reloads, so a next-page reply can tell whether the list it was requested for has
     * since been replaced.
     */
    int listVersion;

    private static final String ASC="asc";
    private static final String DESC="desc";

    private PopupWindow popupwindow;

    /**
     * Builds a new popup each time it is called, so the menu is rebuilt on every opening. The last
     * constructor argument makes the popup focusable, and its four menu items send their clicks to
     * this activity's onClick.
     */
    public void initmPopupWindowView() {
        // 获取弹出菜单布局的视图
        View customView = getLayoutInflater().inflate(R.layout.goods_list_adam_click, null, false);

        // 创建PopupWindow实例,宽度和高度随内容而定
        popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        // 设置动画效果
        popupwindow.setAnimationStyle(R.style.popwin_anim_style);
        // PopupWindow needs a background drawable for touches outside it to close it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setOutsideTouchable(true);


        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the menu that no item has consumed closes it. Nulling the field makes
                // the next tap on the menu button build a new popup, and returning false leaves
                // the event unconsumed.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                return false;
            }
        });

        TextView mItemImport = (TextView) customView.findViewById(R.id.item_import);
        TextView mAllInSale = (TextView) customView.findViewById(R.id.all_in_sale);
        TextView mAllOutOfSale = (TextView) customView.findViewById(R.id.all_out_of_sale);
        TextView mClassificationManege = (TextView) customView.findViewById(R.id.ClassificationManege);
        mItemImport.setOnClickListener(this);
        mAllInSale.setOnClickListener(this);
        mAllOutOfSale.setOnClickListener(this);
        mClassificationManege.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        btnGoodsAdam = (LinearLayout) findViewById(R.id.goods_list_goods_adam);

        btnGoodsAdam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the button toggles the menu: it closes an open popup, and otherwise it
                // builds one and shows it below the button at an offset of -30, 15.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, -30, 15);
                }
            }
        });


        btnCreatGoods.setOnClickListener(this);
        layoutOnSales.setOnClickListener(this);
        layoutSortBySale.setOnClickListener(this);
        layoutSortByStuck.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.goods_list_pull_fresh_layout);

        // Loads one further page per pull and appends it. The mode set after each load decides
        // whether pulling is possible at all.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Before a first load has succeeded, or on the last page, nothing is fetched.
                // Completing the refresh still resets the pull indicator.
                if (page == null || adapter == null) {
                    listView.onRefreshComplete();
                } else if (page.getCurPage() == page.getTotalPageNumber()) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();

                } else {
                    // Records which list this request belongs to, for the check in the reply.
                    final int version = listVersion;
                    ItemAPI.getItemList(ItemListActivity.this, "" + isOnSale, sortField, sortWay, null,null, page.getCurPage() + 1, new ItemAPI.OnGetItemListListener() {
                        @Override
                        public void onGetItemList(int returnCode, PageInfo pageInfo, List<ItemInfo> itemList) {
                            // The pull indicator is reset before the version check, so it clears
                            // even when the reply is then thrown away.
                            listView.onRefreshComplete();
                            // A reply that is out of date is ignored. For example, with
                            // listVersion at 1 a pull asks for page 3, and the sale filter is then
                            // toggled, which raises listVersion to 2. The page-3 reply still
                            // carries 1 and is dropped, so goods from the old filter are not
                            // appended to the new list.
                            if (version != listVersion) {
                                return;
                            }
                            // As in refreshItemList, code 0 means the load failed and code 2
                            // restarts the application; any other code is handled as success.
                            if (returnCode == 0) {
                                Toast.makeText(ItemListActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                            } else if (returnCode == 2){
                                restartApplication();
                            } else {
                                // An empty page leaves page unchanged, so the next pull asks for
                                // the same page number again.
                                if (itemList.size() > 0) {
                                    page=pageInfo;
                                    adapter.addItemList(itemList);
                                    oldPosition = listView.getRefreshableView().getFirstVisiblePosition() + 1;

                                    // Once the loaded page is the last one, pulling is switched
                                    // off.
                                    if (pageInfo.getCurPage() == pageInfo.getTotalPageNumber()) {
                                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                }
                            }
                        }
                    });
                }
            }


        });
        // The first load happens here, after every listener has been set.
        refreshItemList();

    }

    private void refreshItemList() {
        // Raised before the request is sent, so any next-page reply still in flight becomes out of
        // date at once.
        listVersion++;
        CustomProgressUtil.show(ItemListActivity.this, getString(R.string.loading), false, null);
        ItemAPI.getItemList(ItemListActivity.this, "" + isOnSale, sortField, sortWay, null,null, 1, new ItemAPI.OnGetItemListListener() {
            @Override
            public void onGetItemList(int returnCode, PageInfo pageInfo, List<ItemInfo> itemList) {
                CustomProgressUtil.dismissProgressDialog();
                if (returnCode == 0) {
                    Toast.makeText(ItemListActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                } else if (returnCode == 2){
                    restartApplication();
                } else {

                    page=pageInfo;
                    // Every reload replaces the adapter, and the items it held are discarded. The
                    // activity serves as both the context and the adapter's listener.
                    adapter = new GoodsListAdapter(itemList, ItemListActivity.this,ItemListActivity.this);
                    listView.setAdapter(adapter);
                    oldPosition = listView.getRefreshableView().getFirstVisiblePosition() + 1;

                    // The mode is set on every reload because a previous list may have switched
                    // pulling off. PULL_FROM_END turns it back on when more pages exist.
                    if (pageInfo.getCurPage() == pageInfo.getTotalPageNumber()) {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        });
    }

    // 处理按钮点击事件
    @Override
    public void onClick(View v) {


        // Handles both the views on the screen and the four popup menu items registered in
        // initmPopupWindowView.
        switch(v.getId()){
            case R.id.goods_list_back_btn:
                onBackPressed();
                break;
            case R.id.create_goods_btn:
                // popupwindow may be null if the menu was never opened or was closed by a touch,
                // hence the check.
                if (popupwindow != null) {
                    popupwindow.dismiss();
                }
                Intent i = new Intent(ItemListActivity.this, GoodsCreateActivity.class);
                startActivity(i);
                break;

            case R.id.sale_or_stuck_layout:
                // Changing the filter reloads from page 1 with the current sort settings.
                if (isOnSale == 1) {
                    isOnSale = 0;
                    textSaleOrStuck.setText(getString(R.string.goods_no_onsale));
                    imgSaleOrStuck.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));

                } else {
                    isOnSale = 1;
                    textSaleOrStuck.setText(getString(R.string.goods_onsale));
                    imgSaleOrStuck.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                }
                refreshItemList();
                break;

            case R.id.sort_by_sale_layout:
                // Selects this header's sort field code. Because sortWay is shared, the direction
                // sent depends only on this header's own flag.
                sortField="8";
                if (isSaleSortDesc == 1) {
                    isSaleSortDesc = 0;
                    imgSaleSort.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                    sortWay=DESC;

                } else {
                    isSaleSortDesc = 1;
                    imgSaleSort.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                    sortWay=ASC;
                }
                refreshItemList();
                break;

            case R.id.sort_by_stuck_layout:
                sortField="5";
                if (isStuckSortDesc == 1) {
                    isStuckSortDesc = 0;
                    imgStuckSort.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck_2));
                    sortWay=DESC;
                } else {
                    isStuckSortDesc = 1;
                    imgStuckSort.setImageDrawable(getResources().getDrawable(R.drawable.sale_or_stuck));
                    sortWay=ASC;
                }
                refreshItemList();
                break;

            case R.id.item_import:
                if (popupwindow != null) {
                    popupwindow.dismiss();
                }
                Intent itemImport = new Intent(ItemListActivity.this, GoodsImportActivity.class);
                startActivity(itemImport);
                break;

            case R.id.all_in_sale:

                if (popupwindow != null) {
                    popupwindow.dismiss();
                }
                // 全部上架

                ItemAPI.managerItemInfo(ItemListActivity.this, 5,null, new ItemAPI.OnManagerItemInfoListener() {
                    @Override
                    public void onManagerItemInfo(int returnCode) {

                        if (returnCode == 1) {

                            refreshItemList();
                            Toast.makeText(ItemListActivity.this, getString(R.string.goods_onsale_success), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ItemListActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                 });

                break;

            case R.id.all_out_of_sale:
                if (popupwindow != null) {
                    popupwindow.dismiss();
                }

                // 全部下架

                ItemAPI.managerItemInfo(ItemListActivity.this, 6, null, new ItemAPI.OnManagerItemInfoListener() {
                    @Override
                    public void onManagerItemInfo(int returnCode) {

                        if (returnCode == 1) {
                            refreshItemList();
                            Toast.makeText(ItemListActivity.this, getString(R.string.goods_down_success), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ItemListActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                 });

                break;

            case R.id.ClassificationManege:
                if (popupwindow != null) {
                 popupwindow.dismiss();
                 }
                 Intent ClassificationManegeIntent = new Intent(ItemListActivity.this, ClassificationActivity.class);
               // The ClassificationActivity is told by this extra that it was opened from the
               // goods list.
               ClassificationManegeIntent.putExtra("catId","fromList");
                 startActivity(ClassificationManegeIntent);
                break;


            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish this activity; it starts
        // MainActivity instead.
        Intent i = new Intent(ItemListActivity.this, MainActivity.class);
        startActivity(i);
    }

    /**
     *点击分享后    分享回调 onShareContent
     * */
    @Override
    public void onShareContent(String content, String imageUrl, String title, String targetUrl) {

        // Passes the share data unchanged to share in the base activity.
        share(content, imageUrl, title, targetUrl);
    }

    @Override
    public void showProgressDialog() {
        // Shows the base progress dialog with an empty title and message.
        showProgressDialog("","");
    }

    @Override
    public void dismissDialog() {
        // Closes the dialog opened by showProgressDialog.
        dismissProgressDialog();
    }
}
