/*
 * Shows an item's spec rows in a list, lets the user create a new spec from a dialog, and finishes
 * by either saving the rows or handing them back to the caller. onCreate reads the item id and a
 * spec list from the intent. With an id it loads rows through ItemAPI.getItemSpec; without one it
 * shows the list it was given. The add dialog sends a name and comma-separated values to
 * ItemAPI.addItemSpec and, on success, replaces the list with one row per value. The done button
 * runs updateItemSpecAll, which reads the adapter, tag, specList and the new spec fields that the
 * other paths set.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.ItemSpecListAdapter;
import com.alrodor.alrodor.entity.Item_SpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_spec_edit)
public class GoodSpecAddActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.add_spec_done_btn)
    TextView add_spec_done_btn;
    @InjectView(R.id.goods_spec_edit_back_btn)
    LinearLayout back_btn;
    @InjectView(R.id.edit_spec_done_btn)
    TextView edit_done;
    @InjectView(R.id.good_spec_layout)
    ListView listView;
    @InjectView(R.id.spec_null_layout)
    LinearLayout spec_null_layout;
    /**
     * A null or empty id selects the branch in onCreate that shows the intent list instead of
     * loading rows from the server.
     */
    private String GoodId;
    /**
     * Null until one of the loading paths or the add dialog builds it; while it is null,
     * updateItemSpecAll returns at once.
     */
    private ItemSpecListAdapter adapter;
    /**
     * Rows passed in the intent, or rows built from the dialog's values; this list is what result
     * 500 returns.
     */
    ArrayList<Item_SpecInfo> specList;
    /**
     * Set to true only when getItemSpec returns a non-empty list. In that case done saves through
     * editItemSpecAll instead of returning the list to the caller.
     */
    private boolean tag;
    private JSONArray spec_id_list;
    private JSONArray spec_prd_specs_list;

    private JSONArray spec_prd_price_list;
    private JSONArray spec_prd_stuck_list;

    private EditText SpecName;
    private EditText SpecValue;
    private Button goodsOk;
    private Button goodsCancel;

    /**
     * Starts at -1 when the caller sends no id, and is replaced by the spec_id in the addItemSpec
     * reply.
     */
    private int new_spec_id;
    private String  new_spec_val;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoodId = getIntent().getStringExtra("goodid");
        specList= getIntent().getParcelableArrayListExtra("info");
        new_spec_id = getIntent().getIntExtra("new_spec_id", -1);
        new_spec_val = getIntent().getStringExtra("new_spec_val");

        edit_done.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        add_spec_done_btn.setOnClickListener(this);

        spec_id_list = new JSONArray();
        spec_prd_specs_list = new JSONArray();
        spec_prd_price_list = new JSONArray();
        spec_prd_stuck_list = new JSONArray();

        // If specList is also null, no adapter is set and the list stays empty.
        if (GoodId == null || GoodId.length() == 0) {
            if (specList != null) {
                adapter = new ItemSpecListAdapter(specList, this);
                listView.setAdapter(adapter);
                if (adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    spec_null_layout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The progress dialog is dismissed first in the callback, whatever code comes back.
            CustomProgressUtil.show(GoodSpecAddActivity.this, getString(R.string.loading), false, null);
            ItemAPI.getItemSpec(GoodId, new ItemAPI.OnGetItemSpecListener() {
                @Override
                public void onGetItemSpec(int returnCode, List<Item_SpecInfo> spec_list) {
                    CustomProgressUtil.dismissProgressDialog();
                    if (returnCode == 1 && spec_list != null && spec_list.size() != 0) {
                        adapter = new ItemSpecListAdapter(spec_list, GoodSpecAddActivity.this);
                        listView.setAdapter(adapter);
                        tag = true;
                    } else if (returnCode ==1 && spec_list != null && spec_list.size() == 0) {
                        adapter = new ItemSpecListAdapter(specList, GoodSpecAddActivity.this);
                        listView.setAdapter(adapter);
                        if (adapter.getCount() == 0) {
                            listView.setVisibility(View.GONE);
                            spec_null_layout.setVisibility(View.VISIBLE);
                        }
                    } else if (returnCode == 2) {
                        restartApplication();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * Finishes without calling setResult, so the caller gets a cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every row must have both a number and a price before anything happens. For example, with
     * three rows where the second has a null price, the toast is shown and the method returns
     * without saving or finishing.
     */
    public void updateItemSpecAll() {
        if (adapter == null) {
            return;
        }
        for(int k = 0; k < adapter.getCount(); k++) {
            if (adapter.getItem(k).getPrd_number()== null
                    || adapter.getItem(k).getPrd_price() == null) {
                Toast.makeText(this, "价格和库存不能为空!!!!!!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Saves all rows for adapter.Good_ID. The activity finishes with result 501 only on code
        // 1; on code 0 it stays open so the user can try again.
        if (tag) {
            ItemAPI.editItemSpecAll(adapter.Good_ID, adapter.getSpeJSON(), new ItemAPI.OnEditItemSpecAllListener() {
                @Override
                public void onEditItemSpecAll(int returnCode) {
                    if (returnCode == 0) {
                        Toast.makeText(GoodSpecAddActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                    } else if (returnCode == 2) {
                        restartApplication();
                    } else if (returnCode == 1) {
                        Log.e("tree test:", "EditItemSpecAll Success!!");
                        Intent i = new Intent();
                        GoodSpecAddActivity.this.setResult(501, i);
                        GoodSpecAddActivity.this.finish();
                    }
                }
            });
        } else {
            // Returns the local list under "speclist", together with the new spec value and id,
            // using result 500. The caller gets -1 and the intent's value if no spec was added
            // here.
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("speclist", specList);
            bundle.putString("new_spec_val",new_spec_val);
            bundle.putInt("new_spec_id",new_spec_id);
            i.putExtras(bundle);
            GoodSpecAddActivity.this.setResult(500, i);
            GoodSpecAddActivity.this.finish();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.goods_spec_edit_back_btn:
                onBackPressed();
                break;
            case R.id.edit_spec_done_btn:
                updateItemSpecAll();
                break;
            case R.id.add_spec_done_btn:
                ArrayList<String> speclist = new ArrayList<>();
                // show() is called before setContentView so that the custom layout replaces the
                // dialog's own content rather than being overwritten when the dialog is first
                // shown.
                AlertDialog.Builder dialog = new AlertDialog.Builder(GoodSpecAddActivity.this);
                final AlertDialog builder = dialog.create();
                builder.show();
                final Window window = builder.getWindow();
                // allow the soft keyboard for the dialog's input fields
                builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.setContentView(R.layout.goods_spec_add_layout);
                // The inputs are stored in fields and looked up through the dialog window, because
                // the OK listener reads them after this method has returned.
                SpecName = (EditText) window.findViewById(R.id.good_spec_name);
                SpecValue = (EditText) window.findViewById(R.id.good_spec_value);
                goodsOk = (Button) window.findViewById(R.id.goods_ok);
                goodsCancel = (Button) window.findViewById(R.id.goods_cancel);

                goodsOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both fields are required. Text is not trimmed, so a single space counts
                        // as input.
                        if (SpecName.getText().toString().length() == 0 || SpecValue.getText().toString().length() == 0) {
                            Toast.makeText(GoodSpecAddActivity.this, "请输入规格名称/至少一项规格值", Toast.LENGTH_LONG).show();
                        } else {
                            // Full-width commas are changed to ASCII commas before sending, so the
                            // server and the local split below use the same separators.
                            final String mSpecValue = SpecValue.getText().toString().replace("，", ",");
                            ItemAPI.addItemSpec(SpecName.getText().toString(), mSpecValue, new ItemAPI.OnAddItemSpecListener() {
                                @Override
                                public void onAddItemSpec (int returnCode, JSONObject array) {
                                    if (returnCode == 1 && array != null) {
                                        try {
                                            // A JSONException on either key skips rebuilding the
                                            // list. Only the stack trace is printed and the user
                                            // sees nothing.
                                            new_spec_id = array.getInt("spec_id");
                                            new_spec_val = array.getString("spec_vals");
                                            // The split on ASCII commas gives the values after full-width commas
                                            // were turned into ",". For example "S，M,L" becomes "S,M,L" and
                                            // splits to "S", "M", "L". String.split drops trailing empty entries.
                                            String[] strarray = mSpecValue.split("[,]");

                                            // The new list replaces any earlier rows, and each row
                                            // gets only its description.
                                            specList = new ArrayList<>();
                                            for (int i = 0; i < strarray.length; i ++) {
                                                Item_SpecInfo item_specInfo = new Item_SpecInfo();
                                                item_specInfo.setPrd_desc(strarray[i]);
                                                specList.add(item_specInfo);
                                            }

                                            // The list is shown and the empty layout hidden, since
                                            // the empty layout may have been shown at start. tag
                                            // is not changed, so done still follows the path it
                                            // selected before.
                                            adapter = new ItemSpecListAdapter(specList, GoodSpecAddActivity.this);
                                            listView.setAdapter(adapter);

                                            listView.setVisibility(View.VISIBLE);
                                            spec_null_layout.setVisibility(View.GONE);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (returnCode == 2) {
                                        restartApplication();
                                    } else {
                                        Toast.makeText(GoodSpecAddActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            // The dialog closes at once. The list is rebuilt, and new_spec_id and
                            // new_spec_val are set, only when addItemSpec reports code 1, so the rows
                            // handed back always match the spec id.
                            builder.dismiss();

                        }
                    }
                });
                // Cancel only closes the dialog; anything typed is discarded and no request is
                // sent.
                goodsCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }
}
