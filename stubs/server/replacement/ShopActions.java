package replacement;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The replacement server's shop settings (app_shop): payment methods, the shop's shipping fee and
 * shop_setting with its sub-actions. Cash on delivery and the guarantee are the shop's own fields
 * (Shop.info can_cod and support_guarantee), which set_shop_info also writes.
 */
public class ShopActions {

    private final ReplacementServer server;
    /** Each shop's payment methods by shop id: alipay, yeepay (bank), wxpay (own), wxpay_ds (collected for it), "0"/"1". */
    public final Map<Integer, JSONObject> payments = new HashMap<>();
    /** Each shop's shipping fee by shop id: ship_is_free ("0" one fee, "1" free from an order amount), ship_fee, start_ship_order_gmv. */
    public final Map<Integer, JSONObject> shippingFees = new HashMap<>();

    ShopActions(ReplacementServer server) {
        this.server = server;
        server.on("app_shop", "get_payment_setting", r -> {
            Shop shop = r.shop();
            return new JSONObject(payment(shop).toString()).put("cod", String.valueOf(shop.info.optInt("can_cod")));
        });
        server.on("app_shop", "get_shipping_fee", r -> shippingFee(r.shop()));
        server.on("app_shop", "shop_setting", r -> {
            Shop shop = r.shop();
            switch (r.str("action")) {
                case "edit_payment_setting":
                    // A method is on when its field is "on", as a checked box posts it; any other value is off.
                    JSONObject payment = payment(shop);
                    payment.put("alipay", on(r.str("support_alipay"))).put("yeepay", on(r.str("support_bank")))
                            .put("wxpay_ds", on(r.str("support_wxpay")).equals("1")
                                    && r.str("support_wxpay_type").equals("wxpay_ds") ? "1" : "0");
                    shop.info.put("can_cod", Integer.parseInt(on(r.str("support_cod"))));
                    return null;
                case "edit_shipping_fee":
                    // With free shipping from an order amount, ship_fee is what orders under it pay.
                    boolean free = r.str("ship_is_free").equals("1");
                    String fee = free ? r.str("no_satisfy_ship_fee") : r.str("ship_fee");
                    if (!amount(fee) || free && !amount(r.str("start_ship_order_gmv"))) {
                        throw new Fail("请填写正确的运费");
                    }
                    shippingFees.put(shop.id, new JSONObject().put("ship_is_free", free ? "1" : "0")
                            .put("ship_fee", fee).put("start_ship_order_gmv", r.str("start_ship_order_gmv")));
                    return null;
                case "edit_guarantee_setting":
                    if (!r.str("support_guarantee").equals("1") && shop.info.optString("is_supplier").equals("1")) {
                        throw new Fail("供应商不能关闭担保交易");
                    }
                    shop.info.put("support_guarantee", r.str("support_guarantee").equals("1") ? 1 : 0);
                    return null;
                default:
                    throw new Fail("unknown setting " + r.str("action"));
            }
        });
    }

    /** A shop's payment methods, made on first use: Alipay on, the others off. */
    public JSONObject payment(Shop shop) throws Exception {
        if (!payments.containsKey(shop.id)) {
            payments.put(shop.id, new JSONObject().put("alipay", "1").put("yeepay", "0").put("wxpay", "0").put("wxpay_ds", "0"));
        }
        return payments.get(shop.id);
    }

    /** A shop's shipping fee, made on first use: free (one fee of 0). */
    public JSONObject shippingFee(Shop shop) throws Exception {
        if (!shippingFees.containsKey(shop.id)) {
            shippingFees.put(shop.id, new JSONObject().put("ship_is_free", "0").put("ship_fee", "0")
                    .put("start_ship_order_gmv", "0"));
        }
        return shippingFees.get(shop.id);
    }

    private static String on(String value) {
        return value.equals("on") ? "1" : "0";
    }

    private static boolean amount(String value) {
        return value.matches("\\d+(\\.\\d{1,2})?");
    }
}
