/*
 * Wraps the category endpoints under the app_category command: listing one page of categories,
 * adding, deleting and editing a category. Each public method builds a JSON body that includes the
 * token read from AlrodorStorage, hands it as a string to the inherited request call with an
 * action name, and passes an OnHttpResponse that turns the reply into a result for the matching
 * listener. Result 1 needs HTTP 200 with code 0, result 2 comes from code -1, and anything else
 * gives 0. Only the list call parses a payload, building CategoryInfo objects and a PageInfo from
 * it.
 */
package com.alrodor.alrodor.API;

import android.content.Context;

import com.alrodor.alrodor.entity.CategoryInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAPI extends AlrodorAPIBase {

    /**
     * Command shared by every request in this class; each method pairs it with its own action
     * string.
     */
    private static final String COMMAND = "app_category";
    /**
     * 获取分类列表listener
     */
    public interface OnGetCategoryListListener {
        /**
         * 获取分类列表回调
         *
         * @param result status: 1 成功, 0 失败, 2 token 失效
         * @param categoryList category list
         * @param pageInfo
         */
        void onGetCategoryList(int result, List<CategoryInfo> categoryList, PageInfo pageInfo);
    }

    /**
     * 添加分类Listener
     */
    public interface OnAddCategoryItemListener {
        /**
         *  添加分类回调
         *  @param result status: 1 成功, 0 失败, 2 token 失效
         */
         void onAddCategoryList(int result);
    }

    /**
     * Callback for deleteCategoryItem; it receives only a status, since a successful delete passes
     * no data back.
     */
    public interface OndeleteCategoryItemListener {

        /**
         *  删除分类回调
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
         void onDeleteCategoryItem(int result);
    }

    public interface OnEditCategoryItemListener {
        /**
         * 编辑分类回调
         * @param result status: 1 成功, 0 失败, 2 token 失效
         */
        void onEditCategoryItem(int result);
    }

    /**
     * 获取分类列表
     * @param page 页码
     * @param listener 回调监听器
     */
    public static void getCategoryList(final Context context, final int page, final OnGetCategoryListListener listener) {
        // Request body: the requested page number plus the session token read from storage.
        JSONObject content = new JSONObject();
        try {
            content.put("page", page);
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, the caller sees result 0 with both the list and the page
            // info null.
            listener.onGetCategoryList(0, null,null);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Success needs all three checks: HTTP 200, a parsed body, and a code field
                    // equal to 0. If the code field is missing, getInt throws and the catch below
                    // reports 0.
                    if (statusCode == 200 && json!=null && json.getInt("code") == 0) {
                        JSONObject content = json.getJSONObject("content");
                        JSONArray data = content.getJSONArray("data");
                        // The content object must hold both a data array and a page object. If
                        // either is missing, getJSONObject or getJSONArray throws and the caller
                        // gets 0 rather than a partial result.
                        JSONObject pageDtae = content.getJSONObject("page");
                        PageInfo pageInfos = PageInfo.getPageInfoInstant(pageDtae);
                        List<CategoryInfo> cate_list = CategoryInfo.getCategoryListFromJson(data);
                        listener.onGetCategoryList(1, cate_list,pageInfos);
                    } else {
                        // Code -1 maps to 2 (token expired) whatever the HTTP status. For example,
                        // status 500 with {"code":-1} gives 2, while status 200 with {"code":3} or
                        // a null body gives 0.
                        if (json!= null && json.getInt("code") == -1) {
                            listener.onGetCategoryList(2, null,null);
                        } else {
                            listener.onGetCategoryList(0, null,null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onGetCategoryList(0, null,null);
                }
            }
        };
        // The body goes out as a string built from the JSONObject, under the action
        // get_category_list.
        request(COMMAND, "get_category_list", content.toString(), response);
    }

    /**
     *  添加分类
     * @param Category_name  分类名称
     * @param listener
     */
    public static void addCategoryItem(final Context context,String Category_name,final OnAddCategoryItemListener listener) {
        JSONObject content = new JSONObject();
        try {
            // Only the name and the token are sent, and a successful reply passes nothing back
            // except result 1.
            content.put("cat_name", Category_name);
            content.put("token", AlrodorStorage.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onAddCategoryList(0);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Same three-way mapping as the list call: 1 for HTTP 200 with code 0, 2 for
                    // code -1 at any status, 0 otherwise.
                    if (200 == statusCode && json!=null && json.getInt("code") == 0) {
                        listener.onAddCategoryList(1);
                    } else {
                        if (json!= null && json.getInt("code") == -1) {
                            listener.onAddCategoryList(2);
                        } else {
                            listener.onAddCategoryList(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onAddCategoryList(0);
                }
            }
        };
        request(COMMAND, "add_category", content.toString(), response);
    }

    /**
     *  删除分类项
     * @param context
     * @param cate_id
     * @param listener
     */
    public static void deleteCategoryItem(final Context context, String cate_id, final OndeleteCategoryItemListener listener) {
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            // The category id is sent exactly as the caller's string.
            content.put("cat_id", cate_id);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onDeleteCategoryItem(0);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Status mapping matches the other calls; a missing code field ends in the
                    // catch and reports 0.
                    if (200 == statusCode && json!=null && json.getInt("code") == 0) {
                        listener.onDeleteCategoryItem(1);
                    } else {
                        if (json!= null && json.getInt("code") == -1 ) {
                            listener.onDeleteCategoryItem(2);
                        } else {
                            listener.onDeleteCategoryItem(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onDeleteCategoryItem(0);
                }
            }
        };
        request(COMMAND, "del_category", content.toString(), response);
    }

    /**
     * 编辑分类项
     * @param context
     * @param cat_id
     * @param cid
     * @param cat_name
     * @param keywords
     * @param listener
     */
    public static void editCategoryItem(final Context context, String cat_id, String cid,String cat_name,
                                        String keywords,final OnEditCategoryItemListener listener) {
        // All four fields are sent as given. With org.json, putting a null value removes that key
        // instead of sending null, so a null argument leaves the field out of the body.
        JSONObject content = new JSONObject();
        try {
            content.put("token", AlrodorStorage.getToken(context));
            content.put("cat_id",cat_id);
            content.put("cid",cid);
            content.put("cat_name",cat_name);
            content.put("keywords",keywords);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onEditCategoryItem(0);
        }
        OnHttpResponse response = new OnHttpResponse() {
            @Override
            public void onHttpResponse(int statusCode, JSONObject json) {
                try {
                    // Result 1 only when the HTTP status is 200 and the reply code is 0; the reply
                    // content is not read.
                    if (200 == statusCode && json!=null && json.getInt("code") == 0) {
                        listener.onEditCategoryItem(1);
                    } else {
                        if (json!= null && json.getInt("code") == -1 ) {
                            listener.onEditCategoryItem(2);
                        } else {
                            listener.onEditCategoryItem(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onEditCategoryItem(0);
                }
            }
        };
        // The action edit_category takes the full set of fields in one request.
        request(COMMAND, "edit_category", content.toString(), response);
    }

}
