/*
 * Runs the form for applying to become a supplier: on start it pre-fills the name, QQ, WeChat and
 * mobile fields from DistributionAPI.getFxinfoList. The apply reason and the region come back from
 * two child activities under request codes 11 and 12. A picked image is uploaded to get a server
 * path. Those results land in the fields note, areaCode1-3 and picPath at different times, and
 * checkinfo reads them all when Commit is tapped. This means the upload reply must have stored
 * picPath before a submit can pass validation.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.entity.DistributorInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/*
 * 申请成为供货商
 */
@ContentView(R.layout.distribution_ask_supplier_layout)
public class AskToSupplierActivity extends BaseCropImageActivity implements
		View.OnClickListener {

	@InjectView(R.id.supplier_image_back)
	View imgBack;

	@InjectView(R.id.ask_note)
	TextView textNote;

	@InjectView(R.id.ask_commit)
	TextView textCommit;

	@InjectView(R.id.ask_name)
	EditText editName;

	@InjectView(R.id.ask_qq)
	EditText editQQ;

	@InjectView(R.id.ask_wx)
	EditText editWX;

	@InjectView(R.id.ask_mobile)
	EditText editMobile;

	@InjectView(R.id.ask_radio_1)
	RadioButton radio1;

	@InjectView(R.id.ask_radio_2)
	RadioButton radio2;

	@InjectView(R.id.ask_radio_3)
	RadioButton radio3;

	@InjectView(R.id.ask_permit_image)
	ImageView imgPermit;

	@InjectView(R.id.btn_up_image)
	Button btnUpImage;

	@InjectView(R.id.ask_type_spinner)
	Spinner spinType;

	@InjectView(R.id.address_text_name)
	TextView textAddressName;

	@InjectView(R.id.ask_btn_address)
	TextView textAddress;
	

	/**
	 * Apply reason, null until AskReasonActivity returns result 101; checkinfo refuses to submit
	 * while it is null.
	 */
	private String note;

	/**
	 * Supplier nature sent as supType; checkinfo sets it to "brand", "distributor" or "other" from
	 * the three radio buttons.
	 */
	private String Nature;

	/**
	 * Category id sent as sellType: spinner position plus one, or 254 for the last entry, so
	 * position 3 gives 4.
	 */
	private int supplierType;

	/**
	 * Province, city and district ids from AskAddressActivity; all stay 0 until a region is
	 * picked, and checkinfo treats areaCode1 and areaCode3 both 0 as no region.
	 */
	private int areaCode1;

	private int areaCode2;

	private int areaCode3;

	/**
	 * Server path of the uploaded image; set only by an upload reply whose code is neither 0 nor
	 * 2.
	 */
	private String picPath = null;

	private ArrayAdapter<String> spinnerAdapter;
	/**
	 * Order matters: position + 1 becomes the sell type, and these are the same labels
	 * DistributeSupplierListActivity shows for sell types 1 to 9.
	 */
	final String[] delivery = {"家居家电", "箱包鞋帽","珠宝首饰", "食品休闲","数码产品",
			"营养保健", "母婴玩具", "运动户外", "护理化妆","其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// register event
		textNote.setOnClickListener(this);
		textAddress.setOnClickListener(this);
		textAddressName.setOnClickListener(this);
		btnUpImage.setOnClickListener(this);
		textCommit.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		// Moves the initial focus onto the back view, so none of the EditTexts starts out focused.
		imgBack.setFocusable(true);
		imgBack.setFocusableInTouchMode(true);
		imgBack.requestFocus();

		initInfo();
		// 商品类目列表
		spinnerAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item, delivery);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinType.setAdapter(spinnerAdapter);
		// spinner的绑定事件监听器
		spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Shows a non-cancelable progress dialog and fetches existing distributor info. Code 1 fills
	 * the four contact fields, code 0 shows a failure toast, and code 2 leaves the form empty.
	 */
	public void initInfo() {
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		DistributionAPI.getFxinfoList(AskToSupplierActivity.this,
				new DistributionAPI.OnGetFxinfoListListener() {
					@Override
					public void onGetFxinfoList(int returnCode,
							DistributorInfo distributorInfos) {
						CustomProgressUtil.dismissProgressDialog();
						if (returnCode == 0) {
							Toast.makeText(
									AskToSupplierActivity.this,
									AskToSupplierActivity.this
											.getString(R.string.commit_failed),
									Toast.LENGTH_LONG).show();
						} else if (returnCode == 2) {

						} else if (returnCode == 1) {
							editWX.setText(distributorInfos.getFxWX());
							editMobile.setText(distributorInfos.getFxMobile());
							editQQ.setText(distributorInfos.getFxQQ());
							editName.setText(distributorInfos.getFxName());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code from the reason screen, such as backing out, leaves note
		// unchanged.
		if (requestCode == 11 && resultCode == 101) {
			note = data.getStringExtra("noteback");
		}
		if (requestCode == 12 && resultCode == 102) {
			textAddressName.setText(data.getStringExtra("addressName"));
			// All three ids must come from the same reply, because checkinfo sends them together
			// as one province/city/district triple.
			areaCode1 = data.getExtras().getInt("area1");
			areaCode2 = data.getExtras().getInt("area2");
			areaCode3 = data.getExtras().getInt("area3");
		}
	}

	/**
	 * Hands cropImage of the base class a request with bCropImage false, a 4:7 aspect and a
	 * 400×700 output size; the picked image comes back in OnCropImageResult.
	 */
	public void capturePicture() {
		CropImageParam param = new CropImageParam();
		param.bCropImage = false;
		param.aspectX = 4;
		param.aspectY = 7;
		param.outputX = 400;
		param.outputY = 700;

		cropImage(param);
	}

	@Override
	protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
		super.OnCropImageResult(request, statusCode, bitmap);

		// The preview is shown at once and the upload starts right after; picPath changes only
		// when the upload reply arrives.
		imgPermit.setImageBitmap(bitmap);
		uploadImage(bitmap);
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory and uploads the bytes. Only
	 * picturePath, not pictureUrl, is kept for the application. Code 2 calls restartApplication.
	 */
	private void uploadImage(Bitmap bitmap) {
		CustomProgressUtil.show(this, getString(R.string.uploading), false,
				null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		UserAPI.uploadPicture(stream.toByteArray(),
				new UserAPI.OnUploadPictureListener() {
					@Override
					public void onUploadPicture(int returnCode,
							String pictureUrl, String picturePath) {
						CustomProgressUtil.dismissProgressDialog();
						if (returnCode == 0) {
							CustomProgressUtil.dismissProgressDialog();
							Toast.makeText(
									AskToSupplierActivity.this,
									AskToSupplierActivity.this
											.getString(R.string.upload_image_failed),
									Toast.LENGTH_LONG).show();
						} else if (returnCode == 2) {
							CustomProgressUtil.dismissProgressDialog();
							restartApplication();
						} else {
							picPath = picturePath;
						}
					}
				});
	}

	/**
	 * Validates in a fixed order and stops at the first failure with its own toast: the four text
	 * fields must be non-empty, then a region must be set, then an image path and then a reason
	 * must exist. After that a radio button must be checked. Only then is a DistributorInfo built
	 * and sent.
	 */
	public void checkinfo() {
		Log.e("tree", picPath + "");
		if (editName.getText().toString().equals("")
				|| editMobile.getText().toString().equals("")
				|| editQQ.getText().toString().equals("")
				|| editWX.getText().toString().equals("")) {
			Toast.makeText(this,
					this.getString(R.string.distribute_hint), 
					Toast.LENGTH_LONG).show();
		} else if (areaCode1 == 0 && areaCode3 == 0) {
			Toast.makeText(this,
					this.getString(R.string.distribute_hint_area), 
					Toast.LENGTH_LONG).show();
		}else if(picPath == null){
			Toast.makeText(this,
					this.getString(R.string.distribute_hint_upload), 
					Toast.LENGTH_LONG).show();
		}else if(note == null){	
			Toast.makeText(this,
					this.getString(R.string.distribute_hint_season), 
					Toast.LENGTH_LONG).show();
		} else {
			// Radios are tested in order 1, 2, 3 and the first checked one wins; if none is
			// checked, the method returns before any request is made.
			if (radio1.isChecked()) {
				Nature = "brand";
			} else if (radio2.isChecked()) {
				Nature = "distributor";
			} else if (radio3.isChecked()) {
				Nature = "other";
			}else{
				Toast.makeText(this,
						this.getString(R.string.distribute_hint_type), 
						Toast.LENGTH_LONG).show();
				return;
			}

			// the last entry ("其他") maps to type 254
			if (spinType.getSelectedItemPosition() == 9) {
				supplierType = 254;
			} else {
				// For example, position 0 sends 1 and position 8 sends 9.
				supplierType = spinType.getSelectedItemPosition() + 1;
			}

			DistributorInfo distributorInfo = new DistributorInfo();
			distributorInfo.setFxName(editName.getText().toString());
			distributorInfo.setFxQQ(editQQ.getText().toString());
			distributorInfo.setFxMobile(editMobile.getText().toString());
			distributorInfo.setFxWX(editWX.getText().toString());
			distributorInfo.setApplyReason(note);
			distributorInfo.setSellType(supplierType);
			distributorInfo.setSupType(Nature);
			distributorInfo.setImgPath(picPath);
			distributorInfo.setProvinceId(areaCode1);
			distributorInfo.setCityId(areaCode2);
			distributorInfo.setDistrictId(areaCode3);

			// On success this opens AskingHintActivity and shows a toast, but this form is not
			// finished. Code 0 shows a failure toast and code 2 restarts the application. The
			// toasts use the application context.
			DistributionAPI.setApplySupplier(AskToSupplierActivity.this,
					distributorInfo, new DistributionAPI.OnApplySupplierListener() {
						@Override
						public void OnApplySupplier(int returnCode) {
							if (returnCode == 0) {
								Toast.makeText(
										AskToSupplierActivity.this
												.getApplicationContext(),
										AskToSupplierActivity.this
												.getString(R.string.commit_failed),
										Toast.LENGTH_LONG).show();
							} else if (returnCode == 2) {
								restartApplication();
							} else {
								Intent i = new Intent(AskToSupplierActivity.this,AskingHintActivity.class);
								startActivity(i);
								Toast.makeText(
										AskToSupplierActivity.this
												.getApplicationContext(),
										AskToSupplierActivity.this
												.getString(R.string.distribute_hint_ok),
										Toast.LENGTH_LONG).show();
								
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// Request codes 11 and 12 must match the checks in onActivityResult.
		switch (v.getId()) {
		case R.id.supplier_image_back:
			finish();
			break;

		case R.id.ask_note: {
			Intent i = new Intent(AskToSupplierActivity.this,
					AskReasonActivity.class);
			Bundle bundle = new Bundle();
			// Sends the current reason, null on the first visit, under the key "note".
			bundle.putString("note", note);
			i.putExtras(bundle);
			startActivityForResult(i, 11);
		}
			break;

		// Both the address button and the address label open the same region picker.
		case R.id.ask_btn_address:
		case R.id.address_text_name: {
			Intent i = new Intent(AskToSupplierActivity.this,
					AskAddressActivity.class);
			startActivityForResult(i, 12);
		}
			break;

		case R.id.btn_up_image:
			capturePicture();
			break;

		case R.id.ask_commit:
			checkinfo();

			break;

		default:
			break;
		}
	}
}
