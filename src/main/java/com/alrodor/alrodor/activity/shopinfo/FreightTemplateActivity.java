/*
 * Edits a freight template made of a default rule for all other regions, a list of area-specific
 * rules and, while the checkbox is ticked, a list of fee_0 condition rows per area. With a nonzero
 * template id from the intent, onCreate loads the template through DeliverAPI and fills the fields
 * and both lists; with id 0 the screen starts blank. Each add button appends a row to _deliverInfo
 * or _deliverInfoFee and opens FreightAreaActivity for it. onActivityResult then writes the picked
 * areas into that row by position, or removes the row. commit checks the fields, turns the default
 * rule and both lists into JSON and saves them through DeliverAPI.setDeliverFee.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.adapter.DeliverAreaListAdapter;
import com.alrodor.alrodor.adapter.DeliverConditionListAdapter;
import com.alrodor.alrodor.entity.DeliverInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 模版设置主页
 */
@ContentView(R.layout.shopinfo_freight_template_layout)
public class FreightTemplateActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.shop_template_commit)
    TextView textCommit;
    @InjectView(R.id.template_set_condition)
    TextView btnSetCondtion;
    @InjectView(R.id.template_set_freight)
    TextView btnSetFreight;
    @InjectView(R.id.checkbox)
    CheckBox checkbox;

    //默认模版
    @InjectView(R.id.template_default_num)
    EditText editDefaultNum;
    @InjectView(R.id.template_default_num_add)
    EditText editDefaultNumAdd;
    @InjectView(R.id.template_default_price)
    EditText editDefaultPrice;
    @InjectView(R.id.template_default_price_add)
    EditText editDefaultPriceAdd;

    @InjectView(R.id.template_name)
    EditText editName;

    @InjectView(R.id.area_list)
    ListView listView;//指定运送area列表

    @InjectView(R.id.list_condition)
    ListView listCondition;

    @InjectView(R.id.freight_back)
    ImageView imgBack;

    @InjectView(R.id.textView4)
    TextView textView;

    /**
     * Template id read from the intent; 0 means there is nothing to load and the screen starts
     * empty.
     */
    private int _id = 0;
    /**
     * Server id of the loaded template as a string, left "" when no template was loaded; commit
     * passes it to setDeliverFee as it is.
     */
    private String id = "";

    private DeliverAreaListAdapter adapter;
    /**
     * Area-specific rows, without the default row. addNew appends to it, onActivityResult edits or
     * removes entries by position, and commit writes them out after the default row.
     */
    private List<DeliverInfo> _deliverInfo = new ArrayList<DeliverInfo>();

    private List<DeliverInfo> _deliverInfoList = new ArrayList<DeliverInfo>();
    /**
     * Condition rows shown in listCondition; commit writes them out only while the checkbox is
     * ticked.
     */
    private List<DeliverInfo> _deliverInfoFee = new ArrayList<DeliverInfo>();

    /**
     * Stays null until the loaded template has conditions or addNewFee adds the first row.
     */
    private DeliverConditionListAdapter conditionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textCommit.setOnClickListener(this);
        btnSetFreight.setOnClickListener(this);
        btnSetCondtion.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // Giving the label focus first keeps the EditTexts from taking focus when the screen
        // opens.
        textView.setFocusable(true);   //获取相应的焦点
        textView.setFocusableInTouchMode(true);
        textView.requestFocus();


        // getExtras() must not be null here; a missing "id" key reads as 0, the same as a new
        // template.
        _id = getIntent().getExtras().getInt("id");//获取运费模版id
        if (_id != 0) {
            // get api
            CustomProgressUtil.show(this, getString(R.string.loading), false, null);
            DeliverAPI.getDeliverDetails(this, _id, new DeliverAPI.OnGetDeliverDetailsListener() {
                @Override
                public void onGetDeliverDetails(int returnCode, List<DeliverInfo> deliverInfos, List<DeliverInfo> deliverInfoFee) {
                    CustomProgressUtil.dismissProgressDialog();
                    // Return code 0 shows a failure toast, 2 restarts the app, and 1 fills the
                    // screen; any other code leaves the screen unchanged.
                    if (returnCode == 0) {
                        Toast.makeText(FreightTemplateActivity.this.getApplicationContext(), FreightTemplateActivity.this.getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                    } else if (returnCode == 2) {
                        restartApplication();
                    } else if (returnCode == 1) {
                        // The first entry holds the default rule together with the template id,
                        // name and condition flag; the rest are area rules.
                        id = deliverInfos.get(0).getId() + "";
                        editDefaultNum.setText(deliverInfos.get(0).getFirstNum());
                        editDefaultPrice.setText(deliverInfos.get(0).getFirstFee());
                        editDefaultNumAdd.setText(deliverInfos.get(0).getContinueNum());
                        editDefaultPriceAdd.setText(deliverInfos.get(0).getContinueFee());

                        // Only "0" and "1" are handled; with "1" the condition list comes from the
                        // second list of the response, and ticking the box shows the same views
                        // its listener would.
                        if (deliverInfos.get(0).getHasCondition().equals("0")) {
                            btnSetCondtion.setVisibility(View.GONE);
                            listCondition.setVisibility(View.GONE);
                        } else if (deliverInfos.get(0).getHasCondition().equals("1")) {
                            btnSetCondtion.setVisibility(View.VISIBLE);
                            listCondition.setVisibility(View.VISIBLE);
                            checkbox.setChecked(true);

                            _deliverInfoFee = deliverInfoFee;
                            conditionAdapter = new DeliverConditionListAdapter(FreightTemplateActivity.this, FreightTemplateActivity.this, _deliverInfoFee);
                            listCondition.setAdapter(conditionAdapter);
                        }

                        editName.setText(deliverInfos.get(0).getTemplateName());
                        // _deliverInfoList is the same list object, so the remove below also takes
                        // the first entry out of it.
                        _deliverInfoList = deliverInfos;
                        // After the default rule is removed, only area rules are left, which is
                        // the shape addNew and commit expect for _deliverInfo.
                        deliverInfos.remove(0);
                        // With no area rules, _deliverInfo keeps its empty list and adapter stays
                        // null until addNew creates it.
                        if (deliverInfos.size() != 0) {
                            _deliverInfo = deliverInfos;
                            adapter = new DeliverAreaListAdapter(FreightTemplateActivity.this, FreightTemplateActivity.this, _deliverInfo);
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        }

        // Unticking only hides the views; the rows stay in _deliverInfoFee, and commit then sends
        // has_fee_0_condition 0 with an empty fee_0_data_list.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnSetCondtion.setVisibility(View.VISIBLE);
                    listCondition.setVisibility(View.VISIBLE);
                } else {
                    btnSetCondtion.setVisibility(View.GONE);
                    listCondition.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 提交模版
     */
    public void commit() {
        // The name and all four default fields must be non-empty; text made only of spaces still
        // passes, since only "" is rejected.
        if (editName.getText().toString().equals("")) {
            Toast.makeText(this, "请输入模板名称", Toast.LENGTH_LONG).show();
        } else if (!editDefaultNum.getText().toString().equals("") && !editDefaultPrice.getText().toString().equals("") && !editDefaultNumAdd.getText().toString().equals("") && !editDefaultPriceAdd.getText().toString().equals("")) {
            JSONObject templateContent = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONArray jsonArrayFee = new JSONArray();

            JSONObject content = new JSONObject();
            try {
                // The default rule always goes first in data_list, with area_list "0" and the
                // label for the whole country (other regions).
                content.put("area_list", "0");
                content.put("area_text", "全国（其他地区）");
                content.put("first_num", editDefaultNum.getText().toString());
                content.put("first_fee", editDefaultPrice.getText().toString());
                content.put("continue_num", editDefaultNumAdd.getText().toString());
                content.put("continue_fee", editDefaultPriceAdd.getText().toString());
                jsonArray.put(content);

                // Area rows are sent as stored; a row whose area was never picked still carries
                // the text "null" set by addNew.
                if (_deliverInfo.size() != 0) {
                    for (int i = 0; i < _deliverInfo.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("area_list", _deliverInfo.get(i).getAreaList());
                        obj.put("area_text", _deliverInfo.get(i).getAreaText());
                        obj.put("first_num", _deliverInfo.get(i).getFirstNum());
                        obj.put("first_fee", _deliverInfo.get(i).getFirstFee());
                        obj.put("continue_num", _deliverInfo.get(i).getContinueNum());
                        obj.put("continue_fee", _deliverInfo.get(i).getContinueFee());
                        jsonArray.put(obj);
                    }
                }

                // When ticked, every row in _deliverInfoFee is written out, including rows still
                // showing "null".
                if (checkbox.isChecked()) {
                    templateContent.put("has_fee_0_condition", 1);
                    for (int i = 0; i < _deliverInfoFee.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("area_list", _deliverInfoFee.get(i).getFeeAreaList());
                        obj.put("area_text", _deliverInfoFee.get(i).getFeeAreaText());
                        obj.put("fee_0_condition", _deliverInfoFee.get(i).getFeeCondition());
                        obj.put("fee_0_con1_num", _deliverInfoFee.get(i).getFeeCon1Num());
                        obj.put("fee_0_con2_fee", _deliverInfoFee.get(i).getFeeCon1Fee());
                        obj.put("fee_0_con3_num", _deliverInfoFee.get(i).getFeeCon3Num());
                        obj.put("fee_0_con3_fee", _deliverInfoFee.get(i).getFeeCon3Fee());
                        jsonArrayFee.put(obj);
                    }
                } else {
                    templateContent.put("has_fee_0_condition", 0);
                }

                // Both arrays are always present; fee_0_data_list is empty when the box is
                // unticked.
                templateContent.put("data_list", jsonArray);
                templateContent.put("fee_0_data_list", jsonArrayFee);


                CustomProgressUtil.show(this, getString(R.string.account_submit), false, null);
                // The progress dialog is shown before the call and dismissed first in the
                // callback, whatever the result.
                DeliverAPI.setDeliverFee(this, editName.getText().toString(), id, templateContent, new DeliverAPI.OnDeliverFeeListener() {
                    @Override
                    public void OnDeliverFee(int returnCode) {
                        CustomProgressUtil.dismissProgressDialog();
                        // Only code 1 counts as success; result 0x3d tells the caller the template
                        // was saved before this screen closes.
                        if (returnCode == 1) {
                            Toast.makeText(FreightTemplateActivity.this, FreightTemplateActivity.this.getString(R.string.operation_success), Toast.LENGTH_LONG).show();
                            Intent i = new Intent();
                            setResult(0x3d, i);
                            finish();
                        } else {
                            Toast.makeText(FreightTemplateActivity.this, FreightTemplateActivity.this.getString(R.string.account_op_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "默认运费请填写完整", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 0x2d carries the list index in "position" plus the chosen names ("areaNmae") and
        // ids ("areaId"); 0x23 applies them to an area row, 0x1f to a condition row.
        if (requestCode == 0x23 && resultCode == 0x2d) {
            _deliverInfo.get(data.getExtras().getInt("position")).setAreaText(data.getStringExtra("areaNmae"));
            _deliverInfo.get(data.getExtras().getInt("position")).setAreaList(data.getStringExtra("areaId"));
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 0x1f && resultCode == 0x2d) {
            _deliverInfoFee.get(data.getExtras().getInt("position")).setFeeAreaText(data.getStringExtra("areaNmae"));
            _deliverInfoFee.get(data.getExtras().getInt("position")).setFeeAreaList(data.getStringExtra("areaId"));
            conditionAdapter.notifyDataSetChanged();
        }

        // 0x37 is the request addNew starts; 0x2d fills the new row and 0x39 drops it.
        if (requestCode == 0x37) {
            if (resultCode == 0x2d) {
                _deliverInfo.get(data.getExtras().getInt("position")).setAreaText(data.getStringExtra("areaNmae"));
                _deliverInfo.get(data.getExtras().getInt("position")).setAreaList(data.getStringExtra("areaId"));
                adapter.notifyDataSetChanged();
            }
            if (resultCode == 0x39) {
                // The row removed is the last one, which is the one addNew appended just before it
                // opened the picker.
                _deliverInfo.remove(_deliverInfo.size() - 1);
                adapter.notifyDataSetChanged();
            }
        }
        // 0x33 is the request addNewFee starts, handled the same way against _deliverInfoFee and
        // conditionAdapter.
        if (requestCode == 0x33) {
            if (resultCode == 0x2d) {
                _deliverInfoFee.get(data.getExtras().getInt("position")).setFeeAreaText(data.getStringExtra("areaNmae"));
                _deliverInfoFee.get(data.getExtras().getInt("position")).setFeeAreaList(data.getStringExtra("areaId"));
                conditionAdapter.notifyDataSetChanged();
            }
            if (resultCode == 0x39) {
                _deliverInfoFee.remove(_deliverInfoFee.size() - 1);
                conditionAdapter.notifyDataSetChanged();
            }
        }
    }

    public void addNewFee() {
        DeliverInfo deliverInfo = new DeliverInfo();
        // The new row uses the text "null" as its area until the picker returns, with default
        // condition values "1"/"0".
        deliverInfo.setFeeAreaText("null");
        deliverInfo.setFeeCondition("1");
        deliverInfo.setFeeCon1Num("1");
        deliverInfo.setFeeCon1Fee("0");
        deliverInfo.setFeeCon3Num("1");
        deliverInfo.setFeeCon3Fee("0");
        _deliverInfoFee.add(deliverInfo);

        Intent intent = new Intent(this, FreightAreaActivity.class);
        // "select" is always sent as an empty array.
        String[] select = {};
        ArrayList<String> allParts = new ArrayList<String>();

        // allParts gathers every area name already used by condition rows, splitting each text on
        // "、"; rows "A、B" and the new "null" give ["A", "B", "null"].
        for (int i = 0; i < _deliverInfoFee.size(); i++) {
            if (_deliverInfoFee.get(i) != null) {
                String[] selected = _deliverInfoFee.get(i).getFeeAreaText().split("、");
                for (int j = 0; j < selected.length; j++) {
                    allParts.add(selected[j]);
                }
            }
        }

        // A size of 1 means this is the first row, so the adapter is built here instead of only
        // being refreshed.
        if (_deliverInfoFee.size() == 1) {
            conditionAdapter = new DeliverConditionListAdapter(this, this, _deliverInfoFee);
            listCondition.setAdapter(conditionAdapter);
        } else {
            conditionAdapter.notifyDataSetChanged();
        }

        intent.putExtra("select", select);
        intent.putStringArrayListExtra("allParts", allParts);
        // The new row's index goes to the picker and comes back as "position", so onActivityResult
        // updates the right row.
        intent.putExtra("position", _deliverInfoFee.size() - 1);
        startActivityForResult(intent, 0x33);
    }

    public void addNew() {
        DeliverInfo deliverInfo = new DeliverInfo();
        // Same scheme as addNewFee: a placeholder row with text "null" and first/continue values
        // of 1 and 0 until the picker fills in its areas.
        deliverInfo.setAreaText("null");
        deliverInfo.setContinueFee("0");
        deliverInfo.setContinueNum("1");
        deliverInfo.setFirstNum("1");
        deliverInfo.setFirstFee("0");
        _deliverInfo.add(deliverInfo);

        Intent intent = new Intent(this, FreightAreaActivity.class);
        String[] select = {};
        ArrayList<String> allParts = new ArrayList<String>();

        // Names already used by area rows, split on "、", so the picker gets every area already
        // assigned.
        for (int i = 0; i < _deliverInfo.size(); i++) {
            if (_deliverInfo.get(i) != null) {
                String[] selected = _deliverInfo.get(i).getAreaText().split("、");
                for (int j = 0; j < selected.length; j++) {
                    allParts.add(selected[j]);
                }
            }
        }

        // The adapter is created on the first row, because onCreate leaves it null when the
        // template has no area rules.
        if (_deliverInfo.size() == 1) {
            adapter = new DeliverAreaListAdapter(this, this, _deliverInfo);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
        intent.putExtra("select", select);
        intent.putStringArrayListExtra("allParts", allParts);
        // This index is what onActivityResult reads back from "position" for request 0x37.
        intent.putExtra("position", _deliverInfo.size() - 1);
        startActivityForResult(intent, 0x37);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_template_commit:
                commit();
                break;
            case R.id.freight_back:// 返回视图
                finish();
                break;
            case R.id.template_set_freight:
                addNew();
                break;
            case R.id.template_set_condition:
                addNewFee();
                break;
        }
    }
}
