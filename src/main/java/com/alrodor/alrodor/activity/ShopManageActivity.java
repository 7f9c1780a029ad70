/*
 * Shop home screen. onCreate wires click handling for each action view, shows a progress dialog
 * that closes the screen when cancelled, and loads the shop info. The loaded data fills the
 * avatar, background, name, notice, phone and WeChat. _shopInfo then feeds the actions that need
 * the shop id, name or avatar: opening the storefront page, copying its link, showing a QR code
 * and sharing. Other clicks open the shop-info edit, freight, guarantee and payment screens. The
 * back key and back icon both start MainActivity.
 */
package com.alrodor.alrodor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_layout)
public class ShopManageActivity extends BaseCropImageActivity implements View.OnClickListener {
		
	@InjectView(R.id.shopmanage_btn_back)            ImageView         btnBack;
	@InjectView(R.id.shopmanage_img_background)      ImageView         imgBackground;
	@InjectView(R.id.shopmanage_img_avatar)          ImageView         imgAvatar;
	@InjectView(R.id.shopmanage_text_shopname)       TextView          textShopName;
	@InjectView(R.id.shopmanage_text_shopnote)       TextView          textShopNote;	
	@InjectView(R.id.shopmanage_text_phone)          TextView          textPhone;
	@InjectView(R.id.shopmanage_text_weixin)         TextView          textWeixin;
	@InjectView(R.id.shopinfo_guarantee)             TextView          textGuarantee;
	@InjectView(R.id.shopinfo_pay)                   TextView          textPay;
	@InjectView(R.id.shopinfo_freight)               TextView          textFreight;
	@InjectView(R.id.shopinfo_query)                 TextView          textQuery;
	@InjectView(R.id.shopinfo_copy_link)             TextView          textCopyLink;
	@InjectView(R.id.shop_info_twocode)              TextView          textQRcode;
	@InjectView(R.id.shopinfo_share)                 TextView          textShare;
	@InjectView(R.id.shopinfo_edit)                  ImageView         imgEditShopInfo;
	@InjectView(R.id.shopmanage_text_phone_cut)      ImageView         imgCut;
	
	
	/**
	 * Null until the load succeeds; onClick checks it before any action that dereferences it.
	 */
	private ShopInfo _shopInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		textFreight.setOnClickListener(this);
		imgEditShopInfo.setOnClickListener(this);		
		btnBack.setOnClickListener(this);
		textQuery.setOnClickListener(this);
		textCopyLink.setOnClickListener(this);
		textQRcode.setOnClickListener(this);
		textShare.setOnClickListener(this);
		textPay.setOnClickListener(this);
		textGuarantee.setOnClickListener(this);
		
		// This dialog can be cancelled, and cancelling finishes the activity rather than leaving
		// an empty screen.
		CustomProgressUtil.show(this, "加载中...", true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		UserAPI.getShopInfo(null, new UserAPI.OnGetShopInfoListener() {

			@Override
			public void onGetShopInfo(int returnCode, ShopInfo shopInfo) {

				CustomProgressUtil.dismissProgressDialog();

				if (returnCode == 2) {					
					restartApplication();
				} else {
					if (shopInfo != null) {
						_shopInfo = shopInfo;
						
						ImageLoader imageLoader = ImageLoader.getInstance();
						
						// Both images use the shared loader options from Config, with paths taken
						// directly from the loaded record.
						imageLoader.displayImage(shopInfo.getShopAvatarPath(), imgAvatar, Config.getImageLoaderOptions());
						imageLoader.displayImage(shopInfo.getShopBackgroundPath(), imgBackground, Config.getImageLoaderOptions());
						
						// 设置店铺其余信息
						textShopName.setText(shopInfo.getShopName());
						textShopNote.setText(shopInfo.getShopNotice());
						textShopNote.setText(shopInfo.getShopNotice());
						textPhone.setText(shopInfo.getShopPhone());
						textWeixin.setText(shopInfo.getShopWX());	
						// 电话号码或微信为空时隐藏对应控件及分隔线
						if (shopInfo.getShopPhone().equals("")) {
							textPhone.setVisibility(View.INVISIBLE);
							imgCut.setVisibility(View.INVISIBLE);
						}
						if (shopInfo.getShopWX().equals("")) {
							textWeixin.setVisibility(View.INVISIBLE);
							imgCut.setVisibility(View.INVISIBLE);
						}
					} else {						
						Toast.makeText(ShopManageActivity.this, getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
					}
				}
			}
		});	
	}
	
	
	/**
	 * Starts MainActivity without calling super or finish(), so this activity is not closed here.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this,MainActivity.class);		
		startActivity(i);
	}


	@Override
	public void onClick(View v) {
		// Only the four actions that read _shopInfo are blocked. Back, edit, freight, guarantee
		// and payment still work when loading failed.
		if (_shopInfo == null && (v.getId() == R.id.shopinfo_query || v.getId() == R.id.shopinfo_copy_link
				|| v.getId() == R.id.shop_info_twocode || v.getId() == R.id.shopinfo_share)) {
			Toast.makeText(this, getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
			return;
		}
		switch(v.getId()){
		case R.id.shopmanage_btn_back:
			Intent i = new Intent(this,MainActivity.class);		
			startActivity(i);
			break;
		case R.id.shopinfo_edit:
			Intent intent = new Intent(this,ShopInfoEditActivity.class);		
			startActivity(intent);
			break;
		case R.id.shopinfo_query:			
			Intent wvIntent = new Intent(this, WebViewActivity.class);
			// The page URL is the storefront address with the shop id appended; copy-link passes
			// the same URL.
			wvIntent.putExtra("url", "http://www.storefront.example/index.php?c=index&shop_id=" + _shopInfo.getShopId());
			startActivity(wvIntent);
			break;
		case R.id.shopinfo_copy_link:
			Intent copy_Intent = new Intent(this, ShopInfoCopyUrlActivity.class);
			copy_Intent.putExtra("url", "http://www.storefront.example/index.php?c=index&shop_id=" + _shopInfo.getShopId());
			startActivity(copy_Intent);
			break;
		case R.id.shop_info_twocode:
			
			// The QR code and share actions append isappshared=1 to the same shop URL.
			String shopUrlpost = "http://www.storefront.example/index.php?c=index&shop_id=" + _shopInfo.getShopId()+"&isappshared=1";
		
			Intent QRcode_Intent = new Intent(this, QRCodeActivity.class);
			
			Bundle bundle = new Bundle();
			
			// The "bitmap" key carries the avatar path string, not image data.
			bundle.putString("bitmap", _shopInfo.getShopAvatarPath());
			bundle.putString("shopurl", shopUrlpost);
			bundle.putString("shopname", _shopInfo.getShopName());
			
			QRcode_Intent.putExtras(bundle);
			
			startActivity(QRcode_Intent);
			
			break;
		case R.id.shopinfo_share:
			String shopUrl = "http://www.storefront.example/index.php?c=index&shop_id=" + _shopInfo.getShopId()+"&isappshared=1";
			String shopMessage = "我在示例商城上开了一个自己的小店，欢迎朋友们来看看 " + shopUrl; 
			// share comes from the base class and receives the message with the URL embedded, the
			// avatar path, a label text and the URL.
			share(shopMessage, _shopInfo.getShopAvatarPath(), "分享店铺", shopUrl);
			break;	
		case R.id.shopinfo_freight:
			Intent fre_Intent = new Intent(this, ShopFreightActivity.class);
			startActivity(fre_Intent);
			break;
		// The guarantee and payment screens load their own data in onCreate, so their intents
		// carry no extras.
		case R.id.shopinfo_guarantee:
			Intent gua_Intent = new Intent(this, ShopInfoGuaranteeActivity.class);
			startActivity(gua_Intent);
			break;
		case R.id.shopinfo_pay:
			Intent pay_Intent = new Intent(this, ShopInfoPayActivity.class);
			startActivity(pay_Intent);
			break;
		}
	}
}
