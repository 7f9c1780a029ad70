/*
 * Builds a new goods listing from a form, up to five cropped photos, an optional spec and a
 * category, then submits it. Each cropped photo is shown in the next free slot and uploaded right
 * away, and the server path it returns is appended to imgPathList so that list follows slot order.
 * Long-pressing a photo opens a popup that can move it to the first slot or delete it, and
 * reOrderImg keeps the slot bitmaps and imgPathList in step. The spec and category screens are
 * opened for a result, and their values are only turned into request fields by add_new_good when
 * the form is submitted.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.app.Service;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.Item_SpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_create)
public class GoodsCreateActivity extends BaseCropImageActivity implements View.OnClickListener, View.OnLongClickListener {

	@InjectView(R.id.create_classification_layout)
	RelativeLayout create_classification_layout;
	@InjectView(R.id.create_goods_done_btn)
	TextView create_commit;
	@InjectView(R.id.goods_create_back_btn)
	LinearLayout back_btn;
	@InjectView(R.id.checkbox_is_recommand)
	CheckBox checkBox_is_top;
	@InjectView(R.id.checkbox_is_onsale)
	CheckBox checkBox_is_onsale;
	@InjectView(R.id.add_item_img)
	ImageView add_img_btn;
	@InjectView(R.id.img_num_1)
	ImageView img_num_1;
	@InjectView(R.id.img_num_2)
	ImageView img_num_2;
	@InjectView(R.id.img_num_3)
	ImageView img_num_3;
	@InjectView(R.id.img_num_4)
	ImageView img_num_4;
	@InjectView(R.id.img_num_5)
	ImageView img_num_5;

	@InjectView(R.id.good_name)
	EditText good_name_edit;
	@InjectView(R.id.good_stock)
	EditText good_stock_edit;
	@InjectView(R.id.good_price)
	EditText good_price_edit;
	@InjectView(R.id.classify)
	TextView textClassify;
	@InjectView(R.id.good_description)
	EditText good_des_edit;

	@InjectView(R.id.goods_spec)
	TextView goods_spec;

	private PopupWindow img_popupwindow;
	private ImageView chosen_imgView;

	/**
	 * img_count is the number of filled photo slots (0 to 5) and so also the index of the next
	 * free one. val_top and val_onsale hold the checkbox states as 1 or 0, and these starting
	 * values are used if the boxes are never toggled.
	 */
	private int img_count = 0, val_top = 0, val_onsale = 1;
	/**
	 * Stays empty until the category screen returns a result, and is sent as the category id
	 * either way.
	 */
	private String cat_id = "";
	/**
	 * new_spec_id -1 means no spec has come back from the spec screen, and updateSpecParams then
	 * sends empty spec arrays.
	 */
	private int requestCode = 0, new_spec_id = -1;
	String new_spec_val;

	/**
	 * The four arrays are parallel, one entry per spec value, and are replaced on every call to
	 * updateSpecParams.
	 */
	private JSONArray spec_id_list = new JSONArray(), spec_prd_specs_list = new JSONArray(),
			spec_prd_price_list = new JSONArray(), spec_prd_stuck_list = new JSONArray();
	/**
	 * Spec rows returned by the spec screen. updateSpecParams reads their price and stock by the
	 * same index as the parsed spec values.
	 */
	ArrayList<Item_SpecInfo> info = new ArrayList<Item_SpecInfo>();

	private List<String> imgPathList = new ArrayList<String>();

	/**
	 * -1 means idle, 1 means delete the chosen photo and 2 means move it to the first slot.
	 * reOrderImg reads this flag and resets it.
	 */
	private int front_or_delete = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		create_classification_layout.setOnClickListener(this);
		add_img_btn.setOnClickListener(this);
		create_commit.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		goods_spec.setOnClickListener(this);

		// Only the five photo slots get long-click handlers, which open the move/delete popup for
		// the pressed slot.
		img_num_1.setOnLongClickListener(this);
		img_num_2.setOnLongClickListener(this);
		img_num_3.setOnLongClickListener(this);
		img_num_4.setOnLongClickListener(this);
		img_num_5.setOnLongClickListener(this);

		// Only digits and '.' can be typed, so text such as "1.2.3" is still possible.
		// checkGoodInfo rejects it because Float.valueOf fails.
		good_price_edit.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				return new char[] { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0', '.' };
			}

			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}
		});

		checkBox_is_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked == true)
					val_top = 1;
				else
					val_top = 0;
			}
		});
		checkBox_is_onsale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked == true)
					val_onsale = 1;
				else
					val_onsale = 0;
			}
		});
	}

	public void capturePicture() {
		// Requests a square 1:1 crop scaled to 400 by 400 pixels.
		CropImageParam param = new CropImageParam();
		param.bCropImage = true;
		param.aspectX = 1;
		param.aspectY = 1;
		param.outputX = 400;
		param.outputY = 400;
		cropImage(param);
	}

	protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
		// A null bitmap or a full set of five photos is ignored. The switch fills slot img_count,
		// and filling the fifth slot also hides the add button.
		if (img_count < 5 && bitmap != null) {
			switch (img_count) {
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
				break;
			case 4:
				img_num_5.setImageBitmap(bitmap);
				img_num_5.setVisibility(View.VISIBLE);
				add_img_btn.setVisibility(View.GONE);
				break;
			}
			// The count is raised before the upload starts, so a failed upload can find this
			// photo's slot as img_count - 1 and take it back.
			img_count++;
			uploadImage(bitmap);
		}

		super.OnCropImageResult(request, statusCode, bitmap);
	}

	/**
	 * The chosen view's tag is parsed as its zero-based slot position, which is also its index in
	 * imgPathList.
	 */
	private void reOrderImg() {
		if (front_or_delete == -1) {
		} else {
			if (front_or_delete == 1) { // item delete
				front_or_delete = -1;
				int index = Integer.valueOf(chosen_imgView.getTag().toString());

				Log.d("zj index", index + "");

				// Removing the path shifts later paths down by one. The loop below shifts the
				// bitmaps the same way by copying each next slot's drawing cache into the slot
				// before it.
				imgPathList.remove(index);
				for (int i = index; i < (img_count - 1); i++) {
					Bitmap img_temp;
					switch (i) {
					case 0:
						img_num_2.setDrawingCacheEnabled(true);
						img_temp = Bitmap.createBitmap(img_num_2.getDrawingCache());
						img_num_1.setImageBitmap(img_temp);
						img_num_2.setDrawingCacheEnabled(false);
						break;
					case 1:
						img_num_3.setDrawingCacheEnabled(true);
						img_temp = Bitmap.createBitmap(img_num_3.getDrawingCache());
						img_num_2.setImageBitmap(img_temp);
						img_num_3.setDrawingCacheEnabled(false);
						break;
					case 2:
						img_num_4.setDrawingCacheEnabled(true);
						img_temp = Bitmap.createBitmap(img_num_4.getDrawingCache());
						img_num_3.setImageBitmap(img_temp);
						img_num_4.setDrawingCacheEnabled(false);
						break;
					case 3:
						img_num_5.setDrawingCacheEnabled(true);
						img_temp = Bitmap.createBitmap(img_num_5.getDrawingCache());
						img_num_4.setImageBitmap(img_temp);
						img_num_5.setDrawingCacheEnabled(false);
						break;
					}
				}
				// After the shift, the last filled slot holds a duplicate and is hidden. Example:
				// img_count 3 and delete index 0 copies slot 2 to 1 and slot 3 to 2, hides
				// img_num_3 and leaves img_count at 2.
				switch (img_count - 1) {
				case 0:
					img_num_1.setVisibility(View.GONE);
					break;
				case 1:
					img_num_2.setVisibility(View.GONE);
					break;
				case 2:
					img_num_3.setVisibility(View.GONE);
					break;
				case 3:
					img_num_4.setVisibility(View.GONE);
					break;
				case 4:
					add_img_btn.setVisibility(View.VISIBLE);
					img_num_5.setVisibility(View.GONE);
					add_img_btn.setVisibility(View.VISIBLE);
					break;
				}
				img_count--;

			} else if (front_or_delete == 2) {
				front_or_delete = -1;
				int index = Integer.valueOf(chosen_imgView.getTag().toString());

				Bitmap img;
				String imgList;

				if (chosen_imgView == null) {
					return;
				} else {
					// The chosen bitmap and its path are saved first, because the loop below
					// overwrites the chosen slot.
					chosen_imgView.setDrawingCacheEnabled(true);
					img = Bitmap.createBitmap(chosen_imgView.getDrawingCache());
					chosen_imgView.setDrawingCacheEnabled(false);
					imgList = imgPathList.get(index);
					// Walks down from the slot before the chosen one, so each slot is read before
					// it is overwritten. Example: index 2 copies slot 2 to 3 and path 1 to 2, then
					// slot 1 to 2 and path 0 to 1.
					for (int i = (Integer.valueOf(chosen_imgView.getTag().toString()) - 1); i >= 0; i--) {

						Bitmap img_temp;
						switch (i) {
						case 0:
							img_num_1.setDrawingCacheEnabled(true);
							img_temp = Bitmap.createBitmap(img_num_1.getDrawingCache());
							img_num_2.setImageBitmap(img_temp);
							imgPathList.set(1, imgPathList.get(0));
							img_num_1.setDrawingCacheEnabled(false);
							break;
						case 1:
							img_num_2.setDrawingCacheEnabled(true);
							img_temp = Bitmap.createBitmap(img_num_2.getDrawingCache());
							img_num_3.setImageBitmap(img_temp);
							imgPathList.set(2, imgPathList.get(1));
							img_num_2.setDrawingCacheEnabled(false);
							break;
						case 2:
							img_num_3.setDrawingCacheEnabled(true);
							img_temp = Bitmap.createBitmap(img_num_3.getDrawingCache());
							img_num_4.setImageBitmap(img_temp);
							imgPathList.set(3, imgPathList.get(2));
							img_num_3.setDrawingCacheEnabled(false);
							break;
						case 3:
							img_num_4.setDrawingCacheEnabled(true);
							img_temp = Bitmap.createBitmap(img_num_4.getDrawingCache());
							img_num_5.setImageBitmap(img_temp);
							imgPathList.set(4, imgPathList.get(3));
							img_num_4.setDrawingCacheEnabled(false);
							break;
						}
					}

					// The saved bitmap and path go into the first position, which finishes the
					// move.
					img_num_1.setImageBitmap(img);
					imgPathList.set(0, imgList);

				}
			}
		}
	}

	private boolean checkGoodInfo() {
		// Checks that the fields are non-empty and that the price is a number. At least one
		// uploaded image path is required.
		if (good_name_edit.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入商品名称!", Toast.LENGTH_LONG).show();
			return false;
		}
		if (good_stock_edit.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写商品库存", Toast.LENGTH_LONG).show();
			return false;
		}
		if (good_price_edit.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写商品价格", Toast.LENGTH_LONG).show();
			return false;
		}
		try {
			Float.valueOf(good_price_edit.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请填写商品价格", Toast.LENGTH_LONG).show();
			return false;
		}
		if (imgPathList == null || imgPathList.size() == 0) {
			Toast.makeText(this, "请添加至少一张图片", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void add_new_good() {
		// Nothing is sent if validation fails, and checkGoodInfo has already shown the reason.
		if (checkGoodInfo() == true) {
			ItemInfo _item = new ItemInfo();
			// Rebuilds the spec arrays from the latest spec-screen result before they are attached
			// to the item.
			updateSpecParams();
			_item.setPrdId(spec_id_list);
			_item.setPrdSpec(spec_prd_specs_list);
			_item.setPrdNumber(spec_prd_stuck_list);
			_item.setPrdPrice(spec_prd_price_list);

			_item.setOnSale(val_onsale);
			_item.setItemName(good_name_edit.getText().toString());
			_item.setItemNumber(Integer.valueOf(good_stock_edit.getText().toString()));
			_item.setItemPrice(Float.valueOf(good_price_edit.getText().toString()));
			_item.setItem_desc(good_des_edit.getText().toString());
			_item.setItemImagePathList(imgPathList);
			_item.setCategoryId(cat_id);

			CustomProgressUtil.show(this, getString(R.string.committing), false, null);
			// The progress dialog shown above is dismissed first in the callback. Return code 0
			// shows a failure toast, 2 restarts the application and any other value counts as
			// success.
			ItemAPI.addItem(_item, new ItemAPI.OnAddItemListener() {

				@Override
				public void onAddItem(String goodId, int returnCode) {
					CustomProgressUtil.dismissProgressDialog();
					if (returnCode == 0) {
						Toast.makeText(GoodsCreateActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG)
								.show();
					} else if (returnCode == 2) {
						restartApplication();
					} else {
						Intent i = new Intent(GoodsCreateActivity.this, GoodsCreateSuceedActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", goodId);
						// The success screen gets the new id and the same "from" extra this screen
						// was started with.
						bundle.putString("from", getIntent().getStringExtra("from"));
						i.putExtras(bundle);
						startActivity(i);

						// set item to top if checked
						if (val_top == 1) {
							// Putting the item on top is a second request, made only after the
							// item exists and only if the top checkbox was ticked.
							ItemAPI.homeTop(goodId, 1, new ItemAPI.OnHomeTopListener() {
								@Override
								public void onHomeTop(int returnCode) {
									if (returnCode == 0) {
										Toast.makeText(GoodsCreateActivity.this, getString(R.string.commit_failed),
												Toast.LENGTH_LONG).show();
									} else if (returnCode == 2) {
										restartApplication();
									}
								}
							});
						}
					}
				}
			});
		}
	}

	private void uploadImage(final Bitmap bitmap) {
		CustomProgressUtil.show(this, getString(R.string.uploading), false, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 100 compresses with the least loss.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

		UserAPI.uploadPicture(stream.toByteArray(), new UserAPI.OnUploadPictureListener() {
			@Override
			public void onUploadPicture(int returnCode, String pictureUrl, String picturePath) {
				// On failure the slot filled last is hidden and the count is lowered, so the next
				// crop reuses that slot. The add button is shown again in every case.
				if (returnCode == 0) {
					CustomProgressUtil.dismissProgressDialog();
					Toast.makeText(GoodsCreateActivity.this, getString(R.string.upload_image_failed) + "，请检查网络连接",
							Toast.LENGTH_LONG).show();
					switch (img_count - 1) {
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
						add_img_btn.setVisibility(View.VISIBLE);
						break;
					}
					img_count--;
				} else if (returnCode == 2) {
					restartApplication();
				} else {
					CustomProgressUtil.dismissProgressDialog();
					// Paths are appended in the order uploads finish, and this is the order the
					// slots were filled in.
					imgPathList.add(picturePath);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void updateSpecParams() {
		// Only runs after the spec screen has returned both an id and a value string. Each call
		// rebuilds the JSON arrays from the current spec.
		spec_id_list = new JSONArray();
		spec_prd_specs_list = new JSONArray();
		spec_prd_price_list = new JSONArray();
		spec_prd_stuck_list = new JSONArray();
		if (new_spec_id != -1 && new_spec_val != null) {
			spec_id_list.put(new_spec_id);
			// Each comma piece is split on ':' and its first part loses its trailing character,
			// plus two leading characters for the first piece or one for the others. Example: a
			// first piece {"12" gives 12 and a later piece "13" gives 13.
			String list[] = new_spec_val.split(",");

			List<Integer> spec_val_list = new ArrayList<Integer>();
			for (int i = 0; i < list.length; i++) {
				String list_2[] = list[i].split(":");
				if (i == 0)
					spec_val_list.add(Integer.valueOf(list_2[0].substring(2, list_2[0].length() - 1)));
				else
					spec_val_list.add(Integer.valueOf(list_2[0].substring(1, list_2[0].length() - 1)));
			}
			// Each value becomes an "id:value" entry with the price and stock of info at the same
			// index, so info needs at least as many rows as there are values.
			if (spec_val_list.size() != 0) {
				for (int i = 0; i < spec_val_list.size(); i++) {
					spec_prd_specs_list.put(new_spec_id + ":" + String.valueOf(spec_val_list.get(i)));
					spec_prd_price_list.put(info.get(i).getPrd_price());
					spec_prd_stuck_list.put(info.get(i).getPrd_number());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 178:// spec edit
			// Only result code 500 from the spec screen is taken. It replaces the spec rows, id
			// and value string as one set.
			if (resultCode == 500) {
				Toast.makeText(GoodsCreateActivity.this, "规格添加成功", Toast.LENGTH_LONG).show();
				info = data.getParcelableArrayListExtra("speclist");
				new_spec_id = data.getIntExtra("new_spec_id", -1);
				new_spec_val = data.getStringExtra("new_spec_val");
			}
			break;

		case 188:// classification edit
			// Result 200 updates only the id. Result 300 also shows the returned category name.
			if (resultCode == 200) {
				Toast.makeText(GoodsCreateActivity.this, "操作成功", Toast.LENGTH_LONG).show();
				cat_id = data.getStringExtra("cat_id");
			}
			if (resultCode == 300) {
				Toast.makeText(GoodsCreateActivity.this, "操作成功", Toast.LENGTH_LONG).show();
				textClassify.setText(data.getStringExtra("cate"));
				cat_id = data.getStringExtra("cateId");
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.goods_create_back_btn:
			this.onBackPressed();
			break;

		case R.id.create_goods_done_btn:
			add_new_good();
			break;

		case R.id.add_item_img:
			capturePicture();
			break;

		case R.id.goods_spec:
			// The current spec rows, value string and id are passed along, so the spec screen can
			// start from what was chosen before.
			requestCode = 178;
			Intent i = new Intent(GoodsCreateActivity.this, GoodSpecAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putString("new_spec_val", new_spec_val);
			bundle.putInt("new_spec_id", new_spec_id);
			i.putExtras(bundle);
			startActivityForResult(i, requestCode);
			break;

		case R.id.create_classification_layout:
			requestCode = 188;
			Intent intent = new Intent(GoodsCreateActivity.this, ClassificationEditActivity.class);
			intent.putExtra("catId", cat_id);
			startActivityForResult(intent, requestCode);
			break;
		// Move-to-front acts at once. Delete below waits for the dialog's positive button before
		// setting the flag.
		case R.id.img_to_front:
			front_or_delete = 2;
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
					front_or_delete = 1;
					reOrderImg();
				}
			});
			builder.setNegativeButton("取消", null);

			AlertDialog alert = builder.create();
			alert.show();
			break;
		}

	}

	/**
	 * A new popup is built on every long press, and its two text buttons send clicks to onClick.
	 */
	public void initmImgPopupWindowView() {
		View customView = getLayoutInflater().inflate(R.layout.img_front_or_delete, null, false);

		img_popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		img_popupwindow.setAnimationStyle(R.style.popwin_anim_style_img);

		// Giving the popup a background together with outside-touchable lets a tap outside close
		// it.
		img_popupwindow.setBackgroundDrawable(new BitmapDrawable());
		img_popupwindow.setOutsideTouchable(true);
		img_popupwindow.setFocusable(true);

		((TextView) customView.findViewById(R.id.img_to_front)).setOnClickListener(this);
		((TextView) customView.findViewById(R.id.img_to_delete)).setOnClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		// The pressed slot is kept so reOrderImg can read its tag after the popup or dialog
		// choice.
		chosen_imgView = (ImageView) v;
		initmImgPopupWindowView();
		img_popupwindow.showAsDropDown(v);
		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Vibrates once for 100 ms with no delay, and -1 means the pattern does not repeat.
		// Returning false leaves the long click unconsumed.
		vibrator.vibrate(new long[] { 0, 100 }, -1);
		return false;
	}
}
