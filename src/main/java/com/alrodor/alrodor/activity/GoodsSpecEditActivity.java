/*
 * Edits the specifications of one goods item. onCreate reads the "goodid" extra, fetches the
 * item's spec list through ItemAPI.getItemSpec and binds it to an ItemSpecListAdapter. The done
 * button sends the adapter's JSON of all specs through ItemAPI.editItemSpecAll and, on success,
 * reopens GoodsEditActivity with the same id; back goes there without saving. The adapter is only
 * created when a non-empty list loads, and the save returns early while it is null.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.ItemSpecListAdapter;
import com.alrodor.alrodor.entity.Item_SpecInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_spec_edit)
public class GoodsSpecEditActivity extends BaseActivity implements View.OnClickListener{
    @InjectView(R.id.good_spec_layout)
    ListView listView;
    @InjectView(R.id.edit_spec_done_btn)
    TextView edit_done;
    @InjectView(R.id.goods_spec_edit_back_btn)
    LinearLayout back_btn;

    private ItemSpecListAdapter adapter;
    private String GoodId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoodId = getIntent().getStringExtra("goodid");
        edit_done.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // Without an id nothing is fetched, so the adapter stays null and the done button does
        // nothing.
        if ((GoodId == null) || (GoodId.length() == 0)) {
            return;
        }
        CustomProgressUtil.show(this,getString(R.string.loading), false, null);
        ItemAPI.getItemSpec(GoodId,new ItemAPI.OnGetItemSpecListener()
        {
            @Override
            public void onGetItemSpec(int returnCode,List<Item_SpecInfo> spec_list)
            {
                CustomProgressUtil.dismissProgressDialog();
                // Code 1 with a non-empty list fills the view, and code 1 with an empty list only
                // shows a toast. Code 2 restarts the app. Any other outcome, including code 1 with
                // a null list, shows the commit-failed toast.
                if ((returnCode == 1) && (spec_list != null)&&(spec_list.size()!=0)) {
                    adapter = new ItemSpecListAdapter(spec_list, GoodsSpecEditActivity.this);
                    listView.setAdapter(adapter);
                }else if((returnCode == 1) && (spec_list != null)&&(spec_list.size()==0)){
                    Toast.makeText(GoodsSpecEditActivity.this,"商品尚未添加规格信息",Toast.LENGTH_LONG).show();
                }
                else if(returnCode == 2)
                {
                    restartApplication();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(GoodsSpecEditActivity.this,GoodsEditActivity.class);
        // The id is passed back so GoodsEditActivity can reopen the same item.
        i.putExtra("goodid", GoodId);
        startActivity(i);
    }

    //规格全部保存
    public void updateItemSpecAll()
    {
        if (adapter == null) {
            return;
        }
        // The id sent is the adapter's Good_ID field, not the GoodId read from the intent, and the
        // JSON reflects the adapter's current state.
        ItemAPI.editItemSpecAll(adapter.Good_ID,adapter.getSpeJSON(),new ItemAPI.OnEditItemSpecAllListener()
        {
            public void onEditItemSpecAll(int returnCode)
            {
                // No progress dialog is shown while saving, and codes other than 0, 1 and 2 get no
                // response.
                if (returnCode == 0)
                {
                    Toast.makeText(GoodsSpecEditActivity.this,getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
                }
                else if (returnCode == 2)
                {
                    restartApplication();
                }
                else if(returnCode == 1)
                {
                    Intent i = new Intent(GoodsSpecEditActivity.this,GoodsEditActivity.class);
                    i.putExtra("goodid", GoodId);
                    startActivity(i);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.goods_spec_edit_back_btn:
                onBackPressed();
                break;
            case R.id.edit_spec_done_btn:
                updateItemSpecAll();
                break;
        }
    }
}
