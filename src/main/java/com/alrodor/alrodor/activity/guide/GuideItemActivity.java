/*
 * Guide step for getting goods into the shop. The user can import items from a shop address, open
 * GoodsCreateActivity to add one by hand, or move on to GuideShareActivity. An import joins the
 * typed text with a domain suffix picked in the spinner, adds the scheme, and passes the result to
 * ItemAPI.importItemsToShop with a callback. Right after that call, without waiting for the
 * result, the button changes and a dialog opens.
 */
package com.alrodor.alrodor.activity.guide;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.activity.goods.GoodsCreateActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

// 人员指导
@ContentView(R.layout.register_guide_item)
public class GuideItemActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.guide_btn_item_add)
    Button btnItemAdd;
    @InjectView(R.id.guide_btn_import)
    Button btnImport;
    @InjectView(R.id.guide_btn_next2)
    Button btnText;

    @InjectView(R.id.guide_edit_shop_url)
    EditText editShopUrl;

    /**
     * Holds the spinner's two domain suffixes, filled in onCreate; the order they are added sets
     * the spinner positions, and index 0 is shown first.
     */
    private List<String> list = new ArrayList<String>();
    @InjectView(R.id.guide_edit_url_end)
    Spinner spnUrlEnd;

    private ArrayAdapter<String> adapter;
    private String importUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnText.setOnClickListener(this);
        btnItemAdd.setOnClickListener(this);
        btnImport.setOnClickListener(this);

        list.add(".tmall.com/");
        list.add(".taobao.com/");
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnUrlEnd.setAdapter(adapter);
    }


    private void ShopItemImport(){
        importUrl = editShopUrl.getText().toString();
        // Empty input shows the hint toast and makes no API call.
        if(null != importUrl && importUrl.length() != 0){
            // The suffix always comes from the spinner, so the user types only the part before it.
            importUrl += spnUrlEnd.getSelectedItem().toString();

            importUrl = "http://" + importUrl;

            ItemAPI.importItemsToShop(this, importUrl, new ItemAPI.OnImPortItemsToShopListener() {
                @Override
                public void OnImportItemsToShop(int returnCode) {
                    // Code 0 shows a failure toast, code 2 restarts the application, and any other
                    // code is silent.
                    if (returnCode == 0) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
                    } else if(returnCode == 2){
                        restartApplication();
                    }
                }
            });

            // The label, the dialog and the background are applied whatever the callback later
            // reports.
            btnImport.setText(getString(R.string.guide_importing));

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.btn_star_big_on)
                    .setTitle(getString(R.string.guide_importing))
                    .setMessage(getString(R.string.guide_import_text)).create();
            dialog.show();


            //导入后，按钮变色。不判断是否导入完成
            btnImport.setBackground(getResources().getDrawable(R.drawable.button_bg));

        } else {
            Toast.makeText(this, getString(R.string.guide_url), Toast.LENGTH_SHORT).show();
        }
    }

    //禁用返回键;
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.guide_btn_import:
                ShopItemImport();
                break;
            case R.id.guide_btn_item_add:
                Intent i =new Intent(this,GoodsCreateActivity.class);
                // Tags the intent with this screen's name under the key "from".
                i.putExtra("from","GuideItemActivity");
                startActivity(i);
                break;
            case R.id.guide_btn_next2:
                i = new Intent(this, GuideShareActivity.class);
                startActivity(i);
                break;
        }
    }
}
