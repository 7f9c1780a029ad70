/*
 * Reuses the shop note edit layout to edit a goods description. onCreate relabels the title and
 * hint and prefills the field from the "describe" extra. Commit returns the edited text under the
 * same "describe" key with result code 601, while the back button returns code 0 with no data.
 */
package com.alrodor.alrodor.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopnote_edit_layout)
public class GoodsDescribeActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.shopnote)
	EditText textAskNote;
	@InjectView(R.id.shopnote_commit)
	TextView textCommit;
	@InjectView(R.id.shopnote_back)
	ImageView textBack;
	@InjectView(R.id.textView4)
	TextView textNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		textNote.setText("商品描述");
		textAskNote.setHint("请输入您的商品描述");
		textCommit.setOnClickListener(this);
		textBack.setOnClickListener(this);

		String note = getIntent().getStringExtra("describe");
		// A missing extra gives null, which TextView shows as an empty field.
		textAskNote.setText(note);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopnote_commit:
			Intent i = new Intent();
			// The text is returned as typed, untrimmed and possibly empty.
			i.putExtra("describe", textAskNote.getText().toString());
			setResult(601, i);
			finish();
			break;
		case R.id.shopnote_back:
			// 0 is Activity.RESULT_CANCELED, so the caller gets no data back.
			setResult(0);
			finish();
			break;
		default:
			break;
		}
	}
}
