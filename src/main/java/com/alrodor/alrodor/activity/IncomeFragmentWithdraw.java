/*
 * Shows withdrawal records under two tabs, one for alipay and one for bank. The view starts on the
 * alipay tab. Each tab click highlights that tab, raises requestSeq and asks IncomeAPI for that
 * channel's records. A callback changes the screen only if its code is 1 and its captured sequence
 * number is still the latest. An empty list then shows the marker, and a non-empty one gets a new
 * adapter.
 */
package com.alrodor.alrodor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.Fragment2Adapter;
import com.alrodor.alrodor.entity.WithdrawalInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class IncomeFragmentWithdraw extends Fragment implements View.OnClickListener{

    private ListView listView;
    private  Fragment2Adapter adapter;
    /**
     * Taken from getActivity when the view is set up, and handed to each new Fragment2Adapter.
     */
    private Context context;
    private TextView alipay_record;
    private TextView bank_record;
    private LinearLayout noneMark;
    private List<WithdrawalInfo> testData;
    private List<WithdrawalInfo> testData_list;
    private List<WithdrawalInfo> testData_list_2;
    /**
     * Raised before every request. Each callback keeps the value current at its own call, so a
     * later request makes every earlier callback stale.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.fragment2);
    }

    /**
     * Loads alipay records. Unlike GetData_bank, it shows no progress dialog.
     */
    private void GetData_alipay() {
        // Swaps the highlight at once, before the response arrives.
        alipay_record.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
        bank_record.setBackgroundColor(getResources().getColor(R.color.white));
        // For example, clicking alipay and then bank gives seq 1 and seq 2. If the alipay reply
        // arrives last, it still carries 1, which no longer equals requestSeq 2, so it is dropped.
        final int seq = ++requestSeq;
        IncomeAPI.getWithDrawalDetail(180, "alipay", new IncomeAPI.OnGetWithDrawalDetail() {
            @Override
            public void onGetWithdrawalDetail(int msg, List<WithdrawalInfo> withDrawal) {
                // Only code 1 changes the screen; any other code leaves the previous list and
                // marker as they were. Only the response to the latest request is shown, so the
                // list matches the highlighted tab.
                if (msg == 1 && seq == requestSeq) {
                    // The marker and the list are set in both branches, so an earlier empty result
                    // does not leave the list hidden.
                    if (withDrawal.size() == 0) {
                        noneMark.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noneMark.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter replaces the previous one, so the list holds only this
                        // channel's records.
                        adapter=new Fragment2Adapter(context,withDrawal);
                        listView.setAdapter(adapter);
                        Log.d("zj test","得到支付宝提现记录");
                    }

                }

            }
        });
    }
    /**
     * Same flow as GetData_alipay for the "bank" channel, with a progress dialog around the
     * request.
     */
    private void GetData_bank()
    {
        CustomProgressUtil.show(getActivity(), getString(R.string.loading), false, null);
        bank_record.setBackgroundColor(getResources().getColor(R.color.SpecSpaceColor));
        alipay_record.setBackgroundColor(getResources().getColor(R.color.white));
        final int seq = ++requestSeq;
        IncomeAPI.getWithDrawalDetail(180, "bank", new IncomeAPI.OnGetWithDrawalDetail() {
            @Override
            public void onGetWithdrawalDetail(int msg, List<WithdrawalInfo> withDrawal) {
                // Dismissed before the checks, so a stale or failed response still closes the
                // dialog.
                CustomProgressUtil.dismissProgressDialog();
                if (msg == 1 && seq == requestSeq) {
                    if (withDrawal.size() == 0) {
                        noneMark.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noneMark.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter = new Fragment2Adapter(context, withDrawal);
                        listView.setAdapter(adapter);
                        Log.d("zj test", "得到银行提现记录");
                    }
                }
            }
        });
    }
    private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState,int layoutResourceId) {
        // Views are found in the inflated layout, not the activity, because this runs before the
        // view is attached.
        View layout = inflater.inflate(layoutResourceId, container, false);
        listView = (ListView) layout.findViewById(R.id.fragment2_listview);
        context = getActivity();
        alipay_record=(TextView)layout.findViewById(R.id.alipay_record);
        bank_record=(TextView)layout.findViewById(R.id.bank_record);
        noneMark = (LinearLayout) layout.findViewById(R.id.income_withdraw_none_mark);
        // Both tabs send clicks to onClick, which dispatches by view id.
        alipay_record.setOnClickListener(this);
        bank_record.setOnClickListener(this);
        // Runs last, because it touches the tabs, the list and the marker, which must all be
        // assigned by now.
        GetData_alipay();
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_record:
                GetData_alipay();
                break;
            case R.id.bank_record:
                GetData_bank();
                break;
        }


    }
}
