/*
 * Adds nothing of its own, so all behaviour is inherited from WXCallbackActivity.
 */
package com.alrodor.alrodor.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
