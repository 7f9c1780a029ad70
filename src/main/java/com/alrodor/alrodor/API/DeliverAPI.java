/*
 * Wraps the delivery-fee template endpoints under the app_deliver_fee command. It lists templates,
 * reads one template's details, saves or deletes a template, reads and sets the template bound to
 * a goods item, and fetches an area list. Every method builds a JSON body holding the stored token
 * and passes it to the inherited request call with an action name. It then reports through its own
 * listener: 1 for HTTP 200 with code 0, 2 for code -1, and 0 for anything else or a parse error.
 * Parsed payloads become DeliverInfo or AddressInfo lists through those entity classes' static
 * factories.
 */
package com.alrodor.alrodor.API;

import android.content.Context;

import com.alrodor.alrodor.entity.AddressInfo;
import com.alrodor.alrodor.entity.DeliverInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverAPI extends AlrodorAPIBase {
    /**
     * Command shared by every request in this class; each method adds its own action string.
     */
    private static final String COMMAND = "app_deliver_fee";

    /**
     * listener
     */
    public interface OnGetDeliverListListener {
        /**
         * 获取运费模板列表回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void onGetDeliverList(int result, List<DeliverInfo> categoryList);
    }

    /**
     * listener
     */
    public interface OnGetDeliverDetailsListener {
        /**
         * 获取运费详情回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void onGetDeliverDetails(int result, List<DeliverInfo> deliverInfos, List<DeliverInfo> deliverInfoFees);
    }

    /**
     * listener
     */
    public interface OnDeliverFeeListener {
        /**
         * 设置运费回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void OnDeliverFee(int result);
    }

    /**
     * listener
     */
    public interface OnDeleteTemplateListener {
        /**
         * 删除运费模板回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void OnDeleteTemplate(int result);
    }

    /**
     * listener
     */
    public interface OnGetFreightIdListener {
        /**
         * 获取运费ID,回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void onGetFreightId(int result,String freightId);
    }

    /**
     * listener
     */
    public interface OnFreightTemplateListener {
        /**
         * 设置运费模板回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void OnFreightTemplate(int result);
    }

    /**
     * Callback for getAreaIdList; the list is null unless result is 1.
     */
    public interface OnGeAreaIdListListener {
        void onGetAreaIdList(int result, List<AddressInfo> addressInfos);
    }

    /**
     * 获取模板列表
     */
    public static void getDeliverList(final Context context,final OnGetDeliverListListener listener) {
        // Body for the template list: the token plus fixed paging values.
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // The page is always 1 and rows always 50. Templates past the fiftieth are never
            // requested, and unlike the category list no page info reaches the caller.
            content.put("page", 1);
            content.put("rows", 50);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetDeliverList(0, null);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {

                        // Only content.data is read; any other fields in content are ignored.
                        JSONObject content = json.getJSONObject("content");
                        JSONArray data = content.getJSONArray("data");
                        List<DeliverInfo> deliverInfos = DeliverInfo.getDeliverInfoFromJson(data);
                        listener.onGetDeliverList(1, deliverInfos);
                    } else {
                        // Code -1 gives 2 even when the HTTP status is not 200; a null body or any
                        // other code gives 0.
                        if (json != null && json.getInt("code") == -1) {
                            listener.onGetDeliverList(2, null);
                        } else {
                            listener.onGetDeliverList(0, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetDeliverList(0, null);
                }
            }
        };
        // The template list is fetched with the action get_list.
        request(COMMAND, "get_list", content.toString(), response);
    }

    /**
     * 获取运费详情
     */
    public static void getDeliverDetails(final Context context, int id, final OnGetDeliverDetailsListener listener) {
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // The template id is sent as a number here, while setDeliverFee sends it as a string.
            content.put("deliver_template_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetDeliverDetails(0, null, null);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        // The details sit two levels deep. The outer json.content is also passed
                        // to getDeliverDetailsFromJson, together with the inner content and its
                        // data_list.
                        JSONObject content = json.getJSONObject("content");
                        JSONObject contentSecond = content.getJSONObject("content");
                        JSONArray data = contentSecond.getJSONArray("data_list");
                        // Both data_list and fee_0_data_list must be present; either missing
                        // throws, and the caller gets 0 with both lists null.
                        JSONArray feeData = contentSecond.getJSONArray("fee_0_data_list");
                        List<DeliverInfo> deliverInfos = DeliverInfo.getDeliverDetailsFromJson(content, contentSecond, data);
                        // The fee list is built from the inner content and its fee_0_data_list,
                        // kept separate from the detail list.
                        List<DeliverInfo> deliverInfosFee = DeliverInfo.getDeliverFeeFromJson(contentSecond,feeData);
                        // Both lists are delivered together on success; on every other path both
                        // are null.
                        listener.onGetDeliverDetails(1, deliverInfos,deliverInfosFee);
                    } else {
                        if (json != null && json.getInt("code") == -1) {
                            listener.onGetDeliverDetails(2, null, null);
                        } else {
                            listener.onGetDeliverDetails(0, null, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetDeliverDetails(0, null, null);
                }
            }
        };
        request(COMMAND, "get_template_info", content.toString(), response);
    }

    /**
     * 设置运费
     */
    public static void setDeliverFee(final Context context, String name, String id,JSONObject jsonObject, final OnDeliverFeeListener listener) {
        JSONObject content = new JSONObject();
        try {
            // The template id is sent as a string and the name as given; a null value drops that
            // key from the body.
            content.put("deliver_template_id",id);
            content.put("template_name", name);
            // template_content is nested as a JSON object rather than a string, so it appears as
            // structured JSON inside the stringified body.
            content.put("template_content", jsonObject);
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnDeliverFee(0);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        listener.OnDeliverFee(1);
                    } else {
                        // This inner try catches a failed code lookup in the error branch and
                        // reports 0, the same result the outer catch gives.
                        try {
                            if (json != null && json.getInt("code") == -1) {
                                listener.OnDeliverFee(2);
                            } else {
                                listener.OnDeliverFee(0);
                            }
                        } catch (JSONException e) {
                            listener.OnDeliverFee(0);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    listener.OnDeliverFee(0);
                    e.printStackTrace();
                }
            }
        };
        // Saving uses the single action op_template, with both the template id and its content in
        // the body.
        request(COMMAND, "op_template", content.toString(), response);
    }

    /**
     * 删除运费模板
     */
    public static void setDeleteTemplate(final Context context, int id, final OnDeleteTemplateListener listener) {
        JSONObject content = new JSONObject();
        try {
            // The template id is sent as an int, matching getDeliverDetails.
            content.put("deliver_template_id", id);
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnDeleteTemplate(0);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        listener.OnDeleteTemplate(1);
                    } else {
                        try {
                            if (json != null && json.getInt("code") == -1) {
                                listener.OnDeleteTemplate(2);
                            } else {
                                listener.OnDeleteTemplate(0);
                            }
                        } catch (JSONException e) {
                            listener.OnDeleteTemplate(0);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    listener.OnDeleteTemplate(0);
                    e.printStackTrace();
                }
            }
        };
        request(COMMAND, "del_template", content.toString(), response);
    }


    /**
     * 获取运费ID
     */
    public static void getFreightId(final Context context, String id, final OnGetFreightIdListener listener) {
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // The goods id is sent as the caller's string; the reply names the template bound to
            // that item.
            content.put("goods_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetFreightId(0,null);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        // content is read with getString, which in org.json turns a numeric value
                        // into its string form, so a numeric id arrives as text.
                        String content = json.getString("content");
                        listener.onGetFreightId(1,content);
                    } else {
                        if (json != null && json.getInt("code") == -1) {
                            // On code -1 or any failure the freight id passed on is null, so
                            // callers must check the result before using it.
                            listener.onGetFreightId(2,null);
                        } else {
                            listener.onGetFreightId(0,null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetFreightId(0,null);
                }
            }
        };
        request(COMMAND, "get_goods_deliver_fee_template_id", content.toString(), response);
    }

    /**
     * 设置运费模板
     */
    public static void setFreightTemplate(final Context context, String goodsId,int id,  final OnFreightTemplateListener listener) {
        JSONObject content = new JSONObject();
        try {
            // Binds the template id (an int) to the goods id (a string) in one request.
            content.put("goods_deliver_fee_template_id", id);
            content.put("goods_id", goodsId);
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnFreightTemplate(0);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        listener.OnFreightTemplate(1);
                    } else {
                        try {
                            if (json != null && json.getInt("code") == -1) {
                                // Code -1 at any HTTP status gives 2; other codes or a null body
                                // give 0.
                                listener.OnFreightTemplate(2);
                            } else {
                                listener.OnFreightTemplate(0);
                            }
                        } catch (JSONException e) {
                            listener.OnFreightTemplate(0);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    listener.OnFreightTemplate(0);
                    e.printStackTrace();
                }
            }
        };
        request(COMMAND, "set_goods_deliver_template_id", content.toString(), response);
    }

    /**
     * 获取areaId list
     * @param context
     * @param listener
     */
    public static void getAreaIdList(final Context context, final OnGeAreaIdListListener listener) {
        JSONObject content = new JSONObject();
        try {
            // The body carries only the token.
            content.put("token",AlrodorStorage.getToken(context));
        } catch(JSONException e) {
            e.printStackTrace();
            listener.onGetAreaIdList(0,null);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {
                        // Here content is itself an array, not an object with a data field as in
                        // getDeliverList; an object there makes getJSONArray throw and report 0.
                        JSONArray content = json.getJSONArray("content");
                        List<AddressInfo> addressInfos = AddressInfo.getAddressInfoList(content);
                        listener.onGetAreaIdList(1,addressInfos);
                    } else {
                        if (json != null && json.getInt("code") == -1) {
                            listener.onGetAreaIdList(2,null);
                        } else {
                            listener.onGetAreaIdList(0,null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetAreaIdList(0, null);
                }
            }
        };
        // The area list is requested under the action get_deliver_list, with the same command as
        // the template calls.
        request(COMMAND,"get_deliver_list",content.toString(),response);
    }

}
