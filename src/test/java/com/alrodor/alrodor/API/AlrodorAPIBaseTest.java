/*
 * Runs UserAPI calls against the replacement server to check the request and reply path they
 * share. Each test sets up a server handler or a logged-in seller, makes one call whose callback
 * writes into an array, and pumps the main looper with idleUntil until the callback has run before
 * asserting.
 */
package com.alrodor.alrodor.API;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;

import com.alrodor.alrodor.AppTestCase;
import com.alrodor.alrodor.config.Config;

public class AlrodorAPIBaseTest extends AppTestCase {

    @Test
    public void requestPostsCommandActionContentAndSessionAndParsesTheReply() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals but
        // still needs to write back to the test.
        final JSONObject[] seen = new JSONObject[1];
        server.on("app_user", "get_sms_code", r -> {
            seen[0] = new JSONObject().put("content", r.content).put("session", r.session);
            return null;
        });
        final String[] reply = new String[2];
        // The callback runs on the main looper, so reply stays null until idleUntil pumps it.
        UserAPI.getSMSCode("13800000001", 0, (status, message) -> {
            reply[0] = String.valueOf(status);
            reply[1] = message;
        });
        idleUntil(() -> reply[0] != null);

        // Status 1 is the success code the callback reports.
        assertEquals("1", reply[0]);
        assertEquals("13800000001", seen[0].getJSONObject("content").getString("mobile"));
        assertEquals(Config.getSessionID(), seen[0].getString("session"));
    }

    @Test
    public void aReplyThatIsNotJsonReachesTheCallerAsNoBody() {
        server.on("app_user", "get_sms_code", r -> {
            // The handler throws, so the server sends back a reply that is not JSON.
            throw new IllegalStateException("broken");
        });
        final String[] reply = new String[2];
        UserAPI.getSMSCode("13800000001", 0, (status, message) -> {
            reply[0] = String.valueOf(status);
            reply[1] = message;
        });
        idleUntil(() -> reply[0] != null);

        // Status 0 together with the network-failure message is what the caller receives when the
        // reply cannot be parsed.
        assertEquals("0", reply[0]);
        assertEquals("加载失败，请检查网络", reply[1]);
    }

    @Test
    public void uploadImageSendsTheBytesWithTheSession() throws Exception {
        seller("13800000002");
        // The bytes start with the JPEG start-of-image marker and end with the end-of-image
        // marker, with a few arbitrary bytes in between.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 0, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        final String[] reply = new String[3];
        UserAPI.uploadPicture(jpeg, (status, url, path) -> {
            reply[0] = String.valueOf(status);
            reply[1] = url;
            reply[2] = path;
        });
        idleUntil(() -> reply[0] != null);

        assertEquals("1", reply[0]);
        assertNotNull(reply[1]);
        // The returned path is the key the server stored the upload under, so the stored bytes
        // must match the bytes sent.
        assertArrayEquals(jpeg, server.files.get(reply[2]));
    }
}
