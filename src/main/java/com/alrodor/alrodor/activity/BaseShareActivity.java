/*
 * Builds one ShareAction from the text, image URL, title and target link, then opens it as a panel
 * of platforms or sends it straight to the given platform.
 */
package com.alrodor.alrodor.activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** A screen that shares a link: the share panel, or one platform directly. */
public class BaseShareActivity extends BaseActivity {

    public void share(String content, String imageUrl, String title, String targetUrl) {
        shareAction(content, imageUrl, title, targetUrl).open();
    }

    public void share(String content, String imageUrl, String title, String targetUrl,
                      SHARE_MEDIA platform) {
        shareAction(content, imageUrl, title, targetUrl).setPlatform(platform).share();
    }

    /**
     * Both share methods start from this builder, so a field added here reaches the panel and the
     * direct share alike.
     */
    private ShareAction shareAction(String content, String imageUrl, String title, String targetUrl) {
        return new ShareAction(this).withText(content).withMedia(imageUrl).withTitle(title)
                .withTargetUrl(targetUrl);
    }
}
