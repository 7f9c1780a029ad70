/*
 * Lists suppliers with a checkbox per row that mirrors each record's price sync flag and writes
 * toggles straight back into that record, so the list passed to the constructor holds the user's
 * choices. Rows are inflated fresh on every call rather than recycled.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.SupplierListInfo;

import java.util.List;

public class PriceSyncAdapter extends BaseAdapter {
	private Context _context;
	private List<SupplierListInfo> _supplierListInfos;
	private LayoutInflater layoutInflater;

	public PriceSyncAdapter(Context context,List<SupplierListInfo> supplierListInfos) {
		this._context = context;
		layoutInflater = LayoutInflater.from(context);
		this._supplierListInfos = supplierListInfos;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is built per call and never stored in a tag, so it only groups this call's
		// lookups.
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(_context).inflate(
				R.layout.distribution_auto_price_item_layout, null);
		holder.textShopName = (TextView) view.findViewById(R.id.auto_shop_name);
		holder.checkSyncPrice = (CheckBox) view.findViewById(R.id.price_synchronization);
		final SupplierListInfo supplierListInfo = _supplierListInfos.get(position);

		holder.textShopName.setText(supplierListInfo.getShopName());
		// Only 1 and 0 set the checkbox; any other value leaves it as the layout inflates it.
		if (supplierListInfo.getPriceSync() == 1) {
			holder.checkSyncPrice.setChecked(true);
		} else if (supplierListInfo.getPriceSync() == 0) {
			holder.checkSyncPrice.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so seeding the box does not write
		// back; later toggles store 1 for checked and 0 for unchecked.
		holder.checkSyncPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					supplierListInfo.setPriceSync(1);
				} else {
					supplierListInfo.setPriceSync(0);
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		public TextView textShopName;
		public CheckBox checkSyncPrice;
	}
}
