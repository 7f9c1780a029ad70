/*
 * Renders LogisticInfo entries as a timeline list, each row showing its context text and its time.
 * The row at position 0 is drawn with a red circle and without its connecting line and divider.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.LogisticInfo;

import java.util.List;

public class CartAdapter extends BaseAdapter {

	private List<LogisticInfo> _logisticInfo;
	private LayoutInflater layoutInflater;
	/**
	 * These public view fields are reassigned on each getView call, so they point at the views of
	 * the most recently bound row.
	 */
	public TextView textCartContext;
	public TextView textCartTime;
	public ImageView imgLine;
	public ImageView imgCartCircle;
	public ImageView imgSegmentation;

	public CartAdapter(List<LogisticInfo> logisticInfo, Context context) {
		_logisticInfo = logisticInfo;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return _logisticInfo.size();

	}

	@Override
	public Object getItem(int position) {
		return _logisticInfo.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed-in view is ignored, so each row
		// starts from the layout defaults.
		view = layoutInflater.inflate(R.layout.order_goods_cart_list_layout, null);
		textCartContext = (TextView) view.findViewById(R.id.cart_context);
		textCartTime = (TextView) view.findViewById(R.id.cart_time);
		imgLine = (ImageView) view.findViewById(R.id.line);
		imgCartCircle = (ImageView) view.findViewById(R.id.cart_circle);
		imgSegmentation = (ImageView) view.findViewById(R.id.segmentation);
		LogisticInfo logisticInfo = _logisticInfo.get(position);
		textCartContext.setText(logisticInfo.getContext());
		textCartTime.setText(logisticInfo.getTime());
		// Only the first entry changes its images; because rows are never reused, every other
		// position keeps the defaults without needing an else branch.
		if (position == 0) {
			imgLine.setVisibility(View.INVISIBLE);
			imgSegmentation.setVisibility(View.INVISIBLE);
			imgCartCircle.setImageResource(R.drawable.cart_circle_red);
		}
		return view;
	}

}
