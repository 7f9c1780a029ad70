/*
 * Lists withdrawal records under two tabs, Alipay and bank. Inflating the view wires up both tabs
 * and loads the Alipay records straight away. Each load increments requestSeq and keeps the new
 * value in its callback. Only the reply to the most recent tap may recolor the tabs, replace the
 * adapter and toggle the empty marker.
 */
package com.alrodor.alrodor.activity.income;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.WithdrawRecordAdapter;
import com.alrodor.alrodor.entity.WithdrawalInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class WithdrawRecordFragment extends Fragment implements View.OnClickListener {

	private LinearLayout _layoutNoneMark;
	private TextView _textAlipayRecord, _textBankRecord;
	private WithdrawRecordAdapter _adapter;
	private Context _context;
	private ListView _listView;
	/**
	 * Counts load requests. For example, tap Alipay (seq 1) and then bank (seq 2): if the Alipay
	 * reply arrives last, 1 does not equal 2 and it is dropped.
	 */
	private int requestSeq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateAndSetupView(inflater, container, savedInstanceState, R.layout.withdraw_record_fragment);
	}

	/**
	 * Unlike the bank load, this load shows no progress dialog.
	 */
	private void GetData_alipay() {
		final int seq = ++requestSeq;
		IncomeAPI.getWithDrawalDetail(getActivity().getApplicationContext(), 180, "alipay", new IncomeAPI.OnGetWithDrawalDetail() {

			@Override
			public void onGetWithdrawalDetail(int returnCode, List<WithdrawalInfo> withDrawal) {
				if (returnCode == 1 && seq == requestSeq) {
					_textAlipayRecord.setBackgroundColor(_context.getResources().getColor(R.color.SpecSpaceColor));
					_textBankRecord.setBackgroundColor(_context.getResources().getColor(R.color.white));
					// An empty result shows the none marker. Any code other than 1, or a reply to
					// an earlier tap, leaves the previous list, tab and visibility unchanged.
					if (withDrawal.size() == 0) {
						_layoutNoneMark.setVisibility(View.VISIBLE);
						_listView.setVisibility(View.GONE);
					} else {
						_layoutNoneMark.setVisibility(View.GONE);
						_listView.setVisibility(View.VISIBLE);
						// Each successful load builds a new adapter rather than updating the old
						// one.
						_adapter = new WithdrawRecordAdapter(_context, withDrawal);
						_listView.setAdapter(_adapter);
					}
				}
			}
		});
	}

	private void GetData_bank() {
		final int seq = ++requestSeq;
		CustomProgressUtil.show(getActivity(), getString(R.string.loading),
				false, null);
		IncomeAPI.getWithDrawalDetail(getActivity().getApplicationContext(), 180, "bank", new IncomeAPI.OnGetWithDrawalDetail() {

			@Override
			public void onGetWithdrawalDetail(int returnCode, List<WithdrawalInfo> withDrawal) {
				// The dialog is dismissed before the sequence check, so a stale reply also closes
				// it.
				CustomProgressUtil.dismissProgressDialog(); 
				// The tab colors change only on success, so a failed bank load leaves the Alipay
				// tab highlighted with its old list.
				if (returnCode == 1 && seq == requestSeq) {
					_textBankRecord.setBackgroundColor(_context.getResources().getColor(R.color.SpecSpaceColor));
					_textAlipayRecord.setBackgroundColor(_context.getResources().getColor(R.color.white));
					if (withDrawal.size() == 0) {
						_layoutNoneMark.setVisibility(View.VISIBLE);
						_listView.setVisibility(View.GONE);
					} else {
						_layoutNoneMark.setVisibility(View.GONE);
						_listView.setVisibility(View.VISIBLE);
						_adapter = new WithdrawRecordAdapter(_context, withDrawal);
						_listView.setAdapter(_adapter);
					}
				}
			}
		});
	}

	private View inflateAndSetupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {
		View layout = inflater.inflate(layoutResourceId, container, false);

		_listView = (ListView) layout.findViewById(R.id.fragment2_listview);
		// The context is captured at inflation, and the callbacks use it to resolve colors.
		_context = getActivity();

		_textAlipayRecord = (TextView) layout.findViewById(R.id.alipay_record);
		_textBankRecord = (TextView) layout.findViewById(R.id.bank_record);
		_layoutNoneMark = (LinearLayout) layout.findViewById(R.id.income_withdraw_none_mark);
		_textAlipayRecord.setOnClickListener(this);
		_textBankRecord.setOnClickListener(this);
		// The first load starts before the layout is returned. Its callback only touches views
		// already found in this layout, so it does not depend on attachment.
		GetData_alipay();

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Every tap starts a fresh request, even on the tab that is already selected.
		switch (v.getId()) {
		case R.id.alipay_record:
			GetData_alipay();
			break;
		case R.id.bank_record:
			GetData_bank();
			break;
		default:
			break;
		}

	}
}
