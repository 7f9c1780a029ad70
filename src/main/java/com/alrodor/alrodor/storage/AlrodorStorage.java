/*
 * Stores and reads login tokens, the user name and notification flags through the PreferencesUtil
 * instance for the given context. Each getter and setter pair shares one fixed key string, so a
 * value written by a setter is read back by the matching getter.
 */
package com.alrodor.alrodor.storage;

import android.content.Context;

public class AlrodorStorage {

	public static String getLoginToken(Context context){
		return PreferencesUtil.getInstance(context).getString("alrodor_token");
	}
	
	public static void setLoginToken(String token,Context context){
		PreferencesUtil.getInstance(context).putString("alrodor_token", token);
	}
	
	/**
	 * The key "token" is separate from "alrodor_token", so these two tokens are stored and read
	 * independently.
	 */
	public static String getToken(Context context){
		return PreferencesUtil.getInstance(context).getString("token");
	}
	
	public static void setToken(String token,Context context){
		PreferencesUtil.getInstance(context).putString("token", token);
	}
	
	/**
	 * Reads the alrodor_username key, the same key setUserName writes.
	 */
	public static String getUserName(Context context){
		return PreferencesUtil.getInstance(context).getString("alrodor_username");
	}
	
	public static void setUserName(String userName,Context context){
		PreferencesUtil.getInstance(context).putString("alrodor_username", userName);
	}
	
	/**
	 * Calls the one-argument getBoolean, so the result when nothing has been stored is whatever
	 * PreferencesUtil returns for that form.
	 */
	public static Boolean getFirstLaunch(Context context){
		return PreferencesUtil.getInstance(context).getBoolean("alrodor_first_launch");
	}
	
	public static void setFirstLaunch(Boolean isFirst,Context context){
		PreferencesUtil.getInstance(context).putBoolean("alrodor_first_launch", isFirst);
	}
	
	/**
	 * Passes true as a second argument, unlike getFirstLaunch; isSilence passes false instead.
	 */
	public static Boolean getOrderNotify(Context context){
		return PreferencesUtil.getInstance(context).getBoolean("alrodor_order_notify",true);
	}
	
	public static void setOrderNotify(Boolean orderNotify,Context context){
		PreferencesUtil.getInstance(context).putBoolean("alrodor_order_notify", orderNotify);
	}
	
	public static Boolean isSilence(Context context){
		return PreferencesUtil.getInstance(context).getBoolean("alrodor_silence",false);
	}
	
	public static void setSilence( Boolean silence,Context context){
		PreferencesUtil.getInstance(context).putBoolean("alrodor_silence", silence);
	}
}
