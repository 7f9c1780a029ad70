/*
 * Parses message entries from a JSON array into read-only objects: content, time, read flag and
 * link, each taken as the server sends it.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgInfo {

    private String msgContent;
    private String msgTime;
    /**
     * Kept as the raw int from is_read. This class gives it no meaning beyond that value.
     */
    private int isRead;
    private String msgUrl;

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    /**
     * All four keys must be present in every element, or JSONException is thrown and no list is
     * returned. An empty array gives an empty list.
     */
    public static List<MsgInfo> getMsgListFromJson(JSONArray jsonArray) throws JSONException {
        List<MsgInfo> infoList = new ArrayList<MsgInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            MsgInfo info = new MsgInfo();
            info.msgContent = json.getString("content");
            info.msgTime = json.getString("add_time");
            info.isRead = json.getInt("is_read");
            info.msgUrl = json.getString("url");
            infoList.add(info);
        }
        return infoList;
    }
}
