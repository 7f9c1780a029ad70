/*
 * Edits a free-text reason in the shop-note layout: it fills the field from the "note" extra,
 * commit returns the text as "noteback" with result code 101, and back returns 0 without data.
 */
package com.alrodor.alrodor.activity.distribution;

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
public class AskReasonActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.shopnote_back)
    ImageView textBack;
    @InjectView(R.id.shopnote_commit)
    TextView textCommit;
    @InjectView(R.id.textView4)
    TextView textNote;
    @InjectView(R.id.shopnote)
    EditText textAskNote;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the shared shop-note layout this screen's heading and its hint text.
        textNote.setText(getString(R.string.distribute_reason));
        textAskNote.setHint("请填写您的品牌名称，产品特点等信息。完整的信息有助于您快速通过审核成为供应商。");
        textCommit.setOnClickListener(this);
        textBack.setOnClickListener(this);
        Intent i = getIntent();
        // getExtras() must not return null here, so the caller has to pass extras; the field
        // starts with the earlier note.
        String note= i.getExtras().getString("note");
        textAskNote.setText(note);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.shopnote_commit:
            	Bundle bundle = new Bundle();
            	bundle.putString("noteback", textAskNote.getText().toString());
            	Intent i = new Intent(AskReasonActivity.this, AskToSupplierActivity.class);
            	i.putExtras(bundle);
            	// Result code 101 carries the edited text to the caller under the key "noteback".
            	setResult(101, i);
                finish();
                break;
            case R.id.shopnote_back:
            	// Result code 0 with no data leaves the caller's note as it was.
            	setResult(0);
                finish();
                break;



        }

    }
}
