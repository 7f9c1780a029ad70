/*
 * Client calls for the distribution features: listing goods offered for distribution, managing
 * distributor applications, searching goods and shops, reading and writing shop and distributor
 * settings, and applying to become a supplier. Every public method follows the same path. It
 * builds a JSON body holding the stored token plus its arguments, creates an OnHttpResponse
 * callback, and passes both to request together with a command group and an action name. The
 * callback turns the reply into a result code for the caller's listener: 1 for success, 2 when the
 * reply's code is -1, and 0 otherwise. The only state the methods share is the token read from
 * AlrodorStorage on each call.
 */
package com.alrodor.alrodor.API;

import android.content.Context;
import android.util.Log;

import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.entity.DistributorInfo;
import com.alrodor.alrodor.entity.MyDistributorInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SupplierListInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and nested listener interfaces; the unqualified request calls resolve to
 * the inherited AlrodorAPIBase method.
 */
public class DistributionAPI extends AlrodorAPIBase {
	/**
	 * Command group sent with every request except getAutoPurchase, which uses "app_shop" instead.
	 */
	private static final String COMMAND = "app_fx";

	/**
	 * Result is 1 on success, 2 when the server code is -1, and 0 for anything else; the list and
	 * page are non-null only when result is 1.
	 */
	public interface OnGetDestributrGoodsListListener {
		void onGetDestributrGoodsList(int result,
				List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageInfo);
	}

	/**
	 * 获取代销商品列表
	 */
	public static void getDestributrGoodsList(Context context, int pageNo,
			int state, final OnGetDestributrGoodsListListener listener) {
		// The body is complete before the callback is created; the page size is fixed at 10 rows
		// per page.
		JSONObject content = new JSONObject();
		try {
			content.put("page", pageNo);
			content.put("token", AlrodorStorage.getToken(context));
			content.put("is_fx_goods", state);
			content.put("rows", 10);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetDestributrGoodsList(0,null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					// The && chain stops at the first false test, so getInt is never called on a
					// null json. A missing "code" key makes getInt throw, which lands in the catch
					// below.
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						
						JSONObject content = json.getJSONObject("content");
						JSONArray data = content.getJSONArray("data");
						// The page object arrives next to the data array in content and becomes
						// the PageInfo handed to the listener with the list.
						JSONObject pageDtae=content.getJSONObject("page");
						PageInfo pageInfos=PageInfo.getPageInfoInstant(pageDtae);
						List<DistributeGoodsInfo> distributeGoodsInfos = DistributeGoodsInfo
								.getDistributeGoodsInfoFromJson(data);
						listener.onGetDestributrGoodsList(1, distributeGoodsInfos,pageInfos);
					} else if(json!=null&&json.getInt("code")==-1){
						listener.onGetDestributrGoodsList(2, null,null);
					}
					else{
						listener.onGetDestributrGoodsList(0, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetDestributrGoodsList(0,null,null);
				}

			}
		};
		// Sends the serialized body under action get_fx_goods_page_list; the callback above runs
		// once the reply arrives.
		request(COMMAND, "get_fx_goods_page_list", content.toString(), response);

	}

	/**
	 * Same meanings as the other listeners: 1 success, 2 server code -1, 0 otherwise.
	 */
	public interface OnDistributeGoodsListener {
		void OnDistributeGoods(int result);
	}

	/**
	 * 设置代销规则
	 */
	public static void setDistributeGoods(Context context,
			final DistributeGoodsInfo distributeGoodsInfo,
			final OnDistributeGoodsListener listener) {
		// Sends two sets of price fields. The fx_* keys take the *Set getters and the plain keys
		// take the plain getters, so both must be filled on the entity before calling.
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			content.put("op_fx_state", distributeGoodsInfo.getOpFxState());
			content.put("is_fx_goods", distributeGoodsInfo.getIsFxGoods());
			
			content.put("fx_buy_price", distributeGoodsInfo.getBuyPriceSet());
			content.put("fx_min_price", distributeGoodsInfo.getMinPriceSet());
			content.put("fx_max_price", distributeGoodsInfo.getMaxPriceSet());
			content.put("fx_recommend_price", distributeGoodsInfo.getRecommendPriceSet());
			
			// The price-setting mode is always sent as the literal "one", whatever the entity
			// holds.
			content.put("op_fx_price_set", "one");
			content.put("buy_price", distributeGoodsInfo.getBuyPrice());
			content.put("min_price", distributeGoodsInfo.getMinPrice());
			content.put("max_price", distributeGoodsInfo.getMaxPrice());
			content.put("recommend_price", distributeGoodsInfo.getRecommendPrice());
			// goods_id tells the server which goods item the states and prices above apply to.
			content.put("goods_id", distributeGoodsInfo.getGoodsId());
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnDistributeGoods(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				// Two try blocks, both ending in result 0. The outer catch covers getInt in the
				// first test, for example httpCode 200 with json {"msg":"x"}. The inner catch
				// covers getInt in the else branch, for example httpCode 404 with a json that has
				// no code, where the first test stopped at httpCode.
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnDistributeGoods(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnDistributeGoods(2);
							}else{
								listener.OnDistributeGoods(0);
							}
						} catch (JSONException e) {
							listener.OnDistributeGoods(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnDistributeGoods(0);
					e.printStackTrace();
				}

			}
		};
		// Action up_goods_fx only reports success or failure; nothing from the reply body reaches
		// the listener.
		request(COMMAND, "up_goods_fx", content.toString(), response);

	}

	/**
	 * The list holds MyDistributorInfo entries; on a result other than 1, both list and page are
	 * null.
	 */
	public interface OnGetMyDestributorListListener {
		void onGetMyDestributorList(int result,
				List<MyDistributorInfo> myDistributorInfos, PageInfo pageInfo);
	}

	/**
	 * 获取我的代销商付申请列表
	 */
	public static void getMyDestributorList(Context context, int pageNo,
			int state, final OnGetMyDestributorListListener listener) {
		// Paged like the goods list, with 10 rows per page.
		JSONObject content = new JSONObject();
		try {
			content.put("page", pageNo);
			content.put("token", AlrodorStorage.getToken(context));
			// The state argument is sent as fx_state, filtering which applications the server
			// returns.
			content.put("fx_state", state);
			content.put("rows", 10);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetMyDestributorList(0, null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content = json.getJSONObject("content");
						JSONArray data = content.getJSONArray("data");
						JSONObject pageDtae=content.getJSONObject("page");
						PageInfo pageInfos=PageInfo.getPageInfoInstant(pageDtae);
						// Each element of the data array is turned into a MyDistributorInfo by the
						// entity's own parser.
						List<MyDistributorInfo> myDistributorInfos = MyDistributorInfo
								.getMyDistributorInfoFromJson(data);
						listener.onGetMyDestributorList(1, myDistributorInfos,pageInfos);
					} else if(json!=null&&json.getInt("code")==-1){
						listener.onGetMyDestributorList(2, null,null);
					}
					else{
						listener.onGetMyDestributorList(0, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetMyDestributorList(0, null,null);
				}

			}
		};
		// Action fx_my_fx_list returns the paged application list that the callback above parses.
		request(COMMAND, "fx_my_fx_list", content.toString(), response);

	}

	/**
	 * Result only: 1 success, 2 server code -1, 0 otherwise.
	 */
	public interface OnDistributorApproveListener {
		void OnDistributorApprove(int result);
	}

	/**
	 * 代销商申请审核
	 */
	public static void setDistributorApprove(Context context, int operate,
			MyDistributorInfo myDistributorInfo,
			final OnDistributorApproveListener listener) {
		JSONObject content = new JSONObject();
		try {
			// The operate value goes out as op_type. Group, shop id and current fx state come from
			// the passed entity, which must be non-null.
			content.put("token", AlrodorStorage.getToken(context));
			content.put("op_type", operate);
			content.put("op_sel_group_id",myDistributorInfo.getGroupId());
			content.put("fx_shop_id", myDistributorInfo.getId());
			content.put("fx_state", myDistributorInfo.getFxState());
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnDistributorApprove(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnDistributorApprove(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnDistributorApprove(2);
							}else{
								listener.OnDistributorApprove(0);
							}
						} catch (JSONException e) {
							listener.OnDistributorApprove(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnDistributorApprove(0);
					e.printStackTrace();
				}

			}
		};
		// Action op_fx carries the approval decision; the reply body is not read beyond its code.
		request(COMMAND, "op_fx", content.toString(), response);

	}

	/**
	 * Result only, with the same 1, 2 and 0 meanings.
	 */
	public interface OnAutoApplyListener {
		void OnAutoApply(int result);
	}

	/**
	 * 是否启用自动申请代销商
	 */
	public static void setAutoApply(Context context, int operate,
			final OnAutoApplyListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// The operate value is sent unchanged as is_auto_apply; this method does no range
			// check on it.
			content.put("is_auto_apply", operate);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnAutoApply(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200&& (json != null) && (json.getInt("code") == 0)) {
						listener.OnAutoApply(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnAutoApply(2);
							}else{
								listener.OnAutoApply(0);
							}
						} catch (JSONException e) {
							listener.OnAutoApply(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnAutoApply(0);
					e.printStackTrace();
				}

			}
		};
		// Action up_auto_apply stores the flag; only the code of the reply is read.
		request(COMMAND, "up_auto_apply", content.toString(), response);

	}

	/**
	 * isAutoApply is 0 whenever result is not 1, so check result before reading a 0 as "off".
	 */
	public interface OnSupplierInfoListener {
		void onSupplierInfo(int result,int isAutoApply);
	}

	/**
	 * 获得供应商信息
	 */
	public static void getSupplierInfo(Context context,
			final OnSupplierInfoListener listener) {
		// Only the token is sent; the server works out which supplier is meant from it.
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onSupplierInfo(0,0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) &&(json.getInt("code") == 0)) {
						JSONObject content=json.getJSONObject("content");
						// The flag is read as a string and then parsed, so "1" becomes 1.
						int data=Integer.valueOf(content.getString("is_auto_apply"));
						listener.onSupplierInfo(1,data);
					} else if(json!=null&&json.getInt("code")==-1){
						listener.onSupplierInfo(2,0);
					}else{
						listener.onSupplierInfo(0, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onSupplierInfo(0, 0);
				
				}
			}
		};
		// Action supplier_info; of its content, only is_auto_apply is used.
		request(COMMAND, "supplier_info", content.toString(), response);

	}

	/**
	 * url and share_content are null unless result is 1.
	 */
	public interface OnGegetInviteDestributorListener {
		void onGetgetInviteDestributor(int result, String url, String share_content);
	}

	/**
	 * 一键邀请代销商
	 */
	public static void getInviteDestributor(Context context,
			final OnGegetInviteDestributorListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetgetInviteDestributor(0, null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content = json.getJSONObject("content");
						// Both url and share_content must exist in content. If either is missing,
						// getString throws and the catch reports 0, so success is never reported
						// with a partial pair.
						listener.onGetgetInviteDestributor(1, content.getString("url"), content.getString("share_content"));
					} else {
						if(json!=null&&json.getInt("code")==-1){
							listener.onGetgetInviteDestributor(2, null,null);

						}else{
							listener.onGetgetInviteDestributor(0, null,null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetgetInviteDestributor(0, null,null);
				}

			}
		};
		// Action share_one_key fetches the invitation link and text.
		request(COMMAND, "share_one_key", content.toString(), response);

	}
	
	/**
	 * Same result meanings; the list is built by the search-specific parser in
	 * DistributeGoodsInfo.
	 */
	public interface OnGetSearchGoodsListListener {
		void onGetSearchGoodsList(int result,
				List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageInfo);
	}

	/**
	 * 代销商，根据关键字搜索代销商品
	 */
	public static void getSearchGoodsList(Context context, String keyWord, int page, int type,String sort,
			final OnGetSearchGoodsListListener listener) {
		JSONObject content = new JSONObject();
		try {
			// Keyword, sell type and sort string go out as given, with 10 rows per page.
			content.put("token", AlrodorStorage.getToken(context));
			content.put("rows", 10);
			content.put("page", page);
			content.put("keywords",keyWord);
			content.put("shop_sell_type",type);
			content.put("sort",sort);

		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetSearchGoodsList(0, null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				// Logs the whole reply, null included, under tag "tree" at error level before any
				// parsing; the success branch logs it a second time.
				Log.e("tree", "json"+json);
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content = json.getJSONObject("content");
						JSONArray data = content.getJSONArray("data");
						JSONObject pageDtae=content.getJSONObject("page");
						PageInfo pageInfos=PageInfo.getPageInfoInstant(pageDtae);
						Log.e("tree", "json"+json);

						List<DistributeGoodsInfo> distributeGoodsInfos = DistributeGoodsInfo
								.getSearchGoodsInfoFromJson(data);
						listener.onGetSearchGoodsList(1, distributeGoodsInfos,pageInfos);
					} else if(json!=null&&json.getInt("code")==-1){
						listener.onGetSearchGoodsList(2, null,null);
					}else{
						listener.onGetSearchGoodsList(0, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetSearchGoodsList(0,null,null);
				}

			}
		};
		// Action fx_goods_search returns the paged search results.
		request(COMMAND, "fx_goods_search", content.toString(), response);

	}
	
	/**
	 * The list holds SupplierListInfo entries; the page is null unless result is 1.
	 */
	public interface OnGetSearchShopListListener {
		void onGetSearchShopList(int result,
				List<SupplierListInfo> supplierListInfos, PageInfo pageInfo);
	}

	/**
	 * 代销商，根据关键字搜索代销商铺
	 */
	public static void getSearchShopList(Context context, int type, String keyWord, int page,
			final OnGetSearchShopListListener listener) {
		JSONObject content = new JSONObject();
		try {
			// Note the argument order here is type, keyword, page, unlike getSearchGoodsList; no
			// sort value is sent.
			content.put("token", AlrodorStorage.getToken(context));
			content.put("rows", 10);
			content.put("page", page);
			content.put("keywords",keyWord);
			content.put("shop_sell_type",type);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetSearchShopList(0, null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content = json.getJSONObject("content");
						JSONArray data = content.getJSONArray("data");
						JSONObject pageDtae=content.getJSONObject("page");
						PageInfo pageInfos=PageInfo.getPageInfoInstant(pageDtae);
						// Each data element is parsed by
						// SupplierListInfo.getSupplierListInfoFromJson, which differs from the
						// parser used by getMySupplierList.
						List<SupplierListInfo> supplierListInfos = SupplierListInfo
								.getSupplierListInfoFromJson(data);
						listener.onGetSearchShopList(1, supplierListInfos,pageInfos);
					} else if(json!=null&&json.getInt("code")==-1){
						listener.onGetSearchShopList(2, null,null);
					}else{
						listener.onGetSearchShopList(0, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetSearchShopList(0, null,null);
				}

			}
		};
		// Action supplier_list returns the paged shop search results.
		request(COMMAND, "supplier_list", content.toString(), response);

	}
	
	/**
	 * Distribution goods of one supplier shop, paged; the list and page are null unless result is
	 * 1.
	 */
	public interface OnGetFxGoodsListListener {
		void onGetFxGoodsList(int result,
				List<DistributeGoodsInfo> distributeGoodsInfos, PageInfo pageInfo);
	}

	/**
	 * 获取供应商代销商品
	 */
	public static void getFxGoodsList(Context context,int page,int state, final String shopId,
			final OnGetFxGoodsListListener listener) {
		JSONObject content = new JSONObject();
		try {
			// Logs the requested page number under tag "tree" at error level.
			Log.e("tree page", page+"");
			content.put("token", AlrodorStorage.getToken(context));
			// Unlike the other list calls, no rows value is sent here; state goes out as
			// pub_state.
			content.put("page", page);
			content.put("pub_state", state);
			content.put("shop_id", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetFxGoodsList(0, null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content = json.getJSONObject("content");
						JSONArray data = content.getJSONArray("data");
						JSONObject pageDtae=content.getJSONObject("page");
						PageInfo pageInfos=PageInfo.getPageInfoInstant(pageDtae);
						// The parser also receives the whole content object and the shopId
						// captured as final, so it can combine fields outside the data array with
						// each item.
						List<DistributeGoodsInfo> distributeGoodsInfos = DistributeGoodsInfo
								.getInputSupplierFromJson(data,content,shopId);
						listener.onGetFxGoodsList(1, distributeGoodsInfos,pageInfos);
					}  else if(json!=null&&json.getInt("code")==-1){
						listener.onGetFxGoodsList(2, null,null);
					}
					else{
						listener.onGetFxGoodsList(0, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetFxGoodsList(0, null,null);
				}

			}
		};
		// Action get_fx_shop_goods_page; getIsAutoApply below sends the same action.
		request(COMMAND, "get_fx_shop_goods_page", content.toString(), response);

	}

	/**
	 * isAutoApply is 0 whenever result is not 1.
	 */
	public interface OnGetIsAutoApplyListener {
		void onGetIsAutoApply(int result, int isAutoApply);
	}

	/**
	 * 获取供应商是否自动审核
	 */
	public static void getIsAutoApply(Context context, String shopId,
			final OnGetIsAutoApplyListener listener) {
		// Sends the same action as getFxGoodsList with fixed values page 1, rows 10 and pub_state
		// 2, because only the supplier_info part of the reply is used.
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			content.put("rows", 10);
			content.put("page", 1);
			content.put("pub_state", 2);
			content.put("shop_id", shopId);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetIsAutoApply(0, 0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content2 = json.getJSONObject("content");
						JSONObject data = content2.getJSONObject("supplier_info");
						// Read as an int from content.supplier_info; a missing object or key
						// throws and gives result 0.
						int isAutoApply = data.getInt("is_auto_apply");
						listener.onGetIsAutoApply(1, isAutoApply);
					} else {
						if(json!=null&&json.getInt("code")==-1){
							listener.onGetIsAutoApply(2, 0);
						}else{
							listener.onGetIsAutoApply(0, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetIsAutoApply(0, 0);
				}

			}
		};
		// Shares get_fx_shop_goods_page with getFxGoodsList; the two differ only in what they read
		// from the reply.
		request(COMMAND, "get_fx_shop_goods_page", content.toString(), response);

	}
	
	/**
	 * Result only, with the same 1, 2 and 0 meanings.
	 */
	public interface OnApplyDistributeListener {
		void OnApplyDistribute(int result);
	}

	/**
	 * 申请代销
	 */
	public static void setApplyDistribute(Context context, String shopId,String shopName,
			final OnApplyDistributeListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			content.put("shop_id", shopId);
			// The shop name goes out under the key supplier_name alongside the shop id.
			content.put("supplier_name", shopName);
			
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnApplyDistribute(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnApplyDistribute(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnApplyDistribute(2);
							}else{
								listener.OnApplyDistribute(0);
							}
						} catch (JSONException e) {
							listener.OnApplyDistribute(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnApplyDistribute(0);
					e.printStackTrace();
				}

			}
		};
		// Action fx_apply submits the application; the reply body is not read beyond its code.
		request(COMMAND, "fx_apply", content.toString(), response);

	}
	
	
	/**
	 * distributorInfo is null unless result is 1.
	 */
	public interface OnGetFxinfoListListener {
		void onGetFxinfoList(int result, DistributorInfo distributorInfo);
	}

	/**
	 * 获取我的代销信息
	 */
	public static void getFxinfoList(Context context, 
			final OnGetFxinfoListListener listener) {
		JSONObject content = new JSONObject();
		try {
			// Only the token is sent; the server identifies whose information to return from it.
			content.put("token", AlrodorStorage.getToken(context));
			
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetFxinfoList(0, null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						// Here content is read as a JSON array, not an object. If the server sends
						// an object, getJSONArray throws and the result is 0.
						JSONArray content = json.getJSONArray("content");
						
						// DistributorInfo.getFxInfoFromJson builds one object from the whole
						// array.
						DistributorInfo distributorInfos = DistributorInfo.getFxInfoFromJson(content);
						listener.onGetFxinfoList(1, distributorInfos);
					} else {
						if(json!=null&&json.getInt("code")==-1){
							listener.onGetFxinfoList(2, null);
						}else{
							listener.onGetFxinfoList(0, null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetFxinfoList(0, null);
				}

			}
		};
		// Action get_fx_apply reads the current distributor contact details.
		request(COMMAND, "get_fx_apply", content.toString(), response);

	}
	
	/**
	 * Result only, with the same 1, 2 and 0 meanings.
	 */
	public interface OnFxInfoListener {
		void OnFxInfo(int result);
	}

	/**
	 * 设置我的代销信息
	 */
	public static void setFxInfo(Context context, DistributorInfo distributorInfo,
			final OnFxInfoListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// Only mobile, QQ and WeChat fields are sent; the entity must be non-null.
			content.put("fx_mobile", distributorInfo.getFxMobile());
			content.put("fx_qq", distributorInfo.getFxQQ());
			content.put("fx_wx",distributorInfo.getFxWX());
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnFxInfo(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnFxInfo(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnFxInfo(2);
							}else{
								listener.OnFxInfo(0);
							}
						} catch (JSONException e) {
							listener.OnFxInfo(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnFxInfo(0);
					e.printStackTrace();
				}

			}
		};
		// Action up_fx_apply saves these contact fields.
		request(COMMAND, "up_fx_apply", content.toString(), response);

	}
	
	
	
	/**
	 * autoPurchase is null unless result is 1.
	 */
	public interface OnGetAutoPurchaseListner{
		void OnGetAutoPurchase(int result, String autoPurchase);
	}
	/**
	 * 获取是否自动替货
	 */
	public static void getAutoPurchase(Context context, final OnGetAutoPurchaseListner listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// type names the shop config entry to read.
			content.put("type", "open_auto_purchase");
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnGetAutoPurchase(0, null);
			// Returning here stops the request from being sent after the failure has been
			// reported.
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						// content is read with getString, which turns a numeric value into text,
						// so 1 arrives as "1".
						String autoPurchase = json.getString("content");
						listener.OnGetAutoPurchase(1, autoPurchase);
					} else {
						if(json!=null&&json.getInt("code")==-1){
							listener.OnGetAutoPurchase(2, null);
						}else{
							listener.OnGetAutoPurchase(0, null);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.OnGetAutoPurchase(0, null);
				}

			}
		};
		// Uses command group "app_shop" with action get_shop_cfg instead of COMMAND.
		request("app_shop", "get_shop_cfg", content.toString(), response);

	}
	
	/**
	 * The list holds SupplierListInfo entries linked to the current shop; the page is null unless
	 * result is 1.
	 */
	public interface OnGetMySupplierListListener {
		void onGetMySupplierList(int result,
				List<SupplierListInfo> supplierListInfos, PageInfo pageInfo);
	}

	/**
	 * 获取我关联的供应商列表
	 */
	public static void getMySupplierList(Context context, int type,int pageNo,int pageSize,
			final OnGetMySupplierListListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// Here the page size comes from the caller; the other list calls send a fixed 10 or no
			// rows at all.
			content.put("rows", pageSize);
			content.put("page",pageNo);
			content.put("fx_state", type);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetMySupplierList(0, null,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						JSONObject content = json.getJSONObject("content");
						JSONArray data = content.getJSONArray("data");
						JSONObject pageDtae=content.getJSONObject("page");
						PageInfo pageInfos=PageInfo.getPageInfoInstant(pageDtae);
						// Parsed with getMySupplierListFromJson, the variant for linked suppliers
						// rather than search results.
						List<SupplierListInfo> supplierListInfos = SupplierListInfo
								.getMySupplierListFromJson(data);
						listener.onGetMySupplierList(1, supplierListInfos,pageInfos);
					} else if(json!=null&&json.getInt("code")==-1){
						listener.onGetMySupplierList(2, null,null);
					}else{
						listener.onGetMySupplierList(0, null,null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetMySupplierList(0, null,null);
				}

			}
		};
		// Action get_supplier_page_list returns the paged linked suppliers.
		request(COMMAND, "get_supplier_page_list", content.toString(), response);

	}
	
	/**
	 * Result only, with the same 1, 2 and 0 meanings.
	 */
	public interface OnReleaseGoodsListener {
		void OnReleaseGoods(int result);
	}

	/**
	 * 一键上架
	 */
	public static void setReleaseGoods(Context context, String shopId,String goodId,
			final OnReleaseGoodsListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// Identifies the supplier shop and the goods item to publish.
			content.put("shop_id", shopId);
			content.put("goods_id",goodId);
			
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnReleaseGoods(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				// Logs the whole reply under tag "tree" at error level before the code is checked.
				Log.e("tree", "json"+json);
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnReleaseGoods(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnReleaseGoods(2);
							}else{
								listener.OnReleaseGoods(0);
							}
						} catch (JSONException e) {
							listener.OnReleaseGoods(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnReleaseGoods(0);
					e.printStackTrace();
				}

			}
		};
		// Action syn_fx_goods publishes the goods; only the code of the reply is read.
		request(COMMAND, "syn_fx_goods", content.toString(), response);

	}
	/**
	 * Result only, with the same 1, 2 and 0 meanings.
	 */
	public interface OnSyncPriceListener {
		void OnSyncPrice(int result);
	}

	/**
	 * 是否同步代销价格
	 */
	public static void setSyncPrice(Context context, String shopId,int syncPrice,
			final OnSyncPriceListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// The shop id goes out as supplier_shop_id and the sync flag as auto_change_goods,
			// both unchanged.
			content.put("supplier_shop_id", shopId);
			content.put("auto_change_goods", syncPrice);
			
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnSyncPrice(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnSyncPrice(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnSyncPrice(2);
							}else{
								listener.OnSyncPrice(0);
							}
						} catch (JSONException e) {
							listener.OnSyncPrice(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnSyncPrice(0);
					e.printStackTrace();
				}

			}
		};
		// Action up_auto_change stores the sync setting.
		request(COMMAND, "up_auto_change", content.toString(), response);

	}
	
	/**
	 * state is 0 whenever result is not 1.
	 */
	public interface OnGetSupplierStateListener {
		void onGetSupplierState(int result, int state);
	}

	/**
	 * 获得供应商申请成为供应商状态
	 */
	public static void getSupplierState(Context context,
			final OnGetSupplierStateListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onGetSupplierState(0, 0);
		}
		OnHttpResponse response = new OnHttpResponse() {
			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) &&(json.getInt("code") == 0)) {
						// Here content is a bare integer, not an object; any other type makes
						// getInt throw and gives result 0.
						int content=json.getInt("content");
						listener.onGetSupplierState(1, content);
					} else {
						if(json!=null&&json.getInt("code")==-1){
							listener.onGetSupplierState(2, 0);
						}else{
							listener.onGetSupplierState(0, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetSupplierState(0, 0);
				
				}
			}
		};
		// Action get_shop_apply_state returns the state of the application to become a supplier.
		request(COMMAND, "get_shop_apply_state", content.toString(), response);

	}
	
	/**
	 * Result only, with the same 1, 2 and 0 meanings.
	 */
	public interface OnApplySupplierListener {
		void OnApplySupplier(int result);
	}

	/**
	 * 申请成为供应商
	 */
	public static void setApplySupplier(Context context, DistributorInfo distributorInfo,
			final OnApplySupplierListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			// is_guarantee is always sent as 1; every other field below comes from the passed
			// entity.
			content.put("is_guarantee", 1);
			content.put("shop_name", distributorInfo.getFxName());
			content.put("shop_phone", distributorInfo.getFxMobile());
			content.put("shop_qq", distributorInfo.getFxQQ());
			content.put("shop_wx", distributorInfo.getFxWX());
			content.put("shop_sell_type", distributorInfo.getSellType());
			// Region fields go out as codes taken from the entity's province, city and district
			// ids.
			content.put("province_code", distributorInfo.getProvinceId());
			content.put("city_code", distributorInfo.getCityId());
			content.put("district_code", distributorInfo.getDistrictId());
			content.put("sup_type", distributorInfo.getSupType());
			content.put("apply_reason",distributorInfo.getApplyReason());
			// img_path is sent as a value only; no file is uploaded by this method.
			content.put("img_path", distributorInfo.getImgPath());

		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnApplySupplier(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int httpCode, JSONObject json) {
				try {
					if (httpCode == 200 && (json != null) && (json.getInt("code") == 0)) {
						listener.OnApplySupplier(1);
					} else {
						try {
							if(json!=null&&json.getInt("code")==-1){
								listener.OnApplySupplier(2);
							}else{
								listener.OnApplySupplier(0);
							}
						} catch (JSONException e) {
							listener.OnApplySupplier(0);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					listener.OnApplySupplier(0);
					e.printStackTrace();
				}

			}
		};
		// Action supplier_apply submits the application; only the code of the reply is read.
		request(COMMAND, "supplier_apply", content.toString(), response);

	}
	
	
}
