/*
 * Shows the shop profile read-only and serves as a hub that opens the shop's sub-screens: payment,
 * freight, guarantee, profile editing, QR code, link copying, preview and sharing. onCreate
 * fetches the profile into _shopInfo behind a cancelable progress dialog. The actions that need
 * the shop id or avatar do nothing until that fetch has stored a profile. Both back paths start
 * MainActivity instead of finishing this activity.
 */
package com.alrodor.alrodor.activity.shopinfo;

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
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_layout)
public class ShopManageActivity
  extends BaseCropImageActivity
  implements View.OnClickListener
{
  @InjectView(R.id.shopinfo_edit)
  ImageView imgEditShopInfo;
  @InjectView(R.id.shopinfo_query)
  TextView textQuery;
  @InjectView(R.id.shopinfo_freight)
  TextView textFreight;
  @InjectView(R.id.shopinfo_pay)
  TextView textPay;
  @InjectView(R.id.shopinfo_guarantee)
  TextView textGuarantee;
  @InjectView(R.id.shopinfo_copy_link)
  TextView textCopyLink;
  @InjectView(R.id.shop_info_twocode)
  TextView textQRcode;
  @InjectView(R.id.shopinfo_share)
  TextView textShare;
  @InjectView(R.id.shopmanage_btn_back)
  ImageView btnBack;
  @InjectView(R.id.shopmanage_img_avatar)
  ImageView imgAvatar;
  @InjectView(R.id.shopmanage_img_background)
  ImageView imgBackground;
  @InjectView(R.id.shopmanage_text_shopname)
  TextView textShopName;
  @InjectView(R.id.shopmanage_text_shopnote)
  TextView textShopNote;
  @InjectView(R.id.shopmanage_text_phone)
  TextView textPhone;
  @InjectView(R.id.shopmanage_text_weixin)
  TextView textWeixin;
  @InjectView(R.id.shopmanage_text_phone_cut)
  ImageView imgCut;
  /**
   * Null until the fetch succeeds; it guards the share, QR code, copy link and preview actions.
   */
  private ShopInfo _shopInfo;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.textFreight.setOnClickListener(this);
    this.imgEditShopInfo.setOnClickListener(this);
    this.btnBack.setOnClickListener(this);
    this.textQuery.setOnClickListener(this);
    this.textCopyLink.setOnClickListener(this);
    this.textQRcode.setOnClickListener(this);
    this.textShare.setOnClickListener(this);
    this.textPay.setOnClickListener(this);
    this.textGuarantee.setOnClickListener(this);
    // Unlike the edit screen, this progress dialog can be cancelled, and cancelling it finishes
    // the activity.
    CustomProgressUtil.show(this, getString(R.string.loading), true, new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        ShopManageActivity.this.finish();
      }
    });
    UserAPI.getShopInfo(this, null, new UserAPI.OnGetShopInfoListener()
    {
      public void onGetShopInfo(int returnCode, ShopInfo shopInfo)
      {
        CustomProgressUtil.dismissProgressDialog();
        // Code 2 restarts the app; a null profile with any other code shows the failure toast.
        if (returnCode == 2)
        {
          ShopManageActivity.this.restartApplication();
        }
        else if (shopInfo != null)
        {
          ShopManageActivity.this._shopInfo = shopInfo;
          ImageLoader imageLoader = ImageLoader.getInstance();
          imageLoader.displayImage(shopInfo.getShopAvatarPath(), ShopManageActivity.this.imgAvatar, Config.getImageLoaderOptions());
          imageLoader.displayImage(shopInfo.getShopBackgroundPath(), ShopManageActivity.this.imgBackground, Config.getImageLoaderOptions());
          
          ShopManageActivity.this.textShopName.setText(shopInfo.getShopName());
          ShopManageActivity.this.textShopNote.setText(shopInfo.getShopNotice());
          ShopManageActivity.this.textShopNote.setText(shopInfo.getShopNotice());
          ShopManageActivity.this.textPhone.setText(shopInfo.getShopPhone());
          ShopManageActivity.this.textWeixin.setText(shopInfo.getShopWX());
          // An empty phone or WeChat id hides that label along with the shared separator.
          if (shopInfo.getShopPhone().equals("")) {
            ShopManageActivity.this.textPhone.setVisibility(View.INVISIBLE);
            ShopManageActivity.this.imgCut.setVisibility(View.INVISIBLE);
          }
          if (shopInfo.getShopWX().equals("")) {
            ShopManageActivity.this.textWeixin.setVisibility(View.INVISIBLE);
            ShopManageActivity.this.imgCut.setVisibility(View.INVISIBLE);
          }
        }
        else
        {
          Toast.makeText(ShopManageActivity.this, ShopManageActivity.this.getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
        }
      }
    });
  }
  
  /**
   * Starts MainActivity without finishing this activity, which replaces the default finish on
   * back.
   */
  public void onBackPressed()
  {
    Intent i = new Intent(this, MainActivity.class);
    startActivity(i);
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.shopinfo_pay: 
      Intent i = new Intent(this, ShopPaymentActivity.class);
      startActivity(i);
      break;
    case R.id.shopinfo_share: 
      // The share text is the guide string followed by the shop URL with isappshared=1. The same
      // URL is passed again as the link, together with the avatar path and a title string.
      if (this._shopInfo == null) break;
      share(getString(R.string.guide_share) + "http://www.shopsite.example/index.php?c=index&shop_id=" + this._shopInfo.getShopId() + "&isappshared=1", this._shopInfo.getShopAvatarPath(), getString(R.string.shop_info_share), "http://www.shopsite.example/index.php?c=index&shop_id=" + this._shopInfo.getShopId() + "&isappshared=1");
      
      break;
    case R.id.shopinfo_guarantee: 
      Intent intent = new Intent(this, ShopGuaranteeActivity.class);
      startActivity(intent);
      
      break;
    case R.id.shopinfo_freight: 
      Intent guide = new Intent(this, ShopFreightActivity.class);
      startActivity(guide);
      
      break;
    case R.id.shop_info_twocode: 
      // The QR screen receives the avatar path under "bitmap", the shared-style URL under
      // "shopurl" and the shop name.
      if (this._shopInfo == null) break;
      Intent qrcode = new Intent(this, QRCodeActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("bitmap", this._shopInfo.getShopAvatarPath());
      bundle.putString("shopurl", "http://www.shopsite.example/index.php?c=index&shop_id=" + this._shopInfo.getShopId() + "&isappshared=1");
      bundle.putString("shopname", this._shopInfo.getShopName());
      qrcode.putExtras(bundle);
      startActivity(qrcode);
      break;
    case R.id.shopinfo_copy_link: 
      if (this._shopInfo == null) break;
      Intent copylink = new Intent(this, ShopCopyUrlActivity.class);
      // Copy link and preview both use the shop URL without the isappshared flag.
      copylink.putExtra("url", "http://www.shopsite.example/index.php?c=index&shop_id=" + this._shopInfo.getShopId());
      startActivity(copylink);
      break;
    case R.id.shopinfo_query: 
      if (this._shopInfo == null) break;
      Intent query = new Intent(this, WebViewActivity.class);
      query.putExtra("url", "http://www.shopsite.example/index.php?c=index&shop_id=" + this._shopInfo.getShopId());
      startActivity(query);
      break;
    case R.id.shopmanage_btn_back: 
      Intent k = new Intent(this, MainActivity.class);
      startActivity(k);
      break;
    // Opens the editor without finishing this activity. The editor returns by starting a new
    // ShopManageActivity, which fetches the profile again.
    case R.id.shopinfo_edit: 
      Intent h = new Intent(this, ShopInfoEditActivity.class);
      startActivity(h);
    }
  }
}
