/*
 * Lists product categories with inline rename, delete and pick actions inside
 * ClassificationActivity. Tapping a name returns it to the activity with result code 300, unless
 * the list is in "fromList" mode or a rename is in progress. The edit icon makes the name
 * editable, and the confirm icon sends a changed name through CategoryAPI.editCategoryItem. The
 * delete icon asks for confirmation, then calls CategoryAPI.deleteCategoryItem. A successful
 * server reply updates the list and redraws it.
 */
package com.alrodor.alrodor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrodor.alrodor.API.CategoryAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.goods.ClassificationActivity;
import com.alrodor.alrodor.entity.CategoryInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

/**
 * 商品分类编辑
 */
public class ClassificationAdapter extends BaseAdapter {

	private List<CategoryInfo> myinfo;
	private Context _context;
	private LayoutInflater myInflater;
	/**
	 * Either the id of the category to highlight or the marker "fromList", which hides the
	 * selection circles and disables picking.
	 */
	private String _catId;
	private int catrTag = 0; // 0表示可以选 1表示不可选取

	public ClassificationAdapter(Context mcontext, List<CategoryInfo> list,
			String catId) {
		myinfo = list;
		this._context = mcontext;
		this._catId = catId;
		myInflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return myinfo.size();
	}

	@Override
	public Object getItem(int i) {
		return myinfo.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	// 追加数据并刷新列表
	public void addItemList(List<CategoryInfo> info) {
		// Appends to the same list object passed to the constructor, since the adapter keeps that
		// reference.
		myinfo.addAll(info);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Each call builds a new holder and inflates a new row without recycling, so the listeners
		// below always capture this row's views and item.
		final ViewHolder holder = new ViewHolder();
		view = myInflater.inflate(R.layout.classification_edit_item_layout,
				null);
		holder.editCateName = (EditText) view
				.findViewById(R.id.edit_layout_cate_name);
		holder.imgCateEdit = (ImageView) view.findViewById(R.id.edit_layout_edit);
		holder.imgCateEditOk = (ImageView)view.findViewById(R.id.edit_layout_edit_ok);
		holder.imgCateDelete = (ImageView)view.findViewById(R.id.edit_layout_del);
		holder.imgEditLayoutSelect = (ImageView)view.findViewById(R.id.edit_layout_select);

		final CategoryInfo cate_info = myinfo.get(i);
		holder.editCateName.setText(cate_info.getCatName());

		// Example: with _catId "12", the row whose catId is "12" gets the red circle; with
		// "fromList", every row's circle is hidden.
		if (_catId != null && !_catId.equals("")
				&& _catId.equals(cate_info.getCatId())) {
			holder.imgEditLayoutSelect
					.setImageResource(R.drawable.cart_circle_red_cate);
		} else if (_catId != null && !_catId.equals("")
				&& _catId.equals("fromList")) {
			holder.imgEditLayoutSelect.setVisibility(View.GONE);
		}

		holder.editCateName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Picking is allowed when _catId is null, empty or anything other than "fromList",
				// and only while no row is being renamed.
				if ((_catId == null || _catId.equals("")
						|| !_catId.equals("fromList"))
						&& catrTag == 0) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putString("cate", holder.editCateName.getText().toString());
					b.putString("cateId", cate_info.getCatId());
					i.putExtras(b);
					((ClassificationActivity) _context).setResult(300, i);
					((ClassificationActivity) _context).finish();
				}
			}
		});
		
		
		holder.imgCateEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turns the name into an input, focuses it, opens the keyboard and swaps the edit
				// icon for the confirm icon.
				holder.editCateName.setBackgroundDrawable(_context.getResources()
						.getDrawable(R.drawable.btn_gray));
				holder.editCateName.setFocusable(true);
				holder.editCateName.setFocusableInTouchMode(true);
				holder.editCateName.requestFocus();
				InputMethodManager inputManager =
		                (InputMethodManager)holder.editCateName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(holder.editCateName, 0);
				holder.imgCateEditOk.setVisibility(View.VISIBLE);
				holder.imgCateEdit.setVisibility(View.GONE);
				// catrTag is shared by all rows, so starting a rename on any row blocks picking on
				// every row until a confirm resets it.
				catrTag=1;
			}
		});
		
		holder.imgCateEditOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.editCateName.setBackgroundColor(_context.getResources()
						.getColor(R.color.white));
				// The server is called only when the text differs from the stored name; the
				// category id is passed in both id positions.
				if(!cate_info.getCatName().equals(holder.editCateName.getText().toString())){
					CategoryAPI.editCategoryItem(_context, cate_info.getCatId(), cate_info.getCatId(), 
							holder.editCateName.getText().toString(), cate_info.getKeyWords(),
							new CategoryAPI.OnEditCategoryItemListener() {
								
								@Override
								public void onEditCategoryItem(int returncode) {
									// On code 1 the item at the position captured at bind time is
									// renamed and the list is redrawn; other codes give no
									// message.
									if(returncode == 1){
										myinfo.get(i).setCatName(holder.editCateName.getText().toString());
										notifyDataSetChanged();
										Toast.makeText(_context,
												_context.getString(R.string.goods_cate_success),
												Toast.LENGTH_LONG).show();
										
									}
								}
							});
					
				}
				
				// The icons and catrTag are reset at once, without waiting for the server reply.
				holder.imgCateEditOk.setVisibility(View.GONE);
				holder.imgCateEdit.setVisibility(View.VISIBLE);
				catrTag=0;
				
			}
		});
		
		holder.imgCateDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setTitle("是否删除此分类");
				builder.setPositiveButton(_context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 加载遮罩
								CustomProgressUtil.show(_context,
										_context.getString(R.string.account_deling),
										false, null);

								CategoryAPI.deleteCategoryItem(_context,
										cate_info.getCatId(),
										new CategoryAPI.OndeleteCategoryItemListener() {

											@Override
											public void onDeleteCategoryItem(
													int returncode) {
												// The mask is dismissed before the return code is
												// checked, so it closes on every reply.
												CustomProgressUtil
														.dismissProgressDialog();
												if (returncode == 1) {
													// The item is removed by object rather than by
													// index.
													myinfo.remove(cate_info);
													notifyDataSetChanged();
													Toast.makeText(
															_context,
															_context.getString(R.string.account_del_succeed),
															Toast.LENGTH_LONG)
															.show();
												}

												// Codes other than 0 and 1 show no message.
												if (returncode == 0) {
													Toast.makeText(
															_context,
															_context.getString(R.string.account_del_fail),
															Toast.LENGTH_LONG)
															.show();
												}
											}
										});
							}
						});
				// Cancel only closes the dialog.
				builder.setNegativeButton(_context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
		});
		return view;
	}

	private class ViewHolder {
		EditText editCateName;
		ImageView imgCateEdit;
		ImageView imgCateEditOk;
		ImageView imgCateDelete;
		ImageView imgEditLayoutSelect;
	}

}
