/*
 * Loads the shop profile, shows it both as read-only labels and in editable fields, and lets the
 * user change name, phone, WeChat id, notice, avatar and background before returning to
 * ShopManageActivity. onCreate fetches the profile into _shopInfo. checkout, reached from the back
 * key or the back button, compares _shopInfo with the fields and either leaves directly or goes
 * through saveAll, which copies the fields into _shopInfo and commits it. The notice is edited in
 * ShopNoteActivity through request code 217 and result 417. Images go through the inherited
 * cropImage flow into OnCropImageResult, which uploads them on their own, apart from the text
 * commit.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_edit_layout)
public class ShopInfoEditActivity
  extends BaseCropImageActivity
  implements View.OnClickListener
{
  /**
   * Last notice text returned by ShopNoteActivity; it is only assigned when a result with code 417
   * arrives for request 217.
   */
  private String FromNote = null;
  /**
   * Profile fetched in onCreate and null until that fetch succeeds; checkout and saveAll both test
   * it before comparing or committing.
   */
  public ShopInfo _shopInfo;
  @InjectView(R.id.shopinfo_btn_back)
  ImageView imgBack;
  @InjectView(R.id.shopinfo_img_avatar)
  ImageView imgAvatar;
  @InjectView(R.id.shopinfo_img_background)
  ImageView imgBackground;
  @InjectView(R.id.shopinfo_edit_shopname)
  EditText editName;
  /**
   * Only a tap target that opens ShopNoteActivity; the notice text itself is held in textShopNote.
   */
  @InjectView(R.id.shopinfo_edit_shopnote)
  TextView editShopNote;
  @InjectView(R.id.shopinfo_edit_phone)
  EditText editPhone;
  @InjectView(R.id.shopinfo_edit_weixin)
  EditText editWeixin;
  @InjectView(R.id.shopinfo_edit_avater)
  TextView textAvater;
  @InjectView(R.id.shopinfo_edit_background)
  TextView textBackGround;
  @InjectView(R.id.shopinfo_text_shopname)
  TextView textShopName;
  /**
   * Holds the notice text: set from the loaded profile and from ShopNoteActivity's result, and
   * read by checkout, saveAll and the launch of the note editor.
   */
  @InjectView(R.id.shopinfo_text_shopnote)
  TextView textShopNote;
  @InjectView(R.id.shopinfo_text_phone)
  TextView textPhone;
  @InjectView(R.id.shopinfo_text_weixin)
  TextView textWeixin;
  /**
   * Separator that is hidden when either the phone or the WeChat id is empty.
   */
  @InjectView(R.id.shopinfo_text_phone_edit_cut)
  View imgCut;
  
  /**
   * Wires the click listeners, then shows a non-cancelable progress dialog while the profile is
   * fetched; the callback dismisses it before handling any outcome.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.editShopNote.setOnClickListener(this);
    this.textBackGround.setOnClickListener(this);
    this.textAvater.setOnClickListener(this);
    this.imgAvatar.setOnClickListener(this);
    this.imgBack.setOnClickListener(this);
    
    CustomProgressUtil.show(this, "加载中...", false, null);
    
    UserAPI.getShopInfo(this, null, new UserAPI.OnGetShopInfoListener()
    {
      public void onGetShopInfo(int returnCode, ShopInfo shopInfo)
      {
        CustomProgressUtil.dismissProgressDialog();
        // Return code 2 restarts the application instead of showing data; any other code with a
        // null profile falls through to the failure toast.
        if (returnCode == 2)
        {
          ShopInfoEditActivity.this.restartApplication();
        }
        else if (shopInfo != null)
        {
          // Storing the profile is what turns on change detection in checkout and the commit in
          // saveAll.
          ShopInfoEditActivity.this._shopInfo = shopInfo;
          
          ShopInfoEditActivity.this.textShopName.setText(shopInfo.getShopName());
          ShopInfoEditActivity.this.textShopNote.setText(shopInfo.getShopNotice());
          ShopInfoEditActivity.this.editName.setText(shopInfo.getShopName());
          ShopInfoEditActivity.this.textShopNote.setText(shopInfo.getShopNotice());
          
          ShopInfoEditActivity.this.textPhone.setText(shopInfo.getShopPhone());
          ShopInfoEditActivity.this.editPhone.setText(shopInfo.getShopPhone());
          
          ShopInfoEditActivity.this.textWeixin.setText(shopInfo.getShopWX());
          ShopInfoEditActivity.this.editWeixin.setText(shopInfo.getShopWX());
          // An empty phone hides its read-only label and the separator, while the edit field still
          // shows the empty value so it can be filled in.
          if (shopInfo.getShopPhone().equals("")) {
            ShopInfoEditActivity.this.textPhone.setVisibility(View.INVISIBLE);
            ShopInfoEditActivity.this.imgCut.setVisibility(View.INVISIBLE);
          }
          if (shopInfo.getShopWX().equals("")) {
            ShopInfoEditActivity.this.textWeixin.setVisibility(View.INVISIBLE);
            ShopInfoEditActivity.this.imgCut.setVisibility(View.INVISIBLE);
          }
          // Both images load asynchronously from their stored paths with the shared Config
          // options.
          ImageLoader imageLoader = ImageLoader.getInstance();
          imageLoader.displayImage(shopInfo.getShopAvatarPath(), ShopInfoEditActivity.this.imgAvatar, Config.getImageLoaderOptions());
          imageLoader.displayImage(shopInfo.getShopBackgroundPath(), ShopInfoEditActivity.this.imgBackground, Config.getImageLoaderOptions());
        }
        else
        {
          Toast.makeText(ShopInfoEditActivity.this, ShopInfoEditActivity.this.getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
        }
      }
    });
  }
  
  /**
   * Avatar crop with a square 1:1 aspect and a 160x160 pixel output; the bitmap comes back through
   * OnCropImageResult.
   */
  public void capturePicture()
  {
    BaseCropImageActivity.CropImageParam param = new BaseCropImageActivity.CropImageParam();
    param.from = 1;
    param.bCropImage = true;
    param.aspectX = 1;
    param.aspectY = 1;
    param.outputX = 160;
    param.outputY = 160;
    
    cropImage(param);
  }
  
  /**
   * Background crop with a 9:4 aspect and a 970x400 output (970/400 ≈ 2.43 against 9/4 = 2.25).
   * OnCropImageResult treats request 2 as the background and any other request as the avatar.
   */
  public void capturePictureBackground()
  {
    BaseCropImageActivity.CropImageParam param = new BaseCropImageActivity.CropImageParam();
    param.from = 2;
    param.bCropImage = true;
    param.aspectX = 9;
    param.aspectY = 4;
    param.outputX = 970;
    param.outputY = 400;
    
    cropImage(param);
  }
  
  /**
   * Asks whether to save. Both buttons end by starting ShopManageActivity, so the user leaves this
   * screen whichever one is chosen.
   */
  public void saveAll()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.shop_info_hint);
    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // The commit only happens when a profile was loaded; without one, "yes" just navigates
        // away.
        if (ShopInfoEditActivity.this._shopInfo != null)
        {
          // Copies all four text fields into the cached profile before sending it. Images are not
          // part of this commit because they were already uploaded after cropping.
          ShopInfoEditActivity.this._shopInfo.setShopPhone(ShopInfoEditActivity.this.editPhone.getText().toString());
          ShopInfoEditActivity.this._shopInfo.setShopNotice(ShopInfoEditActivity.this.textShopNote.getText().toString());
          ShopInfoEditActivity.this._shopInfo.setShopName(ShopInfoEditActivity.this.editName.getText().toString());
          ShopInfoEditActivity.this._shopInfo.setShopWX(ShopInfoEditActivity.this.editWeixin.getText().toString());
          // The commit is asynchronous and the navigation below does not wait for it. Code 0 shows
          // a toast through the application context, code 2 restarts, and other codes give no
          // feedback.
          UserAPI.commitShopInfo(ShopInfoEditActivity.this, ShopInfoEditActivity.this._shopInfo, new UserAPI.OnCommitShopInfoListener()
          {
            public void onCommitShopInfo(int returnCode)
            {
              if (returnCode == 0)
              {
                Toast.makeText(ShopInfoEditActivity.this.getApplicationContext(), ShopInfoEditActivity.this.getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
              }
              else if (returnCode == 2) {
                ShopInfoEditActivity.this.restartApplication();
              }
            }
          });
        }
        Intent i = new Intent(ShopInfoEditActivity.this, ShopManageActivity.class);
        ShopInfoEditActivity.this.startActivity(i);
      }
    });
    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        Intent i = new Intent(ShopInfoEditActivity.this, ShopManageActivity.class);
        ShopInfoEditActivity.this.startActivity(i);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  /**
   * The back key goes through checkout, so unsaved edits bring up the save prompt instead of
   * leaving at once.
   */
  public void onBackPressed()
  {
    checkout();
  }
  
  /**
   * statusCode 0 means a bitmap was produced. The preview is set at once, before the upload has
   * finished.
   */
  protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap)
  {
    super.OnCropImageResult(request, statusCode, bitmap);
    if (statusCode == 0)
    {
      if (request == 2)
      {
        this.imgBackground.setImageBitmap(bitmap);
        
        uploadImageBackground(bitmap);
      }
      else
      {
        this.imgAvatar.setImageBitmap(bitmap);
        
        uploadImage(bitmap);
      }
    }
    else {
      Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
    }
  }
  
  /**
   * Two-step upload. The JPEG bytes at quality 100 go to uploadPicture first, then the returned
   * picturePath is bound to the shop avatar. The progress dialog stays up across both calls and is
   * dismissed in whichever branch ends the chain.
   */
  private void uploadImage(Bitmap bitmap)
  {
    CustomProgressUtil.show(this, "上传中...", false, null);
    
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    UserAPI.uploadPicture(stream.toByteArray(), new UserAPI.OnUploadPictureListener()
    {
      public void onUploadPicture(int returnCode, String pictureUrl, String picturePath)
      {
        // Code 0 fails and code 2 restarts; any other code moves on to the second step.
        if (returnCode == 0)
        {
          CustomProgressUtil.dismissProgressDialog();
          Toast.makeText(ShopInfoEditActivity.this, ShopInfoEditActivity.this.getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
        }
        else if (returnCode == 2)
        {
          CustomProgressUtil.dismissProgressDialog();
          ShopInfoEditActivity.this.restartApplication();
        }
        else
        {
          UserAPI.uploadShopAvatar(ShopInfoEditActivity.this, picturePath, new UserAPI.OnUploadShopAvatarListener()
          {
            public void onUploadShopAvatar(int returnCode)
            {
              CustomProgressUtil.dismissProgressDialog();
              if (returnCode == 0)
              {
                Toast.makeText(ShopInfoEditActivity.this, ShopInfoEditActivity.this.getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
              }
              else if (returnCode == 2)
              {
                ShopInfoEditActivity.this.restartApplication();
              }
            }
          });
        }
      }
    });
  }
  
  /**
   * Same two-step chain as uploadImage, but the stored path is bound as the shop background.
   */
  private void uploadImageBackground(Bitmap bitmap)
  {
    CustomProgressUtil.show(this, "上传中...", false, null);
    
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    UserAPI.uploadPicture(stream.toByteArray(), new UserAPI.OnUploadPictureListener()
    {
      public void onUploadPicture(int returnCode, String pictureUrl, String picturePath)
      {
        if (returnCode == 0)
        {
          CustomProgressUtil.dismissProgressDialog();
          Toast.makeText(ShopInfoEditActivity.this, ShopInfoEditActivity.this.getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
        }
        else if (returnCode == 2)
        {
          CustomProgressUtil.dismissProgressDialog();
          ShopInfoEditActivity.this.restartApplication();
        }
        else
        {
          UserAPI.uploadShopBackground(ShopInfoEditActivity.this, picturePath, new UserAPI.OnUploadShopBackgroundListener()
          {
            public void onUploadShopBackground(int returnCode)
            {
              CustomProgressUtil.dismissProgressDialog();
              if (returnCode == 0)
              {
                Toast.makeText(ShopInfoEditActivity.this, ShopInfoEditActivity.this.getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
              }
              else if (returnCode == 2)
              {
                ShopInfoEditActivity.this.restartApplication();
              }
            }
          });
        }
      }
    });
  }
  
  /**
   * Compares each of the four text fields with the loaded profile. Any difference leads to the
   * save prompt; otherwise the user goes straight to ShopManageActivity. For example, if the name
   * is unchanged but the phone went from empty to a number, the phone comparison is false and
   * saveAll runs.
   */
  private void checkout()
  {
    // Nothing loaded or nothing changed: go straight back without asking to save
    if ((this._shopInfo == null) || ((this._shopInfo.getShopName().equals(this.editName.getText().toString())) && (this._shopInfo.getShopNotice().equals(this.textShopNote.getText().toString())) && (this._shopInfo.getShopPhone().equals(this.editPhone.getText().toString())) && (this._shopInfo.getShopWX().equals(this.editWeixin.getText().toString()))))
    {
      Intent i = new Intent(this, ShopManageActivity.class);
      startActivity(i);
    }
    else
    {
      saveAll();
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Notice text returned from ShopNoteActivity
    if ((requestCode == 217) && (resultCode == 417))
    {
      // The label is only updated when the extra is non-null. A back press in ShopNoteActivity
      // returns result 0, so that case never reaches this line.
      this.FromNote = data.getStringExtra("noteback");
      if (this.FromNote != null) {
        this.textShopNote.setText(this.FromNote);
      }
    }
  }
  
  /**
   * Both the avatar text and the avatar image start the same crop, and the back button goes
   * through checkout like the back key.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.shopinfo_btn_back: 
      checkout();
      break;
    case R.id.shopinfo_edit_background: 
      capturePictureBackground();
      break;
    case R.id.shopinfo_edit_avater: 
    case R.id.shopinfo_img_avatar: 
      capturePicture();
      break;
    case R.id.shopinfo_edit_shopnote: 
      // The current notice is passed under "note", and the reply is expected under request code
      // 217.
      Intent shopnote = new Intent(this, ShopNoteActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("note", this.textShopNote.getText().toString());
      shopnote.putExtras(bundle);
      startActivityForResult(shopnote, 217);
    }
  }
}
