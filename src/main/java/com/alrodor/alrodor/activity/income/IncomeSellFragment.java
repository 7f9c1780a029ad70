/*
 * Shows a paged income list with pull-to-load-more. refreshItemList loads page 1 behind a progress
 * dialog, creates the adapter and picks the pull mode. The refresh listener asks for the page
 * after the one stored in page and appends the rows to the adapter. The shared page field records
 * the last page received, and pulling is turned off once the current page equals the total page
 * count.
 */
package com.alrodor.alrodor.activity.income;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrodor.alrodor.API.IncomeAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.IncomeInfoAdapter;
import com.alrodor.alrodor.entity.IncomeInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.List;

public class IncomeSellFragment extends Fragment {
	private LinearLayout noneMark;

	private static final String ALL = "all";
	private PullToRefreshListView listView;
    /**
     * Holds the last page received. Until the first load succeeds, a pull uses this default
     * instance's current page plus one.
     */
    private PageInfo page=new PageInfo();

	private IncomeInfoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.income_sell_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The views are looked up through the activity. That works because onActivityCreated runs
        // after onCreateView has attached this fragment's layout.
        listView=(PullToRefreshListView) getActivity().findViewById(R.id.income_pull_list);
        noneMark=(LinearLayout) getActivity().findViewById(R.id.income_none_mark);
        
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the next page, for example page 3 when the stored page is 2. The other
				// arguments are the same as in the first load.
				IncomeAPI.getIncomeDetail(getActivity().getApplicationContext(), 
						180,
						page.getCurPage() + 1,
						ALL, new IncomeAPI.OnGetIncomeDetail() {
							@Override
							public void onGetIncomeDetail(int returnCode,
									PageInfo pageInfo, List<IncomeInfo> income) {

								// Ends the pull spinner first, so it stops on every outcome,
								// including failure and an empty page.
								listView.onRefreshComplete();
								if (returnCode == 0 && getActivity() != null) {
									Toast.makeText(getActivity()
											.getApplicationContext(),
											getString(R.string.commit_failed),
											Toast.LENGTH_LONG).show();
								}
								else if (returnCode == 2) 
								{
								}
								else if (returnCode == 1) 
								{
									// An empty page leaves page unchanged, so the next pull asks
									// for the same page number again.
									if(income.size()>0)
									{
										 page = pageInfo;
										 if (adapter == null) {
											 // The adapter is created here only when the first
											 // load did not create one, for instance because it
											 // returned zero rows.
											 adapter = new IncomeInfoAdapter(getActivity(),income);
											 listView.setAdapter(adapter);
										 } else {
											 adapter.addItemList(income);
										 }
										 // On the last page, for example current page 4 of 4,
										 // pulling is disabled so no request goes past the end.
										 if(pageInfo.getCurPage()==pageInfo.getTotalPageNumber())
												 listView.setMode(PullToRefreshBase.Mode.DISABLED);
									}
								}
							}
						});
			}
		});
        
		refreshItemList();

	}

	public void refreshItemList() {
		// The dialog can be cancelled, and cancelling it finishes the host activity.
		CustomProgressUtil.show(getActivity(), getString(R.string.loading),
				true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						getActivity().finish();
					}
				});

		IncomeAPI.getIncomeDetail(getActivity().getApplicationContext(),
				180, 1, ALL, new IncomeAPI.OnGetIncomeDetail() {
					@Override
					public void onGetIncomeDetail(int returnCode,
							PageInfo pageInfo, List<IncomeInfo> income) {
						// The dialog is dismissed before the result is examined, so it closes on
						// every reply code.
						CustomProgressUtil.dismissProgressDialog();
						if (returnCode == 0 && getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(),
									getString(R.string.commit_failed),
									Toast.LENGTH_LONG).show();
						}else if (returnCode == 2) {
						}else if (returnCode == 1) 
						{
							page = pageInfo;
							// With zero rows, the list is hidden and the empty marker shown, and
							// adapter stays unset. A refresh after a failed first load creates it.
							if(pageInfo.getTotalRows()==0)
							{
								listView.setVisibility(View.GONE);
								noneMark.setVisibility(View.VISIBLE);
							}
							else
							{
								adapter = new IncomeInfoAdapter(getActivity(),income);
								listView.setAdapter(adapter);
								 // With page 1 of 1 pulling is disabled. With page 1 of 4 the mode
								 // becomes PULL_FROM_END, so a pull at the bottom loads page 2.
								 if(pageInfo.getCurPage()==pageInfo.getTotalPageNumber())
									 listView.setMode(PullToRefreshBase.Mode.DISABLED);
								 else
									 listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); 
							}
							
						}
						
					}
				});

	}

}
