/*
 * Edits the shop notice text. onCreate fills the field from the "note" extra; the caller must
 * supply extras, since getExtras() is dereferenced directly. A watcher shows the current length
 * against 60. Commit returns the text under "noteback" with result code 417, and back returns
 * result code 0 with no data.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrodor.alrodor.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopnote_edit_layout)
public class ShopNoteActivity extends BaseActivity implements View.OnClickListener {
	
	
	@InjectView(R.id.shopnote_commit)          TextView   textCommit;
	@InjectView(R.id.shopnote)                 EditText   textShopNote;
	@InjectView(R.id.shopnote_number)          TextView   textNoteNumber;
	@InjectView(R.id.shopnote_back)            ImageView  textBack;
	
	public    ShopNoteActivity()
	{
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		textCommit.setOnClickListener(this);
		textBack.setOnClickListener(this);
		
		Intent i = getIntent();  
		
		String note = i.getExtras().getString("note");
		
		textShopNote.setText(note);
		
		textShopNote.addTextChangedListener(new EditChangedListener());
	}
	
	
	class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			// Runs before the edit, so it shows the old length, and onTextChanged then overwrites
			// it. Example: typing one letter into 10 characters shows 10/60, then 11/60. The
			// counter keeps the layout's text until the first edit.
			textNoteNumber.setText(s.length() + "/60");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			textNoteNumber.setText(s.length() + "/60");
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shopnote_commit:
			// 保存内容
			Bundle bundle = new Bundle();			
			bundle.putString("noteback", textShopNote.getText().toString());			
			// 返回数据
			Intent i = new Intent(this,ShopInfoEditActivity.class);		
			i.putExtras(bundle);
			// The caller must match result code 417 to read "noteback".
			ShopNoteActivity.this.setResult(417, i);
			finish();
			break;
		case R.id.shopnote_back:
			ShopNoteActivity.this.setResult(0);
			finish();
			break;
		}
	}

}
