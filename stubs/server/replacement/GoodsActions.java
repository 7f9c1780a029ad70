package replacement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The replacement server's goods actions (app_good, app_category). */
public class GoodsActions {

    private final ReplacementServer server;
    /** Every shop's goods, oldest first, with the fields get_good sends and shop_id. */
    public final List<JSONObject> goods = new ArrayList<>();

    GoodsActions(ReplacementServer server) {
        this.server = server;
    }

    /** Adds goods to a shop, on sale; add_good, imports, tests and seed data come here. */
    public JSONObject add(Shop shop, String name, double price, int number) throws Exception {
        int id = goods.size() + 1;
        JSONObject item = new JSONObject().put("goods_id", String.valueOf(id)).put("shop_id", shop.id)
                .put("goods_sn", "SN" + (100000 + id)).put("goods_name", name).put("goods_desc", "")
                .put("shop_price", String.valueOf(price)).put("goods_number", number).put("goods_sale_num", 0)
                .put("is_on_sale", 1).put("is_fx_goods", 0).put("is_self_goods", 1).put("is_recommend", 0)
                .put("is_top", 0).put("cat_id", "0").put("goods_img", "").put("goods_img_list", new JSONArray())
                .put("add_time", ReplacementServer.now());
        goods.add(item);
        return item;
    }

    /** Goods by id, or null. */
    public JSONObject find(String goodsId) {
        for (JSONObject item : goods) {
            if (item.optString("goods_id").equals(goodsId)) {
                return item;
            }
        }
        return null;
    }

    /** A shop's goods, oldest first. */
    public List<JSONObject> of(Shop shop) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : goods) {
            if (item.optInt("shop_id") == shop.id) {
                list.add(item);
            }
        }
        return list;
    }
}
