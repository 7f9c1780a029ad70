/*
 * Wraps shop-level endpoints of the app_shop command: the app background image, freight settings,
 * payment settings, the withdrawal password reset and the paged message list. Each method builds a
 * JSON body, most of them with the stored login token, and passes it with a sub-action name to the
 * inherited request. Replies are mapped to an integer status on the caller's listener: 1 for HTTP
 * 200 with code 0, 2 for code -1 where that case is handled, and 0 otherwise. Freight, payment and
 * message getters hand the reply to entity parsing helpers, while the two editors send entity
 * getter values and report only a status. Both editors post to the same shop_setting sub-action
 * and are told apart by an action field in the body.
 */
package com.alrodor.alrodor.API;

import android.content.Context;

import com.alrodor.alrodor.entity.FreightInfo;
import com.alrodor.alrodor.entity.MsgInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.PayMentInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAPI extends AlrodorAPIBase {
    
    /**
     * Sub-action name used by getActionBg; it is sent under the same COMMAND as every other call
     * here.
     */
    private static final String ACTION = "app_img";
    private static final String COMMAND = "app_shop";

    /**取得APP背景图片  **/
    // listener status: 1 success, 2 token invalid (server code -1), 0 failure
    public static void getActionBg(String app_time, final OnAppImageListener listener) {

        // This is the only request in the class that carries no token, just app_time.
        JSONObject content = new JSONObject();
        try {
            content.put("app_time", app_time);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnActionBgListener(0, null, null, null);
        }

        // execute http request job
        OnHttpResponse response = new OnHttpResponse() {

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        JSONObject content = json.getJSONObject("content");
                        // img_path in the reply is relative, and a fixed host prefix is prepended
                        // so the listener receives a full address. jump_url and status are passed
                        // through as strings. A missing key throws and becomes 0.
                        listener.OnActionBgListener(1, "http://www.shopserver.example" + content.getString("img_path"), content.getString("jump_url"), content.getString("status"));
                    } else {
                        try {
                            // The nested try gives 0 when the code cannot be read in this branch,
                            // which is the same outcome as the outer catch.
                            if(json != null && json.getInt("code") == -1) {
                                listener.OnActionBgListener (2, null, null ,null);
                            } else {
                                listener.OnActionBgListener(0, null, null, null);
                            }
                        } catch (JSONException e) {
                            listener.OnActionBgListener(0, null, null, null);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    listener.OnActionBgListener(0, null, null, null);
                    e.printStackTrace();
                }
            }
        };

        request(COMMAND, ACTION, content.toString(), response);
    }    

    /**
     * img_path, jump_url and status are all null unless statusCode is 1.
     */
    public interface OnAppImageListener {
        public void OnActionBgListener(int statusCode, String img_path, String jump_url, String status);
    }

    /** 运费设置 获取 **/
    private static final String GETFREIGHTSET = "get_shipping_fee";
    /** 运费设置 编辑提交 **/
    private static final String FREIGHTSET = "shop_setting";
    
    public static void getFreight(Context context, final OnGetFreightListener freightListener) {
        
        JSONObject content = new JSONObject();
        try {
            // The token is the only field; the server identifies the shop from it.
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            freightListener.OnGetFreight(0, null);
        }

        // execute http request job
        OnHttpResponse response = new OnHttpResponse() {

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        JSONObject content = json.getJSONObject("content");
                        // The whole content object is handed to FreightInfo, which decides which
                        // fields it reads.
                        FreightInfo freightInfo = FreightInfo.getFreightInfoFromJson(content);
                        freightListener.OnGetFreight(1, freightInfo);
                    } else {
                        try {
                            if(json != null && json.getInt("code") == -1) {
                                freightListener.OnGetFreight(2, null);
                            } else {
                                freightListener.OnGetFreight(0, null);
                            }
                        } catch (JSONException e) {
                            freightListener.OnGetFreight(0, null);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    freightListener.OnGetFreight(0, null);
                    e.printStackTrace();
                }
            }
        };

        request(COMMAND, GETFREIGHTSET, content.toString(), response);
    }
    
    public interface OnGetFreightListener {
        public void OnGetFreight(int statusCode, FreightInfo freightInfo);
    }

    /**
     * Value for the body's action field, which is separate from the FREIGHTSET sub-action the
     * request is sent to.
     */
    private static final String EDIT_SHIP_FEE = "edit_shipping_fee";
    
    public static void editFreight(Context context, FreightInfo freightInfo, final OnEditFreightListener onEditFreight) {
        
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // This request goes to FREIGHTSET, and action names the specific edit. editPayMent
            // posts to the same sub-action with a different action value.
            content.put("action", EDIT_SHIP_FEE);
            // Each key takes the value of the matching FreightInfo getter, in the form that getter
            // returns.
            content.put("ship_is_free", freightInfo.getFreightType());
            content.put("ship_fee", freightInfo.getFreightPrice());
            content.put("start_ship_order_gmv", freightInfo.getFreightSatisfyPrice());
            content.put("no_satisfy_ship_fee", freightInfo.getFreightNoSatisfyPrice());
        } catch (JSONException e) {
            e.printStackTrace();
            onEditFreight.OnEditFreight(0);
        }

        // execute http request job
        OnHttpResponse response = new OnHttpResponse() {

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        // Success carries no data back, so callers that need the stored values
                        // must call getFreight again.
                        onEditFreight.OnEditFreight(1);
                    } else {
                        try {
                            if(json != null && json.getInt("code") == -1) {
                                onEditFreight.OnEditFreight(2);
                            } else {
                                onEditFreight.OnEditFreight(0);
                            }
                        } catch (JSONException e) {
                            onEditFreight.OnEditFreight(0);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    onEditFreight.OnEditFreight(0);
                    e.printStackTrace();
                }
            }
        };
        
        request(COMMAND, FREIGHTSET, content.toString(), response);
    }

    public interface OnEditFreightListener {
        public void OnEditFreight(int statusCode);
    }

    /** 支付设置 获取 **/
    private static final String GET_PAYMENT_SET = "get_payment_setting";

    public static void getPayMent(Context context, final OnGetPayMentListener listener) {

        JSONObject content = new JSONObject();
        try {
            // As with getFreight, the body holds only the token.
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnGetPayMent(0, null);
        }

        // execute http request job
        OnHttpResponse response = new OnHttpResponse() {

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        JSONObject content = json.getJSONObject("content");
                        // PayMentInfo parses the whole content object, mirroring how editPayMent
                        // later reads the same entity's getters.
                        PayMentInfo payMentInfo = PayMentInfo.getPayMentInfoFromJson(content);
                        listener.OnGetPayMent(1, payMentInfo);
                    } else {
                        try {
                            if(json != null && json.getInt("code") == -1) {
                                listener.OnGetPayMent(2, null);
                            } else {
                                listener.OnGetPayMent(0, null);
                            }
                        } catch (JSONException e) {
                            listener.OnGetPayMent(0, null);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    listener.OnGetPayMent(0, null);
                    e.printStackTrace();
                }
            }
        };

        request(COMMAND, GET_PAYMENT_SET, content.toString(), response);
    }

    public interface OnGetPayMentListener {
        public void OnGetPayMent(int statusCode, PayMentInfo payMentInfo);
    }

    /** 支付设置 编辑 **/
    private static final String EDIT_PAY_SET = "edit_payment_setting";

    public static void editPayMent(Context context, PayMentInfo payMentInfo, final OnEditPayMentListener onEditPayMent) {

        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // The action value is what separates this edit from editFreight, because both are
            // posted to FREIGHTSET.
            content.put("action", EDIT_PAY_SET);
            // The five support flags come straight from PayMentInfo getters, so the body reflects
            // whatever the entity holds at call time.
            content.put("support_wxpay", payMentInfo.getPayWX());
            content.put("support_wxpay_type", payMentInfo.getPayWXds());
            content.put("support_alipay", payMentInfo.getPayAlipay());
            content.put("support_bank", payMentInfo.getPayBank());
            content.put("support_cod", payMentInfo.getPayCod());
        } catch (JSONException e) {
            e.printStackTrace();
            onEditPayMent.OnEditPayMent(0);
        }

        // execute http request job
        OnHttpResponse response = new OnHttpResponse() {

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        onEditPayMent.OnEditPayMent(1);
                    } else {
                        try {
                            if(json != null && json.getInt("code") == -1) {
                                onEditPayMent.OnEditPayMent(2);
                            } else {
                                onEditPayMent.OnEditPayMent(0);
                            }
                        } catch (JSONException e) {
                            onEditPayMent.OnEditPayMent(0);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    onEditPayMent.OnEditPayMent(0);
                    e.printStackTrace();
                }
            }
        };

        // Sent under FREIGHTSET (shop_setting), the same sub-action as editFreight. The action
        // field set above tells the two edits apart.
        request(COMMAND, FREIGHTSET, content.toString(), response);
    }

    public interface OnEditPayMentListener {
        public void OnEditPayMent(int statusCode);
    }


    /**
     * Only 1 or 0 are ever delivered, because this flow has no token-expired branch.
     */
    public interface OnforgotIncomePasswordListener {
        public void onForgotIncomePassword(int statusCode);
    }


    /** 设置提现密码 **/
    public static void forgotIncomePassword(Context context, String mobile,String sms_code,String new_psd,
                                              final OnforgotIncomePasswordListener listener) {

        // The body carries the mobile number, SMS code and new withdrawal password alongside the
        // token. If building it fails, the listener gets 0 and nothing is sent.
        JSONObject content = new JSONObject();
        try {
            content.put("mobile", mobile);
            content.put("new_psd", new_psd);
            content.put("sms_code", sms_code);
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onForgotIncomePassword(0);
            return;
        }

        OnHttpResponse response = new OnHttpResponse(){

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Any non-success reply, including code -1, is reported as 0.
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        listener.onForgotIncomePassword(1);

                    } else {
                        listener.onForgotIncomePassword(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onForgotIncomePassword(0);
                }

            }
        };

        request(COMMAND, "new_withdraw_passwd", content.toString(), response);
    }

    /** 取得信息列表 **/
    public static void getMsgList(Context context, int type, int page, final OnGetMsgListListener listener) {

        JSONObject content = new JSONObject();
        try {
            content.put("page", page);
            content.put("token", AlrodorStorage.getToken(context));
            content.put("type", type);
            // The page size is fixed at 10 rows and is not exposed to callers.
            content.put("rows", 10);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetMsgList(0, null, null);
            return;
        }

        OnHttpResponse response = new OnHttpResponse(){

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Unlike getOrderList, page and data sit directly under content rather than
                    // inside a nested list object.
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        JSONObject content = json.getJSONObject("content");
                        JSONObject jsonPage = content.getJSONObject("page");
                        JSONArray jsonMsgList = content.getJSONArray("data");

                        // PageInfo and MsgInfo parse the two parts separately; a parse error in
                        // either throws and turns the whole reply into status 0.
                        PageInfo page = PageInfo.getPageInfoInstant(jsonPage);
                        List<MsgInfo> msgInfo = MsgInfo.getMsgListFromJson(jsonMsgList);
                        listener.onGetMsgList(1, page, msgInfo);

                    } else if (json != null && json.getInt("code") == -1) {
                        listener.onGetMsgList(2, null, null);
                    } else {
                        listener.onGetMsgList(0, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetMsgList(0, null, null);
                }
            }
        };

        request(COMMAND, "get_msg_list", content.toString(), response);
    }

    /**
     * page and msgInfoStrings are null unless statusCode is 1; the list holds MsgInfo objects
     * despite the parameter name.
     */
    public interface OnGetMsgListListener {
        public void onGetMsgList(int statusCode, PageInfo page, List<MsgInfo> msgInfoStrings);
    }

}
