/*
 * Binds a list of orders to rows that show the order number, time, status, amount, shipping fee
 * and consignee, each with a nested goods list and up to two action buttons. getView first hides
 * every optional block, then shows the source or supplier block, then reads the order's
 * operable-action string to choose which buttons show, what they say and what they do. A tap opens
 * one of three dialogs (confirm, change price, ship), and these put their views into the row's
 * ViewHolder. Confirming calls submitState, which sends the action through OrderAPI and shows the
 * result in a toast, and then refresh reopens the order pager at the same tab and position.
 */
package com.alrodor.alrodor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.NumberKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.OrderAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.ordermanage.OrderGoodsDetailsActivity;
import com.alrodor.alrodor.activity.ordermanage.OrderGoodsViewPagerActivity;
import com.alrodor.alrodor.entity.OrderInfo;

import java.util.List;

/**
 * Adapter for the order list; each row also gets its own OrderListItemAdapter for the goods inside
 * that order.
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so addItemList appends to that same list object.
     */
    private List<OrderInfo> _orderInfo;
    private LayoutInflater layoutInflater;
    private Context _context;
    /**
     * Replaced on every getView call; it is used right away to measure the nested list, so it only
     * ever refers to the most recently bound row.
     */
    private OrderListItemAdapter adapter;
    /**
     * Rebuilt each time the shipping dialog opens, from the fixed carrier names in
     * consignmentOperate.
     */
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Tab index this list was built for; it goes to the detail screen, the goods adapter and
     * refresh so the same tab is shown again after an action.
     */
    private int _stateTab;


    public OrderListAdapter(List<OrderInfo> orderInfo, int stateTab, Context context) {
        _orderInfo = orderInfo;
        layoutInflater = LayoutInflater.from(context);//LayoutInflater.from返回一个LayoutInflater对象，使我们可以借此把某个xml布局文件导入到当前的界面中
        _context = context;
        _stateTab = stateTab;
    }

    /**
     * Appends a page of orders and redraws the list; the list passed to the constructor must
     * accept addAll or this throws.
     */
    public void addItemList(List<OrderInfo> orderInfos) {
        _orderInfo.addAll(orderInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _orderInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return _orderInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are added in front.
        return position;
    }

    /**
     * A plain substring search on the raw action string; a null actionlist throws
     * NullPointerException, so getView checks getOperableList() for null before any call.
     */
    public boolean isContain(String actionlist, String actionName) {
        // Names are matched with their quotes, so "finish" does not match "return_finish".
        return actionlist.contains("\"" + actionName + "\"");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and caches every child view in a ViewHolder stored as the
        // view's tag; a recycled row reads the cached holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(_context).inflate(R.layout.order_goods_list_item_layout, null);
            holder.orderSN = (TextView) convertView
                    .findViewById(R.id.order_goods_item_indent);
            holder.textOrderTime = (TextView) convertView
                    .findViewById(R.id.order_goods_item_time);
            holder.textOrderStatusName = (TextView) convertView
                    .findViewById(R.id.order_goods_item_state);
            holder.textOrderAmount = (TextView) convertView
                    .findViewById(R.id.order_goods_item_price);
            holder.textOrderShoppingFee = (TextView) convertView
                    .findViewById(R.id.order_goods_item_freight);
            holder.textOrderConsignee = (TextView) convertView
                    .findViewById(R.id.order_goods_item_pay);
            holder.orderConsignment = (Button) convertView
                    .findViewById(R.id.order_goods_cosignment);
            holder.orderNoConsignment = (Button) convertView
                    .findViewById(R.id.order_goods_btn_nocosig_close);
            holder.layoutItem = (LinearLayout) convertView
                    .findViewById(R.id.layout_list_item);
            holder.layoutBottom = (LinearLayout) convertView
                    .findViewById(R.id.layout_bottom);
            holder.layoutBtnNormal = (RelativeLayout) convertView
                    .findViewById(R.id.order_goods_btnlayout);
            holder.layoutBtnDistributeLeft = (RelativeLayout) convertView
                    .findViewById(R.id.order_goods_distribute);
            holder.btnDistribution = (TextView) convertView
                    .findViewById(R.id.order_goods_btn_distribution);
            holder.distributionMobile = (TextView) convertView
                    .findViewById(R.id.distribution_mobile);
            holder.distributionName = (TextView) convertView
                    .findViewById(R.id.distribution_name);
            holder.textDistributionButton = (TextView) convertView
                    .findViewById(R.id.order_goods_btn_distribution);
            holder.textDistributionTitle = (TextView) convertView
                    .findViewById(R.id.text_distribute_title);
            holder.textDistributionName = (TextView) convertView
                    .findViewById(R.id.text_distribute_name);
            holder.textDistributionMobile = (TextView) convertView
                    .findViewById(R.id.text_distribute_mobile);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The nested list is looked up on every bind, recycled rows included, and stored in the
        // holder before the goods adapter is attached.
        holder.list = (ListView) convertView.findViewById(R.id.order_commodity_list);
        final OrderInfo orderInfo = _orderInfo.get(position);
        holder.orderSN.setText(orderInfo.getOrderSN());
        holder.textOrderTime.setText(orderInfo.getOrderTime());
        holder.textOrderStatusName.setText(orderInfo.getOrderStatusName());
        // Amount and fee are passed through String.valueOf, so the raw number is shown with no
        // currency formatting.
        holder.textOrderAmount.setText(String.valueOf(orderInfo.getOrderAmount()));
        holder.textOrderShoppingFee.setText(String.valueOf(orderInfo.getShippingFee()));
        holder.textOrderConsignee.setText(orderInfo.getOrderConsignee());
        // Recycled rows keep the visibility set for whichever order they showed before, so both
        // button groups are hidden first and each order's rules then turn on only what it needs.
        setVisibleDistribute(holder, 0, 0, 0);
        setVisibleBtn(holder, 0, 0, 0);

        // A source mobile takes priority over a supplier mobile; null or the string "0" counts as
        // no source, and in that case the supplier is tried next.
        if (orderInfo.getSourceMobile() != null && !orderInfo.getSourceMobile().equals("0")) {
            setVisibleDistribute(holder, 0, 1, 1);
            setSourceShop(holder, orderInfo);
        } else if (orderInfo.getSupplierMobile() != null && !orderInfo.getSupplierMobile().equals("0")) {
            setVisibleDistribute(holder, 0, 1, 1);
            holder.distributionMobile.setText(orderInfo.getSupplierMobile());
            holder.distributionName.setText(orderInfo.getSupplierShopName());
            // The distribution text view is shown only when the auto-purchase model, auto-purchase
            // success and auto-purchase flags all equal "1", a supplier order SN and supplier shop
            // id are present, and the status name equals the given literal; any null among the
            // first four fields makes the whole test false.
            if (orderInfo.getAutoPurchaseFzModel() != null && orderInfo.getAutoPurchaseSuccess() != null
                    && orderInfo.getIsAutoPurchase() != null && orderInfo.getSupplierOrderSn() != null
                    && orderInfo.getOrderStatusName().equals("待发货")
                    && orderInfo.getSupplierShopId() != null && orderInfo.getAutoPurchaseFzModel().equals("1")
                    && orderInfo.getAutoPurchaseSuccess().equals("1") && orderInfo.getIsAutoPurchase().equals("1")) {
                setVisibleDistribute(holder, 1, 1, 1);
            }
        }

        // Each check below calls setVisibleBtn again, so the last matching action sets visibility.
        // For example, an order with "ship" and "close" first gets (1,0,1), then "close" makes
        // both buttons visible.
        if (orderInfo.getOperableList() != null) {
            // A price-change action takes precedence over every ship variant, because the ship
            // branches are else-if chained to it.
            if (isContain(orderInfo.getOperableList(), "reduce_price")) {
                setVisibleBtn(holder, 1, 1, 1);
                holder.orderConsignment.setText(_context.getString(R.string.order_mod_price));
                final ViewHolder holder1 = holder;
                holder.orderConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payOperate(position, holder1, orderInfo, _stateTab);
                    }
                });
            } else if (isContain(orderInfo.getOperableList(), "ship") && isContain(orderInfo.getOperableList(), "refund") && isContain(orderInfo.getOperableList(), "purchase")) {
                // Ship together with refund and purchase: both buttons show, and the main one
                // opens a web purchase page instead of the shipping dialog.
                setVisibleBtn(holder, 1, 1, 1);
                holder.orderConsignment.setText(_context.getString(R.string.order_shipment));
                holder.orderConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_context, WebViewActivity.class);
                        // The shop id and purchase params are appended to the query string as they
                        // are, with no URL encoding.
                        intent.putExtra("url", "http://www.store.example/?c=purchase&shop_id=" + orderInfo.getSupplierShopId() + "&data=" + orderInfo.getPurchaseParams());
                        _context.startActivity(intent);
                    }
                });
            } else if (isContain(orderInfo.getOperableList(), "ship") && isContain(orderInfo.getOperableList(), "purchase")) {
                // Ship with purchase but no refund: only the main button shows and it opens the
                // same purchase page.
                setVisibleBtn(holder, 1, 0, 1);
                holder.orderConsignment.setText(_context.getString(R.string.order_shipment));
                holder.orderConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_context, WebViewActivity.class);
                        intent.putExtra("url", "http://www.store.example/?c=purchase&shop_id=" + orderInfo.getSupplierShopId() + "&data=" + orderInfo.getPurchaseParams());
                        _context.startActivity(intent);
                    }
                });
            } else if (isContain(orderInfo.getOperableList(), "ship")) {
                // Plain ship: the main button opens the carrier and tracking-number dialog.
                setVisibleBtn(holder, 1, 0, 1);
                holder.orderConsignment.setText(_context.getString(R.string.order_goods_shipment));
                final ViewHolder holder1 = holder;
                holder.orderConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        consignmentOperate(position, holder1, orderInfo, _stateTab);
                    }
                });
            }
            // Close and refund both set the secondary button; if both actions are present, refund
            // runs later, so its label and listener replace those set for close.
            if (isContain(orderInfo.getOperableList(), "close")) {
                setVisibleBtn(holder, 1, 1, 1);
                holder.orderNoConsignment.setText(_context.getString(R.string.order_cancel));
                final ViewHolder holder1 = holder;
                holder.orderNoConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Null title and texts leave the dialog layout's own strings, except that
                        // baseOrderDialog swaps the message for unpaid orders.
                        baseOrderDialog(position, _stateTab, orderInfo.getOrderSN(),
                                holder1, null, null, null, null,
                                "close");
                    }
                });
            }
            if (isContain(orderInfo.getOperableList(), "refund")) {
                setVisibleBtn(holder, 1, 1, 1);
                holder.orderNoConsignment.setText(_context.getString(R.string.order_refund_money));
                final ViewHolder holder1 = holder;
                holder.orderNoConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseOrderDialog(position, _stateTab, orderInfo.getOrderSN(),
                                holder1, _context.getString(R.string.order_goods_refund_consigneetitle),
                                _context.getString(R.string.order_goods_refund_consigneemessage),
                                _context.getString(R.string.order_goods_refund_title),
                                _context.getString(R.string.order_goods_refund_no),
                                "refund");
                    }
                });
            }
            // Finish reuses the main button and hides the secondary one, so it overrides any
            // button shown by an earlier match.
            if (isContain(orderInfo.getOperableList(), "finish")) {
                setVisibleBtn(holder, 1, 0, 1);
                holder.orderConsignment.setText(_context.getString(R.string.order_succeed));
                final ViewHolder holder1 = holder;
                holder.orderConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseOrderDialog(position, _stateTab, orderInfo.getOrderSN(),
                                holder1, _context.getString(R.string.order_finish),
                                _context.getString(R.string.order_finish_hint),
                                _context.getString(R.string.order_ok),
                                _context.getString(R.string.cancel),
                                "finish");
                    }
                });
            }
            // Return-finish shows only the secondary button and hides the main one. Because
            // actions are matched with quotes, it does not also trigger the finish branch above.
            if (isContain(orderInfo.getOperableList(), "return_finish")) {
                setVisibleBtn(holder, 0, 1, 1);
                holder.orderNoConsignment.setText(_context.getString(R.string.order_refund_succeed));
                final ViewHolder holder1 = holder;
                holder.orderNoConsignment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseOrderDialog(position, _stateTab, orderInfo.getOrderSN(),
                                holder1, _context.getString(R.string.order_goods_refund_title),
                                _context.getString(R.string.order_goods_refund_message),
                                _context.getString(R.string.order_goods_refund_title),
                                _context.getString(R.string.order_goods_refund_no),
                                "return_finish");
                    }
                });
            }
        }
        // Gets the order's items plus its SN, position, tab and action list, which suggests the
        // goods rows can act on the parent order.
        adapter = new OrderListItemAdapter(orderInfo.getOrderItems(), _context,
                orderInfo.getOrderSN(), orderInfo, position, _stateTab, orderInfo.getOperableList());
        holder.list.setAdapter(adapter);
        // Tapping the row opens the order detail screen; the extras passed depend on which source,
        // supplier and purchase fields are set.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**跳转详情界面**/
                Intent intent = new Intent(_context, OrderGoodsDetailsActivity.class);
                intent.putExtra("orderSN", orderInfo.getOrderSN());
                intent.putExtra("distributeName", orderInfo.getSupplierShopName());
                intent.putExtra("distributeMobile", orderInfo.getSupplierMobile());
                intent.putExtra("position", position);
                intent.putExtra("current", _stateTab);
                // Source shop extras are added under the same null-or-"0" test used when the row
                // was bound.
                if (orderInfo.getSourceMobile() != null && !orderInfo.getSourceMobile().equals("0")) {
                    intent.putExtra("sourceMobile", orderInfo.getSourceMobile());
                    intent.putExtra("sourceName", orderInfo.getSourceShopName());
                }
                // Purchase params are passed only when auto-purchase did not succeed ("0") and
                // purchasing is allowed ("1"); getAutoPurchaseSuccess and getCanPurchase are only
                // reached once params are non-null.
                if (orderInfo.getPurchaseParams() != null && orderInfo.getAutoPurchaseSuccess().equals("0") && orderInfo.getCanPurchase().equals("1")) {
                    intent.putExtra("purchaseparams", orderInfo.getPurchaseParams());
                }
                if (orderInfo.getOperableList() != null) {
                    intent.putExtra("operable", orderInfo.getOperableList());
                }
                _context.startActivity(intent);
            }
        });

        // 按子项高度撑开内嵌的商品列表
        int totalHeight = 0;
        View listItem = null;
        // Every goods row is inflated and measured here so the nested list can be sized to show
        // all items at once, with no scrolling inside the row.
        for (int i = 0; i < adapter.getCount(); i++) {
            listItem = adapter.getView(i, null, holder.list);
            // measure(0,0) passes UNSPECIFIED specs, so each item reports its natural height
            // whatever the parent width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = holder.list.getLayoutParams();
        // Height is the sum of item heights plus one divider between each pair. For example, 3
        // items of 120 px with a 2 px divider give 360 + 2*2 = 364 px.
        params.height = totalHeight
                + (holder.list.getDividerHeight() * (adapter.getCount() - 1));

        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // The list's layout params must be MarginLayoutParams for the cast above to work, so the
        // nested ListView has to sit in a parent that supplies margin params.
        holder.list.setLayoutParams(params);
        return convertView;
    }

    /*订单操作的确认对话框*/
    public void baseOrderDialog(final int position, final int state, final String closeOrderSN, final ViewHolder holder, String title, String message, String yes, String no, final String operate) {
        final AlertDialog builder = new AlertDialog.Builder(_context).create();
        // show() must come before setContentView, because the AlertDialog sets its own content
        // when shown and would otherwise replace the custom layout.
        builder.show();
        Window window = builder.getWindow();
        // AlertDialog sets this flag when it has no text field of its own, which blocks the soft
        // keyboard; clearing it lets the custom layout take text input.
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.order_goods_dialog_layout);
        // The dialog's views are written into the row's holder, so an open dialog replaces any
        // views an earlier dialog stored there.
        holder.btnModifiedYes = (Button) window
                .findViewById(R.id.order_goods_dialog_ok);
        holder.btnModifiedNo = (Button) window
                .findViewById(R.id.order_goods_dialog_cancel);
        holder.textDialogTitle = (TextView) window
                .findViewById(R.id.order_goods_title);
        holder.textDialogMessage = (TextView) window
                .findViewById(R.id.order_goods_message);

        holder.textDialogMessageOther = (TextView) window
                .findViewById(R.id.order_goods_message_other);
        // The status text is read back from the row's TextView, not from OrderInfo, to choose the
        // special close-order message for unpaid orders.
        if (holder.textOrderStatusName.getText().toString().equals("待付款")) {
            holder.textDialogMessage.setText("关闭订单会中止客户的支付过程，您确定要关闭订单？");
        }
        if (title != null) {
            holder.textDialogTitle.setText(title);
            // Only the refund dialog colours characters 12 to 20 of its message red, so that
            // message must be at least 20 characters long or setSpan throws.
            if (title.equals("订单退款")) {
                SpannableStringBuilder style = new SpannableStringBuilder(message);
                style.setSpan(new ForegroundColorSpan(Color.RED), 12, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.textDialogMessage.setText(style);
                holder.textDialogMessageOther.setVisibility(View.VISIBLE);

            } else {
                holder.textDialogMessage.setText(message);
            }
            holder.btnModifiedYes.setText(yes);
            holder.btnModifiedNo.setText(no);
        }
        // Confirm sends the action and then calls refresh right after submitState returns, not
        // from the status callback, so the new screen can open before the result toast.
        holder.btnModifiedYes
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the action name and order SN are sent; price and shipping fields
                        // are null for these actions.
                        submitState(operate, null, closeOrderSN, null, null);

                        refresh(position, state);
                    }
                });
        holder.btnModifiedNo
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
    }

    /*点击按钮后刷新*/
    public void refresh(int position, int current) {
        // Refreshes by starting the order pager activity with the tab and position in a bundle,
        // rather than by reloading this adapter.
        Intent intent = new Intent(_context, OrderGoodsViewPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        _context.startActivity(intent);
    }

    /*修改价格的对话框*/
    public void payOperate(final int position, final ViewHolder holder, final OrderInfo orderInfo, final int status) {
        // Price dialog: same show-then-setContentView order and keyboard flag handling as the
        // confirmation dialog.
        final AlertDialog builder = new AlertDialog.Builder(_context).create();
        builder.show();
        Window window = builder.getWindow();
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.order_goods_modified_price);
        holder.modifiedPrice = (EditText) window
                .findViewById(R.id.modified_price);
        // Limits typing to digits, minus and a dot, so the value is not checked as a valid number
        // before it is sent.
        holder.modifiedPrice.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '-', '.'};
            }

            // Reports a number input type so the soft keyboard opens in numeric mode.
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        holder.btnModifiedYes = (Button) window
                .findViewById(R.id.order_goods_modified_ok);
        holder.btnModifiedNo = (Button) window
                .findViewById(R.id.order_goods_modified_cancel);
        holder.textModiPrice = (TextView) window
                .findViewById(R.id.order_goods_modified_price_realpay);
        // Shows the current order amount as the payable figure for reference next to the new price
        // field.
        holder.textModiPrice.setText(String.valueOf(orderInfo.getOrderAmount()));
        holder.btnModifiedYes
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed text is sent as the reduce value as entered; an empty field
                        // sends an empty string.
                        submitState("reduce_price", holder.modifiedPrice.getText().toString(), orderInfo.getOrderSN(), null, null);
                        refresh(position, status);
                    }
                });
        holder.btnModifiedNo
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
    }


    /*去发货*/
    public void consignmentOperate(final int position, final ViewHolder holder, final OrderInfo orderInfo, final int status) {
        final AlertDialog builder = new AlertDialog.Builder(_context).create();
        builder.show();
        Window window = builder.getWindow();
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.order_goods_delivery);
        // Carrier names in spinner order; the server gets a 1-based index into this array, not the
        // name, so the order of entries must match what the server expects.
        final String delivery[] = new String[]{
                "申通快递", "圆通快递", "韵达快递", "中通快递",
                "EMS邮政特快专递", "顺丰速运", "百世汇通",
                "天天快递", "宅急送", "邮政包裹/平邮", "德邦物流",
                "全峰快递", "邮政小包/E邮报", "城市100",
                "如风达", "国通快递", "京东快递", "龙邦快递",
                "能达速递", "全峰快递", "速尔快递", "优速快递",
                "运费到付", "其他"
        };
        holder.spDelivery = (Spinner) window
                .findViewById(R.id.order_goods_spinner);
        holder.edDelivery = (EditText) window.findViewById(R.id.order_goods_edit);
        holder.btnDeliveryYes = (Button) window
                .findViewById(R.id.order_goods_delivery_ok);
        holder.btnDeliveryNo = (Button) window
                .findViewById(R.id.order_goods_delivery_cancel);
        // Uses the platform's simple spinner layouts for the closed and dropdown views.
        spinnerAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, delivery);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spDelivery.setAdapter(spinnerAdapter);
        holder.spDelivery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int selected, long id) {
                        // Stores the selected carrier's name in the holder each time the selection
                        // changes.
                        holder.setDeliveryItem(delivery[selected]);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        holder.btnDeliveryYes
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // For an ArrayAdapter the item id is the position, so adding 1 gives a
                        // 1-based carrier code; choosing the third entry sends "3". The tracking
                        // number is the edit text's raw content.
                        submitState("ship", null, orderInfo.getOrderSN(), holder.spDelivery.getSelectedItemId() + 1 + "", holder.edDelivery.getText().toString());
                        refresh(position, status);
                    }
                });
        holder.btnDeliveryNo
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        // Shows the spinner explicitly after the dialog is set up.
        holder.spDelivery.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one order action to the server. Code 0 shows the server's message, code 1 shows the
     * local success string, and any other code shows nothing.
     */
    public void submitState(String submit, String reduce, String orderSN, String delivery, String deliveryNumber) {
        OrderAPI.setOrderStatus(_context, submit, orderSN, reduce, delivery, deliveryNumber, new OrderAPI.OnOrderStatusListener() {
            @Override
            public void OnOrderStatus(int returnCode, String message) {
                if (returnCode == 0) {
                    Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
                } else if (returnCode == 1) {
                    Toast.makeText(_context, _context.getString(R.string.operation_success), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Caches row views, and it also receives the views of whichever dialog a row opens.
     */
    private class ViewHolder {
        public EditText edDelivery;
        public Button btnDeliveryYes;
        public Button btnDeliveryNo;
        /**
         * Set from the spinner's selection listener; the ship request itself uses the spinner's
         * item id.
         */
        private String deliveryItem;
        public TextView textOrderStatusName;
        public TextView textOrderTime;
        public TextView orderSN;
        public ListView list;
        public Button orderConsignment;
        public Button orderNoConsignment;
        public TextView textOrderConsignee;
        public TextView textOrderShoppingFee;
        public TextView btnDistribution;
        public TextView textOrderAmount;
        public TextView distributionMobile;
        public TextView distributionName;
        public TextView textDistributionButton;
        public TextView textDistributionTitle;
        public TextView textDistributionName;
        public TextView textDistributionMobile;
        public Button btnModifiedYes;
        public Button btnModifiedNo;
        public Spinner spDelivery;
        public EditText modifiedPrice;//修改价格的结果
        public TextView textModiPrice;//对话框里最后需要支付的金额
        public TextView textDialogTitle;//对话框标题
        public TextView textDialogMessage;//对话框里的消息正文
        public TextView textDialogMessageOther;//对话框里的附加消息
        public RelativeLayout layoutBtnNormal;
        public RelativeLayout layoutBtnDistributeLeft;
        public LinearLayout layoutBottom;
        public LinearLayout layoutItem;

        /**
         * Records the carrier name last picked in the shipping dialog.
         */
        public void setDeliveryItem(String deliveryItem) {
            this.deliveryItem = deliveryItem;
        }
    }

    /**
     * Fills the distribution block with the source shop's details and switches its captions to the
     * source-specific strings.
     */
    public void setSourceShop(ViewHolder holder, OrderInfo orderInfo) {
        holder.textDistributionTitle.setText(_context.getString(R.string.order_distribute));
        holder.textDistributionName.setText(_context.getString(R.string.order_distribute_shop));
        holder.textDistributionMobile.setText(_context.getString(R.string.order_distribute_mobile2));
        holder.distributionMobile.setText(orderInfo.getSourceMobile());
        holder.distributionName.setText(orderInfo.getSourceShopName());
    }

    /**
     * Flags are 1 for visible; any other value means GONE. The distribution text view has the same
     * id as btnDistribution.
     */
    public void setVisibleDistribute(ViewHolder holder, int text, int leftBtn, int normalBtn) {
        if (text == 1) {
            holder.textDistributionButton.setVisibility(View.VISIBLE);
        } else {
            holder.textDistributionButton.setVisibility(View.GONE);
        }
        // The distribution layout and the row's bottom layout are toggled together, so the bottom
        // area appears whenever the distribution block does.
        if (leftBtn == 1) {
            holder.layoutBtnDistributeLeft.setVisibility(View.VISIBLE);
            holder.layoutBottom.setVisibility(View.VISIBLE);
        } else {
            holder.layoutBtnDistributeLeft.setVisibility(View.GONE);
            holder.layoutBottom.setVisibility(View.GONE);

        }
        // This also controls layoutBtnNormal, as setVisibleBtn does; whichever of the two runs
        // last decides its visibility.
        if (normalBtn == 1) {
            holder.layoutBtnNormal.setVisibility(View.VISIBLE);
        } else {
            holder.layoutBtnNormal.setVisibility(View.GONE);
        }
    }

    /**
     * Flags are 1 for visible, anything else GONE, for the main button, the secondary button and
     * their container.
     */
    public void setVisibleBtn(ViewHolder holder, int orderConsignment, int orderNoConsignment, int normalBtn) {
        if (orderConsignment == 1) {
            holder.orderConsignment.setVisibility(View.VISIBLE);
        } else {
            holder.orderConsignment.setVisibility(View.GONE);
        }
        if (orderNoConsignment == 1) {
            holder.orderNoConsignment.setVisibility(View.VISIBLE);
        } else {
            holder.orderNoConsignment.setVisibility(View.GONE);
        }
        // When no operable action matches, this stays as setVisibleDistribute left it, so the
        // container can show with both buttons hidden.
        if (normalBtn == 1) {
            holder.layoutBtnNormal.setVisibility(View.VISIBLE);
        } else {
            holder.layoutBtnNormal.setVisibility(View.GONE);
        }
    }

}
