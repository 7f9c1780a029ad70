/*
 * Shows the goods lines of one order as rows with name, count, price and picture, and makes the
 * inner layout of each row open either the item's web page or the order detail screen. The
 * order-level data, position, current page, tag and operable list are fixed at construction and
 * copied into the detail Intent on click. A current value of -1 switches rows to show the spec
 * line instead of the plain name.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.ordermanage.OrderGoodsDetailsActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.OrderInfo;

import java.util.List;

public class OrderListItemAdapter extends BaseAdapter {

	private List<OrderInfo.OrderItem> _orderItem;
	private Context _context;
	private LayoutInflater layoutInflater;
	/**
	 * These public view fields are overwritten on every getView call, so after a list is drawn
	 * they point at the last row bound.
	 */
	public ImageView orderItemImage;
	public TextView orderItemName;
	public TextView orderItemNumber;
	public TextView orderItemPrice;
	public LinearLayout orderItemLayout;
	public LinearLayout orderSpecLayout;		
	public TextView orderSpecName;
	public TextView orderSpec;
	private OrderInfo _orderInfos;
	private int _position;
	private int _current;
	private String _operableList;
	/**
	 * A tag of "1" makes row clicks open the item web page instead of the order detail screen.
	 */
	private String FROMDETAIL = "";


	public OrderListItemAdapter(List<OrderInfo.OrderItem> orderInfo,Context context,String tag,OrderInfo orderInfos, int position,int current,String operableList) {
		this._orderItem = orderInfo;
		this._context = context;
		layoutInflater = LayoutInflater.from(context);
		this._orderInfos = orderInfos;
		this._position = position;
		this._current = current;
		this._operableList = operableList;
		this.FROMDETAIL = tag;
	}

	@Override
	public int getCount() {
		return _orderItem.size();
	}

	@Override
	public Object getItem(int position) {
		return _orderItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row is disabled as a list item, so taps reach only the click listener set on the inner
	 * item layout.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A new row is inflated on each call and the recycled view argument is not reused, so no
		// state carries over between rows.
		View view1 = layoutInflater.inflate(R.layout.order_goods_commodity_list_layout, null);
		orderItemName = (TextView) view1.findViewById(R.id.order_goods_item_name);
		orderItemNumber = (TextView) view1.findViewById(R.id.order_goods_item_number);
		orderItemPrice = (TextView) view1.findViewById(R.id.order_goods_item_prices);
		orderItemImage = (ImageView) view1.findViewById(R.id.order_goods_item_image);
		orderItemLayout = (LinearLayout) view1.findViewById(R.id.order_goods_listitem_layout);
		orderSpecLayout = (LinearLayout) view1.findViewById(R.id.order_spec);
		orderSpecName = (TextView) view1.findViewById(R.id.order_goods_spec_name);
		orderSpec = (TextView) view1.findViewById(R.id.order_goods_spec);
		final OrderInfo.OrderItem orderInfo = _orderItem.get(position);
		final String itemUrl = "http://www.shop.example/index.php?c=item&goods_id=" + orderInfo.getItemId() + "&shop_id=" + Config.getShopid() + "&isappshared=1";
		// When current is -1 the row view is disabled, the name moves into the spec line, and the
		// spec text is set only when the product name is not the literal string "null".
		if(_current == -1){
			view1.setEnabled(false);
			orderSpecName.setText(orderInfo.getItemName());
			if(!orderInfo.getItemPrdName().equals("null")){
				orderSpec.setText(orderInfo.getItemPrdName());
			}			
			orderItemName.setVisibility(View.GONE);
			orderSpecLayout.setVisibility(View.VISIBLE);
		}
		orderItemName.setText(orderInfo.getItemName());
		orderItemNumber.setText(orderInfo.getItemNumber());
		orderItemPrice.setText(orderInfo.getItemPrice());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.default_item)
		.showImageOnFail(R.drawable.default_item).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(orderInfo.getItemPicture() + "!middle", orderItemImage, options);
		// Enabled regardless of the -1 branch above, which disables only the outer row view.
		orderItemLayout.setEnabled(true);
		orderItemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tag "1" takes priority over the order branch; otherwise the detail screen opens
				// only when the order has a serial number, and a null one makes the tap do
				// nothing.
				if(FROMDETAIL.equals("1")){		
						Intent intent = new Intent(_context, WebViewActivity.class);
						intent.putExtra("url", itemUrl);
						_context.startActivity(intent);
				}
				else if(_orderInfos.getOrderSN() != null){			
					Intent intent = new Intent(_context, OrderGoodsDetailsActivity.class);
					intent.putExtra("orderSN", _orderInfos.getOrderSN());
					intent.putExtra("distributeName", _orderInfos.getSupplierShopName());
					intent.putExtra("distributeMobile", _orderInfos.getSupplierMobile());
					intent.putExtra("position", _position);
					intent.putExtra("current", _current);
					// Purchase parameters are passed only when present, auto purchase is "0" and
					// can purchase is "1"; the source contact goes only when its mobile is neither
					// null nor "0", and the operable list only when non-null.
					if(_orderInfos.getPurchaseParams() != null && _orderInfos.getAutoPurchaseSuccess().equals("0") && _orderInfos.getCanPurchase().equals("1")){
						intent.putExtra("purchaseparams", _orderInfos.getPurchaseParams());
					}		
					if(_orderInfos.getSourceMobile() != null){
						if(!_orderInfos.getSourceMobile().equals("0")){
							intent.putExtra("sourceMobile", _orderInfos.getSourceMobile());
							intent.putExtra("sourceName", _orderInfos.getSourceShopName());
						}						
					}
					if(_operableList != null){
						intent.putExtra("operable",_operableList);
					}
					_context.startActivity(intent);
				}
			}
		});

		return view1;
	}

}
