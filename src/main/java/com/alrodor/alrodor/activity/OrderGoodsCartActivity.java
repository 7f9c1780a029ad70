/*
 * Shows the logistics tracking entries for a number passed in the launching intent's "cartNumber"
 * extra. A cancelable progress dialog is shown while OrderAPI.getLogistics runs, and cancelling it
 * closes the screen. On return code 1 the entries fill the list through CartAdapter and the header
 * shows the carrier name and number; code 0 shows a toast and closes the screen, and code 2
 * restarts the app.
 */
package com.alrodor.alrodor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.CartAdapter;
import com.alrodor.alrodor.entity.LogisticInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.order_goods_cart_layout)
public class OrderGoodsCartActivity extends BaseActivity{

    private CartAdapter adapter;
    private ListView list;

    @InjectView(R.id.cart_image_back)
    ImageView imgback;
    @InjectView(R.id.cart_name)
    TextView textName;
    @InjectView(R.id.cart_number)
    TextView textNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderGoodsCartActivity.this.finish();
            }
        });

        list = (ListView) findViewById(R.id.cart_list);
        Intent i = getIntent();
        // Precondition: the launching intent must carry extras containing "cartNumber", since
        // getExtras is dereferenced directly.
        final String cartNumber = i.getExtras().getString("cartNumber");

        CustomProgressUtil.show(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OrderGoodsCartActivity.this.finish();
            }
        });
        OrderAPI.getLogistics(cartNumber, new OrderAPI.OnGetLogisticsListener() {
            @Override
            public void onGetLogistics(int returnCode, List<LogisticInfo> logisticInfo, LogisticInfo logistic) {
                CustomProgressUtil.dismissProgressDialog();

                // Return codes other than 0, 1 and 2 leave the screen open with an empty list.
                if(returnCode == 0) {
                    Toast.makeText(getApplicationContext(), "没有查询到此单号物流信息", Toast.LENGTH_LONG).show();
                    OrderGoodsCartActivity.this.finish();
                } else if(returnCode == 2) {
                    restartApplication();
                } else if(returnCode == 1) {
                    adapter = new CartAdapter(logisticInfo, OrderGoodsCartActivity.this);
                    list.setAdapter(adapter);

                    // The single LogisticInfo holds the summary shown in the header, while the
                    // list holds the individual tracking entries.
                    textName.setText(logistic.getLogisticName());
                    textNumber.setText(logistic.getLogisticNumber());
                }
            }
        });
    }
}
