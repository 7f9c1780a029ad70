package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Plain stand-in for the share SDK, which no registry serves: it shares nothing, it records and
 * logs what would be shared. open() shows the platforms to pick one from.
 */
public class ShareAction {

	/** What would have been shared, oldest first. */
	public static final List<ShareAction> SHARED = new ArrayList<ShareAction>();

	private final Activity activity;
	public SHARE_MEDIA platform;
	public String text;
	public String title;
	public String targetUrl;
	public String imageUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public void share() {
		SHARED.add(this);
		Log.i("ShareAction", "share stand-in: " + platform + " " + title + " " + targetUrl);
	}

	public void open() {
		final SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setPlatform(platforms[which]).share();
			}
		}).show();
	}
}
