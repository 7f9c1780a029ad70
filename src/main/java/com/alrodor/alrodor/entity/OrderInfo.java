/*
 * Turns order records from a JSON API into OrderInfo objects, each holding its goods as OrderItem
 * entries. getOrderListFromJson walks an array of order summaries. getOrderListDetailFromJson
 * builds one order from two objects: most fields come from the order, and the paid amount,
 * delivery name, shipping type and operable list come from the second. The two parsers fill
 * different subsets of fields, and some fields come from different keys in each, so a caller must
 * know which parser produced an object before reading it. The remaining members are plain
 * accessors over the stored values.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {

    /**
     * Order number copied as text from order_sn by both parsers.
     */
    private String orderSN;
    private String orderStatusName;
    /**
     * Numeric code parsed from the order_status text, e.g. "3" becomes 3. A non-integer value
     * throws NumberFormatException, not JSONException.
     */
    private int orderStatus;
    /**
     * Taken from real_paid. The list parser reads it from the order itself, while the detail
     * parser reads it from the delivery object.
     */
    private float orderAmount;
    private float shippingFee;
    /**
     * Holds pay_name when filled by the list parser, but consignee when filled by the detail
     * parser, which puts pay_name into orderConsigneeName instead.
     */
    private String orderConsignee;
    private String orderConsigneeName;
    private String orderAddress;
    private String orderTime;
    private String orderPhone;
    private String shopName;
    private String weChat;
    private String deliveryName;
    private String paymentType;
    private String shippingType;
    private String sellerRemark;
    private String shippingName;
    private String shippingNo;
    /**
     * JSON text of the operable_list object, or null when the server sent an empty array.
     */
    private String operableList;
    private String operableClose;
    private String operableShip;
    /**
     * The purchase flags and identifiers are kept as the raw strings received; nothing here parses
     * them.
     */
    private String isAutoPurchase;
    private String canPurchase;
    private String purchaseParams;
    private String autoPurchaseSuccess;
    private String autoPurchaseFzModel;
    private String supplierOrderSn;
    /**
     * When this holds the text "0", the list parser skips reading supplier details.
     */
    private String supplierShopId;
    private String supplierMobile;
    private String supplierShopName;
    
    /**
     * As with the supplier id, "0" makes the list parser skip fx_shop_info.
     */
    private String sourceShopId;
    private String sourceMobile;
    private String sourceShopName;
    
    /**
     * Both parsers fill this with a fresh list in the same order as goods_list.
     */
    private List<OrderItem> orderItems;

    /**
     * One line of goods in an order. Price and quantity stay as the server's strings, so any
     * arithmetic needs parsing by the caller.
     */
    public static class OrderItem {
        private String itemName;
        private String itemPicture;
        private String itemPrice;
        private String itemNumber;
        private String itemId;
        private String itemSpec;
        
        /**
         * Only the detail parser sets this, from product_name; the list parser leaves it null.
         */
        private String itemPrdName;

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemPicture(String itemPicture) {
            this.itemPicture = itemPicture;
        }

        public String getItemPicture() {
            return itemPicture;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemNumber(String itemNumber) {
            this.itemNumber = itemNumber;
        }

        public String getItemNumber() {
            return itemNumber;
        }

        public void setItemPrdName(String itemPrdName) {
            this.itemPrdName = itemPrdName;
        }
        public String getItemPrdName() {
            return itemPrdName;
        }
    }

    /**
     * Builds one OrderInfo per array element, in array order; an empty array gives an empty list.
     * Required keys are read with getString, so a missing key throws JSONException and aborts the
     * whole list. Non-numeric real_paid, shipping_fee or order_status throw NumberFormatException.
     * This parser leaves address, phone, WeChat, shipping and delivery fields null.
     */
    public static List<OrderInfo> getOrderListFromJson(
            JSONArray jsonOrderList) throws JSONException {
        List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

        int num = jsonOrderList.length();
        for (int i = 0; i < num; i++) {
            OrderInfo orderInfo = new OrderInfo();
            JSONObject json = jsonOrderList.getJSONObject(i);
            orderInfo.setOrderSN(json.getString("order_sn"));
            orderInfo.setOrderTime(json.getString("add_time"));
            orderInfo.setOrderStatusName(json.getString("order_status_name"));
            // Float.valueOf parses the text, e.g. "128.50" gives 128.5f.
            orderInfo.setOrderAmount(Float.valueOf(json.getString("real_paid")));
            orderInfo.setShippingFee(Float.valueOf(json
                    .getString("shipping_fee")));
            orderInfo.setOrderConsignee(json.getString("pay_name"));
            orderInfo.setOrderStatus(Integer.valueOf(json
                    .getString("order_status")));
            // The id is stored before the check, so the key is required and its value is kept even
            // when it is "0".
            orderInfo.setSupplierShopId(json.getString("supplier_shop_id"));
            if (json.has("supplier_shop_id") 
                    && !json.getString("supplier_shop_id").equals("0")) {
                // Supplier name and mobile are filled only when the id is not "0" and
                // supplier_shop_info exists; otherwise both stay null.
                if (json.has("supplier_shop_info")) {
                    JSONObject jsonsuplier = json.getJSONObject("supplier_shop_info");
                    orderInfo.setSupplierShopName(jsonsuplier.getString("shop_name"));
                    orderInfo.setSupplierMobile(jsonsuplier.getString("mobile"));
                }
            }
            // An empty operable list arrives as a JSON array rather than an object
            if(!json.getString("operable_list").equals("[]")){
                // Any other value must be an object, or getJSONObject throws. Its serialized text
                // is stored, not the object itself.
                JSONObject jsonoperable = json.getJSONObject("operable_list");
                orderInfo.setOperableList(jsonoperable.toString());
            }
            orderInfo.setSourceShopId(json.getString("source_shop_id"));
            // Unlike the supplier branch, fx_shop_info is not checked with has, so a
            // source_shop_id other than "0" without that object throws JSONException.
            if (json.has("source_shop_id") 
                    && !orderInfo.getSourceShopId().equals("0")) {
                JSONObject jsonsource = json.getJSONObject("fx_shop_info");
                orderInfo.setSourceShopName(jsonsource.getString("shop_name"));
                orderInfo.setSourceMobile(jsonsource.getString("mobile"));
            }
            orderInfo.setSupplierOrderSn(json.getString("supplier_order_sn"));
            orderInfo.setIsAutoPurchase(json.getString("is_auto_purchase"));
            orderInfo.setAutoPurchaseSuccess(json.getString("auto_purchase_success"));
            orderInfo.setAutoPurchaseFzModel(json.getString("auto_purchase_fz_model"));
            orderInfo.setCanPurchase(json.getString("can_purchase"));
            // purchase_params is the only optional purchase key here; when it is absent,
            // purchaseParams stays null.
            if (json.has("purchase_params")) {
                orderInfo.setPurchaseParams(json.getString("purchase_params"));
            }
            
            // Each goods_list entry becomes an OrderItem. goods_list itself is required, and an
            // empty array gives an empty, non-null item list.
            orderInfo.orderItems = new ArrayList<OrderItem>();
            JSONArray jsonlist = json.getJSONArray("goods_list");
            int num_goods = jsonlist.length();
            for (int j = 0; j < num_goods; j++) {
                OrderItem orderItem = new OrderItem();
                JSONObject jsonlists = jsonlist.getJSONObject(j);

                orderItem.setItemName(jsonlists.getString("goods_name"));
                orderItem.setItemId(jsonlists.getString("goods_id"));
                
                orderItem.setItemPicture(jsonlists.getString("goods_img"));
                orderItem.setItemPrice(jsonlists.getString("goods_price"));
                orderItem.setItemNumber(jsonlists.getString("goods_number"));

                orderInfo.orderItems.add(orderItem);
            }

            orderInfos.add(orderInfo);
        }

        return orderInfos;
    }

    /**
     * Builds a single order from json, the order record, and jsonDelivery, which supplies
     * delivery_name, shipping_type, real_paid and operable_list. Both objects are required, and
     * every key read with getString must be present. Supplier name and mobile, the source shop
     * fields, canPurchase and purchaseParams are not set here and stay null.
     */
    public static OrderInfo getOrderListDetailFromJson(JSONObject json,
            JSONObject jsonDelivery) throws JSONException {
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setOrderSN(json.getString("order_sn"));
        orderInfo.setOrderTime(json.getString("add_time"));
        orderInfo.setOrderStatusName(json.getString("order_status_name"));
        // The shipping fee comes from the order object, while the amount set below comes from
        // jsonDelivery.
        orderInfo.setShippingFee(Float.valueOf(json.getString("shipping_fee")));
        orderInfo.setOrderConsigneeName(json.getString("pay_name"));
        orderInfo.setOrderAddress(json.getString("format_recv_addr"));
        orderInfo.setOrderPhone(json.getString("mobile"));
        orderInfo.setWeChat(json.getString("wechat"));
        orderInfo.setOrderConsignee(json.getString("consignee"));
        orderInfo.setShippingName(json.getString("shipping_name"));
        orderInfo.setShippingNo(json.getString("shipping_no"));
        orderInfo.setOrderStatus(Integer.valueOf(json.getString("order_status")));
        orderInfo.setSupplierShopId(json.getString("supplier_shop_id"));
        orderInfo.setSupplierOrderSn(json.getString("supplier_order_sn"));
        orderInfo.setIsAutoPurchase(json.getString("is_auto_purchase"));
        orderInfo.setAutoPurchaseSuccess(json.getString("auto_purchase_success"));
        orderInfo.setAutoPurchaseFzModel(json.getString("auto_purchase_fz_model"));
        orderInfo.setDeliveryName(jsonDelivery.getString("delivery_name"));
        orderInfo.setShippingType(jsonDelivery.getString("shipping_type"));
        orderInfo.setSellerRemark(json.getString("add_message"));
        // For example, "99.00" in jsonDelivery gives 99.0f. A real_paid missing from jsonDelivery
        // throws even if json has one.
        orderInfo.setOrderAmount(Float.valueOf(jsonDelivery.getString("real_paid")));
        
        // The same empty-array check as the list parser, applied to the delivery object.
        if(!jsonDelivery.getString("operable_list").equals("[]")){
            JSONObject jsonoperable = jsonDelivery.getJSONObject("operable_list");
            orderInfo.setOperableList(jsonoperable.toString());
        }
        
        orderInfo.orderItems = new ArrayList<OrderItem>();
        JSONArray jsonlist = json.getJSONArray("goods_list");
        int num_goods = jsonlist.length();
        for (int j = 0; j < num_goods; j++) {
            OrderItem orderItem = new OrderItem();
            JSONObject jsonlists = jsonlist.getJSONObject(j);

            orderItem.setItemName(jsonlists.getString("goods_name"));
            orderItem.setItemId(jsonlists.getString("goods_id"));
            
            orderItem.setItemPicture(jsonlists.getString("goods_img"));
            orderItem.setItemPrice(jsonlists.getString("goods_price"));
            orderItem.setItemNumber(jsonlists.getString("goods_number"));
            
            // Unlike the list parser, each item here also requires product_name.
            orderItem.setItemPrdName(jsonlists.getString("product_name"));
            
            orderInfo.orderItems.add(orderItem);
        }

        return orderInfo;
    }

    /**
     * Stores the given list reference itself, so later changes made by the caller show up in this
     * order.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /**
     * Returns the internal list, not a copy. It is null until a parser or setOrderItems assigns
     * one.
     */
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }
    
    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderConsignee() {
        return orderConsignee;
    }
    public void setOrderConsignee(String orderConsignee) {
        this.orderConsignee = orderConsignee;
    }
    
    public float getOrderAmount() {
        return orderAmount;
    }
    
    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public void setShippingNo(String shippingNo) {
        this.shippingNo = shippingNo;
    }

    public void setOrderAmount(float orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }


    public float getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getWeChat() {
        return weChat;
    }
    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public void setOrderConsigneeName(String orderConsigneeName) {
        this.orderConsigneeName = orderConsigneeName;
    }

    public String getOrderConsigneeName() {
        return orderConsigneeName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName =deliveryName;
    }

    public String getDeliveryName(){
        return deliveryName;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType(){
        return paymentType;
    }

    public void setShippingType(String shippingType) {
        this.shippingType =shippingType;
    }

    public String getShippingType() {
        return shippingType;
    }

    public void setAutoPurchaseFzModel(String autoPurchaseFzModel) {
        this.autoPurchaseFzModel = autoPurchaseFzModel;
    }
    
    public String getAutoPurchaseFzModel() {
        return autoPurchaseFzModel;
    }
    
    public void setAutoPurchaseSuccess(String autoPurchaseSuccess) {
        this.autoPurchaseSuccess = autoPurchaseSuccess;
    }
    
    public String getAutoPurchaseSuccess() {
        return autoPurchaseSuccess;
    }
    
    public void setIsAutoPurchase(String isAutoPurchase) {
        this.isAutoPurchase = isAutoPurchase;
    }
    
    public String getIsAutoPurchase() {
        return isAutoPurchase;
    }
    
    public void setSupplierOrderSn(String supplierOrderSn) {
        this.supplierOrderSn = supplierOrderSn;
    }
    
    public String getSupplierOrderSn() {
        return supplierOrderSn;
    }
    
    public void setSupplierShopId(String supplierShopId) {
        this.supplierShopId = supplierShopId;
    }
    
    public String getSupplierShopId() {
        return supplierShopId;
    }
    
    public void setSupplierMobile(String supplierMobile) {
        this.supplierMobile = supplierMobile;
    }
    
    public String getSupplierMobile() {
        return supplierMobile;
    }
    
    public void setSupplierShopName(String supplierShopName) {
        this.supplierShopName = supplierShopName;
    }
    
    public String getSupplierShopName() {
        return supplierShopName;
    }
    
    public String getCanPurchase() {
        return canPurchase;
    }
    public void setCanPurchase(String canPurchase) {
        this.canPurchase = canPurchase;
    }
    public String getPurchaseParams() {
        return purchaseParams;
    }
    public void setPurchaseParams(String purchaseParams) {
        this.purchaseParams = purchaseParams;
    }
    
    public void setSourceShopId(String sourceShopId) {
        this.sourceShopId = sourceShopId;
    }
    
    public String getSourceShopId() {
        return sourceShopId;
    }
    
    public void setSourceMobile(String sourceMobile) {
        this.sourceMobile = sourceMobile;
    }
    
    public String getSourceMobile() {
        return sourceMobile;
    }
    
    public void setSourceShopName(String sourceShopName) {
        this.sourceShopName = sourceShopName;
    }
    
    public String getSourceShopName() {
        return sourceShopName;
    }

    public String getOperableClose() {
        return operableClose;
    }
    public void setOperableClose(String operableClose) {
        this.operableClose = operableClose;
    }
    public String getOperableShip() {
        return operableShip;
    }
    public void setOperableShip(String operableShip) {
        this.operableShip = operableShip;
    }
    public String getOperableList() {
        return operableList;
    }
    public void setOperableList(String operableList) {
        this.operableList = operableList;
    }
    public String getSellerRemark() {
        return sellerRemark;
    }
    public void setSellerRemark(String sellerRemark) {
        this.sellerRemark = sellerRemark;
    }
}
