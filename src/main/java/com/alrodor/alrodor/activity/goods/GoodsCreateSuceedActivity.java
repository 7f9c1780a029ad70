/*
 * Shows the result screen after a goods item is created. onCreate fetches the item named by the
 * "id" extra behind a loading dialog. The click handler then builds the item's shop link from that
 * ItemInfo and the shop id, and uses it to preview the item in a web view, copy it to the
 * clipboard, or share it with the item's name, price and picture. The itemLoaded flag, set only by
 * a successful fetch, gates every button except commit. Commit routes to the guide screen or the
 * item list depending on the "from" extra, and back always returns to the item list.
 */
package com.alrodor.alrodor.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.guide.GuideItemActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.goods_create_suceed_layout)
public class GoodsCreateSuceedActivity extends BaseCropImageActivity implements View.OnClickListener {

	@InjectView(R.id.good_create_commit)
	TextView textCommit;
	@InjectView(R.id.create_preview)
	LinearLayout linearPreview;
	@InjectView(R.id.create_link)
	LinearLayout linearLink;
	@InjectView(R.id.create_share)
	LinearLayout linearShare;

	/**
	 * Starts as an empty ItemInfo so onClick can build the link before the fetch returns. It is
	 * replaced only when the fetch succeeds.
	 */
	ItemInfo itemInfo = new ItemInfo();
	private boolean itemLoaded;
	/**
	 * Name of the launching screen. Only the value "GuideItemActivity" changes where commit leads.
	 */
	private String from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		textCommit.setOnClickListener(this);
		linearPreview.setOnClickListener(this);
		linearLink.setOnClickListener(this);
		linearShare.setOnClickListener(this);

		String goodId = getIntent().getStringExtra("id");
		from = getIntent().getStringExtra("from");
		
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		// A return code other than 1, or a null item, keeps the empty ItemInfo and shows the load
		// failure, and the dialog is dismissed either way.
		ItemAPI.getSingleItem(this, goodId, new ItemAPI.OnGetSingleItemListener() {
			public void onGetSingleItem(int returnCode, ItemInfo item) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 1 && item != null) {
					itemInfo = item;
					itemLoaded = true;
				} else {
					Toast.makeText(GoodsCreateSuceedActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 实现文本复制功能
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Puts the text on the clipboard with leading and trailing whitespace trimmed, through the
		// older android.text.ClipboardManager. A null content throws NullPointerException at
		// trim().
		cmb.setText(content.trim());
	}
	
	@Override
	public void onBackPressed() {
		// Back starts a fresh item list and finishes this screen instead of returning to whichever
		// screen launched it.
		Intent i = new Intent(this, ItemListActivity.class);
		startActivity(i);
		finish();
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	public void onClick(View v) {
		Intent i = null;
		// The link is built from itemInfo on every click. Until the fetch returns code 1 with a
		// non-null item, every button but commit only shows the load failure.
		String content = "http://www.shop-site.example/index.php?c=item&goods_id="
				+ itemInfo.getItemId() + "&shop_id="+ Config.getShopid() + "&isappshared=1";
		if (!itemLoaded && v.getId() != R.id.good_create_commit) {
			Toast.makeText(GoodsCreateSuceedActivity.this, getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
			return;
		}
		switch (v.getId()) {
		case R.id.good_create_commit:
			// A null, empty or unrecognised caller name falls back to the item list; for example,
			// from = "GuideItemActivity" opens GuideItemActivity.
			if ( from != null && !(from.equals("")) ) {
				if(from.equals("GuideItemActivity")) {
					i = new Intent(GoodsCreateSuceedActivity.this,
							GuideItemActivity.class);
				} else {
					i = new Intent(GoodsCreateSuceedActivity.this,
							ItemListActivity.class);
				}
			} else {
				i = new Intent(GoodsCreateSuceedActivity.this,
						ItemListActivity.class);
			}
			// Commit starts the next screen without finishing this one.
			startActivity(i);
			break;
		case R.id.create_preview:
			i = new Intent(GoodsCreateSuceedActivity.this, WebViewActivity.class);
			i.putExtra("url", content);
			startActivity(i);
			break;
		case R.id.create_link:
			// Copies exactly the link that preview opens.
			copy(content, this);
			Toast.makeText(this, getString(R.string.goods_url_copy_succeed), Toast.LENGTH_LONG).show();
			break;
		case R.id.create_share:
			 // For example, name "Tea" and price 12 give "Tea仅售12元,还不快来看看！ " followed by the link.
			 String shareText = itemInfo.getItemName() + "仅售" + itemInfo.getItemPrice()
					 + "元,"+"还不快来看看！ " + content;
			 // The stored picture path is appended to the image host, then passed with the name
			 // and link to the inherited share().
			 String imgUrl = "http://img.shop-site.example/" + itemInfo.getItemPicture();
			 share(shareText, imgUrl, itemInfo.getItemName(), content);
			break;
		default:
			break;
		}
	}
}
