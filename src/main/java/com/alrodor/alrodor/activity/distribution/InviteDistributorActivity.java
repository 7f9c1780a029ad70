/*
 * Fetches an invite link and text for recruiting distributors when the screen opens, shows the
 * link, and lets the user copy or share it. onCreate sends the request behind a loading dialog. A
 * successful reply fills _url and _content, and the copy and share buttons check _url first, so
 * until that reply neither does anything. Sharing goes through share, inherited from
 * BaseCropImageActivity.
 */
package com.alrodor.alrodor.activity.distribution;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.DistributionAPI.OnGegetInviteDestributorListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.distribution_invite_layout)
public class InviteDistributorActivity extends BaseCropImageActivity implements OnClickListener {

	@InjectView(R.id.distribute_btn_copy)
	Button btnCopy;
	@InjectView(R.id.distribute_btn_share)
	Button btnShare;
	@InjectView(R.id.distribute_copy_back)
	ImageView imageCopyBack;
	@InjectView(R.id.distribute_copy_text)
	TextView textCopyUrl;
	/**
	 * Set only by a successful invite reply; null before it arrives or when the request fails.
	 */
	public String _content;
	public String _url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnCopy.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		imageCopyBack.setOnClickListener(this);
		

		CustomProgressUtil.show(InviteDistributorActivity.this, getString(R.string.loading), false, null);
		DistributionAPI.getInviteDestributor(InviteDistributorActivity.this, new OnGegetInviteDestributorListener() {
			@Override
			public void onGetgetInviteDestributor(int returncode, String url, String content) {
				CustomProgressUtil.dismissProgressDialog();
				if (returncode == 1) {
					_content = content;
					_url = url;
					textCopyUrl.setText(url);
				} else {
					Toast.makeText(InviteDistributorActivity.this,
							getString(R.string.commit_failed), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Puts the trimmed text on the clipboard through the older android.text ClipboardManager,
	 * hence the deprecation suppression; content must not be null because trim is called on it.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.distribute_copy_back:
			finish();
			break;
		case R.id.distribute_btn_share:
			if (_url != null) {
				// The shared text is the content followed by the link, and the last argument is
				// the link with "&isappshared=1" appended.
				share(_content + _url, "", getString(R.string.shop_info_share), _url + "&isappshared=1");
			}
			break;
		case R.id.distribute_btn_copy:
			if (_url != null) {
				copy(_url, InviteDistributorActivity.this);
				Toast.makeText(InviteDistributorActivity.this, getString(R.string.goods_url_copy_succeed), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

}
