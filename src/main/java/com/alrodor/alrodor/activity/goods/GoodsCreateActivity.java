/*
 * Runs a form screen for creating a goods item: name, stock and price fields, up to five square
 * cropped images, spec combinations, category, freight template, description and two flag
 * checkboxes. Each cropped image goes into the next free slot and is uploaded at once. Its server
 * path is kept in imgPathList, and imgCount tracks how many slots are shown; delete and
 * move-to-front keep the two in step. Sub-screens return their choices through onActivityResult.
 * Commit validates, flattens the spec data with tidySpecFormat and posts the item, and only after
 * a successful post opens the success screen and sends the recommend flag and freight template.
 */
package com.alrodor.alrodor.activity.goods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.ItemSpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_create)
public class GoodsCreateActivity extends BaseCropImageActivity implements View.OnClickListener, View.OnLongClickListener{

    @InjectView(R.id.goods_create_back_btn)
    LinearLayout btnBack;

    @InjectView(R.id.good_name)
    EditText editGoodName;
    @InjectView(R.id.good_stock)
    EditText editGoodStock;
    @InjectView(R.id.good_price)
    EditText editGoodPrice;

    @InjectView(R.id.goods_spec)
    TextView textGoodsSpec;
    @InjectView(R.id.good_description)
    RelativeLayout editGoodDes;

    @InjectView(R.id.add_item_img)
    ImageView imgAdd;

    @InjectView(R.id.img_num_1)
    ImageView imgNum1;

    @InjectView(R.id.img_num_2)
    ImageView imgNum2;

    @InjectView(R.id.img_num_3)
    ImageView imgNum3;

    @InjectView(R.id.img_num_4)
    ImageView imgNum4;

    @InjectView(R.id.img_num_5)
    ImageView imgNum5;

    //新增分类板块
    @InjectView(R.id.create_classification_layout)
    RelativeLayout layoutCreateClassification;
    @InjectView(R.id.classify)
    TextView textClassify;

    //运费模板
    @InjectView(R.id.edit_freight)
    RelativeLayout editFreight;
    @InjectView(R.id.freight_name)
    TextView textFreightName;
    @InjectView(R.id.freight)
    TextView textFreight;

    @InjectView(R.id.checkbox_is_recommand)
    CheckBox chkIsTop;
    @InjectView(R.id.checkbox_is_onsale)
    CheckBox cheIsOnsale;

    @InjectView(R.id.create_goods_done_btn)
    TextView textCommit;

    /**
     * Number of image slots currently shown, from 0 to 5; it is raised before the upload finishes
     * and lowered again if the upload fails, so it also picks the slot a new crop fills.
     */
    private int imgCount = 0;

    // 是否设置首页推荐，0：不推荐；1：首页推荐；
    private int valTop = 0;

    // 是否设置发布上架，0：下架；1：上架；
    private int valOnsale = 1;

    //运费模板id
    private int templateId = -1;

    //分类id
    private String catId = "";

    /**
     * Holds the request code of the last sub-screen opened from onClick; the freight screen is
     * started with its code passed directly instead.
     */
    private int requestCode = 0;

    //规格id
    private int specId = -1;

    /**
     * These arrays are filled only by tidySpecFormat, which empties them first.
     */
    private JSONArray jSpecIdList = new JSONArray();
    private JSONArray jSpecsValList = new JSONArray();
    private JSONArray jSpecPriceList = new JSONArray();
    private JSONArray jSpecStockList = new JSONArray();

    /**
     * Parallel lists returned by the spec screen with result 500 and sent back to it on the next
     * open; entry m of specIdList pairs with entry m of specValList, which tidySpecFormat parses.
     */
    ArrayList<Integer> specIdList = new ArrayList<Integer>();
    ArrayList<String> specValList = new ArrayList<String>();
    ArrayList<String> specValueTextList = new ArrayList<String>();
    ArrayList<String> specTitleList = new ArrayList<String>();

    String specVal;
    /**
     * Per-combination rows whose price and stock tidySpecFormat copies, in list order, into the
     * price and stock arrays.
     */
    ArrayList<ItemSpecInfo> info = new ArrayList<ItemSpecInfo>();

    /**
     * Server paths of uploaded images, appended as each upload succeeds; deleteImage and
     * frontImage reorder it alongside the slots, and checkGoodInfo requires it to be non-empty.
     */
    private List<String> imgPathList = new ArrayList<String>();
    /**
     * Description text edited in GoodsDescribeActivity, sent there when opened and stored back
     * from result 601.
     */
    private String goodsDescribe = "";
    private PopupWindow imgPopupwindow;
    /**
     * Image slot the user last long-pressed; the front and delete actions in the popup work on
     * this view.
     */
    private ImageView imgChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected by the time super.onCreate returns, so listeners can be attached to
        // the fields directly.
        super.onCreate(savedInstanceState);
        layoutCreateClassification.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        textCommit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        textGoodsSpec.setOnClickListener(this);
        editGoodDes.setOnClickListener(this);
        editFreight.setOnClickListener(this);
        imgNum1.setOnLongClickListener(this);
        imgNum2.setOnLongClickListener(this);
        imgNum3.setOnLongClickListener(this);
        imgNum4.setOnLongClickListener(this);
        imgNum5.setOnLongClickListener(this);
        // Only digits and '.' are accepted in the price field, yet several dots can still be
        // typed; checkGoodInfo's pattern is what rejects such text.
        editGoodPrice.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                return numberChars;
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });
        //首页推荐商品
        chkIsTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b){
                if (b) {
                    valTop = 1;
                } else {
                    valTop = 0;
                }
            }
        });

        //发布上架
        cheIsOnsale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b){
                if (b) {
                    valOnsale = 1;
                } else {
                    valOnsale = 0;
                }
            }
        });
    }

    /**
     * Asks the base class for a 1:1 crop scaled to 400 by 400; the bitmap comes back through
     * OnCropImageResult.
     */
    public void capturePicture() {
        CropImageParam param = new CropImageParam();
        param.bCropImage = true;
        param.aspectX = 1;
        param.aspectY = 1;
        param.outputX = 400;
        param.outputY = 400;

        cropImage(param);
    }
    /**
     * Fills the slot at position imgCount with the cropped bitmap and starts its upload; a null
     * bitmap or all five slots already filled leave the screen unchanged.
     */
    @Override
    protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
        if(imgCount < 5) {
            if (bitmap != null) {
                switch (imgCount) {
                    case 0:
                        imgNum1.setImageBitmap(bitmap);
                        imgNum1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        imgNum2.setImageBitmap(bitmap);
                        imgNum2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgNum3.setImageBitmap(bitmap);
                        imgNum3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imgNum4.setImageBitmap(bitmap);
                        imgNum4.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        imgNum5.setImageBitmap(bitmap);
                        imgNum5.setVisibility(View.VISIBLE);
                        // The fifth slot being filled means no room is left, so the add button is
                        // hidden.
                        imgAdd.setVisibility(View.GONE);
                        break;
                }
                // imgCount is raised before uploadImage so that a failed upload can hide slot
                // imgCount - 1, the one just filled.
                imgCount++;
                uploadImage(bitmap);
            }
        }

        super.OnCropImageResult(request, statusCode, bitmap);
    }
    //删除照片
    public void deleteImage() {
        //找出ImageView对应的在imgPathList中的位置
        int index = Integer.valueOf(imgChosen.getTag().toString());

        //移除imgPathList中对应的位置元素
        imgPathList.remove(index);

        //移动之后的位置图片
        for (int i = index; i < imgCount - 1; i++) {
            // Shifts every later image one slot to the left, reading each next slot's rendered
            // image through its drawing cache; for example, deleting slot 0 of three copies slot 2
            // into 1 and slot 3 into 2, then the third slot is hidden below.
            switch (i){
                case 0:
                    imgNum2.setDrawingCacheEnabled(true);
                    Bitmap imgTemp = Bitmap.createBitmap(imgNum2.getDrawingCache());
                    imgNum1.setImageBitmap(imgTemp);
                    imgNum2.setDrawingCacheEnabled(false);
                    break;
                case 1:
                    imgNum3.setDrawingCacheEnabled(true);
                    Bitmap imgTemp0 = Bitmap.createBitmap(imgNum3.getDrawingCache());
                    imgNum2.setImageBitmap(imgTemp0);
                    imgNum3.setDrawingCacheEnabled(false);
                    break;
                case 2:
                    imgNum4.setDrawingCacheEnabled(true);
                    Bitmap imgTemp1 = Bitmap.createBitmap(imgNum4.getDrawingCache());
                    imgNum3.setImageBitmap(imgTemp1);
                    imgNum4.setDrawingCacheEnabled(false);
                    break;
                case 3:
                    imgNum5.setDrawingCacheEnabled(true);
                    Bitmap imgTemp2 = Bitmap.createBitmap(imgNum5.getDrawingCache());
                    imgNum4.setImageBitmap(imgTemp2);
                    imgNum5.setDrawingCacheEnabled(false);
                    break;
            }
        }
        //隐藏最后的位置的图片
        switch (imgCount - 1) {
            // Hides the slot that was last in use; in the five-slot case the add button ends up
            // visible again because there is room for another image.
            case 0:
                imgNum1.setVisibility(View.GONE);
                break;
            case 1:
                imgNum2.setVisibility(View.GONE);
                break;
            case 2:
                imgNum3.setVisibility(View.GONE);
                break;
            case 3:
                imgNum4.setVisibility(View.GONE);
                break;
            case 4:
                imgAdd.setVisibility(View.GONE);
                imgNum5.setVisibility(View.GONE);
                imgAdd.setVisibility(View.VISIBLE);
                break;
        }
        // Keeps imgCount equal to the number of visible slots after removal.
        imgCount--;
    }

    /**
     * Moves the long-pressed image to the first slot and shifts the ones before it right by one,
     * both in the views and in imgPathList. The view's tag, read as an integer, gives its
     * position.
     */
    public void frontImage() {
        //找出ImageView对应的在imgPathList中的位置
        int index = Integer.valueOf(imgChosen.getTag().toString());

        // The chosen image and its path are saved first because the shifting loop overwrites that
        // slot.
        if (imgChosen != null) {
            imgChosen.setDrawingCacheEnabled(true);
            Bitmap img = Bitmap.createBitmap(imgChosen.getDrawingCache());
            imgChosen.setDrawingCacheEnabled(false);
            String imgList = imgPathList.get(index);
            // Runs from the slot just before the chosen one down to 0 so each slot is copied
            // onward before it is overwritten; for index 2: slot3 gets slot2 and path[2]=path[1],
            // then slot2 gets slot1 and path[1]=path[0], then slot1 and path[0] get the saved
            // image.
            for (int i = Integer.valueOf(imgChosen.getTag().toString()) - 1; i >= 0; i--) {
                switch (i) {
                    case 0:
                        imgNum1.setDrawingCacheEnabled(true);
                        imgNum2.setImageBitmap(Bitmap.createBitmap(imgNum1.getDrawingCache()));
                        imgPathList.set(1, imgPathList.get(0));
                        imgNum1.setDrawingCacheEnabled(false);
                        break;
                    case 1:
                        imgNum2.setDrawingCacheEnabled(true);
                        imgNum3.setImageBitmap(Bitmap.createBitmap(imgNum2.getDrawingCache()));
                        imgPathList.set(2, imgPathList.get(1));
                        imgNum2.setDrawingCacheEnabled(false);
                        break;
                    case 2:
                        imgNum3.setDrawingCacheEnabled(true);
                        imgNum4.setImageBitmap(Bitmap.createBitmap(imgNum3.getDrawingCache()));
                        imgPathList.set(3, imgPathList.get(2));
                        imgNum3.setDrawingCacheEnabled(false);
                        break;
                    case 3:
                        imgNum4.setDrawingCacheEnabled(true);
                        imgNum5.setImageBitmap(Bitmap.createBitmap(imgNum4.getDrawingCache()));
                        imgPathList.set(4, imgPathList.get(3));
                        imgNum4.setDrawingCacheEnabled(false);
                        break;
                }
            }
            // Places the saved image and path in front to finish the rotation.
            imgNum1.setImageBitmap(img);
            imgPathList.set(0, imgList);
        }
    }

    /**
     * Each check shows its own toast and stops at the first failure. Stock and price are rejected
     * when empty or exactly "0", and price also when it is not a plain decimal number, so text
     * such as "00" or "0.0" passes. At least one uploaded
     * image path is required.
     */
    private boolean checkGoodInfo(){
        // The name is checked by untrimmed length, so a name of only spaces passes.
        boolean ret = false;
        //验证商品名称
        if (editGoodName.getText().toString().length() == 0){
            Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_create_check_name), Toast.LENGTH_LONG).show();

        } else if (editGoodStock.getText().toString().length() == 0 || editGoodStock.getText().toString().equals("0")){
            //验证商品库存
            Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_create_check_stock), Toast.LENGTH_LONG).show();

        } else if (editGoodPrice.getText().toString().length() == 0 || editGoodPrice.getText().toString().equals("0")
                || !editGoodPrice.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
            //验证商品商品价格
            Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_create_check_price), Toast.LENGTH_LONG).show();

        } else if (imgPathList == null || imgPathList.size() == 0){
            //验证商品商品图片
            Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_create_check_img), Toast.LENGTH_LONG).show();

        } else{
            ret = true;
        }

        return ret;
    }

    //添加新商品
    private void addNewGoods() {

        // Nothing is built or sent unless every field check passes.
        if(checkGoodInfo()) {

            final ItemInfo _item = new ItemInfo();
            // The spec arrays are rebuilt from the current spec lists before being attached, so
            // each commit reflects the latest spec screen result.
            tidySpecFormat();

            //上传商品数据
            _item.setPrdId(jSpecIdList);
            _item.setPrdSpec(jSpecsValList);
            _item.setPrdNumber(jSpecStockList);
            _item.setPrdPrice(jSpecPriceList);
            _item.setOnSale(valOnsale);
            _item.setItemName(editGoodName.getText().toString());
            _item.setItemNumber(Integer.valueOf(editGoodStock.getText().toString()));
            _item.setItemPrice(Float.valueOf(editGoodPrice.getText().toString()));
            _item.setItem_desc(goodsDescribe);
            _item.setItemImagePathList(imgPathList);
            _item.setCategoryId(catId);
            CustomProgressUtil.show(this, getString(R.string.committing), false, null);
            // Return code 0 means failure and 2 restarts the app; any other code is treated as
            // success with goodId as the new item's id.
            ItemAPI.addItem(GoodsCreateActivity.this, _item, new ItemAPI.OnAddItemListener() {
                @Override
                public void onAddItem(String goodId, int returnCode) {
                    CustomProgressUtil.dismissProgressDialog();
                    if (returnCode == 0) {

                        Toast.makeText(GoodsCreateActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();

                    } else if (returnCode == 2) {
                        restartApplication();
                    } else {
                        // The caller's "from" extra is passed on unchanged to the success screen
                        // together with the new id.
                        Intent i = new Intent(GoodsCreateActivity.this, GoodsCreateSuceedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", goodId);
                        bundle.putString("from", getIntent().getStringExtra("from"));
                        i.putExtras(bundle);
                        startActivity(i);

                        //设置首页推荐
                        if (valTop == 1) {
                            // Recommending on the home page needs the new item's id, so it is only
                            // sent after the add succeeds and only when the checkbox set valTop to
                            // 1.
                            ItemAPI.homeTop(GoodsCreateActivity.this, goodId, 1, new ItemAPI.OnHomeTopListener() {
                                @Override
                                public void onHomeTop(int returnCode) {
                                    if (returnCode == 0) {

                                        Toast.makeText(GoodsCreateActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();

                                    } else if (returnCode == 2) {
                                        restartApplication();
                                    }
                                }
                            });
                        }

                        // A templateId of -1 means no freight template was chosen and the call is
                        // skipped; for this call, return code 1 is success and any other code
                        // shows a failure toast.
                        if (templateId != -1) {
                            DeliverAPI.setFreightTemplate(GoodsCreateActivity.this, goodId, templateId, new DeliverAPI.OnFreightTemplateListener() {
                                @Override
                                public void OnFreightTemplate(int returnCode) {
                                    if (returnCode == 1) {

                                    } else {
                                        Toast.makeText(GoodsCreateActivity.this, getString(R.string.account_op_fail), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads the bitmap as a JPEG at quality 100 with a blocking progress dialog. On success the
     * returned path is appended to imgPathList; on failure the slot just filled is hidden and
     * imgCount is lowered again.
     */
    private void uploadImage(Bitmap bitmap) {
        CustomProgressUtil.show(this, getString(R.string.uploading), false, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        UserAPI.uploadPicture(stream.toByteArray(), new UserAPI.OnUploadPictureListener() {
            @Override
            public void onUploadPicture(int returnCode, String pictureUrl, String picturePath) {
                // Undoes the slot added in OnCropImageResult: the slot at imgCount - 1 is hidden
                // and the add button is shown again.
                if (returnCode == 0) {
                    CustomProgressUtil.dismissProgressDialog();
                    Toast.makeText(GoodsCreateActivity.this, getString(R.string.upload_image_failed_check), Toast.LENGTH_LONG).show();
                    switch (imgCount - 1){
                        case 0:
                            imgNum1.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            imgNum2.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            imgNum3.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            imgNum4.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            imgNum5.setVisibility(View.GONE);
                            imgAdd.setVisibility(View.VISIBLE);
                            break;
                    }
                    imgCount--;

                } else if (returnCode == 2) {
                    restartApplication();
                } else {
                    CustomProgressUtil.dismissProgressDialog();
                    // Paths are appended in the order uploads finish, which is the order the slots
                    // were filled.
                    imgPathList.add(picturePath);
                }
            }
        });
    }

    /**
     * Closes the screen without any confirmation, discarding everything entered; the back button
     * in the layout routes here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Flattens the spec lists into four JSON arrays for ItemInfo: prices and stocks row by row
     * from info, spec ids from specIdList, and every combination of value ids across the specs as
     * strings.
     */
    private void tidySpecFormat() {
        jSpecIdList = new JSONArray();
        jSpecsValList = new JSONArray();
        jSpecPriceList = new JSONArray();
        jSpecStockList = new JSONArray();
        // Price and stock are copied straight from info without any check that their number
        // matches the combinations built below.
        for (int l = 0; l < info.size(); l++) {
            jSpecPriceList.put(info.get(l).getPrdPrice());
            jSpecStockList.put(info.get(l).getPrdNumber());
        }

        // Only the first value string is checked for null; with no specs all four arrays stay
        // empty.
        if (specIdList.size() != 0 && specValList.get(0) != null) {
            for (int m = 0; m < specIdList.size(); m++) {
                jSpecIdList.put(specIdList.get(m));
                // A value string is split on ',' into entries and each entry on ':'; the text
                // before ':' has its quote characters cut off. An entry such as
                // {"12":"Red","15":"Blue"} yields {"12" giving 12 (two leading characters cut) and
                // "15" giving 15 (one cut).
                String[] list = specValList.get(m).split(",");

                //当前规格下的规格值ID列表
                List<Integer> specValTempList = new ArrayList<Integer>();

                int i;
                for (i = 0; i < list.length; i++) {
                    String[] listTemp = list[i].split(":");
                    if (i == 0) {
                        // Only the first entry starts with an extra opening character, so it drops
                        // two leading characters instead of one.
                        specValTempList.add(Integer.valueOf(listTemp[0].substring(2, listTemp[0].length() - 1)));
                    } else {
                        specValTempList.add(Integer.valueOf(listTemp[0].substring(1, listTemp[0].length() - 1)));
                    }
                }
                // Value ids are sorted so the combination order does not depend on the order they
                // were selected in.
                Collections.sort(specValTempList);
                // The first spec seeds the list with one "specId:valueId" entry per value; with
                // spec 3 and values 7 and 5 this gives "3:5" and "3:7".
                if(m == 0 && specValTempList.size() != 0) {
                    for(i = 0; i < specValTempList.size(); i++) {
                        jSpecsValList.put(String.valueOf(specIdList.get(0)) + ":" + String.valueOf(specValTempList.get(i)));
                    }
                } else {
                    // Each later spec multiplies the list: every existing entry is paired with
                    // each of this spec's values, joined by "!!". Adding spec 4 with value 9 to
                    // the example gives "3:5!!4:9" and "3:7!!4:9".
                    try {
                        JSONArray specValListTemp = new JSONArray();
                        for (i = 0; i < jSpecsValList.length(); i++) {
                            String first_val = (String) jSpecsValList.get(i);
                            for (int j = 0; j < specValTempList.size(); j++) {
                                String second_val = "!!" + String.valueOf(specIdList.get(m)) + ":" + String.valueOf(specValTempList.get(j));
                                String final_val = first_val + second_val;
                                specValListTemp.put(final_val);
                            }
                        }
                        // The product replaces the old list so the next spec builds on the
                        // combinations made so far.
                        jSpecsValList = specValListTemp;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Applies each sub-screen's result to the form: the freight template id and name, the
     * category, the spec lists or the description, depending on request and result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 160:
                if(resultCode == 165) {
                    // The template id stored here is what addNewGoods later sends with
                    // setFreightTemplate.
                    templateId = data.getExtras().getInt("templateId");
                    textFreightName.setText(data.getExtras().getString("templateName"));
                }


            case 188:
                // Result 300 sets both the category label and catId, while result 200 only updates
                // catId from a differently named extra; result 400 changes nothing.
                if (resultCode == 300) {
                    Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_cat_success), Toast.LENGTH_LONG).show();
                    textClassify.setText(data.getStringExtra("cate"));
                    catId = data.getStringExtra("cateId");
                }
                if (resultCode == 400) {

                } else if (resultCode == 200) {
                    Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_cat_success), Toast.LENGTH_LONG).show();
                    catId = data.getStringExtra("cat_id");
                }
                break;

            case 178:
                if (resultCode == 500) {
                    Toast.makeText(GoodsCreateActivity.this, getString(R.string.goods_spec_add_succeed), Toast.LENGTH_LONG).show();
                    // All five spec fields are replaced together so they stay parallel for
                    // tidySpecFormat and the next spec screen launch.
                    info = data.getParcelableArrayListExtra("speclist");
                    specIdList = data.getIntegerArrayListExtra("new_spec_id_list");
                    specValList = data.getStringArrayListExtra("new_spec_val_list");
                    specValueTextList = data.getStringArrayListExtra("mSpecValue_list");
                    specTitleList = data.getStringArrayListExtra("Title_list");
                }
                break;

            case 198:
                if (resultCode == 601) {
                    goodsDescribe = data.getExtras().getString("describe");
                }
                break;
        }

        // The base class is still called after the local handling so its own results, such as the
        // crop flow, are processed.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles the form's buttons and the two items of the image popup, which
     * initmImgPopupWindowView registers with this same listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods_create_back_btn:
                onBackPressed();
                break;

            case R.id.create_goods_done_btn:
                addNewGoods();
                break;

            case R.id.add_item_img:
                capturePicture();
                break;

            case R.id.good_description:
                // Each sub-screen receives the current value so it can show or edit what was
                // already chosen.
                requestCode = 198;
                Intent i = new Intent(this, GoodsDescribeActivity.class);
                i.putExtra("describe", goodsDescribe);
                startActivityForResult(i, requestCode);
                break;
            case  R.id.goods_spec:
                requestCode = 178;
                Intent i2 = new Intent(this, GoodsSpecActivity.class);
                Bundle bundle = new Bundle();
                // The spec screen gets the full spec state back, so editing specs again starts
                // from the last result instead of from scratch.
                bundle.putSerializable("info", info);
                bundle.putString("new_spec_val", specVal);
                bundle.putInt("new_spec_id", specId);
                bundle.putStringArrayList("new_spec_val_list",specValList);
                bundle.putStringArrayList("Title_list", specTitleList);
                bundle.putStringArrayList("mSpecValue_list", specValueTextList);
                bundle.putIntegerArrayList("new_spec_id_list", specIdList);
                i2.putExtras(bundle);
                startActivityForResult(i2, requestCode);
                break;

            case R.id.create_classification_layout:
                requestCode = 188;
                Intent i1 = new Intent(this, ClassificationActivity.class);
                i1.putExtra("catId", catId);
                startActivityForResult(i1, requestCode);
                break;

            case R.id.edit_freight:
                Intent i3 = new Intent(this, GoodsFreightActivity.class);
                i3.putExtra("templateId", templateId);
                // The current templateId, -1 when none, lets the freight screen know the present
                // choice.
                startActivityForResult(i3, 160);
                break;

            case R.id.img_to_front:
                // The popup is closed before acting, so moving an image to the front happens at
                // once.
                imgPopupwindow.dismiss();
                frontImage();
                break;

            case R.id.img_to_delete:
                imgPopupwindow.dismiss();
                // Deleting asks for confirmation; only the positive button calls deleteImage, and
                // cancel leaves the images as they are.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.goods_del_img));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteImage();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                    AlertDialog alert = builder.create();
                    alert.show();


                break;
        }

    }


    //点击图片的pop up window,设置pop up windows 的view
    public void initmImgPopupWindowView() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.img_front_or_delete, null, false);
        // 创建PopupWindow实例,宽高自适应内容
        imgPopupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        imgPopupwindow.setAnimationStyle(R.style.popwin_anim_style_img);
        // 设置背景,点击外部可关闭
        imgPopupwindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside dismiss the popup; a new popup is made on every long press, replacing
        // the previous instance.
        imgPopupwindow.setOutsideTouchable(true);
        imgPopupwindow.setFocusable(true);
        // Both popup actions use the activity's onClick, which reads imgChosen to find the image
        // to act on.
        TextView txFront = (TextView)customView.findViewById(R.id.img_to_front);
        txFront.setOnClickListener(this);
        TextView txDelete = (TextView)customView.findViewById(R.id.img_to_delete);
        txDelete.setOnClickListener(this);
    }


    //长按图片弹出操作窗口并震动
    @Override
    public boolean onLongClick(View view) {
        // Records the pressed slot before the popup opens so its actions know which image to use.
        imgChosen = (ImageView) view;
        initmImgPopupWindowView();
        imgPopupwindow.showAsDropDown(view);
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        // Pattern {0, 100} vibrates for 100 ms with no delay, and repeat index -1 plays it once.
        vibrator.vibrate(pattern, -1);
        // Returning false leaves the long press unconsumed by this handler.
        return false;
    }
}
