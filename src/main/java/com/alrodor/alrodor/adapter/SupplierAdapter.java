/*
 * Binds supplier records to recyclable rows with name, avatar, either a type label or WX and
 * mobile contacts, and an application state label. Each bind resets the visible parts from the
 * current record because rows reuse a ViewHolder cached in the view tag. Two buttons per row open
 * the shop page in WebViewActivity or InputSupplierActivity, both keyed by the record's id.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.distribution.InputSupplierActivity;
import com.alrodor.alrodor.entity.SupplierListInfo;

import java.util.List;

public class SupplierAdapter extends BaseAdapter {
	private Context _context;
	private List<SupplierListInfo> _supplierListInfos;

	public SupplierAdapter(Context context,List<SupplierListInfo> supplierListInfos) {
		this._context = context;
		this._supplierListInfos = supplierListInfos;
	}

	/**
	 * Appends to the list object passed to the constructor, so the caller's list grows too, then
	 * redraws the rows.
	 */
	public void addItemList(List<SupplierListInfo> supplierListInfos){
		_supplierListInfos.addAll(supplierListInfos);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _supplierListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return _supplierListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(R.layout.distribution_supplier_item_layout, null);
			holder.textShopName = (TextView) convertView.findViewById(R.id.shop_name);
			holder.imgDistribute = (ImageView) convertView.findViewById(R.id.distributin_shop_img);
			holder.textType = (TextView) convertView.findViewById(R.id.shop_type);
			holder.textState = (TextView) convertView.findViewById(R.id.shop_state);
			holder.textWX = (TextView) convertView.findViewById(R.id.my_supplier_wx);
			holder.textMobile = (TextView) convertView.findViewById(R.id.my_supplier_mobile);
			holder.textPreviewShop = (Button) convertView.findViewById(R.id.preview_shop);
			holder.btnInput = (Button) convertView.findViewById(R.id.btn_input_shop);
			holder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.distributin_shop);
			holder.layoutMobile = (LinearLayout) convertView.findViewById(R.id.layout_monile);
			holder.layoutWX = (LinearLayout) convertView.findViewById(R.id.layout_wx);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		final SupplierListInfo supplierListInfo = _supplierListInfos.get(position);
		holder.textShopName.setText(supplierListInfo.getShopName());
		
		// A non-empty type takes priority: the label is shown and both contact rows are hidden.
		// Without a type, WX and mobile are each shown only when their string is not empty; a WX
		// value with an empty mobile, for example, shows just the WX row.
		if (supplierListInfo.getType() != null && !supplierListInfo.getType().equals("")) {
			holder.textType.setVisibility(View.VISIBLE);
			holder.layoutMobile.setVisibility(View.GONE);
			holder.layoutWX.setVisibility(View.GONE);
			holder.textType.setText(supplierListInfo.getType());
		}
		else{
			holder.textType.setVisibility(View.GONE);
			if (!supplierListInfo.getWX().equals("")) {
				holder.layoutWX.setVisibility(View.VISIBLE);
				holder.textWX.setText(supplierListInfo.getWX());
			}
			else{
				holder.layoutWX.setVisibility(View.GONE);
			}
			if (!supplierListInfo.getMobile().equals("")) {
				holder.layoutMobile.setVisibility(View.VISIBLE);
				holder.textMobile.setText(supplierListInfo.getMobile());
			}
			else{
				holder.layoutMobile.setVisibility(View.GONE);
			}
		}
		
		// The state string selects the label: "0" applying, "1" collaborating, "2" not passed,
		// empty not applied; any other value keeps the text the recycled row showed before.
		if (supplierListInfo.getState().equals("0")) {
			holder.textState.setText(_context.getString(R.string.distribute_applying));
		}
		else if(supplierListInfo.getState().equals("2")){
			holder.textState.setText(_context.getString(R.string.distribute_no_pass));
		}
		else if(supplierListInfo.getState().equals("1")){
			holder.textState.setText(_context.getString(R.string.distribute_collaborate));
		}else if(supplierListInfo.getState().equals("")){
			holder.textState.setText(_context.getString(R.string.distribute_no_apply));
		}
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.default_item)
		.showImageOnFail(R.drawable.default_item).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The avatar URL gets the suffix appended as is; an empty URI or a failed load shows
		// default_item.
		imageLoader.displayImage(supplierListInfo.getShopAvatar() + "!middle", holder.imgDistribute, options);
		
		// Click listeners are replaced on each bind so a recycled row acts on the supplier it now
		// shows.
		holder.textPreviewShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(_context, WebViewActivity.class);
				intent.putExtra("url", "http://www.shop.example/?shop_id=" + supplierListInfo.getId());
				_context.startActivity(intent);
			}
		});
		
		holder.btnInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(_context, InputSupplierActivity.class);
				intent.putExtra("shopId", supplierListInfo.getId());
				_context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches one row's child views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView textShopName;
		public ImageView imgDistribute;
		public TextView textType;
		public TextView textState;
		public Button textPreviewShop;
		public Button btnInput;
		public RelativeLayout layoutItem;
		public TextView textWX;
		public TextView textMobile;
		public LinearLayout layoutWX;
		public LinearLayout layoutMobile;
	}
}
