/*
 * Shows one editable row per ItemSpecInfo and writes each edit back into that entry of the shared
 * list, so the list itself carries the typed values. Each row view is built once with its
 * listeners and is then recycled. Every bind stores the row's index in its holder, and the
 * listeners read that index when they fire, so they act on the entry the view shows now. The
 * binding flag is raised while getView fills the fields, so that filling does not write back into
 * the model. Focus changes and the two copy-to-all buttons go through GoodsSpecActivity's public
 * btnTag, linearEditLayout, fullPriceList and fullNumList.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.goods.GoodsSpecActivity;
import com.alrodor.alrodor.entity.ItemSpecInfo;

import java.util.List;

/**
 * 商品规格列表: one row per spec combination, with its price and stock typed in place. What is
 * typed is written straight into the row's ItemSpecInfo, where GoodsSpecActivity reads it back.
 */
public class ItemSpecListAdapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference: the watchers change its entries in place and never add
     * or remove any.
     */
    private List<ItemSpecInfo> _specList;
    private Context _context;
    /**
     * The listener passed to the constructor must be a GoodsSpecActivity, or the cast below throws
     * ClassCastException.
     */
    private GoodsSpecActivity _activity;

    public ItemSpecListAdapter(List<ItemSpecInfo> list, Context context, View.OnClickListener listener) {
        _specList = list;
        _context = context;
        _activity = (GoodsSpecActivity) listener;
    }

    @Override
    public int getCount() {
        return _specList.size();
    }

    @Override
    public ItemSpecInfo getItem(int i) {
        return _specList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row index, so it only identifies a row for as long as the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(_context).inflate(R.layout.goods_spec_item_layout, null);
            holder.desc = (TextView) view.findViewById(R.id.goods_spec_item_desc);
            holder.price = (EditText) view.findViewById(R.id.goods_spec_item_price);
            holder.number = (EditText) view.findViewById(R.id.goods_spec_item_number);
            holder.priceAll = (TextView) view.findViewById(R.id.goods_spec_item_price_all);
            holder.numberAll = (TextView) view.findViewById(R.id.goods_spec_item_number_all);
            // The tag lets a recycled view hand back this holder and its listeners, which are
            // built only on this first path.
            view.setTag(holder);

            // An emptied field stores null, which the activity's check rejects.
            holder.price.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                public void afterTextChanged(Editable s) {
                    // The watcher fires for the setText calls in the bind step as well, and the
                    // flag keeps those calls from being stored as user input.
                    if (!holder.binding) {
                        // holder.position is read when the text changes, not when the watcher was
                        // made, so a recycled view updates its current entry. Clearing the field
                        // to "" stores null.
                        _specList.get(holder.position).setPrdPrice(s.length() == 0 ? null : s.toString());
                    }
                }
            });
            holder.number.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                public void afterTextChanged(Editable s) {
                    if (!holder.binding) {
                        _specList.get(holder.position).setPrdNumber(s.length() == 0 ? null : s.toString());
                    }
                }
            });

            // Typing in a row closes the spec edit panel.
            View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The panel is hidden only on gaining focus while btnTag is set. Clearing
                    // btnTag makes a later focus on any row do nothing.
                    if (hasFocus && _activity.btnTag) {
                        _activity.linearEditLayout.setVisibility(View.GONE);
                        _activity.btnTag = false;
                    }
                }
            };
            holder.price.setOnFocusChangeListener(focusListener);
            holder.number.setOnFocusChangeListener(focusListener);

            // 全部同价/同库存: copies this row's value to every row.
            holder.priceAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value comes from the model, which the watcher keeps equal to the field's
                    // text. An empty field was stored as null, so it shows the toast.
                    String price = _specList.get(holder.position).getPrdPrice();
                    if (price == null) {
                        Toast.makeText(_context, _context.getString(R.string.goods_create_check_price), Toast.LENGTH_LONG).show();
                    } else {
                        _activity.fullPriceList(price);
                    }
                }
            });
            holder.numberAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = _specList.get(holder.position).getPrdNumber();
                    if (number == null) {
                        Toast.makeText(_context, _context.getString(R.string.goods_create_check_stock), Toast.LENGTH_LONG).show();
                    } else {
                        _activity.fullNumList(number);
                    }
                }
            });
        } else {
            // A recycled view brings its holder and listeners along. Only the position and the
            // field contents are refreshed below.
            holder = (ViewHolder) view.getTag();
        }

        ItemSpecInfo info = _specList.get(i);
        // The position has to be set before any setText, so a watcher that did fire would still
        // point at this row.
        holder.position = i;
        holder.binding = true;
        holder.desc.setText(info.getPrdDesc());
        // Text is set only when it differs, so a field being typed in keeps its cursor.
        String price = info.getPrdPrice() == null ? "" : info.getPrdPrice();
        if (!price.equals(holder.price.getText().toString())) {
            holder.price.setText(price);
        }
        String number = info.getPrdNumber() == null ? "" : info.getPrdNumber();
        if (!number.equals(holder.number.getText().toString())) {
            holder.number.setText(number);
        }
        // Lowering the flag after filling lets the user's typing from here on reach the model.
        holder.binding = false;
        return view;
    }

    /**
     * Non-static, so the listeners can reach _specList, _context and _activity through the outer
     * adapter.
     */
    private class ViewHolder {
        public TextView desc;
        public EditText price;
        public EditText number;
        public TextView priceAll;
        public TextView numberAll;
        /**
         * The index this view currently shows, changed on every bind.
         */
        public int position;
        /**
         * True only between the bind's start and end in getView.
         */
        public boolean binding;
    }
}
