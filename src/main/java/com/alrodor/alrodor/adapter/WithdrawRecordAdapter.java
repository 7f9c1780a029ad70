/*
 * Binds a list of withdrawal records to list rows, showing each record's id, amount, finish time
 * and status in four text views. The caller's list is held by reference, so the row count and
 * contents follow whatever that list holds when the list view asks. getView reuses recycled rows
 * through a holder kept in each row's tag, so the text views are looked up once per row rather
 * than on every bind.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.WithdrawalInfo;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {

    private List<WithdrawalInfo> mWithDrawal;
    private Context                  mcontext;

    public WithdrawRecordAdapter(Context context,
            List<WithdrawalInfo> withDrawal) {
        this.mWithDrawal = withDrawal;
        this.mcontext = context;
    }

    @Override
    public int getCount() {
        return mWithDrawal.size();
    }

    @Override
    public Object getItem(int position) {
        return mWithDrawal.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change if the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is built only when no recycled view is offered; its four text views are looked
        // up once and cached in the holder set as the tag, which the else branch reads back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.withdraw_record, null);
            holder.ID_view=(TextView)convertView.findViewById(R.id.fragment2_id);
            holder.Money_view=(TextView)convertView.findViewById(R.id.fragment2_money);
            holder.Time_view=(TextView)convertView.findViewById(R.id.fragment2_time);
            holder.State_view=(TextView)convertView.findViewById(R.id.fragment2_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ID_view.setText(mWithDrawal.get(position).getWithDrawId());
        holder.Time_view.setText(mWithDrawal.get(position).getFinishedTime());
        holder.Money_view.setText(mWithDrawal.get(position).getApplyAmount());
        // Concatenating with an empty string turns the status into text, so a null status shows as
        // the word "null" instead of being passed to setText as null.
        holder.State_view.setText(""+mWithDrawal.get(position).getDealStatusName());

        return convertView;
    }

    /**
     * Caches one row's four text views so rebinding a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        public TextView ID_view;
        public TextView Money_view;
        public TextView Time_view;
        public TextView State_view;
    }

}
