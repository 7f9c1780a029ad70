/*
 * Shows the URL passed in the "url" extra and lets the user copy it to the clipboard or share it
 * through the inherited share method.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseCropImageActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_copy_url)
public class ShopCopyUrlActivity extends BaseCropImageActivity implements View.OnClickListener {
    public String note;
    @InjectView(R.id.btn_copy)
    Button btnCopy;
    @InjectView(R.id.btn_share)
    Button btnShare;
    @InjectView(R.id.shopinfo_copy_back)
    ImageView imageCopyBack;
    @InjectView(R.id.shopinfo_copy_text)
    TextView textShopCopyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnCopy.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        imageCopyBack.setOnClickListener(this);

        Intent i = getIntent();
        // getExtras() must be present; the text view shows whatever string the "url" key holds, or
        // nothing if it is absent.
        note = i.getExtras().getString("url");

        textShopCopyUrl.setText(note);
    }

    // 复制到剪贴板，Android平台
    public static void copy(String content, Context context) {

        // Uses the older text-only android.text.ClipboardManager; the content is trimmed before
        // copying, so content must not be null.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopinfo_copy_back:
                finish();
                break;
            case R.id.btn_share:
                if (!(note == null)) {
                    // Share only runs when a URL was passed; the message text puts the guide_share
                    // prefix before the URL, and the link gets "&isappshared=1" appended.
                    share(getString(R.string.guide_share) + note, "", getString(R.string.shop_info_share), note + "&isappshared=1");
                }
                break;
            case R.id.btn_copy:
                copy(note, this);
                Toast.makeText(this, getString(R.string.goods_url_copy_succeed), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
