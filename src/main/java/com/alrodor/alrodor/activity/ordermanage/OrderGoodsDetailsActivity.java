/*
 * Shows one order's details and lets the seller act on it, based on which actions the server
 * allows. onCreate reads the order number and distribution contacts from the launching intent and
 * calls refresh. refresh fetches the order, fills the views, may check logistics, and then calls
 * showDecide with the order's string of allowed actions. showDecide wires the two action buttons
 * to dialogs or a purchase web page, and confirmed actions go through submitState, which calls
 * refresh again on success. _orderInfo must be loaded before showDecide or any dialog runs, and
 * operateMark decides in onBackPressed whether the order list is restarted.
 */
package com.alrodor.alrodor.activity.ordermanage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.NumberKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.adapter.OrderListItemAdapter;
import com.alrodor.alrodor.entity.LogisticInfo;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.line_item_layout)
public class OrderGoodsDetailsActivity extends BaseActivity {

    /**
     * 功能描述：订单信息详情页面（按订单状态显示对应布局）
     */
    
    //订单操作按钮布局
    @InjectView(R.id.order_goods_detail_layout) LinearLayout linearLayoutBtn;
    //取消订单、退款
    @InjectView(R.id.order_goods_btn_cancel) Button orderNoConsignment;
    //修改订单状态：价格、物流
    @InjectView(R.id.order_goods_btn_price) Button orderConsignment;
    //查询物流
    @InjectView(R.id.order_goods_btn_ogistics) Button btnOgistic;

    //返回
    @InjectView(R.id.order_goods_image_back) ImageView imageBack;
    //订单状态
    @InjectView(R.id.order_goods_state) TextView textOrderStatus;
    //订单商品列表
    private ListView listDetails;
    //显示价格修改对话框，确定取消
    private Button btnModifiedYes;
    /**
     * Belongs to the price dialog and is reassigned each time that dialog opens, so it always
     * points at the newest dialog's button.
     */
    private Button btnModifiedNo;
    /**
     * Rebuilt on every successful refresh from the order's item list, replacing the adapter of the
     * previous load.
     */
    protected OrderListItemAdapter detailAdapter;
    //修改价格
    public EditText modifiedPrice;
    //修改价格对话面板中商品实际支付价格
    private TextView textModifiedRealPay;
    //标记本页是否执行过订单操作
    private boolean operateMark = false;
    
    
    //发货对话框，确定、取消按钮
    private Button btnDeliveryYes;
    /**
     * Also reused by closeOrderDialog for its confirm and cancel buttons, so whichever dialog
     * opened last owns these references.
     */
    private Button btnDeliveryNo;
    //物流单号
    public EditText edDelivery;
    //发货物流公司
    public Spinner spDelivery;
    
    //订单操作确认对话框
    public TextView textDialogTitle;
    public TextView textDialogMessage;
    public TextView textDialogMessageOther;
	/**
	 * Read from the intent's "purchaseparams" extra and appended as is to the purchase page
	 * address when a purchase-and-ship action is launched.
	 */
	public  String purchaseParams;
    
    //收件人信息
    @InjectView(R.id.order_goods_receivename) TextView textReceiveName;
    @InjectView(R.id.order_goods_mobile) TextView textMobile;
    @InjectView(R.id.order_goods_weixin) TextView textWeixin;
    @InjectView(R.id.order_goods_address) TextView textAddress;
    
    
    //订单总金额、运费
    @InjectView(R.id.order_goods_price) TextView textPrice;
    @InjectView(R.id.order_goods_detail_freight) TextView textFreight;

    
    //配送方式、物流、物流单号
    @InjectView(R.id.order_goods_delivery) TextView textDelivery;
    @InjectView(R.id.order_goods_express) TextView textExpress;
    @InjectView(R.id.order_goods_expressnumber) TextView textExpressNumber;
    //分销信息布局
    @InjectView(R.id.order_goodsdetaile_distribute) LinearLayout distributeRelativeLayout;
    
  //分销信息标题
    @InjectView(R.id.detaile_distribution_title) TextView textDistributionTitle;
  //店铺名称标签
    @InjectView(R.id.detaile_distribution_name) TextView textDistributionName;
  //手机号标签
    @InjectView(R.id.detaile_distribution_mobile) TextView textDistributionMobile;
  //店铺名称
    @InjectView(R.id.detaile_distribution_text_name) TextView textdistributionName;
  //店铺手机号
    @InjectView(R.id.detaile_distribution_text_mobile) TextView textdistributionMobile;
    
    //发货提示布局
    @InjectView(R.id.order_goods_details_hint) TextView textDistributionHint;
    
  //订单备注
    @InjectView(R.id.order_remark) LinearLayout layoutRemark;
    @InjectView(R.id.order_goods_remark) TextView textRemark;
    
    
    //订单操作，支付方式、订单编号、下单时间
    @InjectView(R.id.order_goods_pay) TextView textPay;
    @InjectView(R.id.order_goods_indent) TextView textIndent;
    @InjectView(R.id.order_goods_time) TextView textTime;
    
    /**
     * Stays hidden unless refresh sees one of the shipped or refund status names; only then is a
     * logistics lookup made.
     */
    @InjectView(R.id.order_goods_cart) RelativeLayout layoutOrdeGoodsCart;
    
    //当前订单编号
    public String _orderSNDetails;

    //订单详情实体
    private OrderInfo _orderInfo;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * List position from the intent; it is handed back unchanged to the order list in
     * onBackPressed so the list can restore where the user was.
     */
    private int _position;
    /**
     * Index of the list tab from the intent, handed back with _position when the list is
     * restarted.
     */
    private int _current;
    /**
     * False until the logistics lookup answers with code 1, so the logistics button shows a toast
     * until the lookup succeeds.
     */
    private boolean _cart;
    private String deliveryItem;

    /**
     * Called by the courier spinner with the name of the picked entry whenever the selection
     * changes.
     */
    public void setDeliveryItem(String deliveryItem){
    	this.deliveryItem = deliveryItem;
    }


    /**
     * 初始化订单详情
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the injected views used below are only filled during this call.
        super.onCreate(savedInstanceState);
        
        //获取传递的订单信息，显示详情
        Intent i = getIntent();
        // The launching intent must carry extras; every value below is read from this bundle
        // without a null check on the bundle itself.
        Bundle bundle = i.getExtras();
        String orderSN =  bundle.getString("orderSN");
        String distributeName =  bundle.getString("distributeName");
        String distributeMobile = bundle.getString("distributeMobile");
        String sourceMobile = bundle.getString("sourceMobile");
        String sourceName = bundle.getString("sourceName");
        // Missing int extras come back as 0, so a launch without them returns the list to tab 0,
        // position 0.
        _position = bundle.getInt("position");
        _current = bundle.getInt("current");
	    purchaseParams = bundle.getString("purchaseparams");
        // The list is not injected, so it is looked up here and must exist in the content layout.
        listDetails = (ListView)findViewById(R.id.order_detail_list);

        // With only a distributor name, the block keeps its layout labels and shows that name and
        // phone.
        if(distributeName != null)
        {
            distributeRelativeLayout.setVisibility(View.VISIBLE);
            textdistributionName.setText(distributeName);
            textdistributionMobile.setText(distributeMobile);
        }
        // If both extras exist this runs second, so the source shop values replace the distributor
        // values and the labels switch to the shop wording.
        if(sourceName != null)
        {
            distributeRelativeLayout.setVisibility(View.VISIBLE);
            textDistributionTitle.setText(getString(R.string.order_distribute));
            textDistributionName.setText(getString(R.string.order_distribute_shop));
            textDistributionMobile.setText(getString(R.string.order_distribute_mobile));
            textdistributionName.setText(sourceName);
            textdistributionMobile.setText(sourceMobile);
        }
        // Loads the order asynchronously; the action buttons and _orderInfo are only set once the
        // response arrives.
        refresh(orderSN);
        
        //退回到订单页面 
        imageBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	//按返回键跳转到订单列表页面
                        onBackPressed();                
                    }
        });

        //跳转到物流信息
        btnOgistic.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// _cart is set by the logistics callback in refresh, so a tap before that
            	// callback, or after a failed lookup, falls through to the toast.
            	if (_cart) {
                    Intent i = new Intent(OrderGoodsDetailsActivity.this, OrderGoodsCartActivity.class);
                    Bundle bundle = new Bundle();
                    // The tracking number comes from the last loaded order, so _orderInfo must
                    // already be set when the button is tapped.
                    bundle.putString("cartNumber", _orderInfo.getShippingNo());
                    i.putExtras(bundle);
                    startActivity(i);
			    }
			    else{
			        Toast.makeText(getApplicationContext(),getString(R.string.order_null_logist),Toast.LENGTH_LONG).show();
			    }
            }
        });
    }
    
    
    /**
     * 订单顶部状态控制
     */
    public void showDecide(String orderSNs,String _operable){
        
        // Stored so the dialog listeners created below submit against the order shown now, even
        // after later refreshes.
        _orderSNDetails = orderSNs;

        //默认隐藏所有的可操作按钮
        linearLayoutBtn.setVisibility(View.GONE);
        // The hint only appears for an auto-purchased order: all five supplier fields must be
        // non-null and the three flags must each equal "1"; any null or other value skips the
        // hint.
        if(_orderInfo.getAutoPurchaseFzModel() != null && _orderInfo.getAutoPurchaseSuccess() != null && _orderInfo.getIsAutoPurchase() !=null && _orderInfo.getSupplierOrderSn() != null&& _orderInfo.getSupplierShopId() != null && _orderInfo.getAutoPurchaseFzModel().equals("1") && _orderInfo.getAutoPurchaseSuccess().equals("1") && _orderInfo.getIsAutoPurchase().equals("1")){
	        
	    	  // For the refund status the hint keeps its layout text; the not-shipped branch below
	    	  // replaces the text and turns it blue.
	    	  if(_orderInfo.getOrderStatusName().equals(getString(R.string.order_refund))){// 退款中
	    		  textDistributionHint.setVisibility(View.VISIBLE);
	        }
	        else if(_orderInfo.getOrderStatusName().equals(getString(R.string.order_not_shipment))){//  待发货	
	        	textDistributionHint.setText(getString(R.string.order_shipment_wait));
	        	textDistributionHint.setVisibility(View.VISIBLE);
	        	textDistributionHint.setTextColor(textDistributionHint.getResources().getColor(R.color.blue));
		}
	   }
              
	   // A null action string leaves every button hidden, which is also the state refresh starts
	   // with.
	   if(_operable != null)
	   {
	       //修改价格
	       if(isContain(_operable,"reduce_price"))
	         {
	           // The price branch wins over every ship branch because this is an if/else-if chain;
	           // it keeps the button's current text and only swaps its listener.
	           linearLayoutBtn.setVisibility(View.VISIBLE);
	           //点击弹出修改价格对话框
	           orderConsignment.setOnClickListener(new View.OnClickListener() {
	               
	                    @Override
	                    public void onClick(View v) {
	                       
	                            //点击弹出修改价格对话框
	                            final AlertDialog builder = new AlertDialog.Builder(OrderGoodsDetailsActivity.this).create();
	                            // show() comes before setContentView because the dialog installs
	                            // its own layout when first shown, which would otherwise replace
	                            // the custom content.
	                            builder.show();
	                            Window window=builder.getWindow();
	                            //解决键盘不弹出问题
	                            builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	                            window.setContentView(R.layout.order_goods_modified_price);
	                            modifiedPrice = (EditText)window.findViewById(R.id.modified_price);
	                            //设置键盘属性
	                            modifiedPrice.setKeyListener(new NumberKeyListener() {
	                                @Override
	                                protected char[] getAcceptedChars() {
	                                    // Only digits, a minus sign and a decimal point can be
	                                    // typed, but the text is passed on without parsing, so an
	                                    // empty or malformed value still goes to the server as
	                                    // typed.
	                                    char[] numberChars = {'1','2','3','4','5','6','7','8','9','0','-','.'};
	                                    return numberChars;
	                                }

	                                @Override
	                                public int getInputType() {
	                                    // TYPE_CLASS_NUMBER makes the keyboard a numeric one;
	                                    // which characters are accepted is set by getAcceptedChars
	                                    // above.
	                                    return InputType.TYPE_CLASS_NUMBER;
	                                }
	                            });
	 
	                            btnModifiedYes = (Button)window.findViewById(R.id.order_goods_modified_ok);
	                            btnModifiedNo = (Button)window.findViewById(R.id.order_goods_modified_cancel);
	                            
	                            textModifiedRealPay = (TextView)window.findViewById(R.id.order_goods_modified_price_realpay);
	                            // Shows the current order amount next to the input so the seller
	                            // sees the amount being changed.
	                            textModifiedRealPay.setText(_orderInfo.getOrderAmount()+"");
	                            
	                            //确定修改
	                            btnModifiedYes.setOnClickListener(new View.OnClickListener() {
	                                
	                                    @Override
	                                    public void onClick(View v) {

	                                        // Only the reduce value and the order number are set;
	                                        // the delivery fields are null for a price change.
	                                        submitState("reduce_price",modifiedPrice.getText().toString(),_orderSNDetails,null,null);
	                                        builder.dismiss();
	                                       
	                                       
	                                    }
	                              });
	                            
	                            //取消
	                            btnModifiedNo.setOnClickListener(new View.OnClickListener() {
	                                    
	                                        @Override
	                                        public void onClick(View v) {
	                                          builder.dismiss();
	                                        }
	                              });
	                        
	                    }
	              });
	         }
	         //采购发货
	         else if(isContain(_operable,"ship")&&isContain(_operable,"refund")&&isContain(_operable,"purchase")){
	           // This branch needs ship, refund and purchase together; the refund button it leaves
	           // visible is wired later by the refund block below.
	           linearLayoutBtn.setVisibility(View.VISIBLE);
	           orderConsignment.setText(getString(R.string.order_shipment));
	           orderConsignment.setOnClickListener(new View.OnClickListener() {
	               
	                    @Override
	                    public void onClick(View v) {
	                        // 发货
	                        Intent i = new Intent(OrderGoodsDetailsActivity.this,WebViewActivity.class);
	                        // Shipping here is done on the supplier's purchase page, built from
	                        // the supplier shop id and the raw purchase data, and not through
	                        // submitState.
	                        i.putExtra("url","http://www.shop.example/?c=purchase&shop_id="+_orderInfo.getSupplierShopId()+"&data="+purchaseParams);
	                        startActivity(i);
					// The mark is set as soon as the web page is opened, whatever happens there,
					// so going back restarts the order list.
					operateMark=true;

	                    }
	              });
	         }
	         else if(isContain(_operable,"ship")&&isContain(_operable,"purchase")){
	           // Same purchase page as the branch above, but the left button is hidden because
	           // refund is not allowed in this case.
	           linearLayoutBtn.setVisibility(View.VISIBLE);
	           orderNoConsignment.setVisibility(View.GONE);
	           orderConsignment.setText(getString(R.string.order_shipment));
	           orderConsignment.setOnClickListener(new View.OnClickListener() {
	               
	                    @Override
	                    public void onClick(View v) {
	                        // 发货
	                        Intent i = new Intent(OrderGoodsDetailsActivity.this,WebViewActivity.class);
	                        i.putExtra("url","http://www.shop.example/?c=purchase&shop_id="+_orderInfo.getSupplierShopId()+"&data="+purchaseParams);
	                        
	                        startActivity(i);
							operateMark=true;
	                    }
	              });
	         }
	         else if(isContain(_operable,"ship"))
	         {
	           // Plain shipping is reached only when neither purchase combination matched; it asks
	           // for a courier and tracking number in a dialog.
	           linearLayoutBtn.setVisibility(View.VISIBLE);
	           orderConsignment.setText(getString(R.string.order_goods_shipment));
	           orderNoConsignment.setVisibility(View.GONE);
	           orderConsignment.setOnClickListener(new View.OnClickListener() {
	                   
	                        @Override
	                        public void onClick(View v) {
	                            
	                            //点击弹出确定发货对话框
	                            final AlertDialog builder = new AlertDialog.Builder(OrderGoodsDetailsActivity.this).create();
	                            builder.show();
	                            Window window=builder.getWindow();
	                            //解决键盘不弹出问题
	                            builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	                            window.setContentView(R.layout.order_goods_delivery);
	                            // The position of each entry is what gets sent: the server
	                            // receives its index plus one, so the order of this list must not
	                            // change.
	                            final String delivery[] = {"申通快递","圆通快递","韵达快递","中通快递","EMS邮政特快专递","顺丰速运","百世汇通","天天快递","宅急送","邮政包裹/平邮","德邦物流",
	                                    "全峰快递" ,"邮政小包/E邮宝","城市100","如风达","国通快递" ,"京东快递","龙邦快递","能达速递","全峰快递","速尔快递","优速快递",
	                                    "运费到付","其他"};
	                            
	                            //物流公司选择、物流单号输入
	                            spDelivery = (Spinner)window.findViewById(R.id.order_goods_spinner);
	                            edDelivery = (EditText)window.findViewById(R.id.order_goods_edit);

	                            btnDeliveryYes = (Button)window.findViewById(R.id.order_goods_delivery_ok);
	                            btnDeliveryNo = (Button)window.findViewById(R.id.order_goods_delivery_cancel);
	                            spinnerAdapter = new ArrayAdapter<String>(OrderGoodsDetailsActivity.this, 
	                            android.R.layout.simple_spinner_item, delivery);
	                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	                            spDelivery.setAdapter(spinnerAdapter);
	                            spDelivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	                                @Override
	                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	                                    // Records the picked name through setDeliveryItem; the
	                                    // submitted value uses the spinner's item id instead.
	                                    setDeliveryItem(delivery[position]);
	                                }

	                                @Override
	                                public void onNothingSelected(AdapterView<?> parent) {
	                                    
	                                }
	                               });
	                            
	                            spDelivery.setVisibility(View.VISIBLE);
	                                                    
	                            //确定发货，物流公司编号为选中位置加一
	                            btnDeliveryYes.setOnClickListener(new View.OnClickListener() {
	                                   
	                                        @Override
	                                        public void onClick(View v) {

	                                            // ArrayAdapter uses the position as the item id, so
	                                            // the first courier sends "1" and the last of the 24
	                                            // entries sends "24"; the tracking number goes as
	                                            // typed, even if empty.
	                                            submitState("ship",null,_orderSNDetails,"" + (spDelivery.getSelectedItemId() + 1),edDelivery.getText().toString());
	                                            builder.dismiss();
	                                        }
	                               });
	                            
	                            //取消
	                            btnDeliveryNo.setOnClickListener(new View.OnClickListener() {
	                                    
	                                        @Override
	                                        public void onClick(View v) {
	                                            builder.dismiss();
	                                        }
	                              });
	            
	                        }
	                      });
	         }
	         //待支付，取消订单
	         if(isContain(_operable,"close"))
	         {
	           // These later checks are separate ifs, so they run after the chain above and
	           // override it: all of close, refund and return_finish write to the same left
	           // button, and the last match sets its text and listener.
	           linearLayoutBtn.setVisibility(View.VISIBLE);
	           orderNoConsignment.setVisibility(View.VISIBLE);
	           orderNoConsignment.setText(getString(R.string.order_cancel));
	           orderNoConsignment.setOnClickListener(new View.OnClickListener() {

	           @Override
	           public void onClick(View v) {
	               // Passing a null title keeps the dialog's layout text, except for the
	               // pending-payment message that closeOrderDialog sets.
	               closeOrderDialog(_orderSNDetails,null,null,null,null,"close");
	                }
	            });
	         }
	        
	       //已发货，待收货，退款申请
	        if(isContain(_operable,"refund"))
	        {
	          // The match is on the quoted name, so a string containing only "return_finish" does
	          // not trigger this branch.
	          linearLayoutBtn.setVisibility(View.VISIBLE);
	          orderNoConsignment.setVisibility(View.VISIBLE);
	          orderNoConsignment.setText(getString(R.string.order_refund_money));
	          orderNoConsignment.setOnClickListener(new View.OnClickListener() {

	              @Override
	              public void onClick(View v) {
	                  
	                  closeOrderDialog(_orderSNDetails,getString(R.string.order_goods_refund_consigneetitle),getString(R.string.order_goods_refund_consigneemessage),
	                      getString(R.string.order_goods_refund_title),getString(R.string.order_goods_refund_no),"refund");

	              }
	            });
	        }
	        
	        //已收货，交易成功
	        if(isContain(_operable,"finish"))
	        {
	          // Hides the left button and reuses the right one to confirm that the trade is
	          // finished.
	          linearLayoutBtn.setVisibility(View.VISIBLE);
	          orderNoConsignment.setVisibility(View.GONE);
	          orderConsignment.setText(getString(R.string.order_succeed));
	          orderConsignment.setOnClickListener(new View.OnClickListener() {
	             
	            @Override
	            public void onClick(View v) {
	                //交易成功
	            	closeOrderDialog(_orderSNDetails,getString(R.string.order_finish),getString(R.string.order_finish_hint),getString(R.string.order_ok),getString(R.string.cancel),"finish");
                }
	            });
	        }
	        //退款已发货，退款完成
	        if(isContain(_operable,"return_finish"))
	        {
	          // Runs last, so when it matches it hides the right button and takes over the left
	          // one even if an earlier branch set them up.
	          linearLayoutBtn.setVisibility(View.VISIBLE);
	          orderConsignment.setVisibility(View.GONE);
	          orderNoConsignment.setVisibility(View.VISIBLE);
	          orderNoConsignment.setText(getString(R.string.order_refund_succeed));
	          orderNoConsignment.setOnClickListener(new View.OnClickListener() {

	              @Override
	              public void onClick(View v) {
	                  closeOrderDialog(_orderSNDetails,getString(R.string.order_goods_refund_title),getString(R.string.order_goods_refund_message),
	                      getString(R.string.order_goods_refund_title),getString(R.string.order_goods_refund_no),"return_finish");
	              }
	          });      
	        }
          }
       }
        
    //订单发货，修改价格，审核退款
    public void submitState(String submit,String reduce ,String orderSN,String delivery,String deliveryNumber)
      {
        // The call is asynchronous; the listener runs later with a return code, and this method
        // returns at once.
        OrderAPI.setOrderStatus(this, submit, orderSN, reduce, delivery,deliveryNumber, new OrderAPI.OnOrderStatusListener() {
            
            @Override
            public void OnOrderStatus(int returnCode, String message) {
                
                // Code 0 shows the server's own message; code 2 is ignored here, while refresh
                // restarts the app for the same code.
                if(returnCode == 0)
                {
                  Toast.makeText(OrderGoodsDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                }
                else if(returnCode == 2)
                {
                  //会话超时不做处理
                }
                else if(returnCode == 1)
                {
                  // A success marks the page so onBackPressed restarts the list, then reloads the
                  // order so the status and allowed actions are shown fresh.
                  operateMark = true;
                  Toast.makeText(OrderGoodsDetailsActivity.this, getString(R.string.operation_success), Toast.LENGTH_LONG).show();                                   
                  refresh(_orderSNDetails);
                }
            }
        });
              
        }
        //判断字串是否包含某串
        public  boolean isContain(String index,String findStr) {
            // Matches the quoted name, so "finish" does not match "return_finish". It throws on a
            // null source string; callers check _operable for null first.
            if(index.contains("\"" + findStr + "\"")) {
                return true;
            } else {
                return false;
            }
        }
        
        
        //订单操作确认对话框
        public void closeOrderDialog(final String closeOrderSN,String title,String message,String yes ,String no, final String operate)
      {

        //弹出对话框
        final AlertDialog builder = new AlertDialog.Builder(OrderGoodsDetailsActivity.this).create();
        // Same pattern as the other dialogs: show first, then replace the content and clear the
        // input-method flag.
        builder.show();
        Window window=builder.getWindow();
        //解决键盘不弹出问题
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.order_goods_dialog_layout);
        
        // These fields are shared with the shipping dialog; opening this dialog repoints them to
        // this dialog's buttons.
        btnDeliveryYes = (Button)window.findViewById(R.id.order_goods_dialog_ok);
        btnDeliveryNo = (Button)window.findViewById(R.id.order_goods_dialog_cancel);
        
        textDialogTitle = (TextView)window.findViewById(R.id.order_goods_title);
        textDialogMessage = (TextView)window.findViewById(R.id.order_goods_message);
        textDialogMessageOther = (TextView)window.findViewById(R.id.order_goods_message_other);
        
        //待付款订单关闭时的提示语
        if(_orderInfo.getOrderStatusName().equals("待付款"))
        {
          // Applies only to the pending-payment status; it is overwritten below whenever a title
          // is passed, so in practice it remains only for the close action.
          textDialogMessage.setText("关闭订单会中止客户的支付过程，您确定要关闭订单？");
        }
        //设置对话框标题、内容及按钮文字
        if(title != null)
        {
            textDialogTitle.setText(title);
            // Only the literal refund title gets the colored message and the extra note; other
            // titles show the message as plain text.
            if(title.equals("订单退款"))
            {
              SpannableStringBuilder style = new SpannableStringBuilder(message);
              // Characters 12 to 18 are colored red (end index 19 is exclusive); the message
              // therefore has to be at least 19 characters long.
              style.setSpan(new ForegroundColorSpan(Color.RED),12,19,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
              textDialogMessage.setText(style);
              textDialogMessageOther.setVisibility(View.VISIBLE);
            }
            else
            {
              textDialogMessage.setText(message);
            }
            // Button labels change only when a title is given; with a null title the layout's own
            // labels remain.
            btnDeliveryYes.setText(yes);
            btnDeliveryNo.setText(no);
        }
        
        //按钮操作
        btnDeliveryYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The operation name picked by the caller decides what the server does; price
                    // and delivery fields are null for all of these.
                    submitState(operate,null,closeOrderSN,null,null);
                    // The buttons are hidden before the server answers; they come back only after
                    // a successful refresh, so on a failure they stay hidden.
                    linearLayoutBtn.setVisibility(View.GONE);
                    builder.dismiss();
                }
          });
        
        btnDeliveryNo.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                  builder.dismiss();
                }
          });

      }

      @Override
      public void onBackPressed()  {  
       
        // After any operation, the list activity is restarted with the saved tab and position so
        // it shows fresh state; either way this page closes.
        if(operateMark)
        {
            // The intent carries the tab index and position received in onCreate.
            Intent i = new Intent(this, OrderGoodsViewPagerActivity.class); 
            Bundle bundle = new Bundle();
            bundle.putInt("current", _current);
            bundle.putInt("position", _position);
            i.putExtras(bundle);
            startActivity(i);
            finish();
        }
        else
        {
          finish();
        }
      
        
        
     }

        public void refresh(String orderSN) {

          // Every load starts with the buttons hidden, and showDecide shows them again. Button
          // visibility and text set by earlier loads are not reset here.
          linearLayoutBtn.setVisibility(View.GONE);
          // The progress indicator is dismissed first in the callback, for every return code.
          CustomProgressUtil.show(this, getString(R.string.web_loading_img_loading_desc),false,null);
          OrderAPI.getOrderDetail(this,orderSN,  new OrderAPI.OnGetOrderDetailListener() {

            @Override
            public void onGetOrderDetail(int returnCode,
                    OrderInfo orderInfos) {
              CustomProgressUtil.dismissProgressDialog();
              // Code 0 shows a generic failure toast and leaves the previous order data and
              // buttons as they were.
              if(returnCode == 0)
              {
                Toast.makeText(getApplicationContext(),getString(R.string.commit_failed),Toast.LENGTH_LONG).show();
              }
              else if(returnCode == 1)
              {
                  //订单详情实体
                  _orderInfo = orderInfos;
                  //订单状态
                  textOrderStatus.setText(orderInfos.getOrderStatusName());
                  //收件人信息
                  textReceiveName.setText(orderInfos.getOrderConsignee());
                  textMobile.setText(orderInfos.getOrderPhone());
                  textWeixin.setText(orderInfos.getWeChat());
                  textAddress.setText(orderInfos.getOrderAddress());
                  //订单编号、下单时间、支付方式、配送方式、物流、运单号
                  textIndent.setText(orderInfos.getOrderSN());
                  textTime.setText(orderInfos.getOrderTime());
                  // The pay-method field is filled from the consignee-name getter; the view and
                  // the getter are paired as shown.
                  textPay.setText(orderInfos.getOrderConsigneeName());
                  textDelivery.setText(orderInfos.getShippingType());
                  textExpress.setText(orderInfos.getShippingName());  
                  textExpressNumber.setText(orderInfos.getShippingNo());
                  //订单总金额、运费
                  textPrice.setText(String.valueOf(orderInfos.getOrderAmount()));
                  textFreight.setText(String.valueOf(orderInfos.getShippingFee()));
                 //备注
                  if (orderInfos.getSellerRemark().equals(""))
                  {
                  	// Hiding the remark layout when the remark is empty keeps the remark row off
                  	// the page.
                  	layoutRemark.setVisibility(View.GONE);
                  }
                  else
                  {
                  	textRemark.setText(orderInfos.getSellerRemark());
                  }
                  //列表详情，传入订单商品信息
                  detailAdapter = new OrderListItemAdapter(orderInfos.getOrderItems(),OrderGoodsDetailsActivity.this,"1",null, 0, -1,null);
                  listDetails.setEnabled(true);
                  listDetails.setAdapter(detailAdapter);
                  //按订单状态显示查询物流布局并查询物流信息
                  if(orderInfos.getOrderStatusName().equals(getString(R.string.order_refund_finish))||orderInfos.getOrderStatusName().equals(getString(R.string.order_refund))||orderInfos.getOrderStatusName().equals(getString(R.string.order_num_finish))||
                		  orderInfos.getOrderStatusName().equals(getString(R.string.order_shipment_finish))||orderInfos.getOrderStatusName().equals(getString(R.string.order_receiv_finish)))
                  {
                    //查询物流布局
                    layoutOrdeGoodsCart.setVisibility(View.VISIBLE);
                    // The logistics lookup runs only for the five shipped or refund status names
                    // and answers asynchronously, so _cart may still be false when showDecide runs
                    // below.
                    OrderAPI.getLogistics(OrderGoodsDetailsActivity.this, orderInfos.getShippingNo(), new OrderAPI.OnGetLogisticsListener(){

                        @Override
                        public void onGetLogistics(int returnCode, List<LogisticInfo> logisticInfo, LogisticInfo logistic) {
                            if(returnCode == 0)
                            {
                            	// A failed lookup keeps the logistics button showing the
                            	// no-logistics toast.
                            	_cart = false;
                            }
                            else if(returnCode == 2)
                            {
                            	// Code 2 from either call leads to restartApplication, unlike
                            	// submitState, which ignores it.
                            	restartApplication();
                            }
                            else if(returnCode == 1)
                            {
                            	_cart = true;
                            }
                        }
                    	
                    });
                  }

                  // Called only after _orderInfo is set, because showDecide and the dialogs it
                  // wires read that field.
                  showDecide(orderInfos.getOrderSN(),orderInfos.getOperableList());
              }
              else if(returnCode == 2)
              {
                  // Code 2 from the detail call restarts the application, and no order data is
                  // shown.
                  restartApplication();
              }

            }
          });    
        }

}
