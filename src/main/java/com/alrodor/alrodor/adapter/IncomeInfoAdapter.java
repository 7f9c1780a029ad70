/*
 * Shows income records as recycled rows of order number, amount and payment time, each read from
 * the IncomeInfo at the row's position. addItemList appends a further batch to the list held from
 * the constructor and refreshes the view.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.IncomeInfo;

import java.util.List;

public class IncomeInfoAdapter extends BaseAdapter {
    private List<IncomeInfo> _incomeInfos;
    private Context mcontext;

    public IncomeInfoAdapter(Context context, List<IncomeInfo> incomeInfos) {
        _incomeInfos = incomeInfos;
        mcontext = context;
    }

    @Override
    public int getCount() {
        return _incomeInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return _incomeInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Mutates the list passed to the constructor, so the caller sees the appended entries too.
     */
    public void addItemList(List<IncomeInfo> incomeInfos) {
		_incomeInfos.addAll(incomeInfos);
		this.notifyDataSetChanged();
	}

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no row is free for reuse, so it inflates one and stores the holder as
        // the view tag; otherwise the stored holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mcontext).inflate(R.layout.income_market_list_layout,
                    null);
            holder.ID_view = (TextView) view
                    .findViewById(R.id.income_market_sn);
            holder.Money_view = (TextView) view
                    .findViewById(R.id.income_market_money);
            holder.Time_view = (TextView) view
                    .findViewById(R.id.income_market_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every bind overwrites all three fields, so no text from a recycled row survives.
        holder.ID_view.setText(_incomeInfos.get(position).getOrderSN());
        holder.Time_view.setText(_incomeInfos.get(position).getPayActTime());
        holder.Money_view.setText(_incomeInfos.get(position)
                .getIncomeAmount());
        return view;
    }

    private class ViewHolder {
        public TextView ID_view;
        public TextView Money_view;
        public TextView Time_view;
    }
}
