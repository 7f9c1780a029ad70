/*
 * Loads an existing goods item by the id in the launching intent and fills an edit form with its
 * name, price, stock, description, category, pin and on-sale flags and up to six images, then lets
 * the user change and resubmit them. onCreate starts the item request, with nested delivery-list
 * and freight requests, and a separate spec request. getSpecParame turns the fetched spec rows
 * into four parallel per-dimension lists, which the spec screen can replace through
 * onActivityResult. On submit, checkGoodInfo validates the form, tidySpecFormat rebuilds JSON
 * arrays from those lists and info, and updateItemInfo sends the edit, then the pin flag. Image
 * slots are driven by imgCount and imgPathList, which OnCropImageResult, uploadImage, frontImage
 * and deleteImage keep in step.
 */
package com.alrodor.alrodor.activity.goods;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.API.UserAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.DeliverInfo;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.ItemSpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_create)
public class GoodsEditActivity extends BaseCropImageActivity implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Number of filled image slots and also the 0-based index of the next free one. It is set from
     * the server image count on load, raised after each crop result and lowered on a failed upload
     * or a delete. Only six slots exist, so values of six and above stop new crops from being
     * placed.
     */
    private int imgCount = 0;
    /**
     * Item being edited; updateItemInfo writes the form values into it and sends it with editItem.
     */
    private ItemInfo _itemInfo;
    /**
     * Baseline for onBackPressed's change check. It is assigned the same object as _itemInfo, so
     * once updateItemInfo writes form values into _itemInfo the baseline holds them too. It stays
     * null if the item failed to load, which lets back leave without a prompt.
     */
    private ItemInfo _itemInfoContrast;
    /**
     * 1 while the recommend box is checked, else 0; sent through homeTop only after a successful
     * edit.
     */
    private int valTop = 0;
    /**
     * 1 while the on-sale box is checked, else 0; written into the item before submit.
     */
    private int valOnsale = 0;
    /**
     * Taken from the loaded item; when it is 1 the freight row is disabled, and the value is
     * forwarded to the spec screen.
     */
    private int isDistrubution;
    /**
     * Category id, first from the loaded item and later from the category screen's result.
     */
    private String catId = "";
    /**
     * Item id from the "goodid" extra; the item, spec, freight and template requests all use it.
     */
    private String GoodId;
    /**
     * Image slot last long-pressed; frontImage and deleteImage parse its tag as the slot's 0-based
     * position.
     */
    private ImageView imgChosen;
    /**
     * Rebuilt on every long press by initmImgPopupWindowView.
     */
    private PopupWindow imgPopupwindow;
    /**
     * -1 means no freight template was picked on this screen. Any other value makes submit also
     * send setFreightTemplate, and makes back press ask to save.
     */
    private int templateId = -1;
    /**
     * Request code last used to open the description, spec or category screen; the freight screen
     * is started with its code directly.
     */
    private int requestCode = 0;
    private String goodsDescribe = "";
    /**
     * Rebuilt by tidySpecFormat on each submit: spec ids, combined "specId:valueId" keys, and
     * per-row stock and price.
     */
    private JSONArray jSpecIdList,jSpecsValList,jSpecStockList,jSpecPriceList;
    /**
     * Server paths of the item's images in slot order. Successful uploads append to it, frontImage
     * reorders it and deleteImage removes from it, and the whole list is sent with the item.
     */
    private List<String> imgPathList;
    /**
     * Display URLs from the server, read only while the loaded images are drawn.
     */
    private List<String> imagelist;
    /**
     * These four lists run in parallel with one entry per spec dimension. For each dimension they
     * hold its spec id, a fragment such as {"10":"temp ","11":"temp " whose keys are value ids,
     * the comma-joined value names, and the dimension title. getSpecParame fills them; a spec
     * screen result replaces them.
     */
    ArrayList<Integer> specIdList = new ArrayList<>();
    ArrayList<String> specValList = new ArrayList<>();
    ArrayList<String> specValueTextList = new ArrayList<>();
    ArrayList<String> specTitleList = new ArrayList<>();
    /**
     * Set to true once the spec or category screen is opened; after that, back press always asks
     * to save.
     */
    private boolean Constrast = false;
    /**
     * Spec rows, one per value combination, carrying price and stock; replaced wholesale by the
     * spec screen's result.
     */
    ArrayList<ItemSpecInfo> info = new ArrayList<>();

    @InjectView(R.id.goods_create_back_btn)
    LinearLayout btnBack;
    @InjectView(R.id.add_item_img)
    ImageView imgAdd;
    /**
     * Six fixed image slots. Their tags give the positions that frontImage and deleteImage read.
     */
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
    @InjectView(R.id.img_num_6)
    ImageView imgNum6;
    @InjectView(R.id.good_name)
    EditText editGoodName;
    @InjectView(R.id.good_price)
    EditText editGoodPrice;
    @InjectView(R.id.good_stock)
    EditText editGoodStock;
    @InjectView(R.id.goods_spec)
    TextView textGoodsSpec;
    @InjectView(R.id.classify)
    TextView textClassify;
    @InjectView(R.id.checkbox_is_recommand)
    CheckBox chkIsRecommand;
    @InjectView(R.id.checkbox_is_onsale)
    CheckBox chkIsOnsale;
    @InjectView(R.id.create_goods_done_btn)
    TextView textCommit;
    @InjectView(R.id.create_classification_layout)
    RelativeLayout layoutCreateClassification;
    @InjectView(R.id.goods_price_section)
    LinearLayout layoutSection;
    @InjectView(R.id.good_max_price)
    TextView textMaxPrice;
    @InjectView(R.id.good_min_price)
    TextView textMinPrice;
    @InjectView(R.id.good_description)
    RelativeLayout editGoodDes;
    @InjectView(R.id.relative_spec)
    RelativeLayout relativeSpec;
    @InjectView(R.id.edit_freight)
    RelativeLayout editFreight;
    @InjectView(R.id.freight)
    TextView textFreight;
    @InjectView(R.id.freight_name)
    TextView textFreightName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null. The item request below is sent anyway, while the spec request is guarded by
        // a non-empty check.
        GoodId = getIntent().getStringExtra("goodid");
        imgNum1.setOnLongClickListener(this);
        imgNum2.setOnLongClickListener(this);
        imgNum3.setOnLongClickListener(this);
        imgNum4.setOnLongClickListener(this);
        imgNum5.setOnLongClickListener(this);
        imgNum6.setOnLongClickListener(this);
        layoutCreateClassification.setOnClickListener(this);
        textGoodsSpec.setOnClickListener(this);
        textCommit.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        editGoodDes.setOnClickListener(this);
        editFreight.setOnClickListener(this);
        // Accepts only digits and '.' and asks for a decimal numeric keyboard. The number of dots
        // or decimals is not limited.
        editGoodPrice.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = { '1', '2', '3', '4', '5','6','7','8','9','0','.'};
                return numberChars;
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });


        // This listener also fires when the load callback calls setChecked, so valTop stays equal
        // to the box state.
        chkIsRecommand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    valTop = 1;
                }else {
                    valTop = 0;
                }
            }
        });

        chkIsOnsale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    valOnsale = 1;
                }else {
                    valOnsale =0;
                }
            }
        });

        //传商品ID
        CustomProgressUtil.show(this, getString(R.string.loading), false, null);
        // The progress dialog is dismissed first in this callback whatever the result. If the code
        // is not 1 or the item is null, nothing else happens: the form stays empty and the
        // baseline stays null.
        ItemAPI.getSingleItem(this, GoodId, new ItemAPI.OnGetSingleItemListener() {
            @Override
            public void onGetSingleItem(int returnCode, ItemInfo item) {
                CustomProgressUtil.dismissProgressDialog();
                if (returnCode == 1 && item != null) {
                    _itemInfo = item;
                    // Both fields now refer to one object, so the baseline is not a separate
                    // snapshot.
                    _itemInfoContrast = item;
                    editGoodName.setText(item.getItemName());
                    // Shown through String.valueOf of the float, for example 12.5 shows as "12.5".
                    // onBackPressed compares the field against this same formatting.
                    editGoodPrice.setText(String.valueOf(item.getItemPrice()));
                    editGoodStock.setText(String.valueOf(item.getItemNumber()));
                    goodsDescribe = item.getItem_desc();
                    textClassify.setText(item.getCateName());
                    catId = item.getCategoryId();
                    valTop = item.getIsTop();
                    valOnsale = item.isOnSale();
                    isDistrubution = item.isDistrubution();
                    // Distribution items show the freight label and cannot open the freight
                    // screen.
                    if(isDistrubution == 1) {
                        textFreight.setVisibility(View.VISIBLE);
                        editFreight.setEnabled(false);
                    }

                    // On-sale is set both ways. Recommend is only ticked when 1, since the box
                    // starts unchecked.
                    chkIsOnsale.setChecked(valOnsale==1);
                    if(valTop==1) {
                        chkIsRecommand.setChecked(true);
                    }

                    // The price range row appears only when the item has both a minimum and a
                    // maximum.
                    if(item.getMinPrice()!=null && item.getMaxPrice()!=null) {
                        layoutSection.setVisibility(View.VISIBLE);
                        textMinPrice.setText(item.getMinPrice());
                        textMaxPrice.setText(item.getMaxPrice());
                    }
                    imgPathList = item.getItemImagePathList();
                    imagelist = item.getItemImageList();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // imgCount takes the full server count, while the loop draws at most six. The
                    // add button is hidden once the fourth slot is drawn.
                    imgCount = imagelist.size();
                    for(int i=0;i<imagelist.size()&&i<6;i++) {
                        switch (i) {
                            case 0:
                                imageLoader.displayImage(imagelist.get(i)+ "!middle", imgNum1, Config.getImageLoaderOptions());
                                imgNum1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                imageLoader.displayImage(imagelist.get(i)+ "!middle", imgNum2, Config.getImageLoaderOptions());
                                imgNum2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                imageLoader.displayImage(imagelist.get(i)+ "!middle", imgNum3, Config.getImageLoaderOptions());
                                imgNum3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                imageLoader.displayImage(imagelist.get(i)+ "!middle", imgNum4, Config.getImageLoaderOptions());
                                imgNum4.setVisibility(View.VISIBLE);
                                imgAdd.setVisibility(View.GONE);
                                break;
                            case 4:
                                imageLoader.displayImage(imagelist.get(i)+ "!middle", imgNum5, Config.getImageLoaderOptions());
                                imgNum5.setVisibility(View.VISIBLE);
                                imgAdd.setVisibility(View.GONE);
                                break;
                            case 5:
                                imageLoader.displayImage(imagelist.get(i)+ "!middle", imgNum6, Config.getImageLoaderOptions());
                                imgNum6.setVisibility(View.VISIBLE);
                                imgAdd.setVisibility(View.GONE);
                                break;
                        }
                    }
                    //获取快递方式列表
                    DeliverAPI.getDeliverList(GoodsEditActivity.this, new DeliverAPI.OnGetDeliverListListener() {
                        @Override
                        public void onGetDeliverList(int returnCode, final List<DeliverInfo> deliverInfos) {
                            if (returnCode == 0) {
                                Toast.makeText(GoodsEditActivity.this.getApplicationContext(),getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                            } else if (returnCode == 2) {
                                restartApplication();
                            } else if (returnCode == 1) {
                                DeliverAPI.getFreightId(GoodsEditActivity.this, GoodId, new DeliverAPI.OnGetFreightIdListener() {
                                    @Override
                                    public void onGetFreightId(int returncode, String id) {
                                        if(returncode == 1) {
                                            for(int i=0;i<deliverInfos.size();i++) {
                                                // The numeric id is turned into text before
                                                // comparing, so id 7 matches "7". If nothing
                                                // matches, the freight name label keeps its layout
                                                // text.
                                                if((deliverInfos.get(i).getId()+"").equals(id)) {
                                                    textFreightName.setText(deliverInfos.get(i).getTemplateName());
                                                }
                                            }
                                        } else {
                                            Toast.makeText(GoodsEditActivity.this.getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        // This runs alongside the item request, so info and the spec lists may fill before or
        // after _itemInfo does.
        if(GoodId!= null && GoodId.length()!=0) {
            ItemAPI.getItemSpec(this, GoodId, new ItemAPI.OnGetItemSpecListener() {
                @Override
                public void onGetItemSpec(int returnCode, List<ItemSpecInfo> specList) {
                    // Counts the "!!" separators in the first row's prdSpecs. For example
                    // "3:10!!5:20" gives cnt 1, which getSpecParame reads as two spec dimensions;
                    // no separator gives cnt 0, one dimension.
                    if(returnCode == 1 && specList!=null && specList.size()!=0) {
                        for(int i=0; i<specList.size(); i++) {
                            info.add(specList.get(i));
                        }
                        ArrayList<String> list = new ArrayList<>();
                        String[] strings = new String[list.size()];
                        list.toArray(strings);
                        String des = "!!";
                        int cnt = 0;
                        int offset = 0;
                        while(true){
                            offset = specList.get(0).getPrdSpecs().indexOf(des,offset);
                            if(offset == -1){
                                break;
                            }else{
                                offset += des.length();
                                cnt++;
                            }
                        }
                        getSpecParame(specList,cnt);
                        return;
                    }else if (returnCode == 1 && specList!=null && specList.size()==0){
                        return;
                    }else if (returnCode == 2) {
                        restartApplication();
                    }else{
                        Toast.makeText(GoodsEditActivity.this.getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }

    /**
     * Parses the spec rows into specValueTextList, specValList, specIdList and specTitleList. In
     * each row, prdSpecs joins "specId:valueId" pairs with "!!" and prdDesc joins
     * "title:valueName" pairs with ";". cnt is the number of dimensions minus one, so cnt 0 takes
     * the single-dimension branch and cnt above 0 walks each dimension.
     */
    public void getSpecParame(List<ItemSpecInfo> specList,int cnt) {

        // Example: rows with prdSpecs "3:10","3:11" and prdDesc "Color:Red","Color:Blue" give the
        // text "Red,Blue", the fragment {"10":"temp ","11":"temp ", spec id 3 and title "Color".
        if(cnt == 0){
            StringBuilder sb = new StringBuilder();
            StringBuilder sbVal = new StringBuilder();
            sbVal.append("{");
            int i = 0;
            for (i = 0; i < specList.size(); i++) {
                // A row with a null prdDesc adds no name to the text, but its value id is still
                // added below.
                if (specList.get(i).getPrdDesc()!=null) {
                    int index = specList.get(i).getPrdDesc().indexOf(":")+1;
                    String decs = specList.get(i).getPrdDesc().substring(index);
                    sb.append(decs);
                    if(i<specList.size()-1) {
                        sb.append(",");
                    }
                }
                // Everything after the first ':' is taken as the value id.
                int index = specList.get(i).getPrdSpecs().indexOf(":")+1;
                String decs = specList.get(i).getPrdSpecs().substring(index);
                sbVal.append("\"");
                sbVal.append(decs);
                sbVal.append("\":\"temp \"");
                if(i<specList.size()-1) {
                    sbVal.append(",");
                }
            }
            specValueTextList.add(sb.toString());
            specValList.add(sbVal.toString());
            // The spec id is the text before the first ':' of the first row; it must parse as an
            // integer.
            int index = specList.get(0).getPrdSpecs().indexOf(":");
            String decs = specList.get(0).getPrdSpecs().substring(0,index);
            specIdList.add(Integer.valueOf(decs));
            // When the first row's prdDesc has a single ';' piece, exactly one title is added: the
            // text before its first ':'.
            String[] listSpecTitle = specList.get(0).getPrdDesc().split(";");
            for(int j=0;j<listSpecTitle.length;j++) {
                String decs_ = specList.get(0).getPrdDesc().substring(0,specList.get(0).getPrdDesc().indexOf(":"));
                specTitleList.add(decs_);
            }
        }

        if (cnt > 0) {
            // Runs once per dimension j from 0 to cnt. For each j it takes the j-th ';' piece of
            // every row's prdDesc and the j-th "!!" piece of every row's prdSpecs, so every row
            // must carry at least cnt+1 pieces of each.
            for (int j=0;j<cnt+1;j++) {
                int n=0;
                String[] prdDesc = new String[specList.size()];
                String[] prdSpec = new String[specList.size()];
                for (int i=0;i<specList.size();i++) {
                    //规格值
                    String[] listSpec = specList.get(i).getPrdDesc().split(";");
                    prdDesc[n] = listSpec[j].substring(listSpec[j].indexOf(":")+1);
                    String[] listDesc = specList.get(i).getPrdSpecs().split("!!");
                    prdSpec[n] = listDesc[j].substring(listDesc[j].indexOf(":")+1);
                    n++;
                }

                //多种规格值
                StringBuilder sb = new StringBuilder();
                // Names keep their first-seen order. Example: rows "3:10!!5:20", "3:10!!5:21" and
                // "3:11!!5:20" give dimension 0 the ids {10,11} and dimension 1 the ids {20,21}.
                prdDesc = removeRepetition(prdDesc);
                for(int i=0;i<prdDesc.length;i++) {
                    sb.append(prdDesc[i]);
                    sb.append(",");
                }

                //规格
                StringBuilder sbDesc = new StringBuilder();
                sbDesc.append("{");
                // Ids are sorted as strings, so "10" comes before "9". tidySpecFormat sorts them
                // again as integers.
                prdSpec = removeRepetitionSort(prdSpec);
                for(int i=0;i<prdSpec.length;i++) {
                    sbDesc.append("\"");
                    sbDesc.append(prdSpec[i]);
                    sbDesc.append("\":\"temp \",");
                }

                // Drops each builder's trailing comma, for example "Red,Blue," becomes "Red,Blue".
                // The fragment keeps its opening brace and has no closing one, which is the shape
                // tidySpecFormat expects.
                specValueTextList.add(sb.substring(0,sb.length()-1));
                specValList.add(sbDesc.substring(0,sbDesc.length()-1));
            }

            // One spec id per dimension, in dimension order, read from the first row's pairs.
            String[] listSpec = specList.get(0).getPrdSpecs().split("!!");
            for(int i=0;i<listSpec.length;i++) {
                int index = listSpec[i].indexOf(":");
                String decs = listSpec[i].substring(0,index);
                specIdList.add(Integer.valueOf(decs));
            }

            // One title per dimension: the text before the ':' in each ';' piece of the first
            // row's prdDesc.
            String[] listSpecTitle = specList.get(0).getPrdDesc().split(";");
            for(int i=0;i<listSpecTitle.length;i++) {
                int index = listSpecTitle[i].indexOf(":");
                String decs = listSpecTitle[i].substring(0,index);
                specTitleList.add(decs);
            }
        }
    }

    /**
     * Removes duplicates and returns a new array in natural String order; for example
     * {"11","10","11"} gives {"10","11"}.
     */
    public String[] removeRepetitionSort(String[] strs) {
        Set<String> set = new TreeSet<>();
        int len = strs.length;
        //添加元素
        for (int i = 0; i < len; i++) {
            set.add(strs[i]);
        }
        // Passing an empty array lets toArray allocate one of the right size.
        String[] rets = {};
        return set.toArray(rets);
    }

    //去除字符串数组中重复的数据
    public String[] removeRepetition(String[] a){
        // Keeps the first occurrence of each value in input order. contains makes this quadratic;
        // for example {"Red","Blue","Red"} gives {"Red","Blue"}.
        List<String> list = new LinkedList<>();
        for (int i = 0; i < a.length; i++) {
            if (!list.contains(a[i])) {
                list.add(a[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds the JSON arrays sent on submit. Price and stock are copied from info in row order.
     * Each dimension's fragment is parsed back to integer value ids, sorted, and combined as a
     * cartesian product into "specId:valueId" strings joined by "!!". The first dimension varies
     * slowest.
     */
    private void tidySpecFormat() {
        int i, j;
        jSpecIdList = new JSONArray();
        jSpecsValList = new JSONArray();
        jSpecPriceList = new JSONArray();
        jSpecStockList = new JSONArray();
        // Price and stock follow the order of info, not the order of the combinations built below.
        for (int l = 0; l < info.size(); l++) {
            jSpecPriceList.put(info.get(l).getPrdPrice());
            jSpecStockList.put(info.get(l).getPrdNumber());
        }
        // With no spec dimensions, only the price and stock arrays get entries.
        if(specIdList.size()!=0) {
            if(specValList.get(0)!=null) {
                for (int m = 0; m < specIdList.size(); m++) {
                    jSpecIdList.put(specIdList.get(m));
                    String[] list = specValList.get(m).split(",");
                    List<Integer> specValTempList = new ArrayList<>();
                    for (i = 0; i < list.length; i++) {
                        // The first piece of a fragment starts with {" and later pieces start with
                        // ", so two or one leading characters are cut, plus the closing quote. For
                        // example {"10" gives 10 and "11" gives 11.
                        String[] listTemp = list[i].split(":");
                        if (i == 0) {
                            specValTempList.add(Integer.valueOf(listTemp[0].substring(2, listTemp[0].length() - 1)));
                        } else
                            specValTempList.add(Integer.valueOf(listTemp[0].substring(1, listTemp[0].length() - 1)));
                    }

                    // Integer sort, so 9 now comes before 10.
                    Collections.sort(specValTempList);
                    // The first dimension seeds the list: spec 3 with values [10,11] gives "3:10"
                    // and "3:11".
                    if (m == 0 && specValTempList.size() != 0) {
                        for (i = 0; i < specValTempList.size(); i++) {
                            jSpecsValList.put(String.valueOf(specIdList.get(0)) + ":" + String.valueOf(specValTempList.get(i)));
                        }
                    } else {
                        // Each later dimension crosses every existing entry with each of its
                        // values. Spec 5 with values [20,21] turns the two entries into
                        // "3:10!!5:20", "3:10!!5:21", "3:11!!5:20" and "3:11!!5:21". The catch is
                        // required because JSONArray.get declares JSONException.
                        try {
                            JSONArray specValListTemp = new JSONArray();
                            for (i = 0; i < jSpecsValList.length(); i++) {
                                String first_val = (String) jSpecsValList.get(i);
                                for (j = 0; j < specValTempList.size(); j++) {
                                    String final_val;
                                    String second_val = "!!" + String.valueOf(specIdList.get(m)) + ":" + String.valueOf(specValTempList.get(j));
                                    final_val = first_val + second_val;
                                    specValListTemp.put(final_val);
                                }
                            }
                            jSpecsValList = specValListTemp;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void updateItemInfo() {
        boolean check = false;
        for(int l = 0;l< info.size();l++) {
            // Exact string comparison: "0.00" and "0" are caught, while other spellings such as
            // "0.0" or "00" are not.
            if(info.get(l).getPrdPrice().equals("0.00")||info.get(l).getPrdNumber().equals("0")) {
                check = true;
            }
        }
        // The zero check blocks submit only when the item has spec dimensions.
        if (specIdList.size()!=0&&check) {
            Toast.makeText(this, getString(R.string.goods_warn1), Toast.LENGTH_LONG).show();
        }else{
            tidySpecFormat();
            // The JSON fields are rebuilt from the current lists on every submit, so earlier
            // values are never reused.
            _itemInfo.setPrdId(jSpecIdList);
            _itemInfo.setPrdSpec(jSpecsValList);
            _itemInfo.setPrdNumber(jSpecStockList);
            _itemInfo.setPrdPrice(jSpecPriceList);
            _itemInfo.setOnSale(valOnsale);

            _itemInfo.setCategoryId(catId);
            _itemInfo.setItemName(editGoodName.getText().toString());
            // Stock must parse. checkGoodInfo only rejects empty text and the exact strings "0"
            // and "0.0", so a price that does not parse is refused here.
            try {
                _itemInfo.setItemPrice(Float.valueOf(editGoodPrice.getText().toString()));
            } catch (NumberFormatException e) {
                Toast.makeText(this, getString(R.string.goods_create_check_price), Toast.LENGTH_LONG).show();
                return;
            }
            _itemInfo.setItemNumber(Integer.valueOf(editGoodStock.getText().toString()));
            _itemInfo.setItem_desc(goodsDescribe);
            _itemInfo.setItemImagePathList(imgPathList);
            // Dismissed at the start of the editItem callback.
            CustomProgressUtil.show(this, "正在提交", false, null);

            // Sent only when a template was picked on this screen. Its result is ignored, and
            // nothing orders it against the editItem request below.
            if (templateId != -1) {
                DeliverAPI.setFreightTemplate(this, GoodId, templateId, new DeliverAPI.OnFreightTemplateListener() {
                    @Override
                    public void OnFreightTemplate(int returnCode) {

                    }
                });
            }

            // Code 1 shows success and then sends the pin flag; code 0 shows the server's message.
            // For other codes, the callback only dismisses the dialog.
            ItemAPI.editItem(this, _itemInfo, new ItemAPI.OnEditItemListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onEditItem(int returnCode, String msg) {
                    CustomProgressUtil.dismissProgressDialog();
                    if (returnCode == 1) {
                        Toast.makeText(GoodsEditActivity.this, getString(R.string.goods_edit_success), Toast.LENGTH_LONG).show();
                        // The pin flag goes out only after a successful edit, using the item's own
                        // id. The item list opens only when this call returns neither 0 nor 2.
                        ItemAPI.homeTop(GoodsEditActivity.this, _itemInfo.getItemId(), valTop, new ItemAPI.OnHomeTopListener() {
                            @Override
                            public void onHomeTop(int returnCode) {
                                if (returnCode == 0) {
                                    Toast.makeText(GoodsEditActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                                } else if (returnCode == 2) {
                                    restartApplication();
                                } else {
                                    Intent i = new Intent(GoodsEditActivity.this,ItemListActivity.class);
                                    startActivity(i);
                                }
                            }
                        });
                    }
                    if (returnCode==0) {
                        Toast.makeText(GoodsEditActivity.this,msg,Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Builds a new popup on each long press, with "to front" and "delete" actions. Both actions
     * are handled by onClick through their view ids.
     */
    public void initmImgPopupWindowView() {

        // 获取自定义布局文件img_front_or_delete.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.img_front_or_delete, null, false);
        // 创建PopupWindow实例
        imgPopupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 弹出动画效果
        imgPopupwindow.setAnimationStyle(R.style.popwin_anim_style_img);
        // Giving the popup any background drawable is what makes the outside-touch dismissal below
        // work on older platform versions.
        imgPopupwindow.setBackgroundDrawable(new BitmapDrawable());
        // 控制popupwindow点击屏幕其他地方消失
        imgPopupwindow.setOutsideTouchable(true);

        imgPopupwindow.setFocusable(true);

        // 通过findViewById()方法实例化自定义布局中的控件
        TextView to_front = (TextView) customView.findViewById(R.id.img_to_front);
        TextView to_delete = (TextView) customView.findViewById(R.id.img_to_delete);

        to_front.setOnClickListener(this);
        to_delete.setOnClickListener(this);

    }

    /**
     * Asks the base class for a square crop scaled to 400 by 400. The result comes back through
     * OnCropImageResult.
     */
    public void capturePicture() {
        CropImageParam param = new CropImageParam();
        param.bCropImage = true;
        param.aspectX = 1;
        param.aspectY = 1;
        param.outputX = 400;
        param.outputY = 400;
        super.cropImage(param);
    }

    /**
     * Puts the cropped bitmap in slot imgCount, increments the count, then uploads. Example: with
     * imgCount 3, the bitmap fills the fourth slot, the add button hides and the count becomes 4.
     * The bitmap is ignored when six slots are full or it is null, and the base class is notified
     * in every case.
     */
    @Override
    protected void OnCropImageResult(int request, int statusCode, Bitmap bitmap) {
        //0:先获取第一幅图片，点击 +号 在第一个imageView显示
        if (imgCount < 6 && bitmap != null) {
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
                    imgAdd.setVisibility(View.GONE);
                    break;
                case 4:
                    imgNum5.setImageBitmap(bitmap);
                    imgNum5.setVisibility(View.VISIBLE);
                    imgAdd.setVisibility(View.GONE);
                    break;
                case 5:
                    imgNum6.setImageBitmap(bitmap);
                    imgNum6.setVisibility(View.VISIBLE);
                    imgAdd.setVisibility(View.GONE);
                    break;
            }
            // Must come before uploadImage: its failure path hides slot imgCount-1, which is the
            // slot just filled.
            imgCount++;
            uploadImage(bitmap);
        }
        super.OnCropImageResult(request, statusCode, bitmap);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and uploads the bytes. On success the server
     * path is appended to imgPathList, so path order follows the order in which uploads finish.
     */
    private void uploadImage(Bitmap bitmap) {
        CustomProgressUtil.show(this, getString(R.string.uploading), false, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //调用compress（）压缩并输出到流中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        UserAPI.uploadPicture(stream.toByteArray(), new UserAPI.OnUploadPictureListener() {
            @Override
            public void onUploadPicture(int returnCode, String pictureUrl, String picturePath) {
                if (returnCode == 0) {
                    CustomProgressUtil.dismissProgressDialog();
                    Toast.makeText(GoodsEditActivity.this, getString(R.string.upload_image_failed), Toast.LENGTH_LONG).show();
                    //上传失败：隐藏最后一张图片，显示+号，图片数量减一
                    switch (imgCount - 1) {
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
                            break;
                        case 5:
                            imgNum6.setVisibility(View.GONE);
                            break;
                    }
                    imgCount--;
                } else if (returnCode == 2) {
                    restartApplication();
                } else {
                    CustomProgressUtil.dismissProgressDialog();
                    imgPathList.add(picturePath);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking if no item was loaded, or if name, price, stock, pin, on-sale
        // state and description match the loaded item, the spec and category screens were never
        // opened, and no freight template was picked. Price is compared as text against
        // String.valueOf of the stored float, so "12.50" against 12.5 counts as a change. Image
        // edits are not part of this check.
        if(_itemInfoContrast == null || _itemInfoContrast.getItemName().equals(editGoodName.getText().toString())&&String.valueOf(_itemInfoContrast.getItemPrice()).equals(editGoodPrice.getText().toString())&&String.valueOf(_itemInfoContrast.getItemNumber()).equals(editGoodStock.getText().toString())&&_itemInfoContrast.getIsTop()==valTop&&_itemInfoContrast.isOnSale()==valOnsale&&_itemInfoContrast.getItem_desc().equals(goodsDescribe)&&Constrast==false&&templateId==-1) {
            finish();
        }else {
                // "Yes" runs the same validation and submit as the done button and stays on this
                // screen. "Cancel" discards the edits and finishes.
                AlertDialog.Builder builder = new AlertDialog.Builder(GoodsEditActivity.this);
                builder.setTitle(getString(R.string.goods_warn2));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When validation fails, checkGoodInfo has already shown a toast with the
                        // reason, and the user stays on the form.
                        if (checkGoodInfo()) {
                            updateItemInfo();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
        }
    }

    /**
     * Each child screen replies with its own request and result pair: 161/165 freight, 213/300
     * category, 197/601 description, 177/500 spec data, and 177/501 a notice only. Other pairs
     * change nothing here, and every result also goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择快递方式
        if(requestCode==161 && resultCode==165) {
            // For these codes the freight screen is expected to return extras, since data is used
            // without a null check.
            templateId = data.getExtras().getInt("templateId");
            textFreightName.setText(data.getExtras().getString("templateName"));
            Log.e("tree", "templateId" + templateId);
        }
        //选择分类
        if (requestCode == 213 && resultCode == 300) {
            textClassify.setText(data.getStringExtra("cate"));
            catId = data.getStringExtra("cateId");
        }
        //编辑描述
        if (requestCode == 197&&resultCode==601) {
            goodsDescribe = data.getExtras().getString("describe");
        }

        //编辑规格
        if (requestCode == 177&&resultCode ==500) {
            // Replaces all five spec collections with the spec screen's copies, so getSpecParame
            // is not run again. The keys match those onClick sends, except that the rows come back
            // under "speclist" rather than "info".
            info = data.getParcelableArrayListExtra("speclist");
            specIdList = data.getIntegerArrayListExtra("new_spec_id_list");
            specValList = data.getStringArrayListExtra("new_spec_val_list");
            specValueTextList = data.getStringArrayListExtra("mSpecValue_list");
            specTitleList = data.getStringArrayListExtra("Title_list");
        }
        if (requestCode == 177&&resultCode ==501) {
            Toast.makeText(this, getString(R.string.goods_spec_succeed), Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves the long-pressed image to the first slot and shifts each earlier image one slot right,
     * in both the bitmaps and imgPathList. Example: paths [a,b,c,d] with tag 2 become [a,a,b,d]
     * after the loop, then [c,a,b,d].
     */
    public void frontImage() {
        int index = Integer.valueOf(imgChosen.getTag().toString());//从0开始
        if (imgChosen != null) {
            imgChosen.setDrawingCacheEnabled(true);
            // The chosen bitmap and path are saved first, because the shifting loop overwrites the
            // chosen slot with its left neighbour.
            Bitmap img = Bitmap.createBitmap(imgChosen.getDrawingCache());
            imgChosen.setDrawingCacheEnabled(false);

            String imgList = imgPathList.get(index);

            //选中图片之前的所有图片后移一位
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
                        imgPathList.set(2,imgPathList.get(1));
                        imgNum2.setDrawingCacheEnabled(false);
                        break;
                    case 2:
                        imgNum3.setDrawingCacheEnabled(true);
                        imgNum4.setImageBitmap(Bitmap.createBitmap(imgNum3.getDrawingCache()));
                        imgPathList.set(3,imgPathList.get(2));
                        imgNum3.setDrawingCacheEnabled(false);
                        break;
                    case 4:
                        imgNum5.setDrawingCacheEnabled(true);
                        imgNum6.setImageBitmap(Bitmap.createBitmap(imgNum5.getDrawingCache()));
                        imgPathList.set(5,imgPathList.get(4));
                        imgNum5.setDrawingCacheEnabled(false);
                    case 3:
                        imgNum4.setDrawingCacheEnabled(true);
                        imgNum5.setImageBitmap(Bitmap.createBitmap(imgNum4.getDrawingCache()));
                        imgPathList.set(4,imgPathList.get(3));
                        imgNum4.setDrawingCacheEnabled(false);
                        break;
                }

            }
            imgNum1.setImageBitmap(img);
            imgPathList.set(0, imgList);
        }
    }

    /**
     * Removes the path at the chosen slot, shifts each later bitmap one slot left, hides the last
     * filled slot and decrements imgCount. Example: four images and tag 1 copy slot 3 into slot 2
     * and slot 4 into slot 3, then hide slot 4, show the add button and leave the count at 3.
     */
    public void deleteImage() {
        int index = Integer.valueOf(imgChosen.getTag().toString());
        imgPathList.remove(index);
        //选中图片之后的所有图片前移
        Bitmap img_temp;
        for (int i = index; i < imgCount - 1; i++) {
            switch (i) {
                case 0:
                    imgNum2.setDrawingCacheEnabled(true);
                    img_temp = Bitmap.createBitmap(imgNum2.getDrawingCache());
                    imgNum1.setImageBitmap(img_temp);
                    imgNum2.setDrawingCacheEnabled(false);
                    break;
                case 1:
                    imgNum3.setDrawingCacheEnabled(true);
                    img_temp = Bitmap.createBitmap(imgNum3.getDrawingCache());
                    imgNum2.setImageBitmap(img_temp);
                    imgNum3.setDrawingCacheEnabled(false);
                    break;
                case 2:
                    imgNum4.setDrawingCacheEnabled(true);
                    img_temp = Bitmap.createBitmap(imgNum4.getDrawingCache());
                    imgNum3.setImageBitmap(img_temp);
                    imgNum4.setDrawingCacheEnabled(false);
                    break;
                case 3:
                    imgNum5.setDrawingCacheEnabled(true);
                    img_temp = Bitmap.createBitmap(imgNum5.getDrawingCache());
                    imgNum4.setImageBitmap(img_temp);
                    imgNum5.setDrawingCacheEnabled(false);
                    break;
                case 4:
                    imgNum6.setDrawingCacheEnabled(true);
                    img_temp = Bitmap.createBitmap(imgNum6.getDrawingCache());
                    imgNum5.setImageBitmap(img_temp);
                    imgNum6.setDrawingCacheEnabled(false);
                    break;
            }
        }
        // As in uploadImage, the add button returns only when the count drops to three or fewer.
        switch (imgCount - 1) {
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
                break;
            case 5:
                imgNum6.setVisibility(View.GONE);
                break;
        }
        imgCount--;
    }

    /**
     * Checks name, stock, price and images in that order. The first failure shows a toast and
     * returns false. Stock rejects only empty text and "0". The image check uses uploaded paths,
     * not visible slots, so an image still uploading does not count.
     */
    private boolean checkGoodInfo() {
        if (editGoodName.getText().toString().equals("")) {
            Toast.makeText(this,getString(R.string.goods_create_check_name),Toast.LENGTH_LONG).show();
            return false;
        } else if (editGoodStock.getText().toString().length()==0
                || editGoodStock.getText().toString().equals("0") ){
            Toast.makeText(this, getString(R.string.goods_create_check_stock),Toast.LENGTH_LONG).show();
            return false;
        }
        else if (editGoodPrice.getText().toString().length()==0
                || editGoodPrice.getText().toString().equals("0.0")){
            Toast.makeText(this, getString(R.string.goods_create_check_price),Toast.LENGTH_LONG).show();
            return false;
        }
        else if (imgPathList == null || imgPathList.size() == 0) {
            Toast.makeText(this, getString(R.string.goods_create_check_img),Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Routes the form's buttons and the image popup's two actions. Only the spec and category
        // screens set Constrast, so opening either one makes back press ask to save.
        switch (v.getId()) {
            case R.id.goods_create_back_btn:
                onBackPressed();
                break;
            case R.id.create_goods_done_btn:
                if (checkGoodInfo()) {
                    updateItemInfo();
                }
                break;
            case R.id.add_item_img:
                capturePicture();
                break;
            case R.id.good_description:
                requestCode = 197;
                Intent i = new Intent(this, GoodsDescribeActivity.class);
                // The description screen gets the current text and returns its edit under code
                // 197/601.
                i.putExtra("describe", goodsDescribe);
                startActivityForResult(i, requestCode);
                break;
            case R.id.goods_spec:
                Constrast = true;
                requestCode = 177;
                i = new Intent(this, GoodsSpecActivity.class);
                Bundle bundle = new Bundle();
                // Sends the current spec rows and all four parallel lists, so the spec screen
                // starts from what getSpecParame or an earlier spec result produced.
                bundle.putSerializable("info",info);
                bundle.putStringArrayList("new_spec_val_list", specValList);
                bundle.putStringArrayList("mSpecValue_list", specValueTextList);
                bundle.putStringArrayList("Title_list", specTitleList);
                bundle.putIntegerArrayList("new_spec_id_list", specIdList);
                bundle.putInt("isDistribute", isDistrubution);
                i.putExtras(bundle);
                startActivityForResult(i, requestCode);
                break;
            case R.id.create_classification_layout:
                Constrast =true;
                requestCode = 213;
                i = new Intent(this, ClassificationActivity.class);
                i.putExtra("catId", catId);
                startActivityForResult(i, requestCode);
                break;
            case R.id.edit_freight:
                i = new Intent(this, GoodsFreightActivity.class);
                i.putExtra("goodid",GoodId);
                // Passes the template picked so far, or -1 if none; the reply comes under 161/165.
                i.putExtra("templateId",templateId);
                startActivityForResult(i,161);
                break;
            case R.id.img_to_front:
                imgPopupwindow.dismiss();
                frontImage();
                break;
            case R.id.img_to_delete:
                imgPopupwindow.dismiss();
                // Deleting an image asks for confirmation first; cancel just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(GoodsEditActivity.this);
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

    /**
     * Remembers the pressed slot for the popup actions, shows a new popup under it and vibrates
     * once for 100 ms, with no delay and no repeat. Returning false leaves the long press
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        imgChosen = (ImageView) view;
        initmImgPopupWindowView();
        imgPopupwindow.showAsDropDown(view);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100}, -1);
        return false;
    }


}
