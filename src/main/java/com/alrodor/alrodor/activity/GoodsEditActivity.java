/*
 * Loads one goods item by the "goodid" intent extra and fills an edit form with its name, price,
 * stock, description, category, recommend and on-sale flags, and up to six images, then sends the
 * edited item back through ItemAPI. Images sit in six fixed ImageView slots filled from the first.
 * img_count says how many slots are in use, and imgPathList holds the matching upload paths that
 * get submitted, so adding, deleting and moving images must change both together. Spec data lives
 * in four parallel JSONArrays, filled from getItemSpec and from the spec editor's result.
 * updateItemInfo copies those arrays and the form into _itemInfo before calling editItem and
 * homeTop. Leaving with changes prompts to save first.
 */
package com.alrodor.alrodor.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.Item_SpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_create)
public class GoodsEditActivity extends BaseCropImageActivity implements View.OnClickListener, View.OnLongClickListener{
	@InjectView(R.id.classify)TextView textClassify;//分类
	@InjectView(R.id.add_item_img)ImageView add_img_btn;
	@InjectView(R.id.create_goods_done_btn)TextView edit_commit;//完成按钮
	@InjectView(R.id.create_classification_layout)RelativeLayout create_classification_layout;//点击分类布局
	@InjectView(R.id.img_num_1) ImageView img_num_1;
	@InjectView(R.id.img_num_2) ImageView img_num_2;
	@InjectView(R.id.img_num_3) ImageView img_num_3;
	@InjectView(R.id.img_num_4) ImageView img_num_4;
	@InjectView(R.id.img_num_5) ImageView img_num_5;
	@InjectView(R.id.img_num_6) ImageView img_num_6;
	@InjectView(R.id.goods_spec)TextView goods_spec;//规格
	@InjectView(R.id.good_description)EditText good_des_edit;//商品描述
	@InjectView(R.id.good_stock)EditText good_stock_edit;//库存
	@InjectView(R.id.good_name)EditText good_name_edit;//名称
	@InjectView(R.id.good_price)EditText good_price_edit;//价格
	@InjectView(R.id.checkbox_is_recommand)CheckBox checkBox_is_recommand;
	@InjectView(R.id.checkbox_is_onsale)CheckBox checkBox_is_onsale;
	@InjectView(R.id.goods_create_back_btn)LinearLayout back_btn;//返回按钮
	@InjectView(R.id.relative_spec)RelativeLayout relativeSpec;//挂载规格的相对布局

	/**
	 * Count of occupied image slots. It is also the index of the next free slot: OnCropImageResult
	 * fills slot img_count, while delete and failed-upload handling hide slot img_count-1.
	 */
	private int img_count  = 0;
	/**
	 * 1 or 0, kept equal to the recommend checkbox by its listener and seeded from the loaded
	 * item; sent to homeTop.
	 */
	private int val_top = 0;
	/**
	 * 1 or 0, kept equal to the on-sale checkbox and seeded from the loaded item; sent through
	 * setOnSale.
	 */
	private int val_onsale = 0;
	/**
	 * 177 for the spec editor and 213 for the category editor; onActivityResult branches on these
	 * values.
	 */
	private int requestCode = 0;
	/**
	 * -1 means the spec editor has returned no new spec; updateSpecParams does nothing while it
	 * stays -1.
	 */
	private int new_spec_id = -1;
	/**
	 * Set when the spec editor returns 501, which makes updateItemInfo re-read the spec list from
	 * the server before saving.
	 */
	private boolean tag;
	private String cat_id = "";
	/**
	 * -1 when idle, 1 to delete the long-pressed image, 2 to move it to the first slot; reOrderImg
	 * reads it and resets it to -1.
	 */
	private int front_or_delete = -1;
	/**
	 * Upload paths in the same order as the visible slots; submitted with the item, and
	 * checkGoodInfo requires at least one entry.
	 */
	private List<String> imgPathList;

	/**
	 * Index i of spec_id_list, spec_prd_specs_list, spec_prd_price_list and spec_prd_stuck_list
	 * describes the same spec entry, so all four must be written at the same index.
	 */
	private JSONArray spec_id_list;  //指定规格列表
	private JSONArray spec_prd_specs_list;
	private JSONArray spec_prd_price_list;
	private JSONArray spec_prd_stuck_list;
	private PopupWindow popupwindow,img_popupwindow;
	private ItemInfo _itemInfo;
	/**
	 * Baseline that onBackPressed compares the form against; it stays null if the load fails, and
	 * then back finishes without a prompt.
	 */
	private ItemInfo _itemInfoContrast;
	private int isDistrubution;
	String new_spec_val;
	private ImageView chosen_imgView;
	private List<String> imagelist;
	private String GoodId;
	private String specId;
	/**
	 * Set when the spec or category editor is opened or an image is moved or deleted, so
	 * onBackPressed prompts even when every text field still matches.
	 */
	private boolean Constrast = false; //是否有改动的判断标识

	/**
	 * Spec entries returned by the spec editor (result 500) and handed back to it on the next
	 * open; updateSpecParams reads the price and stock of entry i from here.
	 */
	ArrayList<Item_SpecInfo> info = new ArrayList<>(); //存放规格的数组列表

	/**
	 * Wires the listeners, then starts two independent asynchronous loads, the item details and
	 * its spec list. Nothing orders their callbacks relative to each other.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoodId = getIntent().getStringExtra("goodid");

		img_num_1.setOnLongClickListener(this);
		img_num_2.setOnLongClickListener(this);
		img_num_3.setOnLongClickListener(this);
		img_num_4.setOnLongClickListener(this);
		img_num_5.setOnLongClickListener(this);
		img_num_6.setOnLongClickListener(this);

		// 设置按钮
		create_classification_layout.setOnClickListener(this);
		goods_spec.setOnClickListener(this);
		edit_commit.setOnClickListener(this);
		add_img_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);

		//限制价格框只输入数字
		good_price_edit.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', '.'};
				return numberChars;
			}
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
		}
		);

		// This also fires when the item load calls setChecked(true), which sets val_top to the
		// value it already holds.
		checkBox_is_recommand.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					val_top = 1;
				}else{
					val_top = 0;
				}
			}
		});
		checkBox_is_onsale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					val_onsale = 1;
				}else{
					val_onsale = 0;
				}
			}
		});

		// Created before getItemSpec is called so its callback has arrays to fill.
		spec_id_list = new JSONArray();
		spec_prd_specs_list = new JSONArray();
		spec_prd_price_list= new JSONArray();
		spec_prd_stuck_list = new JSONArray();

		//添加进度条
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);

		//获取单个商品的所有信息
		ItemAPI.getSingleItem(GoodId, new ItemAPI.OnGetSingleItemListener() {
			@Override
			public void onGetSingleItem(int returnCode, ItemInfo item) {
				CustomProgressUtil.dismissProgressDialog();
				// returnCode 1 means success. On any other code the form stays empty and _itemInfo
				// stays null.
				if(returnCode == 1 && item!= null){
					_itemInfo = item;
					_itemInfoContrast = item;
					good_name_edit.setText(item.getItemName());
					good_price_edit.setText(String.valueOf(item.getItemPrice()));
					good_stock_edit.setText(String.valueOf(item.getItemNumber()));
					good_des_edit.setText(item.getItem_desc());
					textClassify.setText(item.getCateName());
					cat_id = item.getCategoryId();
					val_top = item.getIsTop();
					val_onsale = item.isOnSale();
					isDistrubution = item.isDistrubution();
					//分销商的规格不允许编辑
					if(isDistrubution == 1){
						relativeSpec.setVisibility(View.GONE);
					}
					if(val_onsale ==1){
						checkBox_is_onsale.setChecked(true);
					}
					if(val_top ==1){
						checkBox_is_recommand.setChecked(true);
					}
					imgPathList = item.getItemImagePathList();
					imagelist = item.getItemImageList();
					ImageLoader imageLoader = ImageLoader.getInstance();
					// img_count takes the full list size, while the loop below shows at most six
					// images.
					img_count = imagelist.size();
					for(int i =0;i<imagelist.size() &&i<6;i++){
						switch(i){
							case 0:
								imageLoader.displayImage(imagelist.get(i)+"!middle", img_num_1, Config.getImageLoaderOptions());
								img_num_1.setVisibility(View.VISIBLE);
								break;
							case 1:
								imageLoader.displayImage(imagelist.get(i)+"!middle", img_num_2, Config.getImageLoaderOptions());
								img_num_2.setVisibility(View.VISIBLE);
								break;
							case 2:
								imageLoader.displayImage(imagelist.get(i)+"!middle", img_num_3, Config.getImageLoaderOptions());
								img_num_3.setVisibility(View.VISIBLE);
								break;
							case 3:
								imageLoader.displayImage(imagelist.get(i)+"!middle", img_num_4, Config.getImageLoaderOptions());
								img_num_4.setVisibility(View.VISIBLE);
								// Once a fourth image is shown the add button is hidden, the same
								// rule OnCropImageResult applies; with three or fewer images it
								// stays visible.
								add_img_btn.setVisibility(View.GONE);
								break;
							case 4:
								imageLoader.displayImage(imagelist.get(i)+"!middle", img_num_5, Config.getImageLoaderOptions());
								img_num_5.setVisibility(View.VISIBLE);
								add_img_btn.setVisibility(View.GONE);
								break;
							case 5:
								imageLoader.displayImage(imagelist.get(i)+"!middle", img_num_6, Config.getImageLoaderOptions());
								img_num_6.setVisibility(View.VISIBLE);
								add_img_btn.setVisibility(View.GONE);
								break;
						}
					}
				}
			}
		});
		// 获取单个商品的所有规格
		ItemAPI.getItemSpec(GoodId, new ItemAPI.OnGetItemSpecListener() {
			@Override
			public void onGetItemSpec(int returnCode,
			                          List<Item_SpecInfo> spec_list) {
				if (returnCode == 1 && spec_list != null) {
					try {
						for (int i = 0; i < spec_list.size(); i++) {
							// put(i, ...) writes by position, so server entry i lands at index i
							// in all four arrays. A JSONException is swallowed and leaves the
							// arrays only partly filled.
							spec_id_list.put(i ,Integer.valueOf(spec_list.get(i).getPrd_id()));
							spec_prd_specs_list.put(i,spec_list.get(i).getPrd_specs());
							spec_prd_price_list.put(i ,spec_list.get(i).getPrd_price());
							spec_prd_stuck_list.put(i ,spec_list.get(i).getPrd_number());
						}
					} catch (JSONException e) {
					}
				}

			}
		});
	}

	/**
	 * 按商品提交新的规格
	 */

	private void updateSpecParams() {
		// Pulls the numeric keys out of new_spec_val. It splits the string on ",", takes the part
		// before ":" in each piece, and trims quote or brace characters: two leading characters
		// from the first piece, one from the others, and one trailing from each. For example
		// {"12":"red","15":"blue"} gives the pieces {"12" and "15", which yields the values 12 and
		// 15.
		if (new_spec_id != -1 && new_spec_val != null) {
			String[] list_1 = new_spec_val.split(",");
			List<Integer> spec_val_list = new ArrayList<Integer>();
			for(int i =0;i<list_1.length;i++){
				String[] list_2 = list_1[i].split(":");
				if (i == 0) {
					spec_val_list.add(Integer.valueOf(list_2[0].substring(2
							,list_2[0].length()-1)));
				}else{
					spec_val_list.add(Integer.valueOf(list_2[0].substring(1
							,list_2[0].length()-1)));
				}
			}
			// New spec rows are built only when the item has no spec rows yet. Each row is
			// "new_spec_id:value", for example "7:12" and "7:15", with price and stock from info
			// entry i, so info must hold at least as many entries as there are values.
			if(spec_prd_specs_list.length() ==0){
				for(int i =0;i<spec_val_list.size();i++){
					spec_prd_specs_list.put(new_spec_id+":"+String.valueOf(spec_val_list.get(i)));
					spec_prd_price_list.put(info.get(i).getPrd_price());
					spec_prd_stuck_list.put(info.get(i).getPrd_number());
				}
			}
		}
	}

	/**
	 * 修改商品信息
	 */

	private void updateItemInfo() {
		//添加新规格的参数
		updateSpecParams();
		// Form values are copied into _itemInfo only after updateSpecParams has appended any new
		// spec rows. The Float.valueOf parse relies on checkGoodInfo having accepted the price
		// text.
		_itemInfo.setPrdId(spec_id_list);
		_itemInfo.setPrdSpec(spec_prd_specs_list);
		_itemInfo.setPrdNumber(spec_prd_stuck_list);
		_itemInfo.setPrdPrice(spec_prd_price_list);
		_itemInfo.setOnSale(val_onsale);
		_itemInfo.setCategoryId(cat_id);
		_itemInfo.setItemName(good_name_edit.getText().toString());
		_itemInfo.setItemPrice(Float.valueOf(good_price_edit.getText()
				.toString()));
		_itemInfo.setItemNumber(Integer.valueOf(good_stock_edit.getText()
				.toString()));
		_itemInfo.setItem_desc(good_des_edit.getText().toString());
		_itemInfo.setItemImagePathList(imgPathList);
		final ItemAPI.OnEditItemListener edited = new ItemAPI.OnEditItemListener() {
			@Override
			public void onEditItem(int returnCode) {
				// 0 shows a failure toast and 2 restarts the application. Any other code is taken
				// as success and shows nothing.
				if(returnCode == 0){
					Toast.makeText(GoodsEditActivity.this,getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
				}else if(returnCode ==2){
					restartApplication();
				}
			}
		};
		// When the spec editor reported an edit (tag), the spec list is fetched again and written
		// over the arrays by index before editItem runs. Otherwise editItem runs at once.
		if (tag) {
			ItemAPI.getItemSpec(GoodId, new ItemAPI.OnGetItemSpecListener() {
				@Override
				public void onGetItemSpec(int returnCode,
				                          List<Item_SpecInfo> spec_list) {
					if (returnCode == 1 && spec_list != null) {
						try {
							for (int i = 0; i < spec_list.size(); i++) {
								spec_id_list.put(i ,Integer.valueOf(spec_list.get(i).getPrd_id()));
								spec_prd_specs_list.put(i ,spec_list.get(i).getPrd_specs());
								spec_prd_price_list.put(i ,spec_list.get(i).getPrd_price());
								spec_prd_stuck_list.put(i ,spec_list.get(i).getPrd_number());
							}
							_itemInfo.setPrdId(spec_id_list);
							_itemInfo.setPrdSpec(spec_prd_specs_list);
							_itemInfo.setPrdNumber(spec_prd_stuck_list);
							_itemInfo.setPrdPrice(spec_prd_price_list);
							ItemAPI.editItem(_itemInfo, edited);
						} catch (JSONException e) {
						}
					}
				}
			});
		} else {
			ItemAPI.editItem(_itemInfo, edited);

		}
		//首页置顶
		ItemAPI.homeTop(_itemInfo.getItemId(), val_top, new ItemAPI.OnHomeTopListener() {
			@Override
			public void onHomeTop(int returnCode) {
				if(returnCode == 0){
					Toast.makeText(GoodsEditActivity.this,getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
				}else if(returnCode ==2){
					restartApplication();
				}

			}
		});
	}


	//调用对图片的长按删除
	public void initmImgPopupWindowView() {

		// A new popup is built on every long press. Its move-to-front and delete entries both
		// route to onClick.
		View customView = getLayoutInflater().inflate(R.layout.img_front_or_delete, null, false);
		img_popupwindow = new PopupWindow(customView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
		img_popupwindow.setAnimationStyle(R.style.popwin_anim_style_img);
		// 点击外部关闭。
		img_popupwindow.setBackgroundDrawable(new BitmapDrawable());
		img_popupwindow.setOutsideTouchable(true);
		img_popupwindow.setFocusable(true);

		TextView to_front = (TextView) customView.findViewById(R.id.img_to_front);
		TextView to_delete = (TextView) customView.findViewById(R.id.img_to_delete);
		to_front.setOnClickListener(this);
		to_delete.setOnClickListener(this);
	}


	/**
	 * Asks the base class for a square 1:1 crop scaled to 400x400. The bitmap comes back through
	 * OnCropImageResult.
	 */
	public void capturePicture(){
		CropImageParam cropImageParam = new CropImageParam();

		cropImageParam.bCropImage = true;
		cropImageParam.aspectX = 1;
		cropImageParam.aspectY = 1;
		cropImageParam.outputX = 400;
		cropImageParam.outputY = 400;

		cropImage(cropImageParam);

	}
	protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
		// Puts the cropped bitmap into slot img_count, increments the count, and starts the
		// upload. A null bitmap, or all six slots full, skips this. The superclass call runs in
		// every case.
		if(img_count < 6 && bitmap != null){
			switch(img_count){
				case 0:
					img_num_1.setImageBitmap(bitmap);
					img_num_1.setVisibility(View.VISIBLE);
					break;

				case 1:
					img_num_2.setImageBitmap(bitmap);
					img_num_2.setVisibility(View.VISIBLE);
					break;
				case 2:
					img_num_3.setImageBitmap(bitmap);
					img_num_3.setVisibility(View.VISIBLE);
					break;
				case 3:
					img_num_4.setImageBitmap(bitmap);
					img_num_4.setVisibility(View.VISIBLE);
					add_img_btn.setVisibility(View.GONE);
					break;
				case 4:
					img_num_5.setImageBitmap(bitmap);
					img_num_5.setVisibility(View.VISIBLE);
					add_img_btn.setVisibility(View.GONE);
					break;
				case 5:
					img_num_6.setImageBitmap(bitmap);
					img_num_6.setVisibility(View.VISIBLE);
					add_img_btn.setVisibility(View.GONE);
					break;
			}
			img_count++;
			uploadImage(bitmap);
		}
		super.OnCropImageResult(request, statusCode, bitmap);
	}

	/**
	 * 上传图片
	 * @param bitmap
	 */
	private void uploadImage(Bitmap bitmap) {

		CustomProgressUtil.show(this, getString(R.string.uploading), false, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses the bitmap to JPEG at quality 100 into memory, and the bytes are uploaded.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);


		UserAPI.uploadPicture(baos.toByteArray(), new UserAPI.OnUploadPictureListener() {
			@Override
			public void onUploadPicture(int returnCode, String pictureUrl, String picturePath) {
				// Code 0 undoes the slot this upload filled, img_count-1, and decrements the
				// count. Code 2 restarts the application without dismissing the progress dialog.
				// Any other code appends the returned path to imgPathList.
				if(returnCode==0){
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(GoodsEditActivity.this, getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
					// show upload icon again
					switch(img_count-1){
						case 0:
							img_num_1.setVisibility(View.GONE);
							add_img_btn.setVisibility(View.VISIBLE);
							break;

						case 1:
							img_num_2.setVisibility(View.GONE);
							add_img_btn.setVisibility(View.VISIBLE);
							break;
						case 2:
							img_num_3.setVisibility(View.GONE);
							add_img_btn.setVisibility(View.VISIBLE);
							break;
						case 3:
							img_num_4.setVisibility(View.GONE);
							add_img_btn.setVisibility(View.VISIBLE);
							break;
						case 4:
							img_num_5.setVisibility(View.GONE);
							break;
						case 5:
							img_num_6.setVisibility(View.GONE);
							break;
					}

					img_count--;
				}else if(returnCode==2){
					restartApplication();
				}else{
					CustomProgressUtil.dismissProgressDialog();
					imgPathList.add(picturePath);
				}


			}
		});
	}

	@Override
	public void onBackPressed() {

		// Finishes without a prompt when nothing was loaded, or when every field matches the
		// baseline and Constrast is false. The price is compared as String.valueOf(float): a
		// stored price of 10 shows as "10.0", so text edited to "10" counts as a change.
		if(_itemInfoContrast == null || _itemInfoContrast.getItemName().equals(good_name_edit.getText().toString())
				&&String.valueOf(_itemInfoContrast.getItemPrice()).equals (good_price_edit.getText().toString())
				&&String.valueOf(_itemInfoContrast.getItemNumber()).equals (good_stock_edit.getText().toString())
				&&_itemInfoContrast.getIsTop() == val_top
				&&_itemInfoContrast.isOnSale() == val_onsale
				&& _itemInfoContrast.getItem_desc().equals(good_des_edit.getText().toString())	&& !Constrast)
		{
			finish();
		}else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否保存对商品的修改");
			// Yes validates first; if checkGoodInfo fails only its toast shows and the screen
			// stays open. If it passes, the item is saved and ItemListActivity is opened.
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(checkGoodInfo()){
						updateItemInfo();
						Intent i = new Intent(GoodsEditActivity.this,ItemListActivity.class);
						startActivity(i);
					}
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					GoodsEditActivity.this.finish();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Category editor result 300 carries the display name ("cate") and id ("cateId"). Spec
		// editor result 500 carries a new spec to merge at save time, and result 501 means the
		// specs were already changed on the server.
		if(requestCode==213&&resultCode ==300){
			Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
			textClassify.setText(data.getStringExtra("cate"));
			cat_id = data.getStringExtra("cateId");
		}
		if(requestCode==177){
			if(resultCode ==500){
				Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();

				info = data.getParcelableArrayListExtra("speclist");
				new_spec_id = data.getIntExtra("new_spec_id", -1);
				new_spec_val = data.getStringExtra("new_spec_val");

			}

			if (resultCode == 501) {
				Toast.makeText(this, "规格编辑成功", Toast.LENGTH_LONG).show();
				tag = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//对图片的顺序进行调整
	private void reOrderImg(){
		// Both actions take the slot index from the chosen view's tag, which must line up with the
		// position in imgPathList.
		this.Constrast = true;
		if(front_or_delete!=-1){
			if(front_or_delete ==1){
				front_or_delete = -1;
				int index = Integer.valueOf((chosen_imgView.getTag().toString()));
				imgPathList.remove(index);
				// Deletion shifts every later image one slot left by copying its rendered drawing
				// cache, then hides the last used slot. For example, with four images and tag 1,
				// slot 3 moves to slot 2 and slot 4 moves to slot 3, then slot 4 is hidden, the
				// add button reappears and the count becomes 3.
				for(int i =index;i<img_count-1;i++){
					switch(i){
						case 0:
							img_num_2.setDrawingCacheEnabled(true);
							Bitmap img_temp =  Bitmap.createBitmap(img_num_2.getDrawingCache()); //将后一个图片放置到前一个图片上
							img_num_1.setImageBitmap(img_temp);
							img_num_2.setDrawingCacheEnabled(false); //标记当前对象的绘图缓存是否可用，并在停用绘图缓存时直接删除缓存。
							break;
						case 1:
							img_num_3.setDrawingCacheEnabled(true);
							img_temp =  Bitmap.createBitmap(img_num_3.getDrawingCache());
							img_num_2.setImageBitmap(img_temp);
							img_num_3.setDrawingCacheEnabled(false);
							break;
						case 2:
							img_num_4.setDrawingCacheEnabled(true);
							img_temp =  Bitmap.createBitmap(img_num_4.getDrawingCache());
							img_num_3.setImageBitmap(img_temp);
							img_num_4.setDrawingCacheEnabled(false);
							break;
						case 3:
							img_num_5.setDrawingCacheEnabled(true);
							img_temp =  Bitmap.createBitmap(img_num_5.getDrawingCache());
							img_num_4.setImageBitmap(img_temp);
							img_num_5.setDrawingCacheEnabled(false);
							break;
						case 4:
							img_num_6.setDrawingCacheEnabled(true);
							img_temp =  Bitmap.createBitmap(img_num_6.getDrawingCache());
							img_num_5.setImageBitmap(img_temp);
							img_num_6.setDrawingCacheEnabled(false);
							break;
					}
				}
				switch(img_count-1){
					case 0:
						img_num_1.setVisibility(View.GONE);
						add_img_btn.setVisibility(View.VISIBLE);
						break;

					case 1:
						img_num_2.setVisibility(View.GONE);
						add_img_btn.setVisibility(View.VISIBLE);
						break;
					case 2:
						img_num_3.setVisibility(View.GONE);
						add_img_btn.setVisibility(View.VISIBLE);
						break;
					case 3:
						img_num_4.setVisibility(View.GONE);
						add_img_btn.setVisibility(View.VISIBLE);
						break;
					case 4:
						img_num_5.setVisibility(View.GONE);
						break;
					case 5:
						img_num_6.setVisibility(View.GONE);
						break;
				}
				img_count--;
			}else if(front_or_delete ==2){
				front_or_delete = -1;
				int index = Integer.valueOf((chosen_imgView.getTag().toString()));
				Bitmap img;
				String imgList;
				// The chosen image and its path are saved first, because the shifts below
				// overwrite them.
				if(chosen_imgView!= null){
					chosen_imgView.setDrawingCacheEnabled(true);
					img =  Bitmap.createBitmap(chosen_imgView.getDrawingCache());
					chosen_imgView.setDrawingCacheEnabled(false);
					imgList = imgPathList.get(index);
					// Runs from tag-1 down to 0, so each slot is copied one to the right before it
					// is overwritten. Paths shift the same way. For tag 2, slot 2 goes to slot 3
					// and path[2]=path[1], then slot 1 goes to slot 2 and path[1]=path[0]. After
					// the loop the saved image and path go into the first position.
					for(int i = Integer.valueOf(chosen_imgView.getTag().toString())-1;i>=0;i--){
						switch(i){
							case 0:
								img_num_1.setDrawingCacheEnabled(true);
								Bitmap img_temp =  Bitmap.createBitmap(img_num_1.getDrawingCache());
								img_num_2.setImageBitmap(img_temp);
								imgPathList.set(1, imgPathList.get(0));
								img_num_1.setDrawingCacheEnabled(false);
								break;
							case 1:
								img_num_2.setDrawingCacheEnabled(true);
								img_temp =  Bitmap.createBitmap(img_num_2.getDrawingCache());
								img_num_3.setImageBitmap(img_temp);
								imgPathList.set(2, imgPathList.get(1));
								img_num_2.setDrawingCacheEnabled(false);
								break;
							case 2:
								img_num_3.setDrawingCacheEnabled(true);
								img_temp =  Bitmap.createBitmap(img_num_3.getDrawingCache());
								img_num_4.setImageBitmap(img_temp);
								imgPathList.set(3, imgPathList.get(2));
								img_num_3.setDrawingCacheEnabled(false);
								break;
							case 4:
								img_num_5.setDrawingCacheEnabled(true);
								img_temp =  Bitmap.createBitmap(img_num_5.getDrawingCache());
								img_num_6.setImageBitmap(img_temp);
								imgPathList.set(5, imgPathList.get(4));
								img_num_5.setDrawingCacheEnabled(false);
							case 3:
								img_num_4.setDrawingCacheEnabled(true);
								img_temp =  Bitmap.createBitmap(img_num_4.getDrawingCache());
								img_num_5.setImageBitmap(img_temp);
								imgPathList.set(4, imgPathList.get(3));
								img_num_4.setDrawingCacheEnabled(false);
								break;
						}
					}
					img_num_1.setImageBitmap(img);
					imgPathList.set(0, imgList);
				}

			}
		}
	}
	/**
	 * 检查各项是否填写完整
	 */
	private boolean checkGoodInfo() {
		// Only checks that the fields are non-empty, that the price is a number, and that at
		// least one uploaded image path exists.
		boolean checkGood = false;
		if (good_name_edit.getText().toString().equals("")) {
			Toast.makeText(this, "请输入商品名称!", Toast.LENGTH_LONG).show();
		} else if (good_stock_edit.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写商品库存", Toast.LENGTH_LONG).show();
		} else if (good_price_edit.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写商品价格", Toast.LENGTH_LONG).show();
		} else if (!good_price_edit.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
			Toast.makeText(this, "请填写商品价格", Toast.LENGTH_LONG).show();
		} else {
			// imgPathList stays null when the item load failed, and then validation fails here.
			if (imgPathList!= null && imgPathList.size() != 0) {
				checkGood = true;
			} else {
				Toast.makeText(this, "请添加至少一张图片", Toast.LENGTH_LONG).show();
			}
		}
		return checkGood;
	}


	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goods_create_back_btn:
			onBackPressed();
			break;
		case R.id.create_goods_done_btn:
			// Saving is started but not awaited, and ItemListActivity opens right away, so a
			// failure toast may appear after the user has left this screen.
			if(checkGoodInfo()){
				updateItemInfo(); //更新商品信息
				Intent i = new Intent(this,ItemListActivity.class);
				startActivity(i);
			}
			break;
		case R.id.add_item_img:
			capturePicture();
			break;

		// 点击弹出规格编辑界面
		case R.id.goods_spec:
			// Hands over the pending new spec (info, new_spec_val, new_spec_id), so the editor
			// sees what has been chosen but not yet saved.
			Constrast = true;
			requestCode = 177;
			Intent i = new Intent(this, GoodSpecAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putString("new_spec_val", new_spec_val);
			bundle.putInt("new_spec_id", new_spec_id);
			bundle.putString("goodid",GoodId);
			Log.d("zj", "go__id+val" + new_spec_id + new_spec_val);
			i.putExtras(bundle);

			startActivityForResult(i, requestCode);
			break;
		case R.id.create_classification_layout:
			Constrast = true;
			requestCode = 213;
			// Hands over the current category id; the choice comes back through onActivityResult
			// with result 300.
			Intent i_classification = new Intent(this,ClassificationEditActivity.class);
			i_classification.putExtra("catId", cat_id);
			startActivityForResult(i_classification, requestCode);
			break;
			// Moving to the front happens at once; deletion below happens only after the confirm
			// dialog's positive button.
			case R.id.img_to_front:
				this.front_or_delete = 2;
				img_popupwindow.dismiss();
				reOrderImg();
				break;
			case R.id.img_to_delete:
				img_popupwindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确定删除图片？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GoodsEditActivity.this.front_or_delete = 1;
						reOrderImg();
					}
				});
				builder.setNegativeButton("取消", null);
				AlertDialog alert = builder.create();
				alert.show();
			break;
		}

	}
		@Override
		public boolean onLongClick(View view) {
			// Remembers the pressed slot for reOrderImg before showing the popup under it.
			chosen_imgView = (ImageView) view;
			initmImgPopupWindowView();
			img_popupwindow.showAsDropDown(view);
			//震动
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The pattern {0,100} with repeat -1 vibrates once for 100 ms with no delay. Returning
			// false leaves the long press unconsumed.
			vibrator.vibrate(new long[]{0,100}, -1);
			return false;
		}
}
