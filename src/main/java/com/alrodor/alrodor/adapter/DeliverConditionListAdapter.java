/*
 * Backs a list of shipping-fee conditions, each a DeliverInfo holding an area text and a condition
 * code "1", "2" or "3" with its count or fee texts, by building a new row view for each position.
 * The code decides how the row label is built and which fields the edit dialog prefills and
 * stores. Rows expand and collapse through the DeliverInfo tag, as in the delivery-area list. An
 * expanded row can be deleted after confirmation, can have its areas picked in FreightAreaActivity
 * through the owning FreightTemplateActivity, or can have its condition edited in a dialog with
 * three radio buttons. Every change is made to the caller's list in place and is followed by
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.shopinfo.FreightAreaActivity;
import com.alrodor.alrodor.activity.shopinfo.FreightTemplateActivity;
import com.alrodor.alrodor.entity.DeliverInfo;

import java.util.ArrayList;
import java.util.List;

public class DeliverConditionListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;

	private Context _context;
	private FreightTemplateActivity _freightTemplateActivity;
	
	/**
	 * The caller's own list, shared rather than copied, so removals and edits made here change the
	 * caller's data directly.
	 */
	private List<DeliverInfo> _deliverInfos = null;

	/**
	 * The context inflates views and builds dialogs; the activity is kept because results from
	 * FreightAreaActivity must be delivered to it.
	 */
	public DeliverConditionListAdapter(FreightTemplateActivity freightTemplateActivity, Context context, List<DeliverInfo> deliverInfos) {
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
		// The id equals the position, so the ids of later rows shift whenever one is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh view with its own holder, so the dialog views stored on this
		// holder stay tied to this row.
		final ViewHolder holder = new ViewHolder();
		
		convertView = LayoutInflater.from(_context).inflate(R.layout.shopinfo_template_itemsecond_layout, null);
		holder.textArea = (TextView) convertView.findViewById(R.id.delivery_area);
		holder.textCondition = (TextView) convertView.findViewById(R.id.text_condition);
		holder.btnDelete = (Button) convertView.findViewById(R.id.fee_delete);
		holder.btnAreaFee = (Button) convertView.findViewById(R.id.edit_area_fee);
		holder.btnEditFreight = (Button) convertView.findViewById(R.id.btn_edit_freight);
		holder.layoutBackground = (LinearLayout) convertView.findViewById(R.id.layout_con_background);
		holder.layoutBtn = (RelativeLayout) convertView.findViewById(R.id.layout_btn);
		holder.imgTool = (ImageView) convertView.findViewById(R.id.freight_img_tool);
		final DeliverInfo deliverInfo = _deliverInfos.get(position);
		// Rows at even positions are gray and odd ones keep the layout background; for example,
		// rows 0 and 2 are gray and row 1 is not.
		if (position%2 == 0) {
			holder.layoutBackground.setBackgroundColor(_context.getResources().getColor(R.color.space_gray));
		}
		// Tag 0 hides the action bar and shows the down arrow; any other value shows the bar and
		// the up arrow.
		if (deliverInfo.getTag() == 0) {
			holder.layoutBtn.setVisibility(View.GONE);
			holder.imgTool.setImageDrawable(_context.getResources().getDrawable(R.drawable.click_down_zj));
		} else {
			holder.layoutBtn.setVisibility(View.VISIBLE);
			holder.imgTool.setImageDrawable(_context.getResources().getDrawable(R.drawable.click_up_zj));
		}
		holder.textArea.setText(deliverInfo.getFeeAreaText());
		// Code "1" shows FeeCon1Num, "2" shows FeeCon1Fee, and "3" shows FeeCon3Num and then
		// FeeCon3Fee; for code "3" with 5 and 100, both numbers go into the label in that order.
		// Any other code leaves the label as the layout sets it.
		if (deliverInfo.getFeeCondition().equals("1")) {
			holder.textCondition.setText("满"+deliverInfo.getFeeCon1Num()+"件包邮");
		} else if (deliverInfo.getFeeCondition().equals("2")) {
			holder.textCondition.setText("满"+deliverInfo.getFeeCon1Fee()+"元包邮");
		} else if (deliverInfo.getFeeCondition().equals("3")) {
			holder.textCondition.setText("满"+deliverInfo.getFeeCon3Num()+"件,"+deliverInfo.getFeeCon3Fee()+"元包邮");
		}
		
		holder.layoutBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every tag before setting this one to 1 leaves only this row expanded,
				// after which the whole list redraws.
				if (deliverInfo.getTag() == 0) {
					for (int i = 0; i < _deliverInfos.size(); i++) {
						_deliverInfos.get(i).setTag(0);
					}
					deliverInfo.setTag(1);
					DeliverConditionListAdapter.this.notifyDataSetChanged();					
				} else {
					// Collapsing updates only this row's views and resets its tag, with no list
					// redraw.
					holder.layoutBtn.setVisibility(View.GONE);
					holder.imgTool.setImageDrawable(_context.getResources().getDrawable(R.drawable.click_down_zj));
					deliverInfo.setTag(0);
				}
			}
			
		});
		
		holder.btnDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setTitle(_context.getString(R.string.shop_info_delete));
				builder.setPositiveButton(_context.getString(R.string.yes), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletion uses the position captured when this row was built, and
								// the redraw that follows re-numbers rows and their striping.
								_deliverInfos.remove(position);
								DeliverConditionListAdapter.this.notifyDataSetChanged();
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
		
		// select is this row's fee areas split on '、', and allParts collects the fee areas of all
		// rows, this one included; for rows "A、B" and "C" it becomes [A, B, C].
		final String[] select = deliverInfo.getFeeAreaText().split("、");
		final ArrayList<String> allParts = new ArrayList<String>();
		for (int i = 0; i < _deliverInfos.size(); i++) {
			String[] areas =_deliverInfos.get(i).getFeeAreaText().split("、");
			for (int j = 0; j < areas.length; j++) {
				allParts.add(areas[j]);
			}
		}
		holder.btnAreaFee.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row position goes along as an extra, and request code 31 is what
				// FreightTemplateActivity receives with the result.
				Intent i = new Intent(_context,FreightAreaActivity.class);
				i.putExtra("select", select);
				i.putStringArrayListExtra("allParts", allParts);
				i.putExtra("position", position);
				_freightTemplateActivity.startActivityForResult(i, 31);
			}
		});
		
		
		holder.btnEditFreight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before its window takes the content view; clearing
				// FLAG_ALT_FOCUSABLE_IM lets the EditTexts open the soft keyboard.
				final AlertDialog builder = new AlertDialog.Builder(_context).create();
				builder.show();
				Window window = builder.getWindow();
				builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.shoinfo_freightfee_dialog_layout);
				
	    		holder.btnOK = (Button)window.findViewById(R.id.shopinfo_dialog_ok);
	    		holder.btnCancel = (Button) window.findViewById(R.id.shopinfo_dialog_cancel);
	    		holder.radio1 = (RadioButton) window.findViewById(R.id.radio_1);
	    		holder.radio2 = (RadioButton) window.findViewById(R.id.radio_2);
	    		holder.radio3 = (RadioButton) window.findViewById(R.id.radio_3);
	    		holder.editNum1 = (EditText) window.findViewById(R.id.dialog_default_num_1);
	    		holder.editFee1 = (EditText) window.findViewById(R.id.dialog_default_fee_1);
	    		holder.editNum3 = (EditText) window.findViewById(R.id.dialog_default_num_3);
	    		holder.editFee3 = (EditText) window.findViewById(R.id.dialog_default_fee_3);
	    		// Only the radio button and fields for the current code are prefilled, and the
	    		// others are left as the layout defines them.
	    		if (deliverInfo.getFeeCondition().equals("1")) {
	    			holder.radio1.setChecked(true);
	    			holder.editNum1.setText(deliverInfo.getFeeCon1Num());
				} else if (deliverInfo.getFeeCondition().equals("2")) {
					holder.radio2.setChecked(true);
					holder.editFee1.setText(deliverInfo.getFeeCon1Fee());
				} else if (deliverInfo.getFeeCondition().equals("3")) {
					holder.radio3.setChecked(true);
					holder.editNum3.setText(deliverInfo.getFeeCon3Num());
					holder.editFee3.setText(deliverInfo.getFeeCon3Fee());
				}
	    		
	    		
	    		holder.btnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
	    		
	    		holder.btnOK.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The condition code is stored with its fields, once they are filled in; a
						// toast keeps the dialog open and the row unchanged. If no radio button is
						// checked, nothing is stored.
						if (holder.radio1.isChecked()) {
							if (holder.editNum1.getText().toString().equals("")) {
								Toast.makeText(_context, _context.getString(R.string.shop_info_hint_full), Toast.LENGTH_LONG).show();
							} else {
								// Switching codes keeps the values stored for the other codes on
								// the DeliverInfo, and the code alone decides which of them the
								// label shows.
								deliverInfo.setFeeCondition("1");
								deliverInfo.setFeeCon1Num(holder.editNum1.getText().toString());
								builder.dismiss();
							}
						} else if (holder.radio2.isChecked()) {
							if (holder.editFee1.getText().toString().equals("")) {
								Toast.makeText(_context, _context.getString(R.string.shop_info_hint_full), Toast.LENGTH_LONG).show();
							} else {
								deliverInfo.setFeeCondition("2");
								deliverInfo.setFeeCon1Fee(holder.editFee1.getText().toString());
								builder.dismiss();
							}
						} else if (holder.radio3.isChecked()) {
							if (holder.editNum3.getText().toString().equals("")
									|| holder.editFee3.getText().toString().equals("")) {
								Toast.makeText(_context, _context.getString(R.string.shop_info_hint_full), Toast.LENGTH_LONG).show();
							} else {
								deliverInfo.setFeeCondition("3");
								deliverInfo.setFeeCon3Num(holder.editNum3.getText().toString());
								deliverInfo.setFeeCon3Fee(holder.editFee3.getText().toString());
								builder.dismiss();
							}
						}
						
						// This runs on every OK press, even when a toast kept the dialog open, so
						// the list redraws with whatever is stored.
						DeliverConditionListAdapter.this.notifyDataSetChanged();
					}
				});
	    		
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the row's views for its listeners; the radio buttons, EditTexts and dialog buttons are
	 * filled only when the edit dialog opens.
	 */
	private class ViewHolder {
		public TextView textArea, textCondition;
		
		public Button btnDelete,btnAreaFee,btnEditFreight,btnOK,btnCancel;
		
		public LinearLayout layoutBackground;
		public RelativeLayout layoutBtn;
		public RadioButton radio1, radio2, radio3;
		public ImageView imgTool;
		public EditText editNum1,editFee1,editNum3,
										editFee3;
	}

}
