package replacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The replacement server's freight templates (app_deliver_fee) and each goods' template. */
public class DeliverActions {

    private final ReplacementServer server;
    /**
     * Every shop's templates, oldest first: deliver_template_id (string), shop_id, template_name and
     * content {has_fee_0_condition, data_list, fee_0_data_list} as op_template sent it.
     */
    public final List<JSONObject> templates = new ArrayList<>();
    /** Goods id -> the id of its freight template; goods not here use the shop's shipping fee. */
    public final Map<String, Integer> goodsTemplates = new HashMap<>();
    /** The highest template id given so far (tests may add templates with ids of their own). */
    private int lastId;

    DeliverActions(ReplacementServer server) {
        this.server = server;
        server.on("app_deliver_fee", "get_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject template : of(r.shop())) {
                rows.add(new JSONObject().put("deliver_template_id", template.getString("deliver_template_id"))
                        .put("template_name", template.getString("template_name")));
            }
            return ReplacementServer.page(rows, r.num("page"), r.num("rows") > 0 ? r.num("rows") : 10);
        });
        server.on("app_deliver_fee", "get_template_info", r -> {
            JSONObject template = template(r.shop(), r.str("deliver_template_id"));
            return new JSONObject().put("deliver_template_id", template.getString("deliver_template_id"))
                    .put("template_name", template.getString("template_name")).put("content", template.get("content"));
        });
        server.on("app_deliver_fee", "op_template", r -> {
            Shop shop = r.shop();
            JSONObject content = r.content.optJSONObject("template_content");
            if (r.str("template_name").isEmpty() || content == null || content.optJSONArray("data_list") == null
                    || content.getJSONArray("data_list").length() == 0) {
                throw new Fail("请填写模板名称和默认运费");
            }
            boolean condition = content.optString("has_fee_0_condition").equals("1");
            check(content.getJSONArray("data_list"), "first_num", "first_fee", "continue_num", "continue_fee");
            if (condition) {
                check(content.optJSONArray("fee_0_data_list"), "fee_0_condition", "fee_0_con1_num", "fee_0_con2_fee",
                        "fee_0_con3_num", "fee_0_con3_fee");
            }
            JSONObject kept = new JSONObject().put("has_fee_0_condition", condition ? "1" : "0")
                    .put("data_list", content.getJSONArray("data_list"))
                    .put("fee_0_data_list", condition ? content.getJSONArray("fee_0_data_list") : new JSONArray());
            JSONObject template;
            if (r.str("deliver_template_id").isEmpty()) {
                for (JSONObject other : templates) {
                    lastId = Math.max(lastId, other.optInt("deliver_template_id"));
                }
                template = new JSONObject().put("deliver_template_id", String.valueOf(++lastId)).put("shop_id", shop.id);
                templates.add(template);
            } else {
                template = template(shop, r.str("deliver_template_id"));
            }
            template.put("template_name", r.str("template_name")).put("content", kept);
            return template.getString("deliver_template_id");
        });
        server.on("app_deliver_fee", "del_template", r -> {
            JSONObject template = template(r.shop(), r.str("deliver_template_id"));
            templates.remove(template);
            goodsTemplates.values().removeIf(id -> id == template.optInt("deliver_template_id"));
            return null;
        });
        // Each province with its cities' ids, which FreightAreaActivity puts in an area's area_list.
        server.on("app_deliver_fee", "get_deliver_list", r -> {
            r.shop();
            JSONArray list = new JSONArray();
            for (int i = 0; i < server.users.provinces.length(); i++) {
                int province = server.users.provinces.getJSONObject(i).getInt("province_id");
                JSONArray cities = server.users.cities(province);
                List<String> ids = new ArrayList<>();
                for (int c = 0; c < cities.length(); c++) {
                    ids.add(String.valueOf(cities.getJSONObject(c).getInt("city_id")));
                }
                list.put(new JSONObject().put("province_id", province).put("city_list", String.join(",", ids)));
            }
            return list;
        });
        server.on("app_deliver_fee", "get_goods_deliver_fee_template_id",
                r -> String.valueOf(goodsTemplates.getOrDefault(goods(r.shop(), r.str("goods_id")), 0)));
        server.on("app_deliver_fee", "set_goods_deliver_template_id", r -> {
            Shop shop = r.shop();
            String goodsId = goods(shop, r.str("goods_id"));
            int id = r.num("goods_deliver_fee_template_id");
            if (id == 0) {
                goodsTemplates.remove(goodsId);
            } else {
                template(shop, String.valueOf(id));
                goodsTemplates.put(goodsId, id);
            }
            return null;
        });
    }

    /**
     * The shipping fee of an order of the goods to the address. With a template: free when a free
     * shipping row of the address's province is met ("1" a number of items, "2" an amount, "3"
     * both), else the first fee for the first items and a continue fee for each continue number
     * begun after them, from the province's row or the default one. Without: the shop's fee, free
     * from its order amount when it says so.
     */
    public double fee(Shop shop, String goodsId, int quantity, double amount, String address) throws Exception {
        Integer id = goodsTemplates.get(goodsId);
        if (id == null) {
            JSONObject setting = server.shop.shippingFee(shop);
            boolean free = setting.getString("ship_is_free").equals("1")
                    && amount >= Double.parseDouble(setting.getString("start_ship_order_gmv"));
            return free ? 0 : Double.parseDouble(setting.getString("ship_fee"));
        }
        JSONObject content = template(shop, String.valueOf(id)).getJSONObject("content");
        String province = province(address);
        JSONArray free = content.getJSONArray("fee_0_data_list");
        for (int i = 0; i < free.length(); i++) {
            JSONObject row = free.getJSONObject(i);
            boolean items = quantity >= row.optDouble("fee_0_con1_num");
            boolean sum = amount >= row.optDouble("fee_0_con2_fee");
            boolean both = quantity >= row.optDouble("fee_0_con3_num") && amount >= row.optDouble("fee_0_con3_fee");
            String condition = row.optString("fee_0_condition");
            if (in(row, province) && (condition.equals("1") && items || condition.equals("2") && sum
                    || condition.equals("3") && both)) {
                return 0;
            }
        }
        JSONArray rows = content.getJSONArray("data_list");
        JSONObject rate = rows.getJSONObject(0);
        for (int i = 1; i < rows.length(); i++) {
            if (in(rows.getJSONObject(i), province)) {
                rate = rows.getJSONObject(i);
            }
        }
        double more = quantity - rate.getDouble("first_num"), each = rate.getDouble("continue_num");
        return rate.getDouble("first_fee") + (more > 0 && each > 0 ? Math.ceil(more / each) * rate.getDouble("continue_fee") : 0);
    }

    /** The id of the province an address is in: named at its start, or one of whose cities it names; else "". */
    private String province(String address) throws Exception {
        for (int i = 0; i < server.users.provinces.length(); i++) {
            JSONObject province = server.users.provinces.getJSONObject(i);
            boolean named = address.startsWith(province.getString("name"));
            JSONArray cities = server.users.cities(province.getInt("province_id"));
            for (int c = 0; c < cities.length() && !named; c++) {
                named = address.contains(cities.getJSONObject(c).getString("name"));
            }
            if (named) {
                return province.getString("province_id");
            }
        }
        return "";
    }

    /** Whether a template row's areas (its area_list, a JSON array of province and city ids) hold the province. */
    private static boolean in(JSONObject row, String province) {
        return row.optString("area_list").contains("\"" + province + "\"");
    }

    /** A shop's templates, oldest first. */
    public List<JSONObject> of(Shop shop) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject template : templates) {
            if (template.optInt("shop_id") == shop.id) {
                list.add(template);
            }
        }
        return list;
    }

    private JSONObject template(Shop shop, String id) {
        for (JSONObject template : of(shop)) {
            if (template.optString("deliver_template_id").equals(id)) {
                return template;
            }
        }
        throw new Fail("运费模板不存在");
    }

    private String goods(Shop shop, String goodsId) {
        JSONObject item = server.goods.find(goodsId);
        if (item == null || item.optInt("shop_id") != shop.id) {
            throw new Fail("商品不存在");
        }
        return goodsId;
    }

    /** Each row needs an area (the default row's is "0") and its numbers; refuses the template otherwise. */
    private static void check(JSONArray rows, String... numbers) {
        if (rows == null) {
            throw new Fail("请填写包邮条件");
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null || row.optString("area_list").isEmpty()) {
                throw new Fail("请选择地区");
            }
            for (String key : numbers) {
                if (!row.optString(key).matches("\\d+(\\.\\d{1,2})?")) {
                    throw new Fail("运费请填写完整");
                }
            }
        }
    }
}
