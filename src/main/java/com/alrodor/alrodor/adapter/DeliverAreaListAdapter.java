/*
 * Backs a list of delivery areas, each a DeliverInfo holding an area text and four fee texts
 * (first quantity, first fee, continue quantity, continue fee), by building a new row view for
 * each position. A row expands or collapses through its DeliverInfo tag, and tapping a collapsed
 * row leaves it as the only expanded one. An expanded row offers three actions: picking areas in
 * FreightAreaActivity, started through the owning FreightTemplateActivity so the result goes
 * there; editing the four fee texts in a custom dialog; and deleting the row after a confirmation.
 * Edits and deletions change the caller's list in place and then redraw through
 * notifyDataSetChanged.
 */
package com.alrodor.alrodor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.shopinfo.FreightAreaActivity;
import com.alrodor.alrodor.activity.shopinfo.FreightTemplateActivity;
import com.alrodor.alrodor.entity.DeliverInfo;

import java.util.ArrayList;
import java.util.List;

public class DeliverAreaListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private Context _context;
	private FreightTemplateActivity _freightTemplateActivity;

	/**
	 * The caller's list itself is kept, so every edit or removal here is seen by whoever else
	 * holds it, and getCount is always its current size.
	 */
	private List<DeliverInfo> _deliverInfos = null;

	/**
	 * The context inflates rows and builds dialogs, while the activity is kept separately because
	 * only it can start FreightAreaActivity for a result.
	 */
	public DeliverAreaListAdapter(FreightTemplateActivity freightTemplateActivity, Context context, List<DeliverInfo> deliverInfos) {
		_context = context;
		layoutInflater = LayoutInflater.from(context);
		_deliverInfos = deliverInfos;
		_freightTemplateActivity = freightTemplateActivity;
		
	}

	@Override
	public int getCount() {
		return _deliverInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return _deliverInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the ids of later rows shift down by one when a row is
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and a new inflated view are made on every call, so the dialog fields set on
		// this holder later belong to this one row.
		final ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(_context).inflate(R.layout.shopinfo_template_itemfirst_layout, null);
		holder.textAre = (TextView) convertView.findViewById(R.id.delivery_area);
		holder.textFirstNum = (TextView) convertView.findViewById(R.id.first_num);
		holder.textFirstFee = (TextView) convertView.findViewById(R.id.first_fee);
		holder.textContinueNum = (TextView) convertView.findViewById(R.id.continue_num);
		holder.textContinueFee = (TextView) convertView.findViewById(R.id.continue_fee);
		holder.textSelectArea = (TextView) convertView.findViewById(R.id.select_area);
		holder.textEditFreight = (TextView) convertView.findViewById(R.id.btn_edit_freight);
		holder.textDelete = (TextView) convertView.findViewById(R.id.dialog_delete);
		holder.layoutBackground = (LinearLayout) convertView.findViewById(R.id.layout_background);
		holder.layoutBtn = (RelativeLayout) convertView.findViewById(R.id.layout_btn);
		holder.imgTool = (ImageView) convertView.findViewById(R.id.freight_img_tool);
		final DeliverInfo deliverInfo = _deliverInfos.get(position);
		// Even positions get the gray background and odd ones keep the layout's own, so rows 0 and
		// 2 are gray and row 1 is not.
		if (position%2 == 0) {
			holder.layoutBackground.setBackgroundColor(_context.getResources().getColor(R.color.space_gray));
		}
		// Tag 0 means collapsed, with the action bar hidden and the down arrow shown; any other
		// value shows the bar and the up arrow.
		if (deliverInfo.getTag() == 0) {
			holder.layoutBtn.setVisibility(View.GONE);
			holder.imgTool.setImageDrawable(_context.getResources().getDrawable(R.drawable.click_down_zj));
		} else {
			holder.layoutBtn.setVisibility(View.VISIBLE);
			holder.imgTool.setImageDrawable(_context.getResources().getDrawable(R.drawable.click_up_zj));
		}
		// select holds this row's areas split on '、', and allParts gathers the areas of every row,
		// this one included; for rows "A、B" and "C", allParts is [A, B, C].
		final String[] select = deliverInfo.getAreaText().split("、");
		final ArrayList<String> allParts = new ArrayList<String>();
		for (int i = 0; i < _deliverInfos.size(); i++) {
			String[] areas =_deliverInfos.get(i).getAreaText().split("、");
			for (int j = 0; j < areas.length; j++) {
				allParts.add(areas[j]);
			}
		}
		holder.textAre.setText(deliverInfo.getAreaText());
		holder.textFirstNum.setText(deliverInfo.getFirstNum());
		holder.textFirstFee.setText(deliverInfo.getFirstFee());
		holder.textContinueNum.setText(deliverInfo.getContinueNum());
		holder.textContinueFee.setText(deliverInfo.getContinueFee());
		
		holder.textSelectArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row position travels as an extra, and 35 is the request code
				// FreightTemplateActivity gets back with the result.
				Intent i = new Intent(_context,FreightAreaActivity.class);
				i.putExtra("select", select);
				i.putStringArrayListExtra("allParts", allParts);
				i.putExtra("position", position);
				_freightTemplateActivity.startActivityForResult(i, 35);
			}
		});
		
		
		holder.layoutBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tag is cleared before this one is set to 1, so only this row is expanded,
				// and the whole list is then redrawn.
				if (deliverInfo.getTag() == 0) {
					for (int i = 0; i < _deliverInfos.size(); i++) {
						_deliverInfos.get(i).setTag(0);
					}
					deliverInfo.setTag(1);
					DeliverAreaListAdapter.this.notifyDataSetChanged();					
				} else {
					// Collapsing changes this row's views directly and resets its tag without
					// redrawing the list.
					holder.layoutBtn.setVisibility(View.GONE);
					holder.imgTool.setImageDrawable(_context.getResources().getDrawable(R.drawable.click_down_zj));
					deliverInfo.setTag(0);
				}
			}
			
		});
		
		holder.textEditFreight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before its window gets the content view, and clearing
				// FLAG_ALT_FOCUSABLE_IM lets the EditTexts bring up the soft keyboard.
				final AlertDialog builder = new AlertDialog.Builder(_context).create();
				builder.show();
				Window window = builder.getWindow();
				builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.shopinfo_freight_dialog_layout);
				
	    		holder.btnOK = (Button)window.findViewById(R.id.shopinfo_dialog_ok);
	    		holder.btnCancel = (Button) window.findViewById(R.id.shopinfo_dialog_cancel);
	    		holder.editDefaultNum = (EditText) window.findViewById(R.id.dialog_default_num);
	    		holder.editDefaultPrice = (EditText) window.findViewById(R.id.dialog_default_price);
	    		holder.editNumAdd = (EditText) window.findViewById(R.id.dialog_default_num_add);
	    		holder.editPriceAdd = (EditText) window.findViewById(R.id.dialog_default_price_add);
	    		// The fields are prefilled with the row's current values, so pressing OK without
	    		// changes stores them unchanged.
	    		holder.editDefaultNum.setText(deliverInfo.getFirstNum());
	    		holder.editDefaultPrice.setText(deliverInfo.getFirstFee());
	    		holder.editNumAdd.setText(deliverInfo.getContinueNum());
	    		holder.editPriceAdd.setText(deliverInfo.getContinueFee());
	    		
	    		holder.btnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
	    		
	    		holder.btnOK.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// All four fields must be non-empty, or a toast is shown and the dialog
						// stays open with the row unchanged; the values are stored as plain text
						// with no numeric check.
						if (holder.editDefaultNum.getText().toString().equals("")
								|| holder.editDefaultPrice.getText().toString().equals("")
								|| holder.editNumAdd.getText().toString().equals("")
								|| holder.editPriceAdd.getText().toString().equals("")) {
							Toast.makeText(_context, "请填写完整信息", Toast.LENGTH_LONG).show();
						}else {
							deliverInfo.setFirstNum(holder.editDefaultNum.getText().toString());
							deliverInfo.setFirstFee(holder.editDefaultPrice.getText().toString());
							deliverInfo.setContinueNum(holder.editNumAdd.getText().toString());
							deliverInfo.setContinueFee(holder.editPriceAdd.getText().toString());
							builder.dismiss();
							DeliverAreaListAdapter.this.notifyDataSetChanged();
						}
					}
				});
	    		
			}
		});
		
		
		holder.textDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setTitle(_context.getString(R.string.shop_info_delete));
				builder.setPositiveButton(_context.getString(R.string.yes), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The row is removed by the position captured when this view was
								// built, and the redraw then recomputes positions and striping.
								_deliverInfos.remove(position);
								DeliverAreaListAdapter.this.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
				
				builder.setNegativeButton(_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						  dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
				
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the row's views for its listeners; the button and EditText fields are filled only once
	 * the edit dialog opens.
	 */
	private class ViewHolder {
		public TextView textAre,textFirstNum,
							textContinueNum,textFirstFee,
							textContinueFee,textSelectArea,
							textEditFreight, textDelete;
		
		public LinearLayout layoutBackground;
		public RelativeLayout layoutBtn;
		public ImageView imgTool;
		
		public Button btnOK,btnCancel;
		public EditText editDefaultNum, editDefaultPrice,editNumAdd, editPriceAdd;
	}

}
