/*
 * Edits which payment methods a shop accepts. onCreate fetches PayMentInfo, ticks each checkbox
 * whose server flag is "1" and records that flag in the matching status field. When WeChat pay is
 * "1", the WeChat row and its divider are hidden. On the back key or back icon, commitPayInfo
 * compares the checkboxes with the status fields: it finishes at once if nothing changed and
 * otherwise asks whether to save. Yes runs setPayMent on _payMentInfo, which writes the checked
 * methods into it and sends it with ShopAPI.editPayMent.
 */
package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.PayMentInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_pay_layout)
public class ShopInfoPayActivity extends BaseActivity implements View.OnClickListener{
	
	@InjectView(R.id.shoppay_back)       ImageView BackIcon;
	@InjectView(R.id.wx_linearlayout)    LinearLayout inearlayoutWx;
	@InjectView(R.id.shoppay_wx_cut)     ImageView inearlayoutWxCut;
	@InjectView(R.id.shoppay_wx)         CheckBox checkWX;
	@InjectView(R.id.shoppay_alipay)     CheckBox checkAlipay;
	@InjectView(R.id.shoppay_bank)       CheckBox checkBank;
	@InjectView(R.id.shoppay_code)       CheckBox checkCode;
	
	/**
	 * Starts as an empty PayMentInfo so setPayMent has an object to fill even if loading failed;
	 * the server copy replaces it on success.
	 */
	public   PayMentInfo _payMentInfo = new PayMentInfo(); 
	
	/**
	 * These four flags are set only in the load callback, so they stay "0" when loading fails.
	 * commitPayInfo uses them as the baseline for spotting changes.
	 */
	public   String   statusWX = "0";
	public   String   statusAlipay = "0";
	public   String   statusBank = "0";
	public   String   statusCode = "0";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BackIcon.setOnClickListener(this);
		
		CustomProgressUtil.show(this, "加载中...", false, null);
		
		ShopAPI.getPayMent(new ShopAPI.OnGetPayMentListener() {
			
			@Override
			public void OnGetPayMent(int returnCode, PayMentInfo payMentInfo) {
				
				CustomProgressUtil.dismissProgressDialog();
				
				if (returnCode == 2) {
					restartApplication();
				} else {
					if (payMentInfo != null) {
						_payMentInfo = payMentInfo;						
						// 根据bind状态设置控件中是否选择绑定
						// 支付宝
						if (payMentInfo.getPayAlipay().equals("1")) {
							checkAlipay.setChecked(true);
							statusAlipay = "1";
						}
						if (payMentInfo.getPayCod().equals("1")) {
							checkCode.setChecked(true);
							statusCode = "1";
						}
						if (payMentInfo.getPayBank().equals("1")) {
							checkBank.setChecked(true);
							statusBank = "1";
						}
						// The WeChat checkbox follows getPayWXds, while getPayWX only decides
						// whether the WeChat row is shown at all.
						if (payMentInfo.getPayWXds().equals("1")) {
							checkWX.setChecked(true);
							statusWX = "1";
						}		
						if (payMentInfo.getPayWX().equals("1")) {
							// GONE removes the row from the layout, while INVISIBLE keeps the
							// divider's space.
							inearlayoutWx.setVisibility(View.GONE);
							inearlayoutWxCut.setVisibility(View.INVISIBLE);
						}
					} else {						
						Toast.makeText(ShopInfoPayActivity.this, getString(R.string.get_shop_info_failed), Toast.LENGTH_LONG).show();
					}
				}
			
			}
		});
		
	}
	/*
	 * 将设置的结果提交至服务器进行的服务
	 */
	public void setPayMent(PayMentInfo payMentInfo){
		// Only checked methods are written, as "on"; WeChat also gets "wxpay_ds" in its second
		// field. Unchecked methods keep whatever value the object already held, so a field loaded
		// as "1" is sent unchanged.
		if (checkAlipay.isChecked()) {
			payMentInfo.setPayAlipay("on");
		} 
		if (checkWX.isChecked()) {
			payMentInfo.setPayWX("on");
			payMentInfo.setPayWXds("wxpay_ds");
		}
	    if (checkBank.isChecked()) {
			payMentInfo.setPayBank("on");
		}
	    if (checkCode.isChecked()) {
			payMentInfo.setPayCod("on");
		}
	    ShopAPI.editPayMent(payMentInfo, new ShopAPI.OnEditPayMentListener() {
			@Override
			public void OnEditPayMent(int returnCode) {
				// Return code 0 shows a failure toast and 2 restarts the app; other codes are
				// ignored.
				if (returnCode == 0) {
					Toast.makeText(ShopInfoPayActivity.this, getString(R.string.commit_failed), Toast.LENGTH_LONG).show();	
				} else if (returnCode == 2) {
					restartApplication();
				}							
			}
		});
	}
	
	public void commitPayInfo()
	{
		String wx     = "0";
		String alipay = "0";
		String bank   = "0";
		String code   = "0";
		
		if (checkWX.isChecked()) {
			wx = "1";
		} 
		if (checkAlipay.isChecked()) {
			alipay = "1";
		}
		if (checkBank.isChecked()) {
			bank = "1";
		}
		if (checkCode.isChecked()) {
			code = "1";
		}
		// Example: loaded with only Alipay on (statusAlipay "1"), the user ticks Bank. bank
		// becomes "1" against statusBank "0", so the dialog appears. If the user unticks Bank
		// again, all four match and the screen just closes.
		if (statusWX.equals(wx) && statusAlipay.equals(alipay) && statusBank.equals(bank) && statusCode.equals(code))
		{
			finish();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);			
			builder.setTitle("是否保存已编辑的信息");			
			builder.setPositiveButton(getString(R.string.yes),  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {               	
                	// yes 将支付方式设置提交至服务器
                	setPayMent(_payMentInfo);
                	finish();
                }
            });			
			builder.setNegativeButton(getString(R.string.cancel),  new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Cancel drops the edits and closes without sending.
                	finish();
                }
            });	
			
			AlertDialog alert = builder.create();			
			alert.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		commitPayInfo();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shoppay_back:
			commitPayInfo();
			break;
		}
	}
}
