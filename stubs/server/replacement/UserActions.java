/*
 * Answers the app's account actions (app_user) and the updateapp release check (app_push) on the
 * replacement server, and builds the region lists once in the constructor: provinces are numbered
 * from 1 in REGIONS order, while city and district ids keep counting across all provinces, so the
 * first city is 101 and the first district 1001. A login issues fresh token and stoken values, and
 * logout clears both. Handlers that need a seller first call r.shop(), which fails with code -1
 * when no logged-in shop matches. An SMS code is stored per mobile and written to server.log
 * rather than sent. checkSms is shared by reg, set_passwd and the mobile-change steps, and it
 * removes the code once accepted, so each code passes only once.
 */
package replacement;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The replacement server's account actions (app_user, app_push) and the region lists. */
public class UserActions {

    /** Provinces, each with its cities, each city with its districts: "province:city/district,district;city/...". */
    private static final String[] REGIONS = {
            "北京市:北京市/东城区,西城区,朝阳区,海淀区", "天津市:天津市/和平区,河西区,南开区", "河北省:石家庄市/长安区,桥西区;唐山市/路南区,路北区",
            "山西省:太原市/小店区,迎泽区", "内蒙古自治区:呼和浩特市/新城区,回民区", "辽宁省:沈阳市/和平区,沈河区;大连市/中山区,西岗区",
            "吉林省:长春市/南关区,朝阳区", "黑龙江省:哈尔滨市/道里区,南岗区", "上海市:上海市/黄浦区,徐汇区,浦东新区",
            "江苏省:南京市/玄武区,鼓楼区;苏州市/姑苏区,吴中区", "浙江省:杭州市/上城区,西湖区;宁波市/海曙区,江北区",
            "安徽省:合肥市/瑶海区,庐阳区", "福建省:福州市/鼓楼区,台江区;厦门市/思明区,湖里区", "江西省:南昌市/东湖区,西湖区",
            "山东省:济南市/历下区,市中区;青岛市/市南区,市北区", "河南省:郑州市/中原区,金水区", "湖北省:武汉市/江岸区,武昌区",
            "湖南省:长沙市/芙蓉区,天心区", "广东省:广州市/越秀区,天河区;深圳市/福田区,南山区", "广西壮族自治区:南宁市/兴宁区,青秀区",
            "海南省:海口市/秀英区,龙华区", "重庆市:重庆市/渝中区,江北区", "四川省:成都市/锦江区,青羊区", "贵州省:贵阳市/南明区,云岩区",
            "云南省:昆明市/五华区,盘龙区", "西藏自治区:拉萨市/城关区", "陕西省:西安市/新城区,碑林区", "甘肃省:兰州市/城关区,七里河区",
            "青海省:西宁市/城东区,城中区", "宁夏回族自治区:银川市/兴庆区,西夏区", "新疆维吾尔自治区:乌鲁木齐市/天山区,沙依巴克区",
            "台湾省:台北市/中正区", "香港特别行政区:香港岛/中西区,湾仔区", "澳门特别行政区:澳门半岛/花地玛堂区",
    };

    private final ReplacementServer server;
    /** The last SMS code sent to each mobile. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Devices that reported in (device_log), by device id, with their order-notify status. */
    public final Map<String, JSONObject> devices = new HashMap<>();
    /** The newest app release (updateapp): ver, desc, app_url; null when there is none. */
    public JSONObject release;
    public final JSONArray provinces = new JSONArray();
    private final Map<Integer, JSONArray> cities = new HashMap<>();
    private final Map<Integer, JSONArray> districts = new HashMap<>();

    UserActions(ReplacementServer server) throws Exception {
        this.server = server;
        int cityId = 100;
        int districtId = 1000;
        for (int p = 0; p < REGIONS.length; p++) {
            String[] province = REGIONS[p].split(":");
            provinces.put(new JSONObject().put("province_id", p + 1).put("name", province[0]));
            JSONArray cityList = new JSONArray();
            for (String city : province[1].split(";")) {
                String[] parts = city.split("/");
                cityList.put(new JSONObject().put("city_id", ++cityId).put("name", parts[0]));
                JSONArray districtList = new JSONArray();
                for (String district : parts[1].split(",")) {
                    districtList.put(new JSONObject().put("district_id", ++districtId).put("name", district));
                }
                districts.put(cityId, districtList);
            }
            cities.put(p + 1, cityList);
        }

        server.on("app_user", "get_sms_code", r -> {
            String mobile = r.str("mobile");
            boolean registered = server.shopByMobile(mobile) != null;
            if (r.num("reset") == 0 && registered) {
                throw new Fail("该手机号已注册");
            }
            if (r.num("reset") == 1 && !registered) {
                throw new Fail("该手机号未注册");
            }
            String code = String.valueOf(100000 + server.random.nextInt(900000));
            smsCodes.put(mobile, code);
            server.log.add("SMS to " + mobile + ": " + code);
            return null;
        });
        server.on("app_user", "reg", r -> {
            checkSms(r.str("mobile"), r.str("sms_code"));
            if (server.shopByName(r.str("user_name")) != null || server.shopByMobile(r.str("mobile")) != null) {
                throw new Fail("用户名已存在");
            }
            register(r.str("user_name"), r.str("passwd"), r.str("mobile"));
            return null;
        });
        server.on("app_user", "login", r -> {
            Shop shop = account(r.str("user_name"));
            boolean byToken = r.content.has("stoken");
            if (shop == null || (byToken ? shop.stoken.isEmpty() || !shop.stoken.equals(r.str("stoken"))
                    : !shop.passwd.equals(r.str("passwd")))) {
                throw new Fail(byToken ? "登录已失效，请重新登录" : "用户名或密码错误");
            }
            shop.token = server.newToken();
            shop.stoken = server.newToken();
            return new JSONObject().put("stoken", shop.stoken).put("shop_user_name", shop.userName)
                    .put("token", shop.token).put("shop_id", String.valueOf(shop.id))
                    .put("back_wap_db_cfg", new JSONObject().put("is_supplier", shop.info.optString("is_supplier", "0")));
        });
        server.on("app_user", "logout", r -> {
            Shop shop = r.shop();
            shop.token = "";
            shop.stoken = "";
            return null;
        });
        server.on("app_user", "set_passwd", r -> {
            Shop shop = server.shopByMobile(r.str("mobile"));
            if (shop == null) {
                throw new Fail("该手机号未注册");
            }
            checkSms(r.str("mobile"), r.str("sms_code"));
            shop.passwd = r.str("new_passwd");
            return null;
        });
        server.on("app_user", "set_passwd_new", r -> {
            Shop shop = r.shop();
            if (!shop.passwd.equals(r.str("passwd"))) {
                throw new Fail("原密码错误");
            }
            shop.passwd = r.str("new_passwd");
            return null;
        });
        server.on("app_user", "check_old_mobile", r -> {
            Shop shop = r.shop();
            if (!shop.mobile.equals(r.str("mobile")) && !shop.userName.equals(r.str("mobile"))) {
                throw new Fail("手机号不正确");
            }
            checkSms(shop.mobile, r.str("sms_code"));
            return null;
        });
        server.on("app_user", "op_modify_mobile", r -> {
            Shop shop = r.shop();
            String mobile = r.str("mobile");
            if (server.shopByMobile(mobile) != null || server.shopByName(mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            checkSms(mobile, r.str("sms_code"));
            if (shop.userName.equals(shop.mobile)) {
                shop.userName = mobile;
                shop.info.put("shop_user_name", mobile);
            }
            shop.mobile = mobile;
            shop.info.put("mobile", mobile);
            return null;
        });
        server.on("app_user", "get_shop_detail", r -> r.shop().info);
        server.on("app_user", "set_shop_info", r -> {
            Shop shop = r.shop();
            // only the fields the app sent change
            for (String key : new String[]{"shop_name", "shop_phone", "shop_notice", "shop_wx", "shop_qq", "address"}) {
                if (r.content.has(key)) {
                    shop.info.put(key, r.str(key));
                }
            }
            for (String key : new String[]{"shop_sell_type", "can_cod", "support_guarantee"}) {
                if (r.content.has(key)) {
                    shop.info.put(key, r.num(key));
                }
            }
            return null;
        });
        server.on("app_user", "upload", r -> {
            r.shop();
            if (r.image == null || r.image.length == 0) {
                throw new Fail("没有图片");
            }
            String path = server.keepFile("upload", r.image, ".jpg");
            return new JSONObject().put("url", server.fileUrl(path)).put("path", path);
        });
        server.on("app_user", "shop_beautify_setimg", r -> {
            Shop shop = r.shop();
            for (String key : new String[]{"shop_avatar", "shop_bg_path"}) {
                if (r.content.has(key)) {
                    shop.info.put(key, server.files.containsKey(r.str(key)) ? server.fileUrl(r.str(key)) : r.str(key));
                }
            }
            return null;
        });
        server.on("app_user", "device_log", r -> {
            devices.put(r.str("deviceid"), new JSONObject(r.content.toString()).put("status", 1));
            return null;
        });
        server.on("app_user", "shop_device_status", r -> {
            r.shop();
            JSONObject device = devices.get(r.str("deviceid"));
            if (device == null) {
                throw new Fail("设备未登记");
            }
            device.put("status", r.num("status"));
            return null;
        });
        server.on("app_user", "noReader_num", r -> {
            int unread = 0;
            for (JSONObject message : r.shop().messages) {
                unread += message.getInt("is_read") == 0 ? 1 : 0;
            }
            return unread;
        });
        server.on("app_user", "get_province_list", r -> {
            r.shop();
            return provinces;
        });
        server.on("app_user", "get_city_list", r -> {
            r.shop();
            return cities(r.num("province_id"));
        });
        server.on("app_user", "get_district_list", r -> {
            r.shop();
            return districts.getOrDefault(r.num("city_id"), new JSONArray());
        });
        server.on("app_push", "updateapp", r -> {
            if (release == null) {
                throw new Fail("没有新版本");
            }
            return release;
        });
    }

    /** Adds a seller as reg does; tests and seed data call it directly. */
    public Shop register(String userName, String passwd, String mobile) throws Exception {
        Shop shop = new Shop(server.shops.size() + 1, userName, passwd, mobile);
        server.shops.add(shop);
        return shop;
    }

    /** Publishes a new version of the app: updateapp answers it and the download serves the file. */
    public void release(int ver, String desc, byte[] apk) throws Exception {
        server.files.put("/download.php", apk);
        release = new JSONObject().put("ver", String.valueOf(ver)).put("desc", desc)
                .put("app_url", server.fileUrl("/download.php"));
    }

    /** The last code sent to a mobile, as the SMS would show it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private Shop account(String name) {
        Shop shop = server.shopByName(name);
        return shop != null ? shop : server.shopByMobile(name);
    }

    /** A province's cities: city_id, name. */
    public JSONArray cities(int provinceId) {
        return cities.getOrDefault(provinceId, new JSONArray());
    }

    /** Refuses a code other than the last one sent to the mobile; a code serves once. */
    public void checkSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(mobile);
    }
}
