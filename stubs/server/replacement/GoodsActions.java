package replacement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** The replacement server's goods actions (app_good, app_category). */
public class GoodsActions {

    private final ReplacementServer server;
    /** Every shop's goods, oldest first, with the fields get_good sends and shop_id. */
    public final List<JSONObject> goods = new ArrayList<>();
    /** Each goods' SKUs by goods id, as get_good_specs sends them. */
    public final Map<String, List<JSONObject>> products = new HashMap<>();
    /** Specs by id: spec_id, spec_name, shop_id and values {value id: name}. */
    public final Map<Integer, JSONObject> specs = new HashMap<>();
    /** Every shop's categories: cat_id, cat_name, keywords, shop_id. */
    public final List<JSONObject> categories = new ArrayList<>();
    private int lastId;
    private int lastSpecValue;
    private int lastProduct;

    GoodsActions(ReplacementServer server) {
        this.server = server;

        server.on("app_good", "get_list", r -> {
            Shop shop = r.shop();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : of(shop)) {
                if (item.getString("is_on_sale").equals(r.str("is_on_sale"))
                        && (!r.content.has("cat_id") || item.getString("cat_id").equals(r.str("cat_id")))) {
                    rows.add(0, item);
                }
            }
            String key = r.str("sort_field").equals("8") ? "goods_sale_num" : r.str("sort_field").equals("5") ? "goods_number" : null;
            if (key != null) {
                Comparator<JSONObject> order = Comparator.comparingInt(item -> item.optInt(key));
                rows.sort(r.str("sort_way").equals("desc") ? order.reversed() : order);
            }
            return ReplacementServer.page(rows, r.num("page"), 10);
        });
        server.on("app_good", "get_good", r -> {
            Shop shop = r.shop();
            JSONObject item = own(shop, r.str("goods_id"));
            JSONArray cats = new JSONArray();
            for (JSONObject cat : categoriesOf(shop)) {
                cats.put(cat);
            }
            return new JSONObject(item.toString()).put("cat_list", cats);
        });
        server.on("app_good", "add_good", r -> {
            Shop shop = r.shop();
            if (r.str("goods_name").isEmpty() || price(r) <= 0) {
                throw new Fail("请填写商品名称和价格");
            }
            JSONObject item = add(shop, r.str("goods_name"), price(r), r.num("goods_number"));
            try {
                save(shop, item, r);
            } catch (Fail fail) {
                goods.remove(item);
                throw fail;
            }
            return item.getString("goods_id");
        });
        server.on("app_good", "edit_good", r -> {
            Shop shop = r.shop();
            JSONObject item = own(shop, r.str("goods_id"));
            if (r.str("goods_name").isEmpty() || price(r) <= 0) {
                throw new Fail("请填写商品名称和价格");
            }
            save(shop, item, r);
            item.put("goods_name", r.str("goods_name")).put("shop_price", String.valueOf(price(r)))
                    .put("goods_number", r.num("goods_number")).put("is_recommend", r.num("is_recommend"));
            return null;
        });
        server.on("app_good", "on_sale_good", r -> {
            own(r.shop(), r.str("goods_id")).put("is_on_sale", r.num("on_sale") == 1 ? 1 : 0);
            return null;
        });
        server.on("app_good", "top_good", r -> {
            own(r.shop(), r.str("goods_id")).put("is_top", r.num("is_top") == 1 ? 1 : 0);
            return null;
        });
        server.on("app_good", "good_deal", r -> {
            Shop shop = r.shop();
            int op = r.num("op_type");
            if (op == 5 || op == 6) {
                for (JSONObject item : of(shop)) {
                    item.put("is_on_sale", op == 5 ? 1 : 0);
                }
            } else if (op == 3) {
                JSONArray ids = r.content.optJSONArray("cbx_list");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    goods.remove(own(shop, ids.getString(i)));
                    products.remove(ids.getString(i));
                }
            } else {
                throw new Fail("不支持的操作");
            }
            return null;
        });
        server.on("app_good", "get_good_specs", r -> {
            own(r.shop(), r.str("goods_id"));
            return new JSONArray(products.getOrDefault(r.str("goods_id"), new ArrayList<JSONObject>()));
        });
        server.on("app_good", "add_spec", r -> {
            JSONObject spec = addSpec(r.shop(), r.str("spec_name"), r.str("spec_values"));
            return new JSONObject().put("spec_id", spec.getInt("spec_id")).put("spec_vals", spec.getJSONObject("values").toString());
        });
        server.on("app_good", "imp_all_goods", r -> {
            Shop shop = r.shop();
            // the shop named by the address: its shop_id (as in a storefront URL), or its user name as
            // the shop's subdomain (http://NAME.taobao.com/, as GoodsImportActivity builds it)
            Matcher id = Pattern.compile("shop_id=(\\d+)").matcher(r.str("url"));
            String host = r.str("url").replaceFirst("^https?://", "");
            Shop from = id.find() ? server.shopById(Integer.parseInt(id.group(1)))
                    : server.shopByName(host.substring(0, Math.max(0, host.indexOf('.'))));
            if (from == null || from == shop) {
                throw new Fail("找不到要导入的店铺");
            }
            for (JSONObject item : of(from)) {
                if (item.getInt("is_on_sale") == 1) {
                    add(shop, item.getString("goods_name"), item.getDouble("shop_price"), item.getInt("goods_number"))
                            .put("goods_desc", item.getString("goods_desc")).put("goods_img", item.getString("goods_img"))
                            .put("goods_img_list", item.getJSONArray("goods_img_list"));
                }
            }
            return null;
        });

        server.on("app_category", "get_category_list", r -> ReplacementServer.page(categoriesOf(r.shop()), r.num("page"), 20));
        server.on("app_category", "add_category", r -> {
            addCategory(r.shop(), r.str("cat_name"));
            return null;
        });
        server.on("app_category", "edit_category", r -> {
            JSONObject cat = category(r.shop(), r.str("cat_id"));
            if (r.str("cat_name").trim().isEmpty()) {
                throw new Fail("请填写分类名称");
            }
            cat.put("cat_name", r.str("cat_name").trim()).put("keywords", r.str("keywords"));
            return null;
        });
        server.on("app_category", "del_category", r -> {
            Shop shop = r.shop();
            categories.remove(category(shop, r.str("cat_id")));
            for (JSONObject item : of(shop)) {
                if (item.getString("cat_id").equals(r.str("cat_id"))) {
                    item.put("cat_id", "0");
                }
            }
            return null;
        });
    }

    /** Adds goods to a shop, on sale; add_good, imports, tests and seed data come here. */
    public JSONObject add(Shop shop, String name, double price, int number) throws Exception {
        int id = ++lastId;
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

    /** Adds a spec with its comma-separated values, as add_spec does. */
    public JSONObject addSpec(Shop shop, String name, String commaValues) throws Exception {
        JSONObject values = new JSONObject();
        for (String value : commaValues.split(",")) {
            values.put(String.valueOf(++lastSpecValue), value.trim());
        }
        if (name.trim().isEmpty() || values.length() == 0) {
            throw new Fail("请填写规格名称和规格值");
        }
        int id = specs.size() + 1;
        JSONObject spec = new JSONObject().put("spec_id", id).put("spec_name", name.trim())
                .put("shop_id", shop.id).put("values", values);
        specs.put(id, spec);
        return spec;
    }

    /** Adds a category, as add_category does. */
    public JSONObject addCategory(Shop shop, String name) throws Exception {
        if (name.trim().isEmpty()) {
            throw new Fail("请填写分类名称");
        }
        int id = categories.isEmpty() ? 1 : categories.get(categories.size() - 1).getInt("cat_id") + 1;
        JSONObject cat = new JSONObject().put("cat_id", String.valueOf(id)).put("cat_name", name.trim())
                .put("keywords", "").put("shop_id", shop.id);
        categories.add(cat);
        return cat;
    }

    /** A shop's categories, oldest first. */
    public List<JSONObject> categoriesOf(Shop shop) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cat : categories) {
            if (cat.optInt("shop_id") == shop.id) {
                list.add(cat);
            }
        }
        return list;
    }

    /** The price sent (the app sends a float), in cents. */
    private static double price(Request r) {
        return Math.round(r.money("shop_price") * 100) / 100.0;
    }

    /** The URL of an uploaded file, else the path as sent. */
    private String url(String path) {
        return server.files.containsKey(path) ? server.fileUrl(path) : path;
    }

    private JSONObject own(Shop shop, String goodsId) {
        JSONObject item = find(goodsId);
        if (item == null || item.optInt("shop_id") != shop.id) {
            throw new Fail("商品不存在");
        }
        return item;
    }

    private JSONObject category(Shop shop, String catId) {
        for (JSONObject cat : categoriesOf(shop)) {
            if (cat.optString("cat_id").equals(catId)) {
                return cat;
            }
        }
        throw new Fail("分类不存在");
    }

    /** What add_good and edit_good both send: the SKUs, sale state, category, text and images. */
    private void save(Shop shop, JSONObject item, Request r) throws Exception {
        String catId = r.str("cat_id").isEmpty() ? "0" : r.str("cat_id");
        if (!catId.equals("0")) {
            category(shop, catId);
        }
        skus(shop, item, r.content.optJSONArray("prd_specs"), r.content.optJSONArray("prd_price"),
                r.content.optJSONArray("prd_number"));
        JSONArray images = new JSONArray();
        List<String> paths = new ArrayList<>();
        paths.add(r.str("goods_img"));
        JSONArray more = r.content.optJSONArray("goods_img_list_edit");
        for (int i = 0; more != null && i < more.length(); i++) {
            paths.add(more.getJSONObject(i).getString("path"));
        }
        for (String path : paths) {
            images.put(new JSONObject().put("img_path", path).put("img_url", url(path)));
        }
        item.put("is_on_sale", r.num("is_on_sale") == 1 ? 1 : 0).put("cat_id", catId).put("goods_desc", r.str("goods_desc"))
                .put("goods_img", url(paths.get(0))).put("goods_img_list", images);
    }

    /**
     * Sets a goods' SKUs: one per combination "specId:valueId!!specId:valueId", with its price and
     * stock; a combination it had keeps its prd_id.
     */
    public void skus(Shop shop, JSONObject item, JSONArray combos, JSONArray prices, JSONArray numbers) throws Exception {
        int count = combos == null ? 0 : combos.length();
        if (count != (prices == null ? 0 : prices.length()) || count != (numbers == null ? 0 : numbers.length())) {
            throw new Fail("规格的价格或库存不全");
        }
        List<JSONObject> old = products.getOrDefault(item.getString("goods_id"), new ArrayList<JSONObject>());
        List<JSONObject> skus = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String combo = combos.getString(i);
            StringBuilder desc = new StringBuilder();
            for (String part : combo.split("!!")) {
                String[] ids = part.split(":");
                JSONObject spec = specs.get(Integer.valueOf(ids[0]));
                if (spec == null || spec.getInt("shop_id") != shop.id || !spec.getJSONObject("values").has(ids[1])) {
                    throw new Fail("规格不存在");
                }
                desc.append(desc.length() == 0 ? "" : ";").append(spec.getString("spec_name")).append(':')
                        .append(spec.getJSONObject("values").getString(ids[1]));
            }
            String prdId = null;
            for (JSONObject sku : old) {
                prdId = sku.getString("prd_specs").equals(combo) ? sku.getString("prd_id") : prdId;
            }
            prdId = prdId != null ? prdId : String.valueOf(++lastProduct);
            skus.add(new JSONObject().put("prd_id", prdId).put("goods_id", item.getString("goods_id"))
                    .put("prd_price", String.format(Locale.ROOT, "%.2f", prices.getDouble(i))).put("fx_buy_price", "0.00")
                    .put("prd_number", String.valueOf(numbers.getInt(i))).put("prd_sn", item.getString("goods_sn") + "-" + (i + 1))
                    .put("prd_specs", combo).put("prd_desc", desc.toString()).put("del_flag", "0"));
        }
        products.put(item.getString("goods_id"), skus);
    }
}
