/*
 * Lists categories for editing and lets the user add a new one through CategoryAPI. initList
 * fetches a page, appends it to _categoryInfoes, and calls itself for the next page until the
 * reported current page equals the total page count. Only then does it build the adapter with all
 * the items and the catId extra. An empty result shows a placeholder layout instead of the list.
 * After a successful add the list reloads from the start, and leaving returns result code 400.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.CategoryAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.adapter.ClassificationItemEditAdapter;
import com.alrodor.alrodor.entity.CategoryInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_classification_edit)
public class ClassificationEditActivity extends BaseActivity implements View.OnClickListener {
	ClassificationItemEditAdapter adapter;

	@InjectView(R.id.classification_edit_back_btn)
	LinearLayout back_btn;
	@InjectView(R.id.add_new_catelory_item)
	Button add_new_btn;
	@InjectView(R.id.classification_item_list_layout)
	ListView listView;
	@InjectView(R.id.add_new_name_edit)
	EditText new_name_edittext;
	@InjectView(R.id.cate_null_layout)
	LinearLayout cateNullLayout;
	@InjectView(R.id.text_notuse)
	TextView textNotuse;

	private List<CategoryInfo> _categoryInfoes = new ArrayList<CategoryInfo>();
	/**
	 * Taken from the "catId" extra and passed unchanged to the adapter.
	 */
	private String catId;
	/**
	 * Tracks the last page loaded. Requests ask for getCurPage() + 1, and initList(1) resets it to
	 * 0 so the next request asks for page 1.
	 */
	private PageInfo page = new PageInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		add_new_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		Intent i = getIntent();
		catId = i.getStringExtra("catId");
		initList(0);
	}

	/**
	 * An isRefresh of 1 clears the list and restarts paging, while 0 continues from the stored
	 * page. For example, with 3 pages the first call loads page 1, the recursion loads pages 2 and
	 * 3, and the adapter is set once after page 3.
	 */
	public void initList(final int isRefresh) {
		if (isRefresh == 1) {
			page.setCurPage(0);
			_categoryInfoes.clear();
		}
		// Each recursive page request shows the dialog again, and each callback dismisses it
		// before the next request starts.
		CustomProgressUtil.show(this, "分类加载中.....", false, null);
		CategoryAPI.getCategoryList(page.getCurPage() + 1, new CategoryAPI.OnGetCategoryListListener() {
			@Override
			public void onGetCategoryList(int returncode, List<CategoryInfo> cate_list, PageInfo pageDtae) {
				CustomProgressUtil.dismissProgressDialog();
				if (returncode == 1 && cate_list != null) {
					// The server's page info replaces the stored one, so the next recursive call
					// requests the following page.
					page = pageDtae;
					if (pageDtae.getTotalRows() == 0) {
						cateNullLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						cateNullLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						if (pageDtae.getCurPage() == pageDtae.getTotalPageNumber()) {
							_categoryInfoes.addAll(cate_list);
							// A new adapter is built over the full list each time loading
							// completes, including after a refresh.
							adapter = new ClassificationItemEditAdapter(ClassificationEditActivity.this, _categoryInfoes, catId);
							listView.setAdapter(adapter);
						} else {
							// not the last page yet: keep loading the next one
							_categoryInfoes.addAll(cate_list);
							initList(0);
						}
					}
				} else
					Toast.makeText(ClassificationEditActivity.this, "获取分类失败", Toast.LENGTH_LONG).show();

			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// Code 400 tells the caller that this screen closed; the intent carries no data.
		setResult(400, i);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.classification_edit_back_btn:
			onBackPressed();
			break;
		case R.id.add_new_catelory_item:
			final String new_name = new_name_edittext.getText().toString();
			// The field is cleared before the request; the typed name is put back if adding
			// fails.
			new_name_edittext.setText("");
			// An empty name only shows a toast, and the field has already been cleared.
			if (new_name.equals("")) {
				Toast.makeText(this, "请输入新建分类的名称", Toast.LENGTH_LONG).show();

			} else {
				CategoryAPI.addCategoryItem(new_name, new CategoryAPI.OnAddCategoryItemListener() {
					@Override
					public void onAddCategoryList(int returncode) {
						// A failed add shows a message. On success the list reloads from page one so
						// the new item appears.
						if (returncode == 1) {
							initList(1);
							Toast.makeText(ClassificationEditActivity.this, "添加分类成功", Toast.LENGTH_LONG).show();
						} else {
							new_name_edittext.setText(new_name);
							Toast.makeText(ClassificationEditActivity.this, "添加分类失败", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			break;
		}
	}

}
