/*
 * Shows the screen that follows item creation. It loads the item named by the "id" extra through
 * ItemAPI.getSingleItem, then lets the user preview, copy or share a shop link built from that
 * item, or move on. The load callback fills itemInfo and sets itemLoaded, and onClick reads both
 * on every press, so the link buttons depend on that asynchronous load having succeeded. The
 * "from" extra decides where the commit button leads.
 */
package com.alrodor.alrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.guide.GuideItemActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.goods_create_suceed_layout)
public class GoodsCreateSuceedActivity extends BaseCropImageActivity implements View.OnClickListener {



    @InjectView(R.id.create_link)
    LinearLayout linearLink;
    @InjectView(R.id.create_preview)
    LinearLayout linearPreview;
    @InjectView(R.id.create_share)
    LinearLayout linearShare;
    @InjectView(R.id.good_create_commit)
    TextView textCommit;
    private ShopInfo _shopInfo;
    /**
     * Starts as an empty ItemInfo so that onClick can build a URL before the load finishes;
     * itemLoaded, not this object, tells whether real data arrived.
     */
    ItemInfo itemInfo = new ItemInfo();
    private boolean itemLoaded;
    private String from;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textCommit.setOnClickListener(this);
        linearPreview.setOnClickListener(this);
        linearLink.setOnClickListener(this);
        linearShare.setOnClickListener(this);

        // The item id comes from the launching intent and is passed to ItemAPI unchanged, null
        // included.
        String goodId = getIntent().getStringExtra("id");
        from = getIntent().getStringExtra("from");
        Log.d("tree", "goodId"+ goodId);
        // The load callback below closes this progress dialog.
        CustomProgressUtil.show(this,getString(R.string.loading), false, null);
        ItemAPI.getSingleItem(goodId, new ItemAPI.OnGetSingleItemListener()
        {
            @Override
            public void onGetSingleItem(int returnCode, ItemInfo item)
            {
                // The dialog is closed for every return code. On failure a message is shown and
                // the empty ItemInfo stays in place.
                CustomProgressUtil.dismissProgressDialog();
                // Only code 1 with a non-null item counts as success; any other code, or a null
                // item, takes the failure branch.
                if ((returnCode == 1) && (item != null)) {
                    itemInfo = item;
                    itemLoaded = true;
                    Log.d("tree", "itemInfo.getItemPicture()"+itemInfo.getItemPicture());


                } else {
                    Toast.makeText(GoodsCreateSuceedActivity.this,getString(R.string.loading_failed),Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    //复制到剪切板
    public static void copy(String content, Context context)
    {
        // Uses the older android.text.ClipboardManager, whose setText stores plain text; the
        // content is trimmed before it is stored.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }




    @Override
    public void onBackPressed() {
        // ItemListActivity is opened in place of this screen.
        Intent i = new Intent(GoodsCreateSuceedActivity.this,ItemListActivity.class);
        startActivity(i);
        // Finishing here removes this screen from the back stack, so going back from the list does
        // not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Rebuilt on every click from the current itemInfo. Until loading has succeeded, every
        // button but commit only shows the load failure.
        final String itemUrl = "http://www.shop.example/index.php?c=item&goods_id="+ itemInfo.getItemId()+"&shop_id="+Config.getShopid()+"&isappshared=1";
        Log.d("tree", "itemUrl"+ itemUrl);
        // The commit button is exempt so the user can still leave when loading failed.
        if (!itemLoaded && v.getId() != R.id.good_create_commit) {
            Toast.makeText(GoodsCreateSuceedActivity.this,getString(R.string.loading_failed),Toast.LENGTH_LONG).show();
            return;
        }
        switch (v.getId()){
            case R.id.good_create_commit:
                Intent i = null;
                // Only the exact value "GuideItemActivity" leads back to the guide flow; null,
                // empty or any other source goes to the item list. Unlike the back key, this path
                // does not finish the screen.
                if((from!=null)&&(!from.equals(""))&&(from.equals("GuideItemActivity"))){
                     i = new Intent(GoodsCreateSuceedActivity.this, GuideItemActivity.class);
                }else {
                     i = new Intent(GoodsCreateSuceedActivity.this, ItemListActivity.class);
                }
                startActivity(i);
                break;
            case R.id.create_preview:
                // Reuses the Intent variable declared in the commit case, because all cases of one
                // switch share a single scope.
                i = new Intent(GoodsCreateSuceedActivity.this,WebViewActivity.class);
                i.putExtra("url", itemUrl);
                startActivity(i);
                break;
            case R.id.create_link:
                // The clipboard gets the same item URL that preview opens.
                copy(itemUrl,GoodsCreateSuceedActivity.this);
                Toast.makeText(GoodsCreateSuceedActivity.this,"链接已复制到剪切板",Toast.LENGTH_LONG).show();
                break;

            case R.id.create_share:
                // The share text joins the item name, fixed wording around the price, and the
                // link. For example, name Tea and price 9.9 give "Tea", the wording, "9.9", more
                // wording, then the URL.
                String content = itemInfo.getItemName() + "仅售" +itemInfo.getItemPrice()+"元,还不快来看看！ " + itemUrl;
                // share comes from BaseCropImageActivity; it receives the text, the picture path
                // appended to the image host, the item name and the link.
                share(content, "http://img.shop.example/" + itemInfo.getItemPicture(), itemInfo.getItemName(), itemUrl);
                break;

        }
    }
}
