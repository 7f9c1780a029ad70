package replacement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The replacement server's message and campaign actions (app_shop). */
public class MessageActions {

    private final ReplacementServer server;
    /** The campaign app_img answers: img_path (a file this server holds), jump_url, status "1"; null when none. */
    public JSONObject campaign;

    MessageActions(ReplacementServer server) {
        this.server = server;

        server.on("app_shop", "get_msg_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject message : r.shop().messages) {
                if (message.getInt("type") == r.num("type")) {
                    rows.add(0, message);
                }
            }
            return ReplacementServer.page(rows, r.num("page"), r.num("rows") > 0 ? r.num("rows") : 10);
        });
        server.on("app_shop", "app_img", r -> campaign != null ? campaign
                : new JSONObject().put("img_path", "").put("jump_url", "").put("status", "0"));
    }

    /** Starts a campaign: app_img answers it and the image is served under its img_path. */
    public void campaign(byte[] image, String jumpUrl) throws Exception {
        campaign = new JSONObject().put("img_path", server.keepFile("campaign", image, ".png"))
                .put("jump_url", jumpUrl).put("status", "1");
    }
}
