package replacement;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's order actions (app_order). Buyers, whom the app never plays, come in
 * through placeOrder, pay and receive (tests and seed data); the seller's operations come through
 * operate. Each order's state follows from what happened to it.
 */
public class OrderActions {

    public static final int UNPAID = 0, PAID = 1, SHIPPED = 2, RECEIVED = 3, FINISHED = 4, REFUNDING = 5,
            REFUNDED = 6, CLOSED = 7;
    /** order_status_name by state: the texts the app compares (res/values/strings.xml order_*). */
    public static final String[] STATE_NAMES = {"待付款", "待发货", "已发货", "已收货", "已完成", "退款中", "退款完成", "已关闭"};
    /** The carriers in the order of the app's list: operate ship sends the 1-based position. */
    public static final String[] CARRIERS = {"申通快递", "圆通快递", "韵达快递", "中通快递", "EMS邮政特快专递", "顺丰速运",
            "百世汇通", "天天快递", "宅急送", "邮政包裹/平邮", "德邦物流", "全峰快递", "邮政小包/E邮宝", "城市100", "如风达", "国通快递",
            "京东快递", "龙邦快递", "能达速递", "全峰快递", "速尔快递", "优速快递", "运费到付", "其他"};
    private static final int ROWS_PER_PAGE = 10;
    /** The ways a buyer pays, as the shop's payment settings name them, and their names on an order. */
    private static final String[] PAY_WAYS = {"wxpay", "alipay", "yeepay", "cod"};
    private static final String[] PAY_NAMES = {"微信支付", "支付宝支付", "银行卡支付", "货到付款"};

    /** One buyer's order at a shop. */
    public static class Order {
        public String sn;
        public Shop shop;
        /** The shop that supplies distributed goods (the seller buys them there), or null. */
        public Shop supplier;
        public String buyer, mobile, address, wechat = "", remark = "", payName = "";
        /** Goods lines: goods_id, goods_name, goods_img, goods_price, goods_number, product_name. */
        public final List<JSONObject> lines = new ArrayList<>();
        public double goodsAmount, shippingFee, reduced;
        /** What the buyer pays: goods + shipping - reductions. */
        public double amount;
        public int state = UNPAID;
        public String addTime, payTime = "", shipTime = "", finishTime = "";
        public String carrier = "", trackingNo = "";
        /** Logistics steps, oldest first: context, time. */
        public final List<JSONObject> steps = new ArrayList<>();
        /** For distributed orders: the data the purchase page takes. */
        public String purchaseParams = "";
        /** For distributed orders: the supplier's goods, and the purchase made for the buyer when paid. */
        JSONObject supGood;
        public String isAutoPurchase = "0", autoPurchaseSuccess = "0", supplierOrderSn = "";

        boolean distributed() {
            return supplier != null;
        }
    }

    private final ReplacementServer server;
    /** Every shop's orders, oldest first. */
    public final List<Order> orders = new ArrayList<>();

    OrderActions(ReplacementServer server) {
        this.server = server;

        server.on("app_order", "get_order_list", r -> {
            String nav = r.str("nav");
            List<JSONObject> rows = new ArrayList<>();
            for (Order order : of(r.shop())) {
                if (inTab(order, nav)) {
                    rows.add(0, row(order));
                }
            }
            return new JSONObject().put("order_list", ReplacementServer.page(rows, r.num("page"), ROWS_PER_PAGE));
        });
        server.on("app_order", "order_detail", r -> {
            Order order = find(r.shop(), r.str("osn"));
            JSONObject row = row(order).put("format_recv_addr", order.address).put("mobile", order.mobile)
                    .put("wechat", order.wechat).put("consignee", order.buyer).put("shipping_name", order.carrier)
                    .put("shipping_no", order.trackingNo).put("add_message", order.remark);
            for (int i = 0; i < row.getJSONArray("goods_list").length(); i++) {
                row.getJSONArray("goods_list").getJSONObject(i).put("product_name", JSONObject.NULL);
            }
            return new JSONObject().put("order_list", new JSONArray().put(row)).put("delivery_name", order.carrier)
                    .put("shipping_type", "快递").put("real_paid", money(order.amount))
                    .put("operable_list", row.get("operable_list"));
        });
        server.on("app_order", "operate", r -> {
            operate(r.shop(), r.str("order_sn"), r.str("op"), r.str("reduce_amount"), r.str("delivery_name"),
                    r.str("delivery_no"));
            return null;
        });
        server.on("app_order", "get_logistics_information", r -> {
            String number = r.str("expr");
            for (Order order : of(r.shop())) {
                if (!number.isEmpty() && number.equals(order.trackingNo)) {
                    JSONArray data = new JSONArray();
                    for (int i = order.steps.size() - 1; i >= 0; i--) {
                        data.put(order.steps.get(i));
                    }
                    return new JSONObject().put("name", order.carrier).put("expr_no", order.trackingNo).put("data", data);
                }
            }
            throw new Fail("没有该运单的物流信息");
        });
    }

    /**
     * A buyer orders goods of the shop: totals from the goods' price and the shipping fee the goods'
     * template or the shop sets for the address; a copy of a supplier's goods names its supplier.
     */
    public Order placeOrder(Shop shop, String goodsId, int quantity, String buyer, String mobile, String address)
            throws Exception {
        JSONObject goods = server.goods.find(goodsId);
        if (goods == null || goods.optInt("shop_id") != shop.id || goods.optInt("is_on_sale", 1) != 1) {
            throw new Fail("商品不存在");
        }
        if (quantity < 1 || goods.optInt("goods_number") < quantity) {
            throw new Fail("库存不足");
        }
        goods.put("goods_number", goods.optInt("goods_number") - quantity);
        Order order = new Order();
        order.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", orders.size() + 1);
        order.shop = shop;
        order.buyer = buyer;
        order.mobile = mobile;
        order.address = address;
        order.addTime = ReplacementServer.now();
        order.lines.add(new JSONObject().put("goods_id", goodsId).put("goods_name", goods.optString("goods_name"))
                .put("goods_img", goods.optString("goods_img")).put("goods_price", goods.optString("shop_price"))
                .put("goods_number", String.valueOf(quantity)));
        order.goodsAmount = Double.parseDouble(goods.optString("shop_price")) * quantity;
        order.shippingFee = server.deliver.fee(shop, goodsId, quantity, order.goodsAmount, address);
        order.amount = order.goodsAmount + order.shippingFee;
        order.supGood = goods.optJSONObject("sup_good");
        if (order.supGood != null && server.shopById(order.supGood.optInt("shop_id")) != null) {
            order.supplier = server.shopById(order.supGood.optInt("shop_id"));
            JSONObject purchase = new JSONObject().put("order_sn", order.sn).put("goods_id", goodsId)
                    .put("goods_number", quantity).put("consignee", buyer).put("mobile", mobile).put("address", address);
            order.purchaseParams = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(purchase.toString().getBytes(StandardCharsets.UTF_8));
        }
        orders.add(order);
        shop.message(3, "您有新的订单：" + order.sn + "，买家 " + buyer, "?c=order&m=detail&osn=" + order.sn + "&token=");
        return order;
    }

    /**
     * The buyer pays an unpaid order one of the ways the shop takes (PAY_WAYS). A distributed order
     * of a distributor who buys automatically is then bought from the supplier at the supply price,
     * for the buyer's address.
     */
    public void pay(String orderSn, String way) throws Exception {
        Order order = find(null, orderSn);
        check(order, UNPAID);
        JSONObject ways = server.shop.payment(order.shop);
        int index = Arrays.asList(PAY_WAYS).indexOf(way);
        boolean taken = way.equals("cod") ? order.shop.info.optInt("can_cod") == 1 : ways.optString(way).equals("1")
                || way.equals("wxpay") && ways.optString("wxpay_ds").equals("1");
        if (index < 0 || !taken) {
            throw new Fail("店铺不支持该支付方式");
        }
        order.state = PAID;
        order.payTime = ReplacementServer.now();
        order.payName = PAY_NAMES[index];
        for (JSONObject line : order.lines) {
            JSONObject goods = server.goods.find(line.optString("goods_id"));
            if (goods != null) {
                goods.put("goods_sale_num", goods.optInt("goods_sale_num") + line.optInt("goods_number"));
            }
        }
        if (order.distributed() && server.distribution.profile(order.shop).getString("auto_purchase").equals("1")) {
            order.isAutoPurchase = "1";
            try {
                int quantity = order.lines.get(0).getInt("goods_number");
                Order purchase = placeOrder(order.supplier, order.supGood.getString("goods_id"), quantity, order.buyer,
                        order.mobile, order.address);
                purchase.goodsAmount = order.supGood.getDouble("fx_buy_price") * quantity;
                purchase.amount = purchase.goodsAmount + purchase.shippingFee;
                purchase.state = PAID;
                purchase.payTime = order.payTime;
                purchase.payName = order.payName;
                order.supplierOrderSn = purchase.sn;
                order.autoPurchaseSuccess = "1";
            } catch (Fail refused) {
                // the supplier's goods are gone or sold out: the seller buys by hand
            }
        }
    }

    /** The buyer confirms the shipped goods arrived. */
    public void receive(String orderSn) throws Exception {
        Order order = find(null, orderSn);
        check(order, SHIPPED);
        order.state = RECEIVED;
        step(order, "买家已确认收货");
    }

    /** A seller's operation on one of the shop's orders, as operate takes it; refused unless the order's state offers it. */
    public void operate(Shop shop, String orderSn, String op, String reduce, String carrier, String number)
            throws Exception {
        Order order = find(shop, orderSn);
        if (!operable(order).has(op)) {
            throw new Fail("订单当前状态不能进行该操作");
        }
        switch (op) {
            case "reduce_price":
                double amount;
                try {
                    amount = order.amount - Double.parseDouble(reduce);
                } catch (NumberFormatException e) {
                    throw new Fail("请输入正确的金额");
                }
                if (amount <= 0) {
                    throw new Fail("改价后的金额必须大于0");
                }
                order.reduced += order.amount - amount;
                order.amount = amount;
                break;
            case "close":
                order.state = CLOSED;
                for (JSONObject line : order.lines) {
                    JSONObject goods = server.goods.find(line.optString("goods_id"));
                    if (goods != null) {
                        goods.put("goods_number", goods.optInt("goods_number") + line.optInt("goods_number"));
                    }
                }
                break;
            case "ship":
                int index = carrier.matches("\\d+") ? Integer.parseInt(carrier) : 0;
                if (index < 1 || index > CARRIERS.length) {
                    throw new Fail("请选择物流公司");
                }
                if (number.trim().isEmpty()) {
                    throw new Fail("请输入物流单号");
                }
                order.state = SHIPPED;
                order.carrier = CARRIERS[index - 1];
                order.trackingNo = number.trim();
                order.shipTime = ReplacementServer.now();
                step(order, "卖家已发货，" + order.carrier + " 运单号 " + order.trackingNo);
                break;
            case "refund":
                if (order.state != PAID) {
                    step(order, "卖家已收到退货");
                }
                order.state = REFUNDING;
                break;
            case "return_finish":
                order.state = REFUNDED;
                break;
            case "finish":
                order.state = FINISHED;
                order.finishTime = ReplacementServer.now();
                step(order, "交易完成");
                break;
            default:
                throw new Fail("订单当前状态不能进行该操作");
        }
    }

    /** A shop's orders, oldest first. */
    public List<Order> of(Shop shop) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.shop == shop) {
                list.add(order);
            }
        }
        return list;
    }

    /** The order by its number, of the shop given (any shop for null); else refused. */
    public Order find(Shop shop, String orderSn) {
        for (Order order : orders) {
            if (order.sn.equals(orderSn) && (shop == null || order.shop == shop)) {
                return order;
            }
        }
        throw new Fail("订单不存在");
    }

    /** The operations the order's state offers, by op name. */
    public static JSONObject operable(Order order) throws Exception {
        JSONObject ops = new JSONObject();
        switch (order.state) {
            case UNPAID:
                return ops.put("reduce_price", "修改价格").put("close", "关闭订单");
            case PAID:
                ops.put("ship", "发货").put("refund", "退款");
                return order.distributed() && order.supplierOrderSn.isEmpty() ? ops.put("purchase", "采购") : ops;
            case SHIPPED:
            case RECEIVED:
                return ops.put("refund", "退款").put("finish", "完成");
            case REFUNDING:
                return ops.put("return_finish", "退款完成");
            default:
                return ops;
        }
    }

    private static boolean inTab(Order order, String nav) {
        switch (nav) {
            case "wait_pay":
                return order.state == UNPAID;
            case "wait_delivery":
                return order.state == PAID;
            case "return":
                return order.state == REFUNDING || order.state == REFUNDED;
            case "finished":
                return order.state == FINISHED;
            default:
                return true;
        }
    }

    /** The order as get_order_list sends it. */
    private static JSONObject row(Order order) throws Exception {
        JSONArray goods = new JSONArray();
        for (JSONObject line : order.lines) {
            goods.put(new JSONObject(line.toString()));
        }
        JSONObject ops = operable(order);
        JSONObject row = new JSONObject().put("order_sn", order.sn).put("add_time", order.addTime)
                .put("order_status", String.valueOf(order.state)).put("order_status_name", STATE_NAMES[order.state])
                .put("real_paid", money(order.amount)).put("shipping_fee", money(order.shippingFee))
                .put("pay_name", order.payName).put("operable_list", ops.length() == 0 ? new JSONArray() : ops)
                .put("goods_list", goods).put("source_shop_id", "0").put("supplier_order_sn", order.supplierOrderSn)
                .put("is_auto_purchase", order.isAutoPurchase).put("auto_purchase_success", order.autoPurchaseSuccess)
                // the automatic purchase is paid out of the buyer's payment (split)
                .put("auto_purchase_fz_model", order.autoPurchaseSuccess)
                .put("supplier_shop_id", order.distributed() ? String.valueOf(order.supplier.id) : "0")
                .put("can_purchase", order.distributed() && order.state == PAID && order.supplierOrderSn.isEmpty() ? "1" : "0");
        if (order.distributed()) {
            row.put("supplier_shop_info", new JSONObject().put("shop_name", order.supplier.info.optString("shop_name"))
                    .put("mobile", order.supplier.mobile)).put("purchase_params", order.purchaseParams);
        }
        return row;
    }

    private static void check(Order order, int state) {
        if (order.state != state) {
            throw new Fail("订单当前状态不能进行该操作");
        }
    }

    private static void step(Order order, String context) throws Exception {
        String time = ReplacementServer.now();
        order.steps.add(new JSONObject().put("context", context).put("time", time).put("ftime", time));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
