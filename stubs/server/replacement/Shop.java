package replacement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A seller's account and shop. info holds the shop's fields as get_shop_detail sends them, and its settings. */
public class Shop {

    public final int id;
    public String userName;
    public String passwd;
    public String mobile;
    /** The session token, "" when logged out, and the login token kept on the device. */
    public String token = "";
    public String stoken = "";
    public final JSONObject info = new JSONObject();
    /** The shop's messages: content, add_time, is_read, url, type. */
    public final List<JSONObject> messages = new ArrayList<>();

    Shop(int id, String userName, String passwd, String mobile) throws Exception {
        this.id = id;
        this.userName = userName;
        this.passwd = passwd;
        this.mobile = mobile;
        info.put("shop_id", String.valueOf(id)).put("shop_user_name", userName).put("mobile", mobile)
                .put("shop_name", userName).put("shop_avatar", "").put("shop_bg_path", "")
                .put("shop_phone", mobile).put("shop_notice", "").put("shop_wx", "").put("shop_qq", "")
                .put("shop_sell_type", 0).put("address", "").put("can_cod", 0).put("support_guarantee", 0);
    }

    /** Adds a message, unread. */
    public void message(int type, String content, String url) throws Exception {
        messages.add(new JSONObject().put("type", type).put("content", content)
                .put("add_time", ReplacementServer.now()).put("is_read", 0).put("url", url));
    }
}
