/*
 * Wraps the order endpoints of the server's app_order command: fetching a page of orders, one
 * order's details, changing an order's state, and reading a shipment's tracking steps. Each method
 * builds a JSON body carrying the stored login token and hands it, with a sub-action name, to the
 * inherited request. An anonymous OnHttpResponse then parses the reply and reports to the caller's
 * listener. For most calls, HTTP 200 with code 0 is success (1), code -1 means the token is no
 * longer valid (2), and anything else, including malformed JSON, is failure (0). Results reach the
 * caller only through the listener, since every method is void.
 */
package com.alrodor.alrodor.API;

import android.content.Context;

import com.alrodor.alrodor.entity.LogisticInfo;
import com.alrodor.alrodor.entity.OrderInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAPI extends AlrodorAPIBase {

    /**
     * Command name shared by every request in this class; the second argument passed to request
     * selects the sub-action.
     */
    private static final String COMMAND = "app_order";

    /** 取得订单列表 **/
    // listener status: 1 success, 2 token invalid (server code -1), 0 failure
    public static void getOrderList(Context context, String nav, int page, final OnGetOrderListListener listener) {

        // The page number and nav filter are sent exactly as given. If building the body throws,
        // the listener hears 0 at once and no request is sent, because of the return below.
        JSONObject content = new JSONObject();
        try {
            content.put("page", page);
            content.put("token", AlrodorStorage.getToken(context));
            content.put("nav", nav);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetOrderList(0, null, null);
            return;
        }

        OnHttpResponse response = new OnHttpResponse(){

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // The code -1 check also runs when the HTTP status is not 200, so a
                    // token-expired body on an error status still yields 2. A reply without a code
                    // key throws and is caught as 0.
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {

                        // Expected shape: content.order_list holds both a page object and a data
                        // array. Any missing key throws JSONException, so the caller gets status 0
                        // rather than a partial result.
                        JSONObject jsonOrderLists = json.getJSONObject("content").getJSONObject("order_list");
                        JSONObject jsonPage = jsonOrderLists.getJSONObject("page");
                        JSONArray jsonOrderList = jsonOrderLists.getJSONArray("data");

                        PageInfo page = PageInfo.getPageInfoInstant(jsonPage);
                        List<OrderInfo> orderInfos = OrderInfo.getOrderListFromJson(jsonOrderList);
                        listener.onGetOrderList(1, page, orderInfos);

                    } else if (json != null && json.getInt("code") == -1) {
                        listener.onGetOrderList(2, null, null);
                    } else {
                        listener.onGetOrderList(0, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetOrderList(0, null, null);
                }
            }
        };

        request(COMMAND, "get_order_list", content.toString(), response);
    }
	
	/**
	 * statusCode follows the 1/2/0 scheme above; page and orderInfos are null whenever it is 2 or
	 * 0.
	 */
	public interface OnGetOrderListListener {
        public void onGetOrderList(int statusCode, PageInfo page, List<OrderInfo> orderInfos);
    }

    /** 取得订单详情 **/
    public static void getOrderDetail(Context context, String order_sn, final OnGetOrderDetailListener listener) {

        // The order number goes under the key osn here, while setOrderStatus sends it as order_sn.
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            content.put("osn", order_sn);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetOrderDetail (0, null);
            return;
        }

        OnHttpResponse response = new OnHttpResponse(){

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {

                        JSONObject content = json.getJSONObject("content");
                        // Only the first element of order_list is read, and an empty array throws
                        // and is reported as 0. The whole content object is passed as well, so the
                        // parser can read fields outside that element.
                        JSONObject jsonOrderLists = content.getJSONArray("order_list").getJSONObject(0);
                        OrderInfo orderInfos = OrderInfo.getOrderListDetailFromJson(jsonOrderLists, content);
                        listener.onGetOrderDetail(1, orderInfos);

                    } else if (json != null && json.getInt("code") == -1) {
                        listener.onGetOrderDetail(2, null);
                    } else {
                        listener.onGetOrderDetail(0, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetOrderDetail(0, null);
                }
            }
        };

        request(COMMAND, "order_detail", content.toString(), response);
    }

    public interface OnGetOrderDetailListener {
        public void onGetOrderDetail(int statusCode, OrderInfo orderInfo);
    }

	/**设置订单状态*/
    public static void setOrderStatus(Context context, String op, String order_sn, String reduce_amount,
                                      String delivery_name, String delivery_no, final OnOrderStatusListener listener) {

        // op names the change to make. The delivery fields and reduce_amount are added only when
        // the caller supplies them; for example, a call with delivery_name and reduce_amount both
        // null sends just token, order_sn and op. delivery_no is gated by delivery_name and is not
        // checked on its own.
        JSONObject content = new JSONObject();
        try {
            if(delivery_name != null ) {
                content.put("delivery_name", delivery_name);
                content.put("delivery_no", delivery_no);
            }
            if(reduce_amount != null ){
                content.put("reduce_amount",reduce_amount);
            }
            content.put("token", AlrodorStorage.getToken(context));
            content.put("order_sn", order_sn);
            content.put("op", op);

        } catch (JSONException e) {
            e.printStackTrace();
            listener.OnOrderStatus(0, "数据解析出错");
        }

        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Code -1 is not split out here: every non-success reply gives status 0
                    // together with a message string.
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {

                        listener.OnOrderStatus(1, "操作成功");

                    } else {

                        try {
                            String msg = "加载失败，请检查网络";
                            // If a body exists, its content field replaces the default network
                            // message. If content is absent, the inner catch reports the
                            // parse-error text instead.
                            if(json != null) msg = json.getString("content");
                            listener.OnOrderStatus(0, msg);

                        } catch (JSONException e) {
                            listener.OnOrderStatus(0, "数据解析出错");
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    listener.OnOrderStatus(0, "数据解析出错");
                    e.printStackTrace();
                }
            }
        };

        request(COMMAND, "operate", content.toString(), response);
    }
    public interface OnOrderStatusListener {
        public void OnOrderStatus(int statusCode, String msg);
    }

	/** 查看物流单号 **/
    public static void getLogistics(Context context, String logistics_single, final OnGetLogisticsListener listener) {

        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // The tracking number is sent under the key expr.
            content.put("expr", logistics_single);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onGetLogistics(0, null, null);
            return;
        }

        OnHttpResponse response = new OnHttpResponse(){

            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    if (statusCode == 200 && json != null && json.getInt("code") == 0) {

                        JSONObject content = json.getJSONObject("content");
                        JSONArray jsonLogisticList = content.getJSONArray("data");
                        // logistic holds the carrier name and tracking number for the whole
                        // shipment. Each entry in logisticInfos holds one tracking step with its
                        // context text, time and ftime.
                        LogisticInfo logistic = new LogisticInfo();
                        logistic.setLogisticName(content.getString("name"));
                        logistic.setLogisticNumber(content.getString("expr_no"));
                        List<LogisticInfo> logisticInfos = new ArrayList<LogisticInfo>();
                        // An empty data array yields an empty list with status 1, not a failure.
                        int num = jsonLogisticList.length();

                        for(int i = 0; i < num; ++i) {
                            LogisticInfo logisticInfo = new LogisticInfo();
                            JSONObject jsonlog = jsonLogisticList.getJSONObject(i);
                            logisticInfo.setContext(jsonlog.getString("context"));
                            logisticInfo.setTime(jsonlog.getString("time"));
                            logisticInfo.setFtime(jsonlog.getString("ftime"));
                            logisticInfos.add(logisticInfo);
                        }
                        listener.onGetLogistics(1, logisticInfos, logistic);

                    } else if (json != null && json.getInt("code") == -1) {
                        listener.onGetLogistics(2, null, null);
                    } else {
                        listener.onGetLogistics(0, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetLogistics(0, null, null);
                }
            }
        };

        request(COMMAND, "get_logistics_information", content.toString(), response);
    }

    /**
     * On status 1 both arguments are filled; on 2 or 0 both are null.
     */
    public interface OnGetLogisticsListener {
        public void onGetLogistics(int statusCode, List<LogisticInfo> logisticInfos, LogisticInfo logistic);
    }

}
