/*
 * Backs a list of freight templates shown either on the shop freight screen or on the goods
 * freight screen, depending on which constructor builds it. Each row shows a template's name, a
 * radio button, an edit button and a delete button. Edit opens FreightTemplateActivity for a
 * result through whichever activity owns the list. Delete asks for confirmation, calls DeliverAPI
 * and drops the row when the server reports success. Selection lives in each DeliverInfo's select
 * value (1 chosen, 0 not), and the goods activity is told through setRadio whenever a row is
 * checked.
 */
package com.alrodor.alrodor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DeliverAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.goods.GoodsFreightActivity;
import com.alrodor.alrodor.activity.shopinfo.FreightTemplateActivity;
import com.alrodor.alrodor.activity.shopinfo.ShopFreightActivity;
import com.alrodor.alrodor.entity.DeliverInfo;

import java.util.List;

public class DeliverListAdapter extends BaseAdapter {
    private Context _context;
    private LayoutInflater layoutInflater;
    /**
     * Stored without copying, so rows removed here are removed from the caller's list as well.
     */
    private List<DeliverInfo> _deliverInfos;
    /**
     * Only one of these two activity fields is set, depending on the constructor, and the other
     * stays null; getView tests this one to tell which screen owns the list.
     */
    private GoodsFreightActivity _goodsFreightActivity;
    private ShopFreightActivity _shopFreightActivity;

    public DeliverListAdapter(Context context, ShopFreightActivity activity, List<DeliverInfo> deliverInfos) {
        _context = context;
        layoutInflater = LayoutInflater.from(context);
        _deliverInfos = deliverInfos;
        _shopFreightActivity = activity;
    }

    public DeliverListAdapter(Context context, GoodsFreightActivity activity, List<DeliverInfo> deliverInfos) {
        _context = context;
        layoutInflater = LayoutInflater.from(context);
        _deliverInfos = deliverInfos;
        _goodsFreightActivity = activity;
    }

    @Override
    public int getCount() {
        return _deliverInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return _deliverInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift down by one for every row after a
        // removed one.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh row view and holder are built on every call and convertView is ignored, so no
        // state from another position carries over into this row.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(_context).inflate(R.layout.shopinfo_template_item_layout, null);
        holder.textName = (TextView) convertView.findViewById(R.id.template_name);
        holder.btnEdit = (Button) convertView.findViewById(R.id.btn_edit_freight);
        holder.btnDelete = (Button) convertView.findViewById(R.id.freight_delete);
        holder.checkSelect = (RadioButton) convertView.findViewById(R.id.freight_select);
        final DeliverInfo deliverInfo = _deliverInfos.get(position);
        // Selection is only offered when choosing a template for goods
        if (_goodsFreightActivity == null) {
            holder.checkSelect.setVisibility(View.GONE);
        }
        holder.textName.setText(deliverInfo.getTemplateName());

        // Only a select value of exactly 1 checks the radio; any other value leaves the freshly
        // inflated button in its layout state.
        if (deliverInfo.getSelect() == 1) {
            holder.checkSelect.setChecked(true);
        }
         holder.checkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Only a check, never an uncheck, changes the data. For example, with three
                 // templates and position 1 checked, item 1 gets 1 and items 0 and 2 get 0, and
                 // the refresh rebuilds every row from these values.
                 if (isChecked) {
                     deliverInfo.setSelect(1);
                     _goodsFreightActivity.setRadio();
                     // Deselect every other template
                     for (int i = 0; i < _deliverInfos.size(); i++) {
                         if (i != position) {
                             _deliverInfos.get(i).setSelect(0);
                             notifyDataSetChanged();
                         }
                     }
                 }
             }
         });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_context, FreightTemplateActivity.class);
                // The template id travels under the "id" key so the edit screen knows which
                // template to load.
                intent.putExtra("id", deliverInfo.getId());
                if (_goodsFreightActivity != null) {
                    // Request code 71 for the goods screen and 67 for the shop screen let each
                    // activity's result handler recognise a return from editing.
                    _goodsFreightActivity.startActivityForResult(intent, 71);
                } else {
                    _shopFreightActivity.startActivityForResult(intent, 67);
                }
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                builder.setTitle(_context.getString(R.string.shop_info_hint_delete));
                builder.setPositiveButton(_context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface comformation, int i) {
                        // The local list only changes inside this callback, after the server
                        // answers; a status other than 1 leaves the row in place and only shows a
                        // failure message.
                        DeliverAPI.setDeleteTemplate(_context, deliverInfo.getId(), new DeliverAPI.OnDeleteTemplateListener() {
                            @Override
                            public void OnDeleteTemplate(int status) {
                                if (status == 1) {
                                    Toast.makeText(_context, _context.getString(R.string.operation_success), Toast.LENGTH_LONG).show();
                                    // Uses the position captured when this row was built, then
                                    // refreshes so the list redraws without the removed template.
                                    _deliverInfos.remove(position);
                                    notifyDataSetChanged();
                                    comformation.dismiss();
                                } else {
                                    Toast.makeText(_context, _context.getString(R.string.account_op_fail), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
                builder.setNegativeButton(_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        return convertView;
    }

    /**
     * Groups the row's widgets looked up in getView; each row gets its own instance, and the
     * instance is not kept on the view.
     */
    private class ViewHolder {
        public TextView textName;
        public Button btnEdit;
        public Button btnDelete;
        public RadioButton checkSelect;
    }
}
