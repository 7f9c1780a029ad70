package com.alrodor.alrodor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.alrodor.alrodor.API.OrderAPI.OnGetOrderDetailListener;
import com.alrodor.alrodor.API.OrderAPI.OnOrderStatusListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.OrderListItemAdapter;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The current interface is to realize the interface details, including the
 * details of the order, the user has the interface to deal with the order
 * status. And can modify the price of goods. Users realize the order status of
 * distribution, consignment, transaction completion, return of goods,
 * termination of transactions in the order of operation in the interface
 * function. Returns the distribution company for all users to select a
 * distribution company name and the input distribution code are available
 * through Spinner implementation
 */
@ContentView(R.layout.line_item_layout)
public class OrderGoodsDetailsActivity extends BaseActivity {

	private Button btnDeliveryYes; // dialog determine button
	public EditText edDelivery; // delivery company is set input box
	public TextView textDialogTitle; // the dialog box title
	public TextView textDialogMessage; // dialog message
	private String deliveryItem; // delivery company content
	private TextView textModifiedRealPay; // dialog real pay
	private String _sourceMobile;
	private int _position;
	private int _current;
	private boolean operateMark = false; //the operation flag, according to the flag value returned to page view
	private OrderInfo _orderInfo;

	@InjectView(R.id.order_goods_image_back)
	ImageView imageBack; // return button
	@InjectView(R.id.order_goods_state)
	TextView textOrderStatus; // order status
	@InjectView(R.id.order_goods_receivename)
	TextView textReceiveName;// consignee name
	@InjectView(R.id.order_goods_time)
	TextView textTime; // order time
	@InjectView(R.id.order_goods_indent)
	TextView textIndent; // order number
	@InjectView(R.id.order_goods_mobile)
	TextView textMobile; // delivery phone
	@InjectView(R.id.order_goods_weixin)
	TextView textWeixin; // delivery wechat
	@InjectView(R.id.order_goods_address)
	TextView textAddress; // delivery address
	@InjectView(R.id.order_goods_pay)
	TextView textPay; // payment name
	@InjectView(R.id.order_goods_delivery)
	TextView textDelivery; // delivery type
	@InjectView(R.id.order_goods_express)
	TextView textExpress; // express name
	@InjectView(R.id.order_goods_expressnumber)
	TextView textExpressNumber; // delivery code
	@InjectView(R.id.order_goods_price)
	TextView textPrice; // order amount
	@InjectView(R.id.order_goods_detail_freight)
	TextView textFreight;// order commodity freight
	@InjectView(R.id.order_goods_details_hint)
	TextView textDistributionHint; // distribution order prompt

	@InjectView(R.id.detaile_distribution_title)
	TextView textDistributionTitle; // distribution order title
	@InjectView(R.id.order_goods_cart)
	RelativeLayout layoutOrdeGoodsCart; // logistics information layout

	@InjectView(R.id.detaile_distribution_text_name)
	TextView textDistributionName; // distribution order prompt the shop name
	@InjectView(R.id.detaile_distribution_text_mobile)
	TextView textDistributionMobile; // distribution order prompt to Telephone

	@InjectView(R.id.detaile_distribution_name)
	TextView textdistributionName; // purchase order shop name
	@InjectView(R.id.detaile_distribution_mobile)
	TextView textdistributionMobile; // purchase order phone
	@InjectView(R.id.order_goods_detail_layout)
	LinearLayout linearLayoutBtn; // order status judge the layout

	@InjectView(R.id.order_goodsdetaile_distribute)
	LinearLayout distributeRelativeLayout; // distribution order layout

	@InjectView(R.id.order_goods_express_layout)
	LinearLayout expressLinearLayout;
	@InjectView(R.id.order_goods_expressnumber_layout)
	LinearLayout expressnumberLinearLayout;

	// operating button
	@InjectView(R.id.order_goods_btn_ogistics)
	Button btnOgistic; // logistics information
	@InjectView(R.id.order_goods_btn_cancel)
	Button orderNoConsignment; // secondary order operation: cancel, refund or
						// return of goods
	@InjectView(R.id.order_goods_btn_price)
	Button orderConsignment;// primary order operation: price, purchase, delivery or finish

	private Button btnDeliveryNo; // dialog cancel button
	private Button btnModifiedYes; // dialog modify price to determine button
	private Button btnModifiedNo; // dialog modify the price of button to cancel
	public EditText modifiedPrice; // dialog modified price input box

	public String _orderSNDetails; // the order number

	private ArrayAdapter<String> spinnerAdapter;
	private ListView listDetails; // order goods list
	public Spinner spDelivery;
	protected OrderListItemAdapter detailAdapter;
	public String purchaseParams;

	public void setDeliveryItem(String deliveryItem) {
		this.deliveryItem = deliveryItem;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// names and phones of distribution and purchase orders, used to tell
		// whether the order comes from a distributor or a purchase
		Intent i = getIntent();
		Bundle bundle = i.getExtras();

		final String orderSN = (bundle.getString("orderSN")); // the order number
		final String distributeName = bundle.getString("distributeName");
		final String distributeMobile = bundle.getString("distributeMobile");
		final String sourceMobile = bundle.getString("sourceMobile");
		final String sourceName = bundle.getString("sourceName");
		// A missing position or current falls back to 0, which is then handed back to the list
		// screen on return.
		_position = bundle.getInt("position");
		_current = bundle.getInt("current");
		purchaseParams = bundle.getString("purchaseparams"); // parameters passed to the purchase page

		listDetails = (ListView) findViewById(R.id.order_detail_list);
		// The goods list is disabled, so its rows do not react to taps on this screen.
		listDetails.setEnabled(false);

		// distribution order operating content

		if (distributeName != null) {
			distributeRelativeLayout.setVisibility(View.VISIBLE);
			textdistributionName.setText(distributeName);
			textdistributionMobile.setText(distributeMobile);
		}
		// distributor order operating content
		if (sourceName != null) {
			distributeRelativeLayout.setVisibility(View.VISIBLE);
			textDistributionTitle.setText("本订单为分销商采购订单");
			textDistributionName.setText("分销商店铺：");
			textDistributionMobile.setText("分销商电话：");
			textdistributionName.setText(sourceName);
			textdistributionMobile.setText(sourceMobile);
		}
		// The order is loaded before the listeners are set. The reply arrives later, through the
		// listener passed to getOrderDetail.
		refresh(orderSN);
		// return button operation
		imageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// logistics information button
		btnOgistic.setOnClickListener(new OnClickListener() {
			// logistics details button is turned into the logistics data show interface
			@Override
			public void onClick(View v) {
				Intent i = new Intent(OrderGoodsDetailsActivity.this,
						OrderGoodsCartActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cartNumber", _orderInfo.getShippingNo()); // pass the delivery number
				i.putExtras(bundle);
				startActivity(i);
			}
		});
	}

	/**
	 * the interface operating status to determine the judgment distribution requires distribution order
	 * 
	 * @param orderSNs
	 *            order number
	 * @param _operable
	 *            the order status is saved in the character string
	 */
	public void showDecide(final String orderSNs, String _operable) {
		_orderSNDetails = orderSNs;
		// The button row starts hidden and each matching operation shows it again. An order with
		// no matching operation, or a null list, leaves no buttons.
		linearLayoutBtn.setVisibility(View.GONE);

		// operating status of orders are displayed for the distribution, 
		// and the name of the shop is displayed under the status
		if(_orderInfo.getAutoPurchaseFzModel() != null && _orderInfo.getAutoPurchaseSuccess() != null && _orderInfo.getIsAutoPurchase() != null && _orderInfo.getSupplierOrderSn() != null && _orderInfo.getSupplierShopId() != null && _orderInfo.getAutoPurchaseFzModel().equals("1") && _orderInfo.getAutoPurchaseSuccess().equals("1") && _orderInfo.getIsAutoPurchase().equals("1")){
			if(_orderInfo.getOrderStatusName().equals("退货")){
				textDistributionHint.setVisibility(View.VISIBLE);
			}else if(_orderInfo.getOrderStatusName().equals("待发货")){
				textDistributionHint.setText("已采购等待发货");
				textDistributionHint.setVisibility(View.VISIBLE);
				textDistributionHint.setTextColor(textDistributionHint.getResources().getColor(R.color.blue));
			}
		}
		if (_operable != null) {
			// the status is to modify the price of operation
			if (isContain(_operable, "reduce_price")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderConsignment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final AlertDialog builder = new AlertDialog.Builder(
								OrderGoodsDetailsActivity.this).create();
						// The dialog must be shown before its window content is replaced, and the
						// views can only be looked up after setContentView.
						builder.show();
						Window window = builder.getWindow();
						// AlertDialog can set FLAG_ALT_FOCUSABLE_IM when it holds no text field,
						// and the content here is replaced after show(). Clearing the flag lets
						// the soft keyboard open for the input box.
						builder.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window.setContentView(R.layout.order_goods_modified_price); // Set
																					// the
																					// dialog
																					// layout
						modifiedPrice = (EditText) window
								.findViewById(R.id.modified_price);
						// Only digits, '-' and '.' can be typed, and a numeric keyboard is
						// requested. The text is passed on as typed, which includes an empty
						// string.
						modifiedPrice.setKeyListener(new NumberKeyListener() {

							@Override
							protected char[] getAcceptedChars() {
								return new char[] { '1', '2', '3', '4', '5',
										'6', '7', '8', '9', '0', '-', '.' };
							}

							@Override
							public int getInputType() {
								return InputType.TYPE_CLASS_NUMBER;
							}
						});
						btnModifiedYes = (Button) window
								.findViewById(R.id.order_goods_modified_ok);
						btnModifiedNo = (Button) window
								.findViewById(R.id.order_goods_modified_cancel);
						textModifiedRealPay = (TextView) window
								.findViewById(R.id.order_goods_modified_price_realpay);
						// The current order amount is shown as the reference for the new price.
						textModifiedRealPay.setText("" + _orderInfo.getOrderAmount());
						
						// dialog determine button
						btnModifiedYes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The modified price is sent as a string. orderSN comes from the
								// last loaded order, not from the intent.
								submitState("reduce_price",modifiedPrice.getText().toString(), _orderSNDetails,null, null);
								builder.dismiss();
							}
						});
						// dialog cancel button
						btnModifiedNo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
							}
						});
					}
				});
			} else if (isContain(_operable, "ship")
					&& isContain(_operable, "refund")
					&& isContain(_operable, "purchase")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderConsignment.setText("去采购");
				orderConsignment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//into the to purchase the product list through the webview
						Intent i = new Intent(OrderGoodsDetailsActivity.this,WebViewActivity.class);
						// The supplier shop id comes from the loaded order, and the data value is
						// the purchaseparams extra as received.
						i.putExtra("url","http://www.shop.example/?c=purchase&shop_id="+ _orderInfo.getSupplierShopId()+ "&data="+purchaseParams);
						startActivity(i);
						// The flag is set as soon as the purchase page opens, whether or not a
						// purchase is then made.
						operateMark = true;
					}
				});
			} else if (isContain(_operable, "ship")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderConsignment.setText("商品发货");
				orderNoConsignment.setVisibility(View.GONE);
				// distribution operating
				orderConsignment.setOnClickListener(new OnClickListener() {
					// set the delivery company and delivery number information

					@Override
					public void onClick(View v) {
						final AlertDialog builder = new AlertDialog.Builder(
								OrderGoodsDetailsActivity.this).create();
						builder.show();
						Window window = builder.getWindow();
						builder.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						window.setContentView(R.layout.order_goods_delivery); // set
																				// the
																				// dialog
																				// layout
						final String[] delivery = new String[] { "申通快递",
								"圆通快递", "韵达快递", "中通快递", "EMS邮政特快专递", "顺丰速运",
								"百世汇通", "天天快递", "宅急送", "邮政包裹/平邮", "德邦物流",
								"全峰快递", "邮政小包/E邮报", "城市100", "如风达", "国通快递",
								"京东快递", "龙邦快递", "能达速递", "全峰快递", "速尔快递",
								"优速快递","运费到付","其他" }; // delivery company all options
						spDelivery = (Spinner) window
								.findViewById(R.id.order_goods_spinner); // express
																			// spinner
						edDelivery = (EditText) window
								.findViewById(R.id.order_goods_edit); // delivery
																	// number
																	// input
																	// box
						btnDeliveryYes = (Button) window
								.findViewById(R.id.order_goods_delivery_ok); // confirms the delivery company
																		// and delivery number
						btnDeliveryNo = (Button) window
								.findViewById(R.id.order_goods_delivery_cancel);// the
																				// dialog
																				// cancel
						spinnerAdapter = new ArrayAdapter<String>(
								OrderGoodsDetailsActivity.this,
								android.R.layout.simple_spinner_item, delivery);
						// Set the spinner style
						spinnerAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

						spDelivery.setAdapter(spinnerAdapter);
						spDelivery
								.setOnItemSelectedListener(new OnItemSelectedListener() {
									// remember the name of the selected distribution company
									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {

										setDeliveryItem(delivery[position]);

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});
						spDelivery.setVisibility(View.VISIBLE);

						// Dialog determine the operation of delivery
						btnDeliveryYes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The company code sent is the 1-based list position. ArrayAdapter
								// reports an item's position as its id, so the first entry,
								// position 0, is sent as "1" and the last, position 23, as "24".
								// deliveryItem is not used here.
								submitState("ship", null, _orderSNDetails, spDelivery.getSelectedItemId()+1+"", edDelivery.getText().toString());// 商品发货
								builder.dismiss();// shut up the dialog
							}
						});
						// Dialog cancel delivering
						btnDeliveryNo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								builder.dismiss(); // shut up the dialog
							}
						});

					}
				});
			}
			// transaction termination/cancel transaction operation
			if (isContain(_operable, "close")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderNoConsignment.setVisibility(View.VISIBLE);
				orderNoConsignment.setText("取消交易");
				orderNoConsignment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// close order dialog to close the order of the order number
						closeOrderDialog(_orderSNDetails, null, null, null,
								null, "close");
					}
				});
			}
			// exchange of goods / order refund operation
			if (isContain(_operable, "refund")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderNoConsignment.setVisibility(View.VISIBLE);
				orderNoConsignment.setText("订单退款");
				orderNoConsignment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// close order dialog to close the order of the order number
						closeOrderDialog(
								_orderSNDetails,
								getString(R.string.order_goods_refund_consigneetitle),
								getString(R.string.order_goods_refund_consigneemessage),
								getString(R.string.order_goods_refund_title),
								getString(R.string.order_goods_refund_no),
								"refund");
					}
				});

			}
			// correct operation is at the end of transaction
			if (isContain(_operable.replace("return_finish", ""), "finish")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderNoConsignment.setVisibility(View.GONE);
				orderConsignment.setText("交易成功");
				orderConsignment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// close order dialog to close the order of the order number
						closeOrderDialog(_orderSNDetails, "交易完成",
								"您确定要完成订单吗？", "确认", "取消", "finish");
					}
				});
			}
			// return the order is closed operation
			if (isContain(_operable, "return_finish")) {
				linearLayoutBtn.setVisibility(View.VISIBLE);
				orderNoConsignment.setVisibility(View.VISIBLE);
				orderNoConsignment.setText("退货成功");
				orderNoConsignment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// close order dialog to close the order of the order number
						closeOrderDialog(_orderSNDetails,
								getString(R.string.order_goods_refund_title),
								getString(R.string.order_goods_refund_message),
								getString(R.string.order_goods_refund_title),
								getString(R.string.order_goods_refund_no),
								"return_finish");
					}
				});
			}
		}
	}

	/**
	 * submit state change
	 * 
	 * @param submit
	 *            the operation to perform
	 * @param reduce
	 *            the modified price
	 * @param orderSN
	 *            order number
	 * @param delivery
	 *            delivery company index
	 * @param deliveryNumber
	 *            delivery number
	 */
	public void submitState(String submit, String reduce, String orderSN,
			String delivery, String deliveryNumber) {
		OrderAPI.setOrderStatus(submit, orderSN, reduce, delivery,
				deliveryNumber, new OnOrderStatusListener() {
					@Override
					public void OnOrderStatus(int returnCode, String message) {
						// 0 shows the server's message. 1 marks the page as changed and reloads
						// the order so the buttons match the new status. 2 does nothing here,
						// although refresh() restarts the app on 2.
						if (returnCode == 0) {
							Toast.makeText(OrderGoodsDetailsActivity.this,
									message, Toast.LENGTH_LONG).show();
						} else if (returnCode == 2) {

						} else if (returnCode == 1) {
							operateMark = true;
							Toast.makeText(OrderGoodsDetailsActivity.this,
									"操作成功", Toast.LENGTH_LONG).show();
							refresh(_orderSNDetails);
						}
					}
				});
	}

	/**
	 * judge the order status whether contain order operation
	 * 
	 * @param source
	 *            string status
	 * @param target
	 *            the operation to look for
	 * **/
	public boolean isContain(String source, String target) {
		// This is a plain substring test, not a match on whole entries. "finish" is also found
		// inside "return_finish", so the finish check strips return_finish first.
		// source must not be null; showDecide checks this before calling.
		return source.contains(target);
	}

	/**
	 * a general confirmation dialog for order operations; when title is null
	 * the layout's default texts are kept
	 * 
	 * @param closeOrderSN
	 *            order number
	 * @param title
	 *            the dialog box title
	 * @param message
	 *            dialog message
	 * @param yes
	 *            determine the button content
	 * @param no
	 *            cancel the button content
	 * @param operate
	 *            the operation submitted on confirmation
	 */
	public void closeOrderDialog(final String closeOrderSN, String title,
			String message, String yes, String no, final String operate) {
		final AlertDialog builder = new AlertDialog.Builder(
				OrderGoodsDetailsActivity.this).create();
		builder.show();
		Window window = builder.getWindow();
		builder.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.order_goods_dialog_layout); // Set the
																	// layout for
																	// the dialog
		btnDeliveryYes = (Button) window
				.findViewById(R.id.order_goods_dialog_ok);
		btnDeliveryNo = (Button) window
				.findViewById(R.id.order_goods_dialog_cancel);
		textDialogTitle = (TextView) window
				.findViewById(R.id.order_goods_title);
		textDialogMessage = (TextView) window
				.findViewById(R.id.order_goods_message);
		// When title is null, as for close, all four texts keep the layout's defaults. Otherwise
		// message, yes and no are expected to be given as well.
		if (title != null) {
			textDialogTitle.setText(title);
			textDialogMessage.setText(message);
			btnDeliveryYes.setText(yes);
			btnDeliveryNo.setText(no);
		}
		// submit the operation
		btnDeliveryYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitState(operate, null, closeOrderSN, null, null);
				// The button row is hidden at once so no second operation is started before the
				// result arrives. On success, refresh() rebuilds the row.
				linearLayoutBtn.setVisibility(View.GONE);
				builder.dismiss();
			}
		});
		// dialog cancel button
		btnDeliveryNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
	}

	/**
	 * override the return key
	 */
	@Override
	public void onBackPressed() {
		// After an order operation, the list screen is started with the saved tab and position so
		// it can show the changed status. Either way this screen finishes.
		if(operateMark){
			Intent i = new Intent(OrderGoodsDetailsActivity.this,OrderGoodsViewPagerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("current", _current);
			bundle.putInt("position", _position);
			i.putExtras(bundle);
			startActivity(i);
			finish();
		}else{
			finish();
		}
        
	}

	/**
	 * refresh the state interface
	 * **/
	public void refresh(String orderSN) {
		// The row stays hidden while loading. showDecide decides again which buttons appear.
		linearLayoutBtn.setVisibility(View.GONE);
		CustomProgressUtil.show(OrderGoodsDetailsActivity.this, "加载中...", false, null);
		OrderAPI.getOrderDetail(orderSN, new OnGetOrderDetailListener() {

			@Override
			public void onGetOrderDetail(int returnCode, OrderInfo orderInfos) {
				CustomProgressUtil.dismissProgressDialog();
				if (returnCode == 0) {
					Toast.makeText(getApplicationContext(), getString(R.string.commit_failed),
							Toast.LENGTH_LONG).show();
				} else if (returnCode == 2) {
					restartApplication();

				} else if (returnCode == 1) {
					// _orderInfo is only assigned here, on code 1. The price dialog, the purchase
					// URL and the logistics page all read it.
					_orderInfo = orderInfos;
					textOrderStatus.setText(orderInfos.getOrderStatusName());
					textReceiveName.setText(orderInfos.getOrderConsignee());
					textMobile.setText(orderInfos.getOrderPhone());
					textWeixin.setText(orderInfos.getWeChat());
					textAddress.setText(orderInfos.getOrderAddress());
					textIndent.setText(orderInfos.getOrderSN());
					textTime.setText(orderInfos.getOrderTime());
					textPay.setText(orderInfos.getOrderConsigneeName());
					textDelivery.setText(orderInfos.getShippingType());
					textExpress.setText(orderInfos.getShippingName());
					textExpressNumber.setText(orderInfos.getShippingNo());
					textPrice.setText(String.valueOf(orderInfos.getOrderAmount()));
					textFreight.setText(String.valueOf(orderInfos.getShippingFee()));
					detailAdapter = new OrderListItemAdapter(orderInfos.getOrderItems(),
							OrderGoodsDetailsActivity.this,"tag",null,0,-1,null);
					listDetails.setAdapter(detailAdapter);
					// The logistics layout is shown only for these statuses. Nothing here hides it
					// again on a later refresh.
					if (orderInfos.getOrderStatusName().equals("退货完成") || orderInfos.getOrderStatusName().equals("退货") || orderInfos.getOrderStatusName().equals("订单完成") || orderInfos.getOrderStatusName().equals("已发货") || orderInfos.getOrderStatusName().equals("已收货")) {
						layoutOrdeGoodsCart.setVisibility(View.VISIBLE);
					}
					// The loaded order's own number and operation list drive the buttons, so every
					// successful submit and refresh rebuilds them from server data.
					showDecide(orderInfos.getOrderSN(), orderInfos.getOperableList());
				}
			}
		});
	}
}
