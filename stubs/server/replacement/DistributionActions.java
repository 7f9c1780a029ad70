package replacement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The replacement server's distribution actions (app_fx), the auto-purchase setting
 * (app_shop/get_shop_cfg, app_income/shop_setting edit_auto_purchase_setting). A supplier's goods
 * offered for distribution carry is_fx_goods 1 and fx_buy/min/max/recommend_price; a distributor's
 * copy of one is its own goods with is_self_goods 0, is_fx_goods 1 and sup_good (the supplier's
 * goods_id, shop_id and fx prices).
 */
public class DistributionActions {

    /** Main categories 1-9 as the app numbers them; 254 is "其他". */
    private static final String[] SELL_TYPES = {"家居家电", "箱包鞋帽", "珠宝首饰", "食品休闲", "数码产品", "营养保健",
            "母婴玩具", "运动户外", "护理化妆"};

    private final ReplacementServer server;
    /** Supplier applications by shop id: the fields supplier_apply sends, apply_state (3 under review, 1 supplier, 2 refused), is_auto_apply. */
    public final Map<Integer, JSONObject> suppliers = new HashMap<>();
    /** Distributor profiles by shop id: fx_mobile, fx_qq, fx_wx, auto_purchase ("0"/"1"); get_fx_apply adds the shop's name. */
    public final Map<Integer, JSONObject> profiles = new HashMap<>();
    /** Distributor-supplier links: fx_shop_id, supplier_shop_id, fx_state (0 applying, 1 cooperating, 2 refused), auto_change_goods, group_id. */
    public final List<JSONObject> relations = new ArrayList<>();

    DistributionActions(ReplacementServer server) {
        this.server = server;

        server.on("app_fx", "get_shop_apply_state", r -> {
            JSONObject supplier = suppliers.get(r.shop().id);
            return supplier == null ? 0 : supplier.getInt("apply_state");
        });
        server.on("app_fx", "supplier_apply", r -> {
            Shop shop = r.shop();
            JSONObject supplier = suppliers.get(shop.id);
            if (supplier != null && supplier.getInt("apply_state") != 2) {
                throw new Fail(supplier.getInt("apply_state") == 1 ? "您已是供货商" : "申请审核中");
            }
            if (!server.files.containsKey(r.str("img_path"))) {
                throw new Fail("请上传资质图片");
            }
            JSONObject application = new JSONObject(r.content.toString()).put("apply_state", 3).put("is_auto_apply", 0);
            application.remove("token");
            suppliers.put(shop.id, application);
            return null;
        });
        server.on("app_fx", "supplier_info", r -> new JSONObject().put("is_auto_apply",
                String.valueOf(supplier(r.shop()).getInt("is_auto_apply"))));
        server.on("app_fx", "up_auto_apply", r -> {
            supplier(r.shop()).put("is_auto_apply", r.num("is_auto_apply") == 1 ? 1 : 0);
            return null;
        });
        server.on("app_fx", "share_one_key", r -> {
            Shop shop = r.shop();
            supplier(shop);
            return new JSONObject().put("url", "http://www.shop.example/?c=fx&m=apply&shop_id=" + shop.id)
                    .put("share_content", shop.info.getString("shop_name") + "诚邀您成为分销商：");
        });
        server.on("app_fx", "get_fx_goods_page_list", r -> {
            Shop shop = r.shop();
            supplier(shop);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : server.goods.of(shop)) {
                if (item.getInt("is_self_goods") == 1 && item.getInt("is_fx_goods") == r.num("is_fx_goods")) {
                    rows.add(row(item));
                }
            }
            return ReplacementServer.page(rows, r.num("page"), rows(r));
        });
        server.on("app_fx", "up_goods_fx", r -> {
            Shop shop = r.shop();
            JSONObject item = server.goods.find(r.str("goods_id"));
            if (item == null || item.getInt("shop_id") != shop.id || item.getInt("is_self_goods") != 1) {
                throw new Fail("商品不存在");
            }
            if (r.num("op_fx_state") == 0) {
                item.put("is_fx_goods", 0);
                return null;
            }
            double buy = r.money("fx_buy_price"), min = r.money("fx_min_price"), max = r.money("fx_max_price");
            double recommend = r.money("fx_recommend_price");
            if (buy <= 0 || buy > min || min > max || recommend < min || recommend > max) {
                throw new Fail("价格设置不正确");
            }
            item.put("is_fx_goods", 1).put("fx_buy_price", money(buy)).put("fx_min_price", money(min))
                    .put("fx_max_price", money(max)).put("fx_recommend_price", money(recommend));
            for (JSONObject copy : server.goods.goods) {
                JSONObject sup = copy.optJSONObject("sup_good");
                JSONObject link = sup == null ? null : relation(copy.getInt("shop_id"), shop.id);
                if (sup != null && sup.getString("goods_id").equals(item.getString("goods_id"))
                        && link != null && link.getInt("auto_change_goods") == 1) {
                    copy.put("shop_price", money(recommend)).put("sup_good", supGood(item));
                }
            }
            return null;
        });
        server.on("app_fx", "fx_my_fx_list", r -> {
            Shop shop = r.shop();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject link : relations) {
                if (link.getInt("supplier_shop_id") == shop.id && state(link, r.num("fx_state"))) {
                    Shop fx = server.shopById(link.getInt("fx_shop_id"));
                    JSONObject profile = profile(fx);
                    rows.add(new JSONObject().put("fx_shop_id", String.valueOf(fx.id))
                            .put("fx_mobile", profile.getString("fx_mobile")).put("fx_wx", profile.getString("fx_wx"))
                            .put("shop_name", fx.info.getString("shop_name")).put("shop_avatar", fx.info.getString("shop_avatar"))
                            .put("group_id", link.getString("group_id")).put("fx_state", link.getString("fx_state")));
                }
            }
            return ReplacementServer.page(rows, r.num("page"), rows(r));
        });
        server.on("app_fx", "op_fx", r -> {
            JSONObject link = relation(r.num("fx_shop_id"), r.shop().id);
            int op = r.num("op_type");
            int from = link == null ? -1 : link.getInt("fx_state");
            if (!(op == 1 && from == 0 || op == 2 && (from == 0 || from == 1) || op == 3 && from == 2)) {
                throw new Fail("操作失败");
            }
            link.put("fx_state", op == 2 ? "2" : "1");
            return null;
        });
        server.on("app_fx", "fx_goods_search", r -> {
            Shop shop = r.shop();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : server.goods.goods) {
                Shop from = server.shopById(item.getInt("shop_id"));
                if (from != shop && isSupplier(from) && item.getInt("is_fx_goods") == 1 && item.getInt("is_self_goods") == 1
                        && sellType(from, r.num("shop_sell_type"))
                        && item.getString("goods_name").toLowerCase(Locale.ROOT).contains(r.str("keywords").toLowerCase(Locale.ROOT))) {
                    JSONObject link = relation(shop.id, from.id);
                    rows.add(0, row(item).put("supplier_shop_id", String.valueOf(from.id)).put("shop_name", from.info.getString("shop_name"))
                            .put("fx_supplier", link == null ? new JSONObject() : new JSONObject()
                                    .put("fx_state", link.getInt("fx_state")).put("pub_state", copyOf(shop, item) != null ? 1 : 2)));
                }
            }
            String sort = r.str("sort");
            if (sort.endsWith("_profit")) {
                Comparator<JSONObject> profit = Comparator.comparingDouble(
                        row -> row.optDouble("fx_max_price") - row.optDouble("fx_buy_price"));
                rows.sort(sort.equals("max_profit") ? profit.reversed() : profit);
            } else if (sort.equals("add_time_asc")) {
                rows.sort(Comparator.comparingInt(row -> row.optInt("goods_id")));
            }
            return ReplacementServer.page(rows, r.num("page"), rows(r));
        });
        server.on("app_fx", "supplier_list", r -> {
            Shop shop = r.shop();
            List<JSONObject> rows = new ArrayList<>();
            synchronized (server.shops) {
                for (Shop from : server.shops) {
                    if (from != shop && isSupplier(from) && sellType(from, r.num("shop_sell_type"))
                            && from.info.getString("shop_name").toLowerCase(Locale.ROOT).contains(r.str("keywords").toLowerCase(Locale.ROOT))) {
                        int offered = 0;
                        for (JSONObject item : server.goods.of(from)) {
                            offered += item.getInt("is_fx_goods") == 1 && item.getInt("is_self_goods") == 1 ? 1 : 0;
                        }
                        JSONObject link = relation(shop.id, from.id);
                        int type = suppliers.get(from.id).optInt("shop_sell_type");
                        rows.add(new JSONObject().put("shop_id", String.valueOf(from.id)).put("shop_name", from.info.getString("shop_name"))
                                .put("shop_avatar", from.info.getString("shop_avatar"))
                                .put("fx_state", link == null ? "" : link.getString("fx_state"))
                                .put("shop_sell_type", type >= 1 && type <= 9 ? SELL_TYPES[type - 1] : "其他")
                                .put("fx_goods_num", String.valueOf(offered)));
                    }
                }
            }
            return ReplacementServer.page(rows, r.num("page"), rows(r));
        });
        server.on("app_fx", "get_fx_shop_goods_page", r -> {
            Shop shop = r.shop();
            Shop from = server.shopById(r.num("shop_id"));
            if (!isSupplier(from)) {
                throw new Fail("供货商不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : server.goods.of(from)) {
                int pub = copyOf(shop, item) != null ? 1 : 2;
                if (item.getInt("is_fx_goods") == 1 && item.getInt("is_self_goods") == 1 && pub == r.num("pub_state")) {
                    rows.add(row(item).put("pub_state", pub));
                }
            }
            JSONObject content = ReplacementServer.page(rows, r.num("page"), rows(r)).put("supplier_info", new JSONObject()
                    .put("shop_name", from.info.getString("shop_name")).put("is_auto_apply", suppliers.get(from.id).getInt("is_auto_apply")));
            JSONObject link = relation(shop.id, from.id);
            return link == null ? content : content.put("fx_supplier", new JSONObject().put("fx_state", link.getInt("fx_state")));
        });
        server.on("app_fx", "fx_apply", r -> {
            Shop shop = r.shop();
            Shop from = server.shopById(r.num("shop_id"));
            if (!isSupplier(from) || from == shop) {
                throw new Fail("供货商不存在");
            }
            if (relation(shop.id, from.id) != null) {
                throw new Fail("您已申请过该供货商");
            }
            relations.add(new JSONObject().put("fx_shop_id", shop.id).put("supplier_shop_id", from.id)
                    .put("fx_state", suppliers.get(from.id).getInt("is_auto_apply") == 1 ? "1" : "0")
                    .put("auto_change_goods", 0).put("group_id", "0"));
            return null;
        });
        server.on("app_fx", "syn_fx_goods", r -> {
            Shop shop = r.shop();
            JSONObject link = relation(shop.id, r.num("shop_id"));
            JSONObject item = server.goods.find(r.str("goods_id"));
            if (link == null || link.getInt("fx_state") != 1) {
                throw new Fail("供货商尚未通过您的申请");
            }
            if (item == null || item.getInt("shop_id") != r.num("shop_id") || item.getInt("is_fx_goods") != 1) {
                throw new Fail("商品不存在");
            }
            if (copyOf(shop, item) != null) {
                throw new Fail("该商品已上架");
            }
            server.goods.add(shop, item.getString("goods_name"), item.getDouble("fx_recommend_price"), item.getInt("goods_number"))
                    .put("goods_desc", item.getString("goods_desc")).put("goods_img", item.getString("goods_img"))
                    .put("goods_img_list", item.getJSONArray("goods_img_list")).put("is_self_goods", 0).put("is_fx_goods", 1)
                    .put("shop_price", money(item.getDouble("fx_recommend_price"))).put("sup_good", supGood(item));
            return null;
        });
        server.on("app_fx", "get_supplier_page_list", r -> {
            Shop shop = r.shop();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject link : relations) {
                if (link.getInt("fx_shop_id") == shop.id && state(link, r.num("fx_state"))) {
                    Shop from = server.shopById(link.getInt("supplier_shop_id"));
                    JSONObject supplier = suppliers.get(from.id);
                    rows.add(new JSONObject().put("supplier_shop_id", String.valueOf(from.id))
                            .put("shop_name", from.info.getString("shop_name")).put("shop_avatar", from.info.getString("shop_avatar"))
                            .put("fx_state", link.getString("fx_state")).put("shop_wx", supplier.optString("shop_wx"))
                            .put("mobile", supplier.optString("shop_phone")).put("auto_change_goods", link.getString("auto_change_goods")));
                }
            }
            return ReplacementServer.page(rows, r.num("page"), rows(r));
        });
        server.on("app_fx", "up_auto_change", r -> {
            JSONObject link = relation(r.shop().id, r.num("supplier_shop_id"));
            if (link == null || link.getInt("fx_state") != 1) {
                throw new Fail("未与该供货商合作");
            }
            link.put("auto_change_goods", r.num("auto_change_goods") == 1 ? 1 : 0);
            return null;
        });
        server.on("app_fx", "get_fx_apply", r -> {
            Shop shop = r.shop();
            return new JSONArray().put(new JSONObject(profile(shop).toString()).put("shop_name", shop.info.getString("shop_name")));
        });
        server.on("app_fx", "up_fx_apply", r -> {
            JSONObject profile = profile(r.shop());
            for (String key : new String[]{"fx_mobile", "fx_qq", "fx_wx"}) {
                profile.put(key, r.str(key));
            }
            return null;
        });
        server.on("app_shop", "get_shop_cfg", r -> {
            JSONObject profile = profile(r.shop());
            if (!r.str("type").equals("open_auto_purchase")) {
                throw new Fail("未知设置");
            }
            return profile.getString("auto_purchase");
        });
        // The only app_income/shop_setting the app posts; the income area owns the other app_income actions.
        server.on("app_income", "shop_setting", r -> {
            JSONObject profile = profile(r.shop());
            if (!r.str("action").equals("edit_auto_purchase_setting")) {
                throw new Fail("未知设置");
            }
            profile.put("auto_purchase", r.str("support_auto_purchase").equals("1") ? "1" : "0");
            return null;
        });
    }

    /** The platform's review of a shop's supplier application, which the app never plays: tests and seed data call it. */
    public void review(Shop shop, boolean approve) throws Exception {
        JSONObject supplier = suppliers.get(shop.id);
        if (supplier == null || supplier.getInt("apply_state") != 3) {
            throw new IllegalStateException("no application under review for shop " + shop.id);
        }
        supplier.put("apply_state", approve ? 1 : 2);
        shop.info.put("is_supplier", approve ? "1" : "0");
    }

    /** The link of a distributor to a supplier, or null. */
    public JSONObject relation(int fxShopId, int supplierShopId) {
        for (JSONObject link : relations) {
            if (link.optInt("fx_shop_id") == fxShopId && link.optInt("supplier_shop_id") == supplierShopId) {
                return link;
            }
        }
        return null;
    }

    /** A distributor's profile, first filled from its shop. */
    public JSONObject profile(Shop shop) throws Exception {
        JSONObject profile = profiles.get(shop.id);
        if (profile == null) {
            profile = new JSONObject().put("fx_mobile", shop.mobile)
                    .put("fx_qq", shop.info.getString("shop_qq")).put("fx_wx", shop.info.getString("shop_wx"))
                    .put("auto_purchase", "0");
            profiles.put(shop.id, profile);
        }
        return profile;
    }

    private JSONObject supplier(Shop shop) {
        if (!isSupplier(shop)) {
            throw new Fail("您还不是供货商");
        }
        return suppliers.get(shop.id);
    }

    private boolean isSupplier(Shop shop) {
        return shop != null && suppliers.containsKey(shop.id) && suppliers.get(shop.id).optInt("apply_state") == 1;
    }

    private boolean sellType(Shop shop, int type) {
        return type == 0 || suppliers.get(shop.id).optInt("shop_sell_type") == type;
    }

    private static int rows(Request r) {
        return r.content.optInt("rows", 10);
    }

    private static boolean state(JSONObject link, int state) {
        return state == -1 || link.optInt("fx_state") == state;
    }

    /** The shop's copy of a supplier's goods, or null. */
    private JSONObject copyOf(Shop shop, JSONObject item) {
        for (JSONObject copy : server.goods.of(shop)) {
            JSONObject sup = copy.optJSONObject("sup_good");
            if (sup != null && sup.optString("goods_id").equals(item.optString("goods_id"))) {
                return copy;
            }
        }
        return null;
    }

    /** Goods as the distribution lists send them. */
    private static JSONObject row(JSONObject item) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"goods_id", "goods_name", "goods_img", "shop_price"}) {
            row.put(key, item.getString(key));
        }
        for (String key : new String[]{"fx_buy_price", "fx_min_price", "fx_max_price", "fx_recommend_price"}) {
            row.put(key, item.optString(key, "0.00"));
        }
        return row.put("is_fx_goods", String.valueOf(item.getInt("is_fx_goods")));
    }

    private static JSONObject supGood(JSONObject item) throws Exception {
        return row(item).put("shop_id", item.getInt("shop_id"));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
