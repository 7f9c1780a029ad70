package com.alrodor.alrodor.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state of a list reply. A new instance stands before the first page, so callers ask for
 * getCurPage() + 1.
 */
public class PageInfo {

    private int curPage;
    private int totalRows;
    private int totalPageNumber;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public static PageInfo getPageInfoInstant(JSONObject json) throws JSONException {
        PageInfo info = new PageInfo();
        info.curPage = json.getInt("cur_page");
        info.totalRows = json.getInt("total_rows");
        info.totalPageNumber = json.getInt("total_page");
        return info;
    }
}
