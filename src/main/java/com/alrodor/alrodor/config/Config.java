/*
 * Holds process-wide session values (session id, token, shop id, push id, device id, an extra
 * string, notification extras, a supplier marker, an update-shown flag and image loader display
 * options) in static fields with plain getters and setters. Any setter call changes the value for
 * every later reader in the same process, and nothing here persists, validates or clears them. The
 * strings other than the session id start empty, the session id starts with a fixed default, and
 * the image options stay null until setImageLoaderOptions runs.
 */
package com.alrodor.alrodor.config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Config {

    private static String _sessionID = "s123456";
    private static String _token = "";
    private static String _shopid = "";
    private static String _pushId = "";
    private static String _devId = "";
    private static String _ext = "";
    /**
     * Starts false and only changes through setUpdateShow; it is not saved, so a new process
     * starts at false again.
     */
    private static boolean _updateShow = false;
    private static String notifyExtras = "";
    private static String isSupplier = "";
    /**
     * Null until setImageLoaderOptions is called, so getImageLoaderOptions returns null before
     * then.
     */
    private static DisplayImageOptions imageLoaderOptions;

    public static DisplayImageOptions getImageLoaderOptions() {
        return imageLoaderOptions;
    }

    public static void setImageLoaderOptions(DisplayImageOptions imageLoaderOptions) {
        Config.imageLoaderOptions = imageLoaderOptions;
    }

    public static boolean isUpdateShow() {
        return _updateShow;
    }

    public static void setUpdateShow(boolean _updateShow) {
        Config._updateShow = _updateShow;
    }

    public static String getPushId() {
        return _pushId;
    }

    public static void setPushId(String _pushId) {
        Config._pushId = _pushId;
    }

    public static String getShopid() {
        return _shopid;
    }

    public static void setShopid(String _shopid) {
        Config._shopid = _shopid;
    }

    public static String getToken() {
        return _token;
    }

    public static void setToken(String _token) {
        Config._token = _token;
    }

    public static String getSessionID() {
        return _sessionID;
    }

    public static void setSessionID(String _sessionID) {
        Config._sessionID = _sessionID;
    }

    public static String get_devId() {
        return _devId;
    }

    public static void set_devId(String _devId) {
        Config._devId = _devId;
    }

    public static String get_ext() {
        return _ext;
    }

    public static void set_ext(String _ext) {
        Config._ext = _ext;
    }

    public static String getNotifyExtras() {
        return notifyExtras;
    }

    public static void setNotifyExtras(String notifyExtras) {
        Config.notifyExtras = notifyExtras;
    }

    /**
     * The supplier marker is kept as a string, not a boolean, so callers must compare against
     * whatever text was stored; it starts as an empty string.
     */
    public static void setIsSupplier(String isSupplier) {
        Config.isSupplier = isSupplier;
    }

    public static String getIsSupplier() {
        return isSupplier;
    }
}
