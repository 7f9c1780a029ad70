/*
 * Shows sales figures for today, yesterday and the week in a grid of fifteen labels. When the view
 * is created it inflates the layout, looks up each label and shows a progress dialog. It then asks
 * IncomeAPI.getSaleView for three SaleInfo objects. The callback closes the dialog and either
 * shows a failure toast or writes five figures from each object into that period's labels.
 */
package com.alrodor.alrodor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.SaleInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

public class IncomeFragmentRate extends Fragment {

    /**
     * Fifteen labels, one for each metric (money, commit, convert, view_man_num, view_num) and
     * each period. The suffix today, yesday or week decides which SaleInfo fills the label in the
     * callback.
     */
    private TextView money_today;
    private TextView money_yesday;
    private TextView money_week;
    private TextView commit_today;
    private TextView commit_yesday;
    private TextView commit_week;
    private TextView convert_today;
    private TextView convert_yesday;
    private TextView convert_week;
    private TextView view_man_num_today;
    private TextView view_man_num_yesday;
    private TextView view_man_num_week;
    private TextView view_num_today;
    private TextView view_num_yesday;
    private TextView view_num_week;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new network request starts each time the view is created, so switching back to this
        // tab fetches the figures again.
        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment3);
    }

    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(layoutResourceId, container, false);
        money_today = (TextView)layout.findViewById(R.id.money_today);
        money_yesday = (TextView)layout.findViewById(R.id.money_yesday);
        money_week = (TextView)layout.findViewById(R.id.money_week);
        commit_today = (TextView)layout.findViewById(R.id.commit_today);
        commit_yesday = (TextView)layout.findViewById(R.id.commit_yesday);
        commit_week = (TextView)layout.findViewById(R.id.commit_week);
        convert_today=(TextView)layout.findViewById(R.id.convert_today);
        convert_yesday=(TextView)layout.findViewById(R.id.convert_yesday);
        convert_week=(TextView)layout.findViewById(R.id.convert_week);
        view_man_num_today=(TextView)layout.findViewById(R.id.view_man_num_today);
        view_man_num_yesday=(TextView)layout.findViewById(R.id.view_man_num_yesday);
        view_man_num_week=(TextView)layout.findViewById(R.id.view_man_num_week);
        view_num_today=(TextView)layout.findViewById(R.id.view_num_today);
        view_num_yesday=(TextView)layout.findViewById(R.id.view_num_yesday);
        view_num_week=(TextView)layout.findViewById(R.id.view_num_week);

        // The dialog is not cancelable. The callback dismisses it first, whatever code arrives, so
        // a failed load does not leave it on screen.
        CustomProgressUtil.show(getActivity(), getString(R.string.loading), false, null);
        // Every label is assigned above before this call, so the callback can write to any of
        // them.
        IncomeAPI.getSaleView(new IncomeAPI.OnGetSaleView() {
            @Override
            public void OnGetSaleView(int msg, SaleInfo todayInfo, SaleInfo yesterdayInfo, SaleInfo weekInfo) {
                CustomProgressUtil.dismissProgressDialog();
                // Code 0 shows a toast, code 2 does nothing, and any other value fills all fifteen
                // labels. The three SaleInfo objects are read only in that last branch.
                if (msg == 0) {
                    Toast.makeText(getActivity(),
                            getString(R.string.loading_failed), Toast.LENGTH_LONG).show();
                } else if (msg == 2) {
                } else {
                    // String.valueOf writes each figure as it stands, with no rounding, grouping
                    // or unit added. Today's row reads from todayInfo.
                    view_num_today.setText(String.valueOf(todayInfo.getTotalBrowse()));
                    view_man_num_today.setText(String.valueOf(todayInfo.getTotalPerson()));
                    convert_today.setText(String.valueOf(todayInfo.getAvaConverseRate()));
                    commit_today.setText(String.valueOf(todayInfo.getOrderCountPerDay()));
                    money_today.setText(String.valueOf(todayInfo.getTotalOrderAmountPerDay()));

                    // Yesterday's row takes the same five getters from yesterdayInfo.
                    view_num_yesday.setText(String.valueOf(yesterdayInfo.getTotalBrowse()));
                    view_man_num_yesday.setText(String.valueOf(yesterdayInfo.getTotalPerson()));
                    convert_yesday.setText(String.valueOf(yesterdayInfo.getAvaConverseRate()));
                    commit_yesday.setText(String.valueOf(yesterdayInfo.getOrderCountPerDay()));
                    money_yesday.setText(String.valueOf(yesterdayInfo.getTotalOrderAmountPerDay()));

                    // The week row also uses getOrderCountPerDay and getTotalOrderAmountPerDay,
                    // here read from weekInfo.
                    view_num_week.setText(String.valueOf(weekInfo.getTotalBrowse()));
                    view_man_num_week.setText(String.valueOf(weekInfo.getTotalPerson()));
                    convert_week.setText(String.valueOf(weekInfo.getAvaConverseRate()));
                    commit_week.setText(String.valueOf(weekInfo.getOrderCountPerDay()));
                    money_week.setText(String.valueOf(weekInfo.getTotalOrderAmountPerDay()));
                }
            }
        });

        // Returns at once, before the response. Until the callback runs, the labels show whatever
        // text the layout gives them.
        return layout;
    }

}
