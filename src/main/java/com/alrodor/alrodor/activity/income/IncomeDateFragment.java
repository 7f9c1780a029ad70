/*
 * Shows sales statistics for today, yesterday and the week in fifteen text views, three per
 * metric: browse count, visitors, conversion rate, order count and order amount. Each time the
 * view is created it looks up the views and sends one getSaleView request behind a progress dialog
 * that cannot be cancelled. The callback fills all fifteen views from the three SaleInfo results.
 */
package com.alrodor.alrodor.activity.income;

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

public class IncomeDateFragment extends Fragment {

    /**
     * Each metric has a today, yesterday and week view; the callback writes every one of them, so
     * all must exist in the layout.
     */
    private TextView textMoneyToday;
    private TextView textMoneyYesday;
    private TextView textMoneyWeek;
    private TextView textCommitToday;
    private TextView textCommitYesday;
    private TextView textCommitWeek;
    private TextView textConvertToday;
    private TextView textConvertYesday;
    private TextView textConvertWeek;

    private TextView textManNumToday;
    private TextView textManNumYesday;
    private TextView textManNumWeek;
    private TextView textNumToday;
    private TextView textNumYesday;
    private TextView textNumWeek;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.income_date);
    }

    /**
     * Inflates without attaching, because the returned view is added to the container by the
     * fragment framework. savedInstanceState is not used, so the request repeats every time the
     * view is created.
     */
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, int layoutResourceId) {
        View layout = inflater.inflate(layoutResourceId, container, false);

        textMoneyToday = (TextView) layout.findViewById(R.id.money_today);
        textMoneyYesday = (TextView) layout.findViewById(R.id.money_yesday);
        textMoneyWeek = (TextView) layout.findViewById(R.id.money_week);
        textCommitToday = (TextView) layout.findViewById(R.id.commit_today);
        textCommitYesday = (TextView) layout.findViewById(R.id.commit_yesday);
        textCommitWeek = (TextView) layout.findViewById(R.id.commit_week);
        textConvertToday = (TextView) layout.findViewById(R.id.convert_today);
        textConvertYesday = (TextView) layout.findViewById(R.id.convert_yesday);
        textConvertWeek = (TextView) layout.findViewById(R.id.convert_week);

        textManNumToday = (TextView) layout.findViewById(R.id.view_man_num_today);
        textManNumYesday = (TextView) layout.findViewById(R.id.view_man_num_yesday);
        textManNumWeek = (TextView) layout.findViewById(R.id.view_man_num_week);
        textNumToday = (TextView) layout.findViewById(R.id.view_num_today);
        textNumYesday = (TextView) layout.findViewById(R.id.view_num_yesday);
        textNumWeek = (TextView) layout.findViewById(R.id.view_num_week);

        // getActivity() is the context for both the dialog and the request.
        CustomProgressUtil.show(getActivity(), getString(R.string.loading), false, null);
        IncomeAPI.getSaleView(getActivity(), new IncomeAPI.OnGetSaleView() {

            @Override
            public void OnGetSaleView(int returnCode, SaleInfo today, SaleInfo yesterday,
                    SaleInfo week) {
                CustomProgressUtil.dismissProgressDialog();
                // 0 is a load failure, 2 leaves the views untouched and shows no message, and any
                // other code is treated as success. For example, returnCode 1 with
                // today.getTotalBrowse() of 42 sets textNumToday to "42".
                if (returnCode == 0) {
                    Toast.makeText(getActivity(), getString(R.string.loading_failed),
                            Toast.LENGTH_LONG).show();
                } else if (returnCode != 2) {
                    // Each value becomes text through String.valueOf, with no formatting added
                    // here.
                    textNumToday.setText(String.valueOf(today.getTotalBrowse()));
                    textManNumToday.setText(String.valueOf(today.getTotalPerson()));
                    textConvertToday.setText(String.valueOf(today.getAvaConverseRate()));
                    textCommitToday.setText(String.valueOf(today.getOrderCountPerDay()));
                    textMoneyToday.setText(String.valueOf(today.getTotalOrderAmountPerDay()));

                    textNumYesday.setText(String.valueOf(yesterday.getTotalBrowse()));
                    textManNumYesday.setText(String.valueOf(yesterday.getTotalPerson()));
                    textConvertYesday.setText(String.valueOf(yesterday.getAvaConverseRate()));
                    textCommitYesday.setText(String.valueOf(yesterday.getOrderCountPerDay()));
                    textMoneyYesday.setText(String.valueOf(yesterday.getTotalOrderAmountPerDay()));

                    // The week row uses the same getters, including the per-day ones, so it shows
                    // whatever values the week SaleInfo holds.
                    textNumWeek.setText(String.valueOf(week.getTotalBrowse()));
                    textManNumWeek.setText(String.valueOf(week.getTotalPerson()));
                    textConvertWeek.setText(String.valueOf(week.getAvaConverseRate()));
                    textCommitWeek.setText(String.valueOf(week.getOrderCountPerDay()));
                    textMoneyWeek.setText(String.valueOf(week.getTotalOrderAmountPerDay()));
                }
            }
        });

        return layout;
    }
}
