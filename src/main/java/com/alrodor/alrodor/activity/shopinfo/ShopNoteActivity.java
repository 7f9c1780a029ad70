/*
 * Edits the shop notice for ShopInfoEditActivity. It receives the current text under "note", caps
 * input at 60 characters and shows a running count. On commit it returns the text under "noteback"
 * with result code 417; on back it returns result 0 with no data.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopnote_edit_layout)
public class ShopNoteActivity
  extends BaseActivity
  implements View.OnClickListener
{
  @InjectView(R.id.shopnote_commit)
  TextView textCommit;
  @InjectView(R.id.shopnote_back)
  ImageView textBack;
  @InjectView(R.id.shopnote)
  EditText textShopNote;
  @InjectView(R.id.shopnote_number)
  TextView textNoteNumber;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.textCommit.setOnClickListener(this);
    this.textBack.setOnClickListener(this);
    
    Intent i = getIntent();
    String note = i.getExtras().getString("note");
    this.textShopNote.setText(note);
    // The filter is set after setText, so it limits later edits. The counter label is only updated
    // by the watcher, starting with the first edit.
    this.textShopNote.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) });
    this.textShopNote.addTextChangedListener(new EditChangedListener());
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.shopnote_back: 
      setResult(0);
      finish();
      break;
    case R.id.shopnote_commit: 
      Bundle bundle = new Bundle();
      bundle.putString("noteback", this.textShopNote.getText().toString());
      // This intent only carries the result bundle back to the caller; the target class is not
      // started from here.
      Intent shopinfo = new Intent(this, ShopInfoEditActivity.class);
      shopinfo.putExtras(bundle);
      setResult(417, shopinfo);
      finish();
    }
  }
  
  /**
   * Keeps the "n/60" counter current. beforeTextChanged shows the length before the edit and
   * onTextChanged the length after it, so the label ends on the new length. For example, typing
   * one letter into 12 characters shows 12/60 and then 13/60.
   */
  class EditChangedListener
    implements TextWatcher
  {
    EditChangedListener() {}
    
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
      ShopNoteActivity.this.textNoteNumber.setText(s.length() + "/60");
    }
    
    public void afterTextChanged(Editable s) {}
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      ShopNoteActivity.this.textNoteNumber.setText(s.length() + "/60");
    }
  }
}
