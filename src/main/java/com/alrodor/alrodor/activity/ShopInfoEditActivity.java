/*
 * Loads the shop's profile into both read-only labels and editable fields, and lets the user
 * change the name, phone, Weixin and notice. It also replaces the avatar or background image
 * through the base activity's crop flow. The ShopInfo kept in _shopInfo is the baseline: checkout
 * compares the edit fields against it when leaving, and saveAll writes the fields back into it
 * before committing. The notice is edited in ShopNoteActivity and comes back through
 * onActivityResult. Every server call here treats code 2 as a signal to restart the application.
 */
package com.alrodor.alrodor.activity;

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
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_edit_layout)
public class ShopInfoEditActivity  extends BaseCropImageActivity implements View.OnClickListener {
	@InjectView(R.id.shopinfo_edit_shopname)
	EditText editName;
	@InjectView(R.id.shopinfo_btn_back)
	ImageView imgBack;
	@InjectView(R.id.shopinfo_edit_shopnote)
	TextView editShopNote;
	@InjectView(R.id.shopinfo_edit_phone)
	EditText editPhone;
	@InjectView(R.id.shopinfo_edit_weixin)
	EditText editWeixin;
	@InjectView(R.id.shopinfo_img_avatar)
	ImageView imgAvatar;
	@InjectView(R.id.shopinfo_img_background)
	ImageView imgBackground;
	@InjectView(R.id.shopinfo_edit_avater)
	TextView textAvater;
	@InjectView(R.id.shopinfo_edit_background)
	TextView textBackGround;
	@InjectView(R.id.shopinfo_text_shopnote)
	TextView textShopNote;
	@InjectView(R.id.shopinfo_text_weixin)
	TextView textWeixin;
	@InjectView(R.id.shopinfo_text_phone)
	TextView textPhone;
	@InjectView(R.id.shopinfo_text_shopname)
	TextView textShopName;
	@InjectView(R.id.shopinfo_text_phone_edit_cut)
	View   imgCut;
	
	/**
	 * Null until the load callback gets a non-null ShopInfo. checkout and saveAll both check for
	 * null before using it.
	 */
	public ShopInfo _shopInfo;
	
   
	/**
	 * Last notice returned from ShopNoteActivity. It is only used to update textShopNote.
	 */
	private String FromNote = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		editShopNote.setOnClickListener(this);
		textBackGround.setOnClickListener(this);
		textAvater.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
		imgBack.setOnClickListener(this);

		
	
		CustomProgressUtil.show(this, "加载中...", false, null);
		UserAPI.getShopInfo(null, new UserAPI.OnGetShopInfoListener() {
			
			@Override
			public void onGetShopInfo(int returnCode, ShopInfo shopInfo) {
				CustomProgressUtil.dismissProgressDialog();
				// Any non-null shopInfo is treated as success whatever the code, and a null one
				// shows the failure toast.
				if (returnCode == 2) {
					restartApplication();
				}
				else if (shopInfo != null) {
					_shopInfo = shopInfo;
					
						textShopName.setText(shopInfo.getShopName()); 				
						textShopNote.setText(shopInfo.getShopNotice());
				
						editName.setText(shopInfo.getShopName()); 				
						textShopNote.setText(shopInfo.getShopNotice());
						
						textPhone.setText(shopInfo.getShopPhone()); 				
						editPhone.setText(shopInfo.getShopPhone());
						
						textWeixin.setText(shopInfo.getShopWX()); 				
						editWeixin.setText(shopInfo.getShopWX());
						
						// imgCut is shared by both rows, so an empty phone or an empty Weixin
						// hides it. A null value here would throw.
						if(shopInfo.getShopPhone().equals("")){
							textPhone.setVisibility(View.INVISIBLE);
							imgCut.setVisibility(View.INVISIBLE);
						}
						
						if(shopInfo.getShopWX().equals("")){
							textWeixin.setVisibility(View.INVISIBLE);
							imgCut.setVisibility(View.INVISIBLE);
						}

					
						ImageLoader  imageLoader = ImageLoader.getInstance();
						
						// Both images load asynchronously through the shared ImageLoader singleton
						// with the app-wide display options.
						imageLoader.displayImage(shopInfo.getShopAvatarPath(), imgAvatar, Config.getImageLoaderOptions());
						imageLoader.displayImage(shopInfo.getShopBackgroundPath(), imgBackground, Config.getImageLoaderOptions());
					
				}
				else {
					Toast.makeText(ShopInfoEditActivity.this, getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
	}
	

	
	
	/**
	 * Requests a square 1:1 crop scaled to 160 by 160 for the avatar, tagged from = 1.
	 */
	public  void capturePicture() {
		CropImageParam param = new CropImageParam();
		param.from = 1;
		param.bCropImage = true;
		param.aspectX = 1;
		param.aspectY = 1;
		param.outputX = 160;
		param.outputY = 160;
		
		cropImage(param);
	}
	
	/**
	 * Requests a wide 9:4 crop with a 970 by 400 output for the background, tagged from = 2.
	 */
	public  void capturePictureBackground() {
		CropImageParam param = new CropImageParam();
		param.from = 2;
		param.bCropImage = true;
		param.aspectX = 9;
		param.aspectY = 4;
		param.outputX = 970;
		param.outputY = 400;
		
		cropImage(param);
	}
	
	/**
	 * On yes, the four fields are copied into _shopInfo and committed, and ShopManageActivity
	 * starts without waiting for the reply. Cancel opens the same screen and drops the edits. This
	 * activity itself is not finished in either case.
	 */
	public void saveAll() {

		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("是否保存已编辑的信息");
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (_shopInfo != null) {
					_shopInfo.setShopPhone(editPhone.getText().toString());
					// The notice comes from textShopNote, which onActivityResult updates, not from
					// editShopNote.
					_shopInfo.setShopNotice(textShopNote.getText().toString());
					_shopInfo.setShopName(editName.getText().toString());
					_shopInfo.setShopWX(editWeixin.getText().toString());
                    UserAPI.commitShopInfo(_shopInfo, new UserAPI.OnCommitShopInfoListener() {
						
						@Override
						public void onCommitShopInfo(int returnCode) {
							if (returnCode == 0) {
								Toast.makeText(getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
							}
							else if (returnCode == 2) {
								restartApplication();
							}
							
						}
					});
					
				}
				Intent i = new Intent(ShopInfoEditActivity.this,ShopManageActivity.class);
				startActivity(i);

			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(ShopInfoEditActivity.this,ShopManageActivity.class);
				startActivity(i);

			}
		});
		AlertDialog alert  = builder.create();
		alert.show();
	

	}
	



	@Override
	public void onBackPressed() {
		checkout();
	}
	



	@Override
	protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
		super.OnCropImageResult(request, statusCode, bitmap);
		
		if(statusCode == 0)
		{
			if (request == 2) {
				imgBackground.setImageBitmap(bitmap);
				uploadImageBackground(bitmap);

			}
			else {
				imgAvatar.setImageBitmap(bitmap);
				uploadImage(bitmap);

			}
		}
		else {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, uploads the bytes, then binds the
	 * returned picturePath as the shop avatar. The progress dialog shown here is dismissed on each
	 * final branch. Any code other than 0 or 2 counts as success and moves on to the second
	 * request.
	 */
	private void uploadImage(Bitmap bitmap) {
		CustomProgressUtil.show(this, "上传中...", false, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	
        UserAPI.uploadPicture(baos.toByteArray(), new UserAPI.OnUploadPictureListener() {
			
			@Override
			public void onUploadPicture(int returnCode, String pictureUrl, final String picturePath) {
				if (returnCode == 0) {
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(ShopInfoEditActivity.this, getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
				}
				else if (returnCode == 2) {
					CustomProgressUtil.dismissProgressDialog();
					restartApplication();
				}
				else {
					
					// Only this second call makes the uploaded picture the avatar. Its own code 0
					// shows the same failure toast as the first step.
					UserAPI.uploadShopAvatar(picturePath, new UserAPI.OnUploadShopAvatarListener() {
						
						@Override
						public void onUploadShopAvatar(int returnCode) {
							CustomProgressUtil.dismissProgressDialog();
							if (returnCode == 0) {
								Toast.makeText(ShopInfoEditActivity.this, getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
							}
							else if (returnCode == 2) {
								restartApplication();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Same two-step upload as uploadImage, except the returned path is bound as the shop
	 * background.
	 */
	private void uploadImageBackground(Bitmap bitmap) {
		CustomProgressUtil.show(this, "上传中...", false, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		UserAPI.uploadPicture(baos.toByteArray(), new UserAPI.OnUploadPictureListener() {
			
			@Override
			public void onUploadPicture(int returnCode, String pictureUrl, final String picturePath) {
				if (returnCode == 0) {
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(ShopInfoEditActivity.this, getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
				}
				else if (returnCode == 2) {
					CustomProgressUtil.dismissProgressDialog();
					restartApplication();
				}
				else {
					
					UserAPI.uploadShopBackground(picturePath, new UserAPI.OnUploadShopBackgroundListener() {
						
						@Override
						public void onUploadShopBackground(int returnCode) {
							CustomProgressUtil.dismissProgressDialog();
							if (returnCode == 0) {
								Toast.makeText(ShopInfoEditActivity.this, getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
							}
							else if (returnCode == 2) {
								restartApplication();
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * 是否对编辑的信息进行了修改
	 */
	private void  checkout(){
		// If nothing was loaded (_shopInfo stays null until the shop info load returns data) or the
		// four fields are unchanged, go straight to ShopManageActivity; otherwise ask whether to save.
		if(_shopInfo == null || (_shopInfo.getShopName().equals(editName.getText().toString()) 
				&& _shopInfo.getShopNotice().equals(textShopNote.getText().toString())
				&& _shopInfo.getShopPhone().equals(editPhone.getText().toString())
				&& _shopInfo.getShopWX().equals(editWeixin.getText().toString()))){
			Intent i = new Intent(ShopInfoEditActivity.this,ShopManageActivity.class);
			startActivity(i);

		}else {

		 saveAll();
		 
		}
	}
	

	/* 店铺简介编辑后返回的数据参与及时更新 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 217 is the request code used when opening ShopNoteActivity, and 417 is the result code
		// that screen must return. A null Intent or a missing "noteback" extra leaves the notice
		// unchanged.
		if (requestCode == 217 && resultCode == 417) 
		{
			FromNote = data != null ? data.getStringExtra("noteback") : null;
			if (FromNote != null) {
				textShopNote.setText(FromNote);
			}
		} 
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either the avatar label or the avatar image starts the square crop.
		case R.id.shopinfo_edit_avater:
		case R.id.shopinfo_img_avatar:
			capturePicture();
			break;
		case R.id.shopinfo_edit_background:
			capturePictureBackground();
			break;
		case R.id.shopinfo_edit_shopnote:
			 // The current notice text is passed as "note" so ShopNoteActivity can start from it.
			 // The edited text comes back under "noteback".
			 Intent i = new Intent(ShopInfoEditActivity.this, ShopNoteActivity.class);
			 Bundle bundle = new Bundle(); 
			 bundle.putString("note", textShopNote.getText().toString());
			 i.putExtras(bundle);
			 startActivityForResult(i, 217);
			break;
			
		case R.id.shopinfo_btn_back:
			checkout();
			break;

		default:
			break;
		}
	}

}
