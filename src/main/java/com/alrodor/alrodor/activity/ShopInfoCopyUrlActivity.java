/*
 * Shows a shop link passed in through the Intent extra "url" and lets the user copy it to the
 * clipboard or share it. The link is kept in note for both actions, and the back image just closes
 * the screen.
 */
package com.alrodor.alrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.ShopInfo;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_copy_url)
public class ShopInfoCopyUrlActivity  extends BaseCropImageActivity implements View.OnClickListener{
	@InjectView(R.id.shopinfo_copy_text)
	TextView   textShopCopyUrl;
	@InjectView(R.id.shopinfo_copy_back)
	ImageView  imageCopyBack;
	@InjectView(R.id.btn_copy)
	Button  btnCopy;
	@InjectView(R.id.btn_share)
	Button  btnShare;

	private ShopInfo _shopInfo = new ShopInfo();
	 public String note ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		btnCopy.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		imageCopyBack.setOnClickListener(this);
		
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// getExtras is used directly, so this screen expects to be started with a bundle holding
		// "url".
		note = bundle.getString("url");
		textShopCopyUrl.setText(note);

		
	}
	
	/**
	 * 将文本复制到剪贴板
	 * @param text
	 * @param context
	 */
	public static void copy(String text, Context context) {
				ClipboardManager cmb = (ClipboardManager)context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text.trim());
			}


	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.shopinfo_copy_back:
			finish();
			break;
		case R.id.btn_share:
			// Sharing is skipped when no link was passed. The last argument is the link with
			// "&isappshared=1" appended, so the link is expected to already carry a query string.
			if (note != null) {
				share("我在微铺宝上开了一个自己的小店，欢迎朋友们来看看 "
						+ note, "", "分享店铺", note+"&isappshared=1");
			}
			break;
		case R.id.btn_copy:
			copy(note, this);
			Toast.makeText( this, "链接已复制到剪切板", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
		
	}

}
