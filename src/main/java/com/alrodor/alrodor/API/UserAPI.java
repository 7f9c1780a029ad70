/*
 * Wraps the shop-owner account endpoints of a remote service as static methods: login,
 * registration, SMS codes, passwords, shop profile, device registration, notification settings,
 * unread count and address lookups. Each method builds a JSON body, hands it with a command and
 * action name to the inherited request or uploadImage helper, and reports through a listener that
 * receives an int status: 1 for success, 0 for failure, and in several methods 2 when the server
 * answers with code -1 or no session exists locally. Login state is shared through AlrodorStorage
 * and Config. The login methods write the token, shop id and session id there, logout clears them,
 * and most later calls read the token back from storage, so a login must succeed before the shop
 * and settings calls.
 */
package com.alrodor.alrodor.API;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.LoginActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.AddressInfo;
import com.alrodor.alrodor.entity.ShopInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与用户相关的API
 */
public class UserAPI extends AlrodorAPIBase {

  /**
   * Command group passed to request for every call in this class except updateApp, which uses
   * "app_push". uploadPicture passes it to uploadImage.
   */
  private static final String COMMAND = "app_user";

  /**
   * 用户登出。
   *
   * @param activity 当前Activity
   */
  public static void logout(final Activity activity) {

    // The body carries only the stored token, so the server knows which session to end.
    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(activity));
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    // The reply is ignored. The local session is cleared right after the request is issued,
    // without waiting for any answer.
    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

      }
    };

    request(COMMAND, "logout", content.toString(), onHttpResponse);

    // Clears the in-memory token, shop id and session id and the persisted login token, so a later
    // loginWithToken finds no saved login and reports no_login_data.
    Config.setSessionID("");
    Config.setShopid("");
    Config.setToken("");
    AlrodorStorage.setLoginToken("", activity);

    // Opens the login screen and finishes the calling activity, so Back does not return to a
    // screen of the closed session.
    Intent i = new Intent(activity, LoginActivity.class);
    activity.startActivity(i);
    activity.finish();
  }

  /**
   * Receives 1 with an empty message on success, or 0 with either the server's "message" text or a
   * fixed local error text.
   */
  public interface onSMSCodeListener {

    void onGetSMSCode(int status, String message);
  }

  /**
   * 获取短信验证码。
   *
   * @param mobile
   * @param isResetPassword
   * @param onSmsCodeListener
   */
  public static void getSMSCode(String mobile, int isResetPassword, final onSMSCodeListener onSmsCodeListener) {

    // The reset flag is sent as an int under "reset". The caller picks its value for registration
    // or a password reset.
    JSONObject content = new JSONObject();
    try {

      content.put("mobile", mobile);
      content.put("reset", isResetPassword);
    } catch (JSONException e) {
      e.printStackTrace();
      onSmsCodeListener.onGetSMSCode(0, "数据解析出错");
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          // Success needs all three: HTTP 200, a parsed body, and code 0. A 200 reply whose body
          // lacks "code" throws, and the listener gets the parse-error text.
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onSmsCodeListener.onGetSMSCode(1, "");
          } else {
            // The network-failure text is used only when there is no body. With a body, the
            // server's "message" replaces it. If that key is missing, getString throws and the
            // catch reports the parse-error text instead.
            String message = "加载失败，请检查网络";
            if (jsonObject != null) {
              message = jsonObject.getString("message");
            }
            onSmsCodeListener.onGetSMSCode(0, message);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onSmsCodeListener.onGetSMSCode(0, "数据解析出错");
        }
      }
    };

    request(COMMAND, "get_sms_code", content.toString(), onHttpResponse);
  }

  /**
   * Same contract as onSMSCodeListener: 1 with an empty message, or 0 with a server or local
   * message.
   */
  public interface OnRegisterUserListener {

    void onRegisterUser(int status, String message);
  }

  /**
   * 注册用户。
   *
   * @param mobile                 手机号
   * @param userName               用户名
   * @param password               密码
   * @param smsCode                从手机获取的验证码
   * @param context
   * @param onRegisterUserListener
   */
  public static void registerUser(String mobile, String userName, String password, String smsCode,
                                  Context context, final OnRegisterUserListener onRegisterUserListener) {

    JSONObject content = new JSONObject();
    try {

      // Reads the install channel from the manifest meta-data key UMENG_CHANNEL and the
      // versionName from the package info, so the server can attribute the registration to a
      // channel and app version.
      String utm_source = "UMENG_CHANNEL";
      ApplicationInfo appInfo = context.getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      String utm = (String) appInfo.metaData.get(utm_source);

      String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

      content.put("mobile", mobile);
      content.put("user_name", userName);
      content.put("passwd", password);
      content.put("sms_code", smsCode);
      content.put("utm", utm);
      content.put("ver", versionName);
    } catch (JSONException e) {
      e.printStackTrace();
      onRegisterUserListener.onRegisterUser(0, "数据打包出错");
      return;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      onRegisterUserListener.onRegisterUser(0, "数据打包出错");
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onRegisterUserListener.onRegisterUser(1, "");
          } else {
            String message = "加载失败，请检查网络";
            if (jsonObject != null) {
              message = jsonObject.getString("message");
            }
            onRegisterUserListener.onRegisterUser(0, message);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onRegisterUserListener.onRegisterUser(0, "数据解析出错");
        }
      }
    };
    request(COMMAND, "reg", content.toString(), onHttpResponse);
  }

  /**
   * Shared by loginWithPassword and loginWithToken. Status 1 means the session fields in storage
   * and Config have been filled, and 0 comes with a message.
   */
  public interface OnLoginListener {

    void onLogin(int status, String message);
  }


  /**
   * 登录。
   *
   * @param userName        用户名
   * @param password        密码
   * @param context
   * @param onLoginListener
   */
  public static void loginWithPassword(String userName, String password, final Context context,
                                       final OnLoginListener onLoginListener) {

    // Besides the credentials, the body carries the device id, the fixed platform string
    // "android", the push id and the extra field from Config, so the server can link the session
    // to this device for pushes.
    JSONObject content = new JSONObject();
    try {
      content.put("user_name", userName);
      content.put("passwd", password);
      content.put("deviceid", Config.get_devId());
      content.put("pingtai", "android");
      content.put("pushid", Config.getPushId());
      content.put("ext", Config.get_ext());
    } catch (JSONException e) {
      e.printStackTrace();
      onLoginListener.onLogin(0, context.getString(R.string.parse_data_error));
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            // The reply's "content" object is the only source of session state. The persisted
            // login token ("stoken") lets loginWithToken log in again later without a password.
            JSONObject content = jsonObject.getJSONObject("content");

            AlrodorStorage.setLoginToken(content.getString("stoken"), context);
            AlrodorStorage.setUserName(content.getString("shop_user_name"), context);
            AlrodorStorage.setToken(content.getString("token"), context);
            // This reads a nested object. If "back_wap_db_cfg" or "is_supplier" is missing, the
            // catch reports a parse error, but the three storage writes above have already
            // happened.
            Config.setIsSupplier(content.getJSONObject("back_wap_db_cfg").getString("is_supplier"));


            // The session id is the shop id with an "s" prefix. For example, shop_id "123" gives
            // session id "s123".
            String shopid = content.getString("shop_id");
            Config.setToken(content.getString("token"));
            Config.setSessionID("s" + shopid);
            Config.setShopid(shopid);
            onLoginListener.onLogin(1, "");
          } else {
            String message = "加载失败，请检查网络";
            if (jsonObject != null) {
              message = jsonObject.getString("message");
            }
            onLoginListener.onLogin(0, message);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onLoginListener.onLogin(0, context.getString(R.string.parse_data_error));
        }
      }
    };
    request(COMMAND, "login", content.toString(), onHttpResponse);
  }

  /**
   * 用登录令牌登录。
   *
   * @param context
   * @param onLoginListener
   */
  public static void loginWithToken(final Context context, final OnLoginListener onLoginListener) {

    // Uses the login token and user name saved by an earlier successful login. If either is an
    // empty string, it reports no_login_data without contacting the server.
    String token = AlrodorStorage.getLoginToken(context);
    String userName = AlrodorStorage.getUserName(context);

    if (userName.equalsIgnoreCase("") || token.equalsIgnoreCase("")) {
      onLoginListener.onLogin(0, context.getString(R.string.no_login_data));
      return;
    }

    // Sends the saved "stoken" in place of a password to the same "login" action, and the reply is
    // handled the same way as a password login.
    JSONObject content = new JSONObject();
    try {
      content.put("user_name", userName);
      content.put("stoken", token);
    } catch (JSONException e) {
      e.printStackTrace();
      onLoginListener.onLogin(0, context.getString(R.string.parse_data_error));
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            JSONObject content = jsonObject.getJSONObject("content");

            AlrodorStorage.setLoginToken(content.getString("stoken"), context);
            AlrodorStorage.setUserName(content.getString("shop_user_name"), context);
            AlrodorStorage.setToken(content.getString("token"), context);

            // Unlike loginWithPassword, the Config token, session id and shop id are set here
            // before is_supplier is read. A reply missing back_wap_db_cfg therefore leaves Config
            // filled while the listener still gets 0.
            String shopid = content.getString("shop_id");
            Config.setToken(content.getString("token"));
            Config.setSessionID("s" + shopid);
            Config.setShopid(shopid);
            Config.setIsSupplier(content.getJSONObject("back_wap_db_cfg").getString("is_supplier"));

            onLoginListener.onLogin(1, "");
          } else {

            String message = "加载失败，请检查网络";
            if (jsonObject != null) {
              message = jsonObject.getString("message");
            }
            onLoginListener.onLogin(0, message);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onLoginListener.onLogin(0, context.getString(R.string.parse_data_error));
        }
      }
    };
    request(COMMAND, "login", content.toString(), onHttpResponse);
  }

  /**
   * Status 1 comes with a filled ShopInfo. Status 2 (no local session, or server code -1) and
   * status 0 (other failures) both pass null.
   */
  public interface OnGetShopInfoListener {

    void onGetShopInfo(int status, ShopInfo shopInfo);
  }

  /**
   * 获取店铺资料。
   *
   * @param context
   * @param supplierID             商家ID
   * @param onGetShopInfoListener
   */
  public static void getShopInfo(Context context, String supplierID,
                                 final OnGetShopInfoListener onGetShopInfoListener) {

    JSONObject content = new JSONObject();
    try {
      // Checks the in-memory Config values, not storage. After logout, or before any login in this
      // process, it answers 2 at once and makes no request.
      if (Config.getShopid().isEmpty() || Config.getToken().isEmpty()) {
        onGetShopInfoListener.onGetShopInfo(2, null);
        return;
      }
      content.put("shop_id", Config.getShopid());
      // The shop id is taken from Config, but the token is read from AlrodorStorage. The two are
      // written together on login.
      content.put("token", AlrodorStorage.getToken(context));
    } catch (JSONException e) {
      e.printStackTrace();
      onGetShopInfoListener.onGetShopInfo(0, null);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            // Every listed field is read with a throwing getter. If any key is missing or a
            // numeric field is not an int, the whole result becomes status 0 with no partial
            // ShopInfo.
            JSONObject shop = jsonObject.getJSONObject("content");
            ShopInfo shopInfo = new ShopInfo();
            shopInfo.setShopId(shop.getString("shop_id"));
            shopInfo.setShopUserName(shop.getString("shop_user_name"));
            shopInfo.setMobile(shop.getString("mobile"));
            shopInfo.setShopName(shop.getString("shop_name"));
            shopInfo.setShopAvatarPath(shop.getString("shop_avatar"));
            shopInfo.setShopBackgroundPath(shop.getString("shop_bg_path"));
            shopInfo.setShopPhone(shop.getString("shop_phone"));
            shopInfo.setShopNotice(shop.getString("shop_notice"));
            shopInfo.setShopWX(shop.getString("shop_wx"));
            shopInfo.setSellType(shop.getInt("shop_sell_type"));
            shopInfo.setAddress(shop.getString("address"));
            shopInfo.setShopQQ(shop.getString("shop_qq"));
            shopInfo.setGuarantee(shop.getInt("support_guarantee"));
            shopInfo.setCanCod(shop.getInt("can_cod"));
            onGetShopInfoListener.onGetShopInfo(1, shopInfo);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onGetShopInfoListener.onGetShopInfo(2, null);
          } else {
            onGetShopInfoListener.onGetShopInfo(0, null);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onGetShopInfoListener.onGetShopInfo(0, null);
        }
      }
    };

    request(COMMAND, "get_shop_detail", content.toString(), onHttpResponse);
  }

  /**
   * Only a success flag is passed back (1 or 0). Server messages are dropped.
   */
  public interface OnResetPasswordListener {

    void onResetPassword(int status);
  }

  /**
   * 重置密码。
   *
   * @param mobile
   * @param smsCode
   * @param newPassword
   * @param onResetPasswordListener
   */
  public static void resetPassword(String mobile, String smsCode, String newPassword,
                                   final OnResetPasswordListener onResetPasswordListener) {

    // Identifies the account by mobile number and SMS code rather than by token, so it works
    // without a login.
    JSONObject content = new JSONObject();
    try {
      content.put("mobile", mobile);
      content.put("new_passwd", newPassword);
      content.put("sms_code", smsCode);
    } catch (JSONException e) {
      e.printStackTrace();
      onResetPasswordListener.onResetPassword(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onResetPasswordListener.onResetPassword(1);
          } else {
            onResetPasswordListener.onResetPassword(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onResetPasswordListener.onResetPassword(0);
        }
      }
    };
    request(COMMAND, "set_passwd", content.toString(), onHttpResponse);
  }

  /**
   * On success the listener gets the download URL, a description and an integer version. On
   * failure it gets 0, two nulls and version 0.
   */
  public interface OnUpdateAppListener {

    void updateApp(int status, String url, String desc, int ver);
  }

  /**
   * 获取App升级信息。
   *
   * @param onUpdateAppListener
   */
  public static void updateApp(final OnUpdateAppListener onUpdateAppListener) {

    JSONObject content = new JSONObject();
    try {
      content.put("type", "android");
    } catch (JSONException e) {
      e.printStackTrace();
      onUpdateAppListener.updateApp(0, null, null, 0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        Log.w("tree", "updateApp json" + jsonObject);

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            JSONObject content = jsonObject.getJSONObject("content");
            String url = content.getString("app_url");
            String desc = content.getString("desc");
            // The server sends the version as a string, which is converted to int. For example,
            // "27" becomes 27.
            int ver = Integer.valueOf(content.getString("ver"));
            onUpdateAppListener.updateApp(1, url, desc, ver);
          } else {
            onUpdateAppListener.updateApp(0, null, null, 0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onUpdateAppListener.updateApp(0, null, null, 0);
        }
      }
    };
    request("app_push", "updateapp", content.toString(), onHttpResponse);
  }

  /**
   * Only a success flag is passed back (1 or 0).
   */
  public interface OnModifiPasswordListener {

    void onModifiPassword(int status);
  }

  /**
   * 用旧密码修改密码。
   */
  public static void modifiPassword(Context context, String mobile, String Password, String newPassword,
                                    final OnModifiPasswordListener onModifiPasswordListener) {

    // Needs the stored token as well as the old password, unlike resetPassword, which relies on an
    // SMS code.
    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
      content.put("mobile", mobile);
      content.put("passwd", Password);
      content.put("new_passwd", newPassword);
    } catch (JSONException e) {
      e.printStackTrace();
      onModifiPasswordListener.onModifiPassword(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onModifiPasswordListener.onModifiPassword(1);
          } else {
            onModifiPasswordListener.onModifiPassword(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onModifiPasswordListener.onModifiPassword(0);
        }
      }
    };
    request(COMMAND, "set_passwd_new", content.toString(), onHttpResponse);
  }

  /**
   * On success it passes the "url" and "path" strings from the reply as publicUrl and internalUrl.
   * Status 2 (code -1) and 0 pass nulls.
   */
  public interface OnUploadPictureListener {

    void onUploadPicture(int status, String publicUrl, String internalUrl);
  }

  /**
   * 上传图片。
   *
   * @param imageArray
   * @param onUploadPictureListener
   */
  public static void uploadPicture(byte[] imageArray,
                                   final OnUploadPictureListener onUploadPictureListener) {

    // The response handler is built before the upload because uploadImage takes the raw image
    // bytes directly. No JSON body or token is built in this method.
    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            JSONObject content = jsonObject.getJSONObject("content");

            onUploadPictureListener.onUploadPicture(1, content.getString("url"), content.getString("path"));
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onUploadPictureListener.onUploadPicture(2, null, null);
          } else {
            onUploadPictureListener.onUploadPicture(0, null, null);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onUploadPictureListener.onUploadPicture(0, null, null);
        }
      }
    };

    uploadImage(COMMAND, "upload", imageArray, onHttpResponse);
  }

  /**
   * The status is 1 on success, 2 when the server returns code -1, and 0 otherwise.
   */
  public interface OnUploadShopBackgroundListener {

    void onUploadShopBackground(int status);
  }

  /**
   * 上传店铺背景图片。
   *
   * @param context
   * @param shopBackground
   * @param onUploadShopBackgroundListener
   */
  public static void uploadShopBackground(Context context, String shopBackground,
                                          final OnUploadShopBackgroundListener onUploadShopBackgroundListener) {

    // Posts to the same action as uploadShopAvatar. The server tells the two apart by which key is
    // present: shop_bg_path here, shop_avatar there.
    JSONObject content = new JSONObject();
    try {
      content.put("shop_bg_path", shopBackground);
      content.put("token", AlrodorStorage.getToken(context));
    } catch (JSONException e) {
      e.printStackTrace();
      onUploadShopBackgroundListener.onUploadShopBackground(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onUploadShopBackgroundListener.onUploadShopBackground(1);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onUploadShopBackgroundListener.onUploadShopBackground(2);
          } else {
            onUploadShopBackgroundListener.onUploadShopBackground(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onUploadShopBackgroundListener.onUploadShopBackground(0);
        }
      }
    };
    request(COMMAND, "shop_beautify_setimg", content.toString(), onHttpResponse);
  }

  public interface OnUploadShopAvatarListener {

    void onUploadShopAvatar(int status);
  }

  /**
   * 上传店铺头像。
   *
   * @param context
   * @param shopAvatar
   * @param onUploadShopAvatarListener
   */
  public static void uploadShopAvatar(Context context, String shopAvatar,
                                      final OnUploadShopAvatarListener onUploadShopAvatarListener) {

    // Sends the avatar path under "shop_avatar", so the shared "shop_beautify_setimg" action
    // updates the avatar instead of the background.
    JSONObject content = new JSONObject();
    try {
      content.put("shop_avatar", shopAvatar);
      content.put("token", AlrodorStorage.getToken(context));
    } catch (JSONException e) {
      e.printStackTrace();
      onUploadShopAvatarListener.onUploadShopAvatar(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onUploadShopAvatarListener.onUploadShopAvatar(1);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onUploadShopAvatarListener.onUploadShopAvatar(2);
          } else {
            onUploadShopAvatarListener.onUploadShopAvatar(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onUploadShopAvatarListener.onUploadShopAvatar(0);
        }
      }
    };
    request(COMMAND, "shop_beautify_setimg", content.toString(), onHttpResponse);
  }


  /**
   * The status is 1 on success, 2 when the server returns code -1, and 0 otherwise.
   */
  public interface OnCommitShopInfoListener {

    void onCommitShopInfo(int status);
  }

  /**
   * 修改商家信息。
   *
   * @param context
   * @param shopInfo                 商家信息
   * @param onCommitShopInfoListener
   */
  public static void commitShopInfo(Context context, ShopInfo shopInfo,
                                    final OnCommitShopInfoListener onCommitShopInfoListener) {

    // The fixed type "base" is sent with the editable text and flag fields of ShopInfo. Id, user
    // name, mobile, avatar and background are not sent here.
    JSONObject content = new JSONObject();
    try {
      content.put("type", "base");
      content.put("shop_name", shopInfo.getShopName());
      content.put("shop_phone", shopInfo.getShopPhone());
      content.put("shop_notice", shopInfo.getShopNotice());
      content.put("shop_wx", shopInfo.getShopWX());
      content.put("shop_sell_type", shopInfo.getSellType());
      content.put("address", shopInfo.getAddress());
      // can_cod is read back by getShopInfo, or set by the caller on a new ShopInfo.
      content.put("can_cod", shopInfo.getCanCod());
      content.put("support_guarantee", shopInfo.getGuarantee());
      content.put("shop_qq", shopInfo.getShopQQ());
      content.put("token", AlrodorStorage.getToken(context));
    } catch (JSONException e) {
      e.printStackTrace();
      onCommitShopInfoListener.onCommitShopInfo(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onCommitShopInfoListener.onCommitShopInfo(1);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onCommitShopInfoListener.onCommitShopInfo(2);
          } else {
            onCommitShopInfoListener.onCommitShopInfo(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onCommitShopInfoListener.onCommitShopInfo(0);
        }
      }
    };
    request(COMMAND, "set_shop_info", content.toString(), onHttpResponse);
  }

  /**
   * Only a success flag is passed back (1 or 0).
   */
  public interface OnDeviceLog {

    void OnDeviceLog(int status);
  }

  /**
   * 设置用户设备信息。
   *
   * @param context
   * @param onDeviceLog
   */
  public static void deviceLog(Context context, final OnDeviceLog onDeviceLog) {

    // Builds the same device fields as loginWithPassword plus the manifest channel and versionName
    // used by registerUser. It sends no user credentials or token.
    JSONObject content = new JSONObject();
    try {

      String utm_source = "UMENG_CHANNEL";
      ApplicationInfo appInfo = context.getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      String utm = (String) appInfo.metaData.get(utm_source);

      String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

      content.put("deviceid", Config.get_devId());
      content.put("pingtai", "android");
      content.put("pushid", Config.getPushId());
      content.put("ext", Config.get_ext());
      content.put("utm", utm);
      content.put("ver", versionName);
    } catch (JSONException e) {
      e.printStackTrace();
      onDeviceLog.OnDeviceLog(0);
      return;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      onDeviceLog.OnDeviceLog(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onDeviceLog.OnDeviceLog(1);
          } else {
            onDeviceLog.OnDeviceLog(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onDeviceLog.OnDeviceLog(0);
        }
      }
    };

    request(COMMAND, "device_log", content.toString(), onHttpResponse);
  }

  /**
   * The status is 1 on success, 2 when the server returns code -1, and 0 otherwise.
   */
  public interface OnSetOrderNotifyListener {

    void onSetOrderNotify(int status);
  }

  /**
   * 设置推送订单通知等消息
   *
   * @param context
   * @param status                     设置通知状态
   * @param onSetOrderNotifyListener
   */
  public static void setOrderNotify(Context context, int status,
                                    final OnSetOrderNotifyListener onSetOrderNotifyListener) {

    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
      content.put("deviceid", Config.get_devId());
      // The caller's status parameter is written into the body here. Inside the handler below, the
      // name status refers to the HTTP status instead.
      content.put("status", status);
    } catch (JSONException e) {
      e.printStackTrace();
      onSetOrderNotifyListener.onSetOrderNotify(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            onSetOrderNotifyListener.onSetOrderNotify(1);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onSetOrderNotifyListener.onSetOrderNotify(2);
          } else {
            onSetOrderNotifyListener.onSetOrderNotify(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onSetOrderNotifyListener.onSetOrderNotify(0);
        }
      }
    };
    request(COMMAND, "shop_device_status", content.toString(), onHttpResponse);
  }

  /**
   * On success, noReadNum is the server's count. On every failure path it is 0, so callers must
   * check the status before trusting a 0.
   */
  public interface OnGetNoReadNum {

    void OnGetNoReadNum(int status, int noReadNum);
  }

  /**
   * 获取未读消息数.
   *
   * @param context
   * @param onGetNoReadNum
   */
  public static void getNoReadNum(Context context, OnGetNoReadNum onGetNoReadNum) {

    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
    } catch (JSONException e) {
      e.printStackTrace();
      onGetNoReadNum.OnGetNoReadNum(0, 0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            // The "content" field of this reply is a bare integer, not an object.
            int noReadNum = jsonObject.getInt("content");
            onGetNoReadNum.OnGetNoReadNum(1, noReadNum);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onGetNoReadNum.OnGetNoReadNum(2, 0);
          } else {
            onGetNoReadNum.OnGetNoReadNum(0, 0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onGetNoReadNum.OnGetNoReadNum(0, 0);
        }
      }
    };

    request(COMMAND, "noReader_num", content.toString(), onHttpResponse);
  }

  /**
   * The status is 1 on success and 0 otherwise. Code -1 is not reported separately here.
   */
  public interface OncheckOldMobileListener {

    void oncheckOldMobile(int status);
  }

  /**
   * 修改手机号时检查手机号或验证码是否正确.
   *
   * @param context
   * @param tag                      1 检查旧手机号，否则提交修改手机号
   * @param mobile
   * @param sms
   * @param oncheckOldMobileListener
   */
  public static void checkOldMobile(Context context, int tag, String mobile, String sms,
                                    final OncheckOldMobileListener oncheckOldMobileListener) {

    // Both steps of a mobile change send the same token, mobile and SMS code. Only the action name
    // picked at the end differs.
    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
      content.put("mobile", mobile);
      content.put("sms_code", sms);
    } catch (JSONException e) {
      e.printStackTrace();
      oncheckOldMobileListener.oncheckOldMobile(0);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            oncheckOldMobileListener.oncheckOldMobile(1);
          } else {
            oncheckOldMobileListener.oncheckOldMobile(0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          oncheckOldMobileListener.oncheckOldMobile(0);
        }
      }
    };
    // A tag of 1 checks the current number. Any other value submits the change, so a value such as
    // 0 or 2 also triggers the change step.
    if (tag == 1) {
      request(COMMAND, "check_old_mobile", content.toString(), onHttpResponse);
    } else
      request(COMMAND, "op_modify_mobile", content.toString(), onHttpResponse);
  }

  /**
   * Status 1 comes with the parsed list. Status 2 (code -1) and status 0 pass null.
   */
  public interface OnGetgetProvinceListLinstener {

    void OnGetgetProvinceList(int status, List<AddressInfo> addressInfos);
  }

  /**
   * 取得发件省list.
   *
   * @param context
   * @param onGetgetProvinceListLinstener
   */
  public static void getProvinceList(Context context, OnGetgetProvinceListLinstener onGetgetProvinceListLinstener) {

    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
    } catch (JSONException e) {
      e.printStackTrace();
      onGetgetProvinceListLinstener.OnGetgetProvinceList(0, null);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        Log.e("tree", "" + jsonObject);
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            // The reply's "content" here is an array, which AddressInfo.getProvinceListFromJson
            // turns into the list.
            JSONArray content = jsonObject.getJSONArray("content");
            List<AddressInfo> addressInfos = AddressInfo.getProvinceListFromJson(content);
            onGetgetProvinceListLinstener.OnGetgetProvinceList(1, addressInfos);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onGetgetProvinceListLinstener.OnGetgetProvinceList(2, null);
          } else {
            onGetgetProvinceListLinstener.OnGetgetProvinceList(0, null);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onGetgetProvinceListLinstener.OnGetgetProvinceList(0, null);
        }
      }
    };
    request(COMMAND, "get_province_list", content.toString(), onHttpResponse);
  }

  /**
   * Status 1 comes with the parsed list. Status 2 (code -1) and status 0 pass null.
   */
  public interface OnGetCityListLinstener {

    void OnGetCityList(int status, List<AddressInfo> addressInfos);
  }

  /**
   * 取得发件城市list.
   *
   * @param context
   * @param provinceId 上级省份ID
   * @param onGetCityListLinstener
   */
  public static void getCityList(Context context, int provinceId, OnGetCityListLinstener onGetCityListLinstener) {

    // The province id picked from getProvinceList's result is sent so the server returns only that
    // province's cities.
    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
      content.put("province_id", provinceId);
    } catch (JSONException e) {
      e.printStackTrace();
      onGetCityListLinstener.OnGetCityList(0, null);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {

        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            JSONArray content = jsonObject.getJSONArray("content");
            List<AddressInfo> addressInfos = AddressInfo.getCityListFromJson(content);
            onGetCityListLinstener.OnGetCityList(1, addressInfos);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onGetCityListLinstener.OnGetCityList(2, null);
          } else {
            onGetCityListLinstener.OnGetCityList(0, null);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onGetCityListLinstener.OnGetCityList(0, null);
        }
      }
    };
    request(COMMAND, "get_city_list", content.toString(), onHttpResponse);
  }

  /**
   * Status 1 comes with the parsed list. Status 2 (code -1) and status 0 pass null.
   */
  public interface OnGetDistrictListLinstener {

    void OnGetDistrictList(int status, List<AddressInfo> addressInfos);
  }

  /**
   * 取得发件区 list.
   *
   * @param context
   * @param city 上级城市ID
   * @param onGetDistrictListLinstener
   */
  public static void getDistrictList(Context context, int city, OnGetDistrictListLinstener onGetDistrictListLinstener) {

    // The city id picked from getCityList's result is sent under "city_id", completing the
    // province, city, district lookup chain.
    JSONObject content = new JSONObject();
    try {
      content.put("token", AlrodorStorage.getToken(context));
      content.put("city_id", city);
    } catch (JSONException e) {
      e.printStackTrace();
      onGetDistrictListLinstener.OnGetDistrictList(0, null);
      return;
    }

    OnHttpResponse onHttpResponse = new OnHttpResponse() {
      @Override
      public void onHttpResponse(int status, JSONObject jsonObject) {
        try {
          if (status == 200 && jsonObject != null && jsonObject.getInt("code") == 0) {
            JSONArray content = jsonObject.getJSONArray("content");
            // Uses the district-specific parser on the "content" array. A missing or non-array
            // "content" falls into the catch and yields status 0.
            List<AddressInfo> addressInfos = AddressInfo.getDistrictListFromJson(content);
            onGetDistrictListLinstener.OnGetDistrictList(1, addressInfos);
          } else if (jsonObject != null && jsonObject.getInt("code") == -1) {
            onGetDistrictListLinstener.OnGetDistrictList(2, null);
          } else {
            onGetDistrictListLinstener.OnGetDistrictList(0, null);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          onGetDistrictListLinstener.OnGetDistrictList(0, null);
        }
      }
    };

    request(COMMAND, "get_district_list", content.toString(), onHttpResponse);
  }
}
