/*
 * Lets the user define up to three goods specifications, each a name with comma-separated values,
 * and lists every combination of their values as a row that takes a price and a stock number
 * through ItemSpecListAdapter. Four index-aligned lists (ids, server values, typed value text,
 * titles) arrive in the launching Intent. addNewSpec and removeSpec change them, and each finished
 * change ends in refreshList, which rebuilds the rows and the edit panel. A new spec is registered
 * through ItemAPI.addItemSpec before it enters the lists. updateItemSpecAll checks every row and
 * returns everything to the caller with result code 500.
 */
package com.alrodor.alrodor.activity.goods;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.ItemSpecListAdapter;
import com.alrodor.alrodor.entity.ItemSpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_spec_edit)
public class GoodsSpecActivity extends BaseActivity implements OnClickListener{

    @InjectView(R.id.spec_bottom_new)
    TextView textBottomNew;

    @InjectView(R.id.spec_bottom_edit)
    TextView textBottomEdit;

    @InjectView(R.id.spec_bottom_layout)
    RelativeLayout layoutBottom;

    @InjectView(R.id.goods_spec_edit_back_btn)
    LinearLayout btnBack;

    @InjectView(R.id.spec_mSpecValue_1)
    TextView textSpecValue1;
    @InjectView(R.id.spec_mSpecValue_2)
    TextView textSpecValue2;
    @InjectView(R.id.spec_mSpecValue_3)
    TextView textSpecValue3;

    @InjectView(R.id.spec_val_1)
    TextView textValueList1;

    @InjectView(R.id.spec_val_2)
    TextView textValueList2;

    @InjectView(R.id.spec_val_3)
    TextView textValueList3;

    /**
     * Shown in place of listView when there are no rows to price.
     */
    @InjectView(R.id.spec_null_layout)
    LinearLayout layoutSpecNull;

    /**
     * Delete buttons of the three edit-panel rows; onClick maps them to spec indices 0, 1 and 2.
     */
    @InjectView(R.id.spec_delect_1)
    TextView specDelect1;

    @InjectView(R.id.spec_delect_2)
    TextView specDelect2;

    @InjectView(R.id.spec_delect_3)
    TextView specDelect3;

    /**
     * Edit buttons of the same rows, mapped to addNewSpec with indices 0, 1 and 2.
     */
    @InjectView(R.id.spec_btn_edit_1)
    TextView specEdit1;

    @InjectView(R.id.spec_btn_edit_2)
    TextView specEdit2;

    @InjectView(R.id.spec_btn_edit_3)
    TextView specEdit3;

    @InjectView(R.id.edit_spec_done_btn)
    TextView textDone;

    @InjectView(R.id.good_spec_layout)
    ListView listView;

    /**
     * Rows of the edit panel; showEditInfo makes as many of them visible as there are specs.
     */
    @InjectView(R.id.spec_edit_1)
    RelativeLayout specEdit_1;

    @InjectView(R.id.spec_edit_2)
    RelativeLayout specEdit_2;

    @InjectView(R.id.spec_edit_3)
    RelativeLayout specEdit_3;


    /**
     * True while linearEditLayout is visible; spec_bottom_edit toggles it, and addNewSpec and
     * refreshList reset it to false when they hide the panel.
     */
    public boolean btnTag;

    /**
     * Views of the current add/edit dialog, reassigned each time addNewSpec opens one; the server
     * callback reads the spec name through SpecName.
     */
    private EditText SpecName;
    private TextView SpecTitle;
    private EditText SpecValue;
    private Button goodsOk;
    private Button goodsCancel;

    private ItemSpecListAdapter adapter;

    /**
     * Rows shown in listView, one per value combination. refreshList replaces this with a new list
     * rather than editing it.
     */
    ArrayList<ItemSpecInfo> specInfoList;
    /**
     * specIdList, specValList, specValueTextList and specTitleList are parallel: index i of each
     * describes the same spec, and each add or remove touches all four. specIdList.size() is used
     * as the spec count.
     */
    ArrayList<Integer> specIdList;
    ArrayList<String> specValueTextList;
    ArrayList<String> specValList;
    ArrayList<String> specTitleList;

    /**
     * Read from the isDistribute extra; 1 hides layoutBottom.
     */
    private int isDistribution;

    public RelativeLayout linearEditLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // These empty lists are replaced at once by the Intent's lists below, and each getter
        // returns null when its extra is absent.
        specInfoList = new ArrayList<ItemSpecInfo>();
        specIdList = new ArrayList<Integer>();
        specValueTextList = new ArrayList<String>();
        specValList = new ArrayList<String>();
        specTitleList = new ArrayList<String>();

        specInfoList = getIntent().getParcelableArrayListExtra("info");
        specIdList = getIntent().getIntegerArrayListExtra("new_spec_id_list");
        specValList = getIntent().getStringArrayListExtra("new_spec_val_list");
        specValueTextList = getIntent().getStringArrayListExtra("mSpecValue_list");
        specTitleList = getIntent().getStringArrayListExtra("Title_list");
        // getInt returns 0 when isDistribute is absent, which leaves the bottom bar shown.
        isDistribution = getIntent().getExtras().getInt("isDistribute");
        if(isDistribution == 1){
            layoutBottom.setVisibility(View.GONE);
        }
        linearEditLayout = (RelativeLayout)findViewById(R.id.spec_edit_layout);

        textDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        textBottomNew.setOnClickListener(this);
        textBottomEdit.setOnClickListener(this);
        specDelect1.setOnClickListener(this);
        specDelect2.setOnClickListener(this);
        specDelect3.setOnClickListener(this);

        specEdit1.setOnClickListener(this);
        specEdit2.setOnClickListener(this);
        specEdit3.setOnClickListener(this);

        // An adapter is made only when rows were passed; an empty list shows layoutSpecNull
        // instead of listView.
        if(specInfoList != null){
            adapter= new ItemSpecListAdapter(specInfoList,GoodsSpecActivity.this,this);
            listView.setAdapter(adapter);
            if(adapter.getCount()==0) {
                listView.setVisibility(View.GONE);
                layoutSpecNull.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED, so changes made here are
     * dropped.
     */
    @Override
    public void onBackPressed(){
        this.finish();
    }

    /**
     * Refuses to return while any row has a null or "0" price or number, showing a toast and
     * staying open; only the exact string "0" counts, so "0.0" passes. Otherwise the rows go back
     * under speclist (they came in under info) and the four lists go back under their incoming
     * keys, with result code 500.
     */
    public void updateItemSpecAll(){

        for(int i = 0; i < adapter.getCount(); i++){
            if(adapter.getItem(i).getPrdNumber() == null || adapter.getItem(i).getPrdPrice() == null
                    || adapter.getItem(i).getPrdNumber().equals("0") || adapter.getItem(i).getPrdPrice().equals("0")){
                Toast.makeText(this, getString(R.string.account_price_hint), Toast.LENGTH_LONG).show();
                return;
            }
        }
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("speclist", specInfoList);
        bundle.putStringArrayList("new_spec_val_list",specValList);
        bundle.putStringArrayList("mSpecValue_list", specValueTextList);
        bundle.putStringArrayList("Title_list", specTitleList);
        bundle.putIntegerArrayList("new_spec_id_list", specIdList);
        i.putExtras(bundle);
        setResult(500, i);
        this.finish();
    }

    // updataNumb 10 adds a new spec; any other value is the index of the spec being edited
    public void addNewSpec(final int updataNumb){
        // Opening the dialog hides the edit panel.
        linearEditLayout.setVisibility(View.GONE);
        btnTag = false;
        // The dialog is shown before its window content is replaced with the custom layout.
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in that layout bring up the soft
        // keyboard.
        final android.app.AlertDialog builder = new AlertDialog.Builder(GoodsSpecActivity.this).create();
        builder.show();
        Window window = builder.getWindow();
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.goods_spec_add_layout);
        SpecName = (EditText)window.findViewById(R.id.good_spec_name);
        SpecTitle = (TextView)window.findViewById(R.id.spec_title);
        SpecValue = (EditText)window.findViewById(R.id.good_spec_value);
        goodsOk = (Button)window.findViewById(R.id.goods_ok);
        goodsCancel = (Button)window.findViewById(R.id.goods_cancel);
        // For an edit, the fields are prefilled from the title and value text at that index, and
        // the dialog title is set to goods_spec_new.
        if (updataNumb != 10){
            SpecTitle.setText(getString(R.string.goods_spec_new));
            SpecName.setText(specTitleList.get(updataNumb));
            SpecValue.setText(specValueTextList.get(updataNumb));
        }


        goodsOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; otherwise a toast shows and the dialog stays
                // open.
                if(SpecName.getText().toString().length() == 0 || SpecValue.getText().toString().length() == 0){
                    Toast.makeText(GoodsSpecActivity.this,getString(R.string.goods_spec_new_hint),Toast.LENGTH_LONG).show();
                }else{
                    // An edit removes the old spec, without confirmation, once the server accepts
                    // the new one. The new one is appended, so an edited spec moves to the last
                    // position.
                    // A full-width comma becomes an ASCII comma. For example, "S，M" becomes
                    // "S,M", which refreshList splits into "S" and "M".
                    final String mSpecValue=SpecValue.getText().toString().replace("，",",");
                    // The progress dialog covers the request and is dismissed in the callback
                    // whatever the return code.
                    CustomProgressUtil.show(GoodsSpecActivity.this, getString(R.string.loading), false, null);

                    ItemAPI.addItemSpec(GoodsSpecActivity.this, SpecName.getText().toString(), mSpecValue, new ItemAPI.OnAddItemSpecListener() {
                        @Override
                        public void onAddItemSpec(int returnCode, JSONObject array) {
                            CustomProgressUtil.dismissProgressDialog();
                            // Only returnCode 1 with a body changes the lists; any other result,
                            // or a JSONException, adds nothing and shows no message.
                            if(returnCode == 1 && array != null){
                                try {
                                    // spec_id goes to specIdList and the server's spec_vals to
                                    // specValList, while specValueTextList keeps the typed text,
                                    // which is what refreshList splits.
                                    int specId = array.getInt("spec_id");
                                    String specVals = array.getString("spec_vals");
                                    if (updataNumb != 10){
                                        // removeSpec with isDel 0 skips confirmation and calls
                                        // refreshList itself, so the list is rebuilt once here and
                                        // again after the append.
                                        removeSpec(updataNumb,0);
                                    }
                                    specIdList.add(specId);
                                    specValList.add(specVals);
                                    specValueTextList.add(mSpecValue);
                                    specTitleList.add(SpecName.getText().toString());
                                    refreshList();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // The dialog closes as soon as the request is sent, before the reply; the
                    // callback still reaches the typed name through the SpecName field.
                    builder.dismiss();
                }
            }
        });

        goodsCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

    }

    /**
     * Rebuilds the rows as the cartesian product of each spec's values, joined by spaces in spec
     * order. For example, "S,M" and "Red,Blue" give four rows: "S Red", "S Blue", "M Red" and "M
     * Blue". Each row is a new ItemSpecInfo with only its description set, so prices and numbers
     * entered earlier are lost.
     */
    public void refreshList(){
        linearEditLayout.setVisibility(View.GONE);
        btnTag = false;
        showEditInfo();
        ArrayList<ItemSpecInfo> specInfoListTemp = new ArrayList<ItemSpecInfo>();
        if(specIdList.size() == 1){
            // String.split drops trailing empty strings, so "S,M," gives two values, while "S,,M"
            // keeps an empty middle value and gives three.
            String[] strarray= specValueTextList.get(0).split("[,]");
            for(int i=0;i<strarray.length;i++){
                ItemSpecInfo item_specInfo=new ItemSpecInfo();
                item_specInfo.setPrdDesc(strarray[i]);
                specInfoListTemp.add(item_specInfo);
            }
            specInfoList = specInfoListTemp;
        }
        if(specIdList.size() == 2){
            String[] strarray= specValueTextList.get(0).split("[,]");
            String[] strarray2= specValueTextList.get(1).split("[,]");
            for(int i=0;i<strarray.length;i++){
                for (int j=0;j<strarray2.length;j++){
                    String s=strarray[i];
                    String s1=strarray2[j];
                    ItemSpecInfo item_specInfo=new ItemSpecInfo();
                    item_specInfo.setPrdDesc(s + " " + s1);
                    specInfoListTemp.add(item_specInfo);
                }
            }
            specInfoList = specInfoListTemp;
        }
        // A count above three matches no branch here and keeps the old rows; spec_bottom_new stops
        // adding at three.
        if(specIdList.size() == 3){
            String[] strarray= specValueTextList.get(0).split("[,]");
            String[] strarray2= specValueTextList.get(1).split("[,]");
            String[] strarray3= specValueTextList.get(2).split("[,]");
            for(int i=0;i<strarray.length;i++){
                for (int j=0;j<strarray2.length;j++){
                    for (int k=0;k<strarray3.length;k++){
                        String s=strarray[i];
                        String s1=strarray2[j];
                        String s2=strarray3[k];
                        ItemSpecInfo itemSpecInfo=new ItemSpecInfo();
                        itemSpecInfo.setPrdDesc(s + " " + s1 + " " + s2);
                        specInfoListTemp.add(itemSpecInfo);
                    }
                }
            }
            specInfoList = specInfoListTemp;
        }
        // With no spec left, the list is hidden, specInfoList is emptied and the current adapter
        // is notified, not replaced.
        if(specIdList.size() == 0){
            listView.setVisibility(View.GONE);
            layoutSpecNull.setVisibility(View.VISIBLE);
            this.specInfoList.clear();
            adapter.notifyDataSetChanged();
        }else{
            // A new adapter is needed because specInfoList now refers to a different list from the
            // one the old adapter was given.
            adapter = new ItemSpecListAdapter(specInfoList, this, this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            layoutSpecNull.setVisibility(View.GONE);
        }
    }

    /**
     * Sets one price on every row, so a single entry covers all combinations; notifyDataSetChanged
     * runs once per row, and never when there are no rows.
     */
    public void fullPriceList(String price){
        for(int i = 0; i < specInfoList.size(); i++){
            specInfoList.get(i).setPrdPrice(price);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets one stock number on every row, notifying the adapter once per row in the same way as
     * fullPriceList.
     */
    public void fullNumList(String num){
        for(int i = 0; i < specInfoList.size(); i++){
            specInfoList.get(i).setPrdNumber(num);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes index specNO from all four parallel lists and rebuilds. With isDel 1, the removal
     * waits for the confirm button; any other value removes at once. specIdList.remove(specNO)
     * gets an int, so it removes by position, not by Integer value.
     */
    public void removeSpec(final int specNO,int isDel){
        if(isDel == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.goods_spec_del_hint));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    specTitleList.remove(specNO);
                    specIdList.remove(specNO);
                    specValueTextList.remove(specNO);
                    specValList.remove(specNO);
                    refreshList();
                }
            });
            // A null listener just closes the dialog, leaving the lists unchanged.
            builder.setNegativeButton(getString(R.string.cancel), null);
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            specTitleList.remove(specNO);
            specIdList.remove(specNO);
            specValueTextList.remove(specNO);
            specValList.remove(specNO);
            refreshList();
        }
    }


    /**
     * Fills one edit row per spec, up to three, with its title and value text. It never makes
     * linearEditLayout visible itself, and with no spec it hides the panel.
     */
    public void showEditInfo(){
        if(specIdList.size() == 0){
            linearEditLayout.setVisibility(View.GONE);
            btnTag = false;
        }else if (specIdList.size() == 1){
            specEdit_1.setVisibility(View.VISIBLE);
            specEdit_2.setVisibility(View.GONE);
            specEdit_3.setVisibility(View.GONE);
            textSpecValue1.setText(specTitleList.get(0));
            textValueList1.setText(specValueTextList.get(0));
        }else if(specIdList.size() == 2){
            specEdit_1.setVisibility(View.VISIBLE);
            specEdit_2.setVisibility(View.VISIBLE);
            specEdit_3.setVisibility(View.GONE);
            textSpecValue1.setText(specTitleList.get(0));
            textSpecValue2.setText(specTitleList.get(1));
            textValueList1.setText(specValueTextList.get(0));
            textValueList2.setText(specValueTextList.get(1));
        }else if(specIdList.size() == 3){
            specEdit_1.setVisibility(View.VISIBLE);
            specEdit_2.setVisibility(View.VISIBLE);
            specEdit_3.setVisibility(View.VISIBLE);
            textSpecValue1.setText(specTitleList.get(0));
            textSpecValue2.setText(specTitleList.get(1));
            textSpecValue3.setText(specTitleList.get(2));

            textValueList1.setText(specValueTextList.get(0));
            textValueList2.setText(specValueTextList.get(1));
            textValueList3.setText(specValueTextList.get(2));
        }
    }

    @Override
    public void onClick(View v) {
        // Edit and delete buttons of rows 1 to 3 pass indices 0 to 2, while the new button passes
        // 10, which addNewSpec treats as a new spec.
        switch (v.getId()){
            case R.id.goods_spec_edit_back_btn:
                onBackPressed();
                break;
            case R.id.edit_spec_done_btn:
                updateItemSpecAll();
                break;
            case R.id.spec_btn_edit_1:
                addNewSpec(0);
                break;
            case R.id.spec_delect_1:
                removeSpec(0,1);
                break;
            case R.id.spec_btn_edit_2:
                addNewSpec(1);
                break;
            case R.id.spec_delect_2:
                removeSpec(1,1);
                break;
            case R.id.spec_btn_edit_3:
                addNewSpec(2);
                break;
            case R.id.spec_delect_3:
                removeSpec(2,1);
                break;
            case R.id.spec_bottom_new:
                // At most three specs are allowed, since refreshList and showEditInfo handle no
                // more than three.
                if(specIdList.size() >= 3){
                    Toast.makeText(this, getString(R.string.goods_spec_new_hint2), Toast.LENGTH_LONG).show();
                }else{
                    addNewSpec(10);
                }
                break;
            case R.id.spec_bottom_edit:
                // With no spec there is nothing to edit, so a toast shows instead of the panel.
                if(specIdList.size() ==0){
                    Toast.makeText(this, getString(R.string.goods_spec_null), Toast.LENGTH_LONG).show();
                }else{
                    // showEditInfo runs before the panel is shown, so its rows match the current
                    // lists.
                    if(btnTag){
                        linearEditLayout.setVisibility(View.GONE);
                        btnTag = false;
                    }else{
                        linearEditLayout.setVisibility(View.VISIBLE);
                        showEditInfo();
                        btnTag = true;
                    }
                }
                break;
        }
    }
}
