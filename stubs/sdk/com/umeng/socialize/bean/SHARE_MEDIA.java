package com.umeng.socialize.bean;

/** Plain stand-in for the share SDK's platform names, which no registry serves. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, SINA
}
