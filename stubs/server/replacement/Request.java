package replacement;

import org.json.JSONObject;

/** A request as the app posts it: command, action, the JSON content, the session, an uploaded image. */
public class Request {

    public final ReplacementServer server;
    public final JSONObject content;
    public final String session;
    public final byte[] image;

    Request(ReplacementServer server, JSONObject content, String session, byte[] image) {
        this.server = server;
        this.content = content;
        this.session = session;
        this.image = image;
    }

    /** The logged-in shop of the token sent, or of the session when no token is sent; else code -1. */
    public Shop shop() {
        String token = content.optString("token", "");
        for (Shop shop : server.shops) {
            if (token.isEmpty() ? session.equals("s" + shop.id) && !shop.token.isEmpty()
                    : token.equals(shop.token)) {
                return shop;
            }
        }
        throw new Fail(-1, "登录已失效，请重新登录");
    }

    public String str(String key) {
        return content.optString(key, "");
    }

    public int num(String key) {
        return content.optInt(key, 0);
    }

    public double money(String key) {
        return content.optDouble(key, 0);
    }
}
