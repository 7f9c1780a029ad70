/*
 * Lists the address names for one level of a region picker and forwards a tap to
 * AskAddressActivity. The level number given at construction decides whether the tapped name and
 * id go to getCityList, getDistrictList or selectFinish.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.distribution.AskAddressActivity;
import com.alrodor.alrodor.entity.AddressInfo;

import java.util.List;

/**
 * 地址列表的Adapter
 */
public class AddressAdapter extends BaseAdapter {

	private Context _context;
	private List<AddressInfo> _addressInfos;
	private AskAddressActivity _askAddressActivity;

	// 1: 加载城市 2: 加载区县 其他: 选择完成
	private int _no;

	public AddressAdapter(int no, AskAddressActivity askAddressActivity,
			Context context, List<AddressInfo> addressInfos) {
		this._context = context;
		this._addressInfos = addressInfos;
		this._askAddressActivity = askAddressActivity;
		this._no = no;

	}

	@Override
	public int getCount() {
		return _addressInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return _addressInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a row is inflated and its holder stored in the tag only when
		// convertView is null; otherwise the holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.distribution_address_item_layout, null);
			holder.textName = (TextView) convertView
					.findViewById(R.id.address_name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddressInfo addressInfo = _addressInfos.get(position);

		holder.textName.setText(addressInfo.getName());
		final ViewHolder holder1 = holder;
		// The listener is replaced on every bind, so a recycled row reports the item now at this
		// position. It passes the displayed text rather than reading the name from AddressInfo.
		holder.textName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, with _no 1 a tap calls getCityList with that row's name and id; any
				// value other than 1 or 2 ends the selection.
				if (_no == 1) {
					_askAddressActivity.getCityList(holder1.textName.getText().toString(), addressInfo.getId());
				} else if (_no == 2) {
					_askAddressActivity.getDistrictList(holder1.textName.getText().toString(), addressInfo.getId());
				} else {
					_askAddressActivity.selectFinish(holder1.textName.getText().toString(), addressInfo.getId());
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView textName;
	}
}
