/*
 * Imports goods from a Taobao or Tmall store whose subdomain the user types into exactly one of
 * two fields. onClick rejects input where both fields or neither are filled, builds the store
 * address and hands it to ItemAPI.importItemsToShop. The callback shows a failure toast, restarts
 * the app on code 2, or returns to the item list with a toast about the import running in the
 * background. The hardware back key and the back layout both open ItemListActivity.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_goods_import)
public class GoodsImportActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.import_goods_btn)
    TextView import_goods_btn;
    @InjectView(R.id.addr_taobao)
    EditText text_addr_taobao;
    @InjectView(R.id.addr_tianmao)
    EditText text_addr_tianmao;
    @InjectView(R.id.goods_import_back_btn)
    LinearLayout back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        import_goods_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);


    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent(GoodsImportActivity.this,ItemListActivity.class);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.goods_import_back_btn:
                onBackPressed();
                break;
            case R.id.import_goods_btn:
                //商品导入
                if((text_addr_taobao.getText().toString().length()==0)&&(text_addr_tianmao.getText().toString().length()==0)){
                    Toast.makeText(GoodsImportActivity.this,"请输入淘宝/天猫店铺地址",Toast.LENGTH_LONG).show();
                    break;
                }

                // Both fields filled is also rejected, so past this check exactly one field has
                // text.
                if((text_addr_taobao.getText().toString().length()!=0)&&(text_addr_tianmao.getText().toString().length()!=0)){
                    Toast.makeText(GoodsImportActivity.this,"亲，只能选择一个店铺地址导入",Toast.LENGTH_LONG).show();
                    break;
                }

                // The typed text becomes the first label of the host. For example, myshop in the
                // Taobao field becomes myshop.taobao.com after the http scheme, with a trailing
                // slash.
                StringBuilder sb = new StringBuilder();
                sb.append("http://");
                if(text_addr_taobao.getText().toString().length()!=0){
                    sb.append(text_addr_taobao.getText().toString());
                    sb.append(".taobao.com/");
                }else
                {
                    sb.append(text_addr_tianmao.getText().toString());
                    sb.append(".tmall.com/");
                }
                //提交后台导入操作
                CustomProgressUtil.show(GoodsImportActivity.this, "准备导入", false, null);
                ItemAPI.importItemsToShop(sb.toString(),new ItemAPI.OnImPortItemsToShopListener()
                {
                    public void OnImportItemsToShop(int returnCode)
                    {
                        CustomProgressUtil.dismissProgressDialog();
                        // Code 0 means failure, code 2 restarts the application through
                        // BaseActivity, and any other code is treated as accepted.
                        if (returnCode == 0)
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
                        }
                        else if (returnCode == 2)
                        {
                            restartApplication();
                        }
                        else
                        {
                            Intent i = new Intent(GoodsImportActivity.this,ItemListActivity.class);
                            startActivity(i);
                            Toast.makeText(getApplicationContext(), "正在后台导入，可使用电脑登录示例商城官网 www.shop.example 查看导入进度", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

}
