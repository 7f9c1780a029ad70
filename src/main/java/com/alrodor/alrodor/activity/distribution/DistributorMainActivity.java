/*
 * Home screen for a distributor. It shows a first page of goods or of supplier shops, and sends
 * searches and nine category tiles to a results screen. The title opens a popup menu whose two
 * entries switch between the two modes, and isShopSearch records the current mode. Both the
 * keyword search and selectStartActivity read that mode to pick DistributeSupplierListActivity for
 * shops or GoodsTypeListActivity for goods. The popup is rebuilt each time it opens, and the list
 * shows whichever adapter was set last.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.DistributeGoodsAdapter;
import com.alrodor.alrodor.adapter.SupplierAdapter;
import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SupplierListInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_main_layout)
public class DistributorMainActivity extends BaseActivity implements View.OnClickListener
{

    @InjectView(R.id.search_goods_image_back)
    ImageView imgBack;
    @InjectView(R.id.my_information)
    TextView textMyInformation;
    @InjectView(R.id.order_goods_title)
    TextView textSelect;
    @InjectView(R.id.btn_saerch)
    TextView btnSearch;
    @InjectView(R.id.search)
    EditText editSearch;
    @InjectView(R.id.distributor_main_list)
    ListView listView;
    @InjectView(R.id.distribute_type_1)
    ImageView imgType1;
    @InjectView(R.id.distribute_type_2)
    ImageView imgType2;
    @InjectView(R.id.distribute_type_3)
    ImageView imgType3;
    @InjectView(R.id.distribute_type_4)
    ImageView imgType4;
    @InjectView(R.id.distribute_type_5)
    ImageView imgType5;
    @InjectView(R.id.distribute_type_6)
    ImageView imgType6;
    @InjectView(R.id.distribute_type_7)
    ImageView imgType7;
    @InjectView(R.id.distribute_type_8)
    ImageView imgType8;
    @InjectView(R.id.distribute_type_9)
    ImageView imgType9;
    private int sellType;
    private DistributeGoodsAdapter adapter;
    /**
     * False (goods) until the shop entry of the popup is chosen; the goods entry sets it back to
     * false.
     */
    private boolean isShopSearch;
    /**
     * Popup for the mode menu; initmPopupWindowView builds it anew on each open, and it is set to
     * null when its content is touched.
     */
    private PopupWindow popupwindow;
    private SupplierAdapter supplierAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        textSelect.setOnClickListener(this);
        imgType1.setOnClickListener(this);
        imgType2.setOnClickListener(this);
        imgType3.setOnClickListener(this);
        imgType4.setOnClickListener(this);
        imgType5.setOnClickListener(this);
        imgType6.setOnClickListener(this);
        imgType7.setOnClickListener(this);
        imgType8.setOnClickListener(this);
        imgType9.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        textMyInformation.setOnClickListener(this);

        // Making this text focusable and giving it focus here means it, not the search field,
        // holds focus when the screen opens.
        textMyInformation.setFocusable(true);
        textMyInformation.setFocusableInTouchMode(true);
        textMyInformation.requestFocus();
        // Goods mode is the default, so the first list loaded is goods.
        initGoodsList();
    }

    /**
     * Builds a new popup for the mode menu and wires its two entries to onClick here, where
     * select_goods and select_shop are handled. It must run before showAsDropDown, which is why
     * the title handler calls it first.
     */
    public void initmPopupWindowView() {
        // 加载弹出菜单的布局
        View customView = getLayoutInflater().inflate(R.layout.distribution_animation_btn_layout,
                null, false);
        // 创建PopupWindow实例，宽高均为自适应内容
        popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupwindow.setAnimationStyle(R.style.popwin_anim_style);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        // With outside touches enabled and focusable set true in the constructor, a tap outside
        // the popup closes it.
        popupwindow.setOutsideTouchable(true);
        // 触摸弹出菜单的空白区域时关闭菜单
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });

        ((TextView) customView.findViewById(R.id.select_goods))
                .setOnClickListener(this);
        ((TextView) customView.findViewById(R.id.select_shop))
                .setOnClickListener(this);
    }

    /**
     * Loads the first goods page with no keyword, type 0 and no sort, and replaces the list's
     * adapter; adapter mode 2 is the same one GoodsTypeListActivity uses for its results.
     */
    public void initGoodsList(){
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        DistributionAPI.getSearchGoodsList(this, null, 1, 0, null,
                new DistributionAPI.OnGetSearchGoodsListListener()
        {
            @Override
            public void onGetSearchGoodsList(int returncode, List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageDtae)
            {
                CustomProgressUtil.dismissProgressDialog();
                if (returncode == 1&&distributeGoodsInfos!=null)
                {
                    adapter = new DistributeGoodsAdapter(DistributorMainActivity.this, distributeGoodsInfos,
                            2);
                    listView.setAdapter(adapter);
                }
                else
                {
                    Toast.makeText(DistributorMainActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Loads the first page of supplier shops with type 0 and no keyword and puts a SupplierAdapter
     * on the list; neither list on this screen loads further pages.
     */
    public void initShopList(){
        CustomProgressUtil.show(this,getString(R.string.loading), false, null);
        DistributionAPI.getSearchShopList(this, 0, null, 1, new DistributionAPI.OnGetSearchShopListListener()
        {


            @Override
            public void onGetSearchShopList(int returncode, List<SupplierListInfo> supplierListInfos, PageInfo pageDtae)
            {
                CustomProgressUtil.dismissProgressDialog();
                if (returncode == 1&&supplierListInfos!=null)
                {
                    supplierAdapter = new SupplierAdapter(DistributorMainActivity.this, supplierListInfos);
                    listView.setAdapter(supplierAdapter);
                }
                else
                {
                    Toast.makeText(DistributorMainActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens the results screen for category type 1 to 9, passed as the "type" extra, choosing the
     * shop or goods screen from isShopSearch.
     */
    public void selectStartActivity(int type)
    {
        Intent i;
        if (isShopSearch)
        {
            i = new Intent(this, DistributeSupplierListActivity.class);
        }
        else
        {
            i = new Intent(this, GoodsTypeListActivity.class);
        }
        i.putExtra("type", type);
        startActivity(i);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The two popup entries reload the list for the new mode, update the title and hint,
            // store the mode and close the popup.
            case R.id.select_goods:
                initGoodsList();
                textSelect.setText("供应商商品");
                editSearch.setHint("请输入您要搜索的商品");
                isShopSearch = false;
                popupwindow.dismiss();
                break;
            case R.id.select_shop:
                initShopList();
                textSelect.setText("供应商店铺");
                editSearch.setHint("请输入您要搜索的供应商");
                isShopSearch = true;
                popupwindow.dismiss();
                break;
            case R.id.search_goods_image_back:
                finish();
                break;
            case R.id.order_goods_title:
                // The title toggles the popup: a tap while it shows closes it; otherwise a fresh
                // popup is built and shown offset 180 by 15 pixels from the title's lower left
                // corner.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();

                    popupwindow.showAsDropDown(v, 180, 15);
                }
                break;
            case R.id.my_information:
                // This i is declared at switch scope, which is why the search case below assigns
                // it without declaring it again.
                Intent i = new Intent(this, MyDistributorInfoActivity.class);
                startActivity(i);
                break;
            case R.id.btn_saerch:
                if (isShopSearch) {
                    // Only the "keywords" extra is sent, so GoodsTypeListActivity reads type as 0
                    // because getInt returns 0 for a missing key, and none of its title cases
                    // match.
                    i = new Intent(this, DistributeSupplierListActivity.class);
                } else {
                    i = new Intent(this, GoodsTypeListActivity.class);
                }
                // An empty field is sent as an empty string, not null.
                String keyword = editSearch.getText().toString();
                i.putExtra("keywords", keyword);
                startActivity(i);
                break;
            // Tiles 1 to 9 map straight to the type number sent on.
            case R.id.distribute_type_1:
                selectStartActivity(1);
                break;
            case R.id.distribute_type_2:
                selectStartActivity(2);
                break;
            case R.id.distribute_type_3:
                selectStartActivity(3);
                break;
            case R.id.distribute_type_4:
                selectStartActivity(4);
                break;
            case R.id.distribute_type_5:
                selectStartActivity(5);
                break;
            case R.id.distribute_type_6:
                selectStartActivity(6);
                break;
            case R.id.distribute_type_7:
                selectStartActivity(7);
                break;
            case R.id.distribute_type_8:
                selectStartActivity(8);
                break;
            case R.id.distribute_type_9:
                selectStartActivity(9);
                break;
            default:
                break;
        }
    }
}
