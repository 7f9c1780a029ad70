/*
 * Wraps the server's item (goods) actions for the shop app; each public static method builds a
 * JSON body, sends it under the shared "app_good" command with a named action through the
 * inherited request call, and reports an int result to its own listener interface. Every body
 * carries the session token read from AlrodorStorage, so a token should be stored before any of
 * these are called. Each response callback maps to the same result scheme: 1 for success, 2 when
 * the body's "code" is -1, and 0 for anything else, including a failure while building the request
 * body or a JSONException while reading the response.
 */
package com.alrodor.alrodor.API;

import android.content.Context;
import android.util.Log;

import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.entity.ItemSpecInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers; the shared request plumbing and the OnHttpResponse callback type come
 * from AlrodorAPIBase.
 */
public class ItemAPI extends AlrodorAPIBase {
	/**
	 * Command name sent with every request in this class; the second argument to request selects
	 * the action within it.
	 */
	private static final String COMMAND = "app_good";


	/**
	 * The result is 1 on success, 2 when the server answers with code -1, and 0 otherwise.
	 */
	public interface OnImPortItemsToShopListener{
		void OnImportItemsToShop(int result);
	}
	/**
	 * Asks the server to import goods from importURL into the current shop; the listener is final
	 * so the anonymous response callback can capture it.
	 */
	public static void importItemsToShop(Context context,String importURL,final OnImPortItemsToShopListener listener){
		JSONObject content = new JSONObject();
		try {
			content.put("url",importURL);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			listener.OnImportItemsToShop(0);
			// mistake happen
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				// Success needs both HTTP 200 and "code" 0; a missing "code" key throws and falls
				// through to the catch, which reports 0.
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {
						listener.OnImportItemsToShop(1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.OnImportItemsToShop(2);
					} else {
						listener.OnImportItemsToShop(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.OnImportItemsToShop(0);
				}
			}

		};
		request(COMMAND, "imp_all_goods", content.toString(), response);

	}
	
	/**
	 * specList is filled only when result is 1; it is null for 0 and 2.
	 */
	public interface OnGetItemSpecListener {
		void onGetItemSpec(int result,List<ItemSpecInfo> specList);
	}
	/**
	 * Fetches the spec list attached to one goods item, parsed into ItemSpecInfo objects.
	 */
	public static void getItemSpec(Context context,String ItemID,
			final OnGetItemSpecListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			content.put("goods_id", ItemID);
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onGetItemSpec(0,null);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					// Success here is read from the "error" key, not "code"; a body without
					// "error" throws and ends in 0, and the -1 branch still reads "code".
					if (statusCode == 200 && json != null
							&& json.getInt("error") == 0) {
						JSONArray jsonItemSpecList = json.getJSONArray("content");
						List<ItemSpecInfo> itemSpecList = ItemSpecInfo
								.getItemSpecInfoFromJson(jsonItemSpecList);
						listener.onGetItemSpec(1, itemSpecList);
					} else if (json != null && json.getInt("code") == -1) {
						listener.onGetItemSpec(2,null);
					} else {
						listener.onGetItemSpec(0,null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onGetItemSpec(0,null);
				}
			}

		};
		request(COMMAND, "get_good_specs", content.toString(), response);
	}

	/**
	 * newSpec is the server's "content" object for the created spec, passed through unparsed; null
	 * unless result is 1.
	 */
	public interface OnAddItemSpecListener {
		void onAddItemSpec(int result,JSONObject newSpec);
	}

	/**
	 * Creates a spec by name with its values sent as a single string under "spec_values"; no goods
	 * id is sent.
	 */
	public static void addItemSpec(Context context,String specName,String specValue,
			final OnAddItemSpecListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("spec_name", specName);
			content.put("spec_values", specValue);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onAddItemSpec(0,null);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					// As in getItemSpec, success is judged from the "error" key and the payload is
					// read from "content".
					if (statusCode == 200 && json != null
							&& json.getInt("error") == 0) {
						JSONObject new_spec = json.getJSONObject("content");
						listener.onAddItemSpec(1,new_spec);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onAddItemSpec(2,null);
					} else {
						listener.onAddItemSpec(0,null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onAddItemSpec(0,null);
				}
			}

		};
		request(COMMAND, "add_spec", content.toString(), response);
	}
	/**
	 * Result only, with the same 0/1/2 meaning as the other listeners.
	 */
	public interface OnEditItemSpecAllListener{

		void onEditItemSpecAll(int result);
	}
	/**
	 * Sends the whole spec form for one goods item as a JSONArray under "form_data"; it shares the
	 * "update_goods_specs" action with editItemSpec, which sends a single spec instead.
	 */
	public static void editItemSpecAll(Context context,String good_id,JSONArray itemspecall,
			final OnEditItemSpecAllListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("token", AlrodorStorage.getToken(context));
			content.put("goods_id", good_id);
			content.put("form_data", itemspecall);
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onEditItemSpecAll(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {

						listener.onEditItemSpecAll(1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onEditItemSpecAll(2);
					} else {
						listener.onEditItemSpecAll(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onEditItemSpecAll(0);
				}
			}

		};
		request(COMMAND, "update_goods_specs", content.toString(), response);
	}

	/**
	 * Result only; 1 means the server accepted the new values.
	 */
	public interface OnEditItemSpecListener {
		void onEditItemSpec(int result);
	}

	/**
	 * Replaces the values of one spec on one goods item; the list of strings is wrapped in a
	 * JSONArray so it goes out as an array, not a string.
	 */
	public static void editItemSpec(Context context, String specId,String goodID,
			List<String> specValues, final OnEditItemSpecListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("spec_id", specId);
			content.put("goods_id",goodID);
			content.put("spec_values", new JSONArray(specValues));
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onEditItemSpec(0);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {
						listener.onEditItemSpec(1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onEditItemSpec(2);
					} else {
						listener.onEditItemSpec(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onEditItemSpec(0);
				}
			}

		};
		request(COMMAND, "update_goods_specs", content.toString(), response);
	}

	/**
	 * Result only, using the shared 0/1/2 scheme.
	 */
	public interface OnDeleteItemSpecListener {
		void onDeleteItemSpec(int result);
	}

	/**
	 * Removes a spec by id; only the spec id and token are sent, no goods id.
	 */
	public static void deleteItemSpec(Context context, String specId,
			final OnDeleteItemSpecListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("spec_id", specId);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onDeleteItemSpec(0);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {

						listener.onDeleteItemSpec(1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onDeleteItemSpec(2);
					} else {
						listener.onDeleteItemSpec(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onDeleteItemSpec(0);
				}
			}

		};
		request(COMMAND, "good_del_spec", content.toString(), response);
	}

	/**
	 * goodId is the id the server assigned to the new item, and is null unless result is 1.
	 */
	public interface OnAddItemListener {
		void onAddItem(String goodId,int result);
	}

	/**
	 * Sends a new item with its product (prd_*) fields and category; the item must have at least
	 * one image path, because get(0) on the list runs before any check and a failure there is not
	 * a JSONException.
	 */
	public static void addItem(Context context, ItemInfo item, final OnAddItemListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("goods_name", item.getItemName());
			content.put("goods_img", item.getItemImagePathList().get(0));
			content.put("goods_img_list_edit", item.getItemImagePathListJson());
			content.put("goods_number", item.getItemNumber());
			content.put("shop_price", item.getItemPrice());
			// A new item is always sent with is_recommend 1, whereas editItem sends the item's own
			// flag.
			content.put("is_recommend", 1);
			content.put("is_on_sale", item.isOnSale());
			content.put("prd_id", item.getPrdId());
			content.put("prd_specs", item.getPrdSpec());
			content.put("prd_price", item.getPrdPrice());
			content.put("prd_number", item.getPrdNumber());
			content.put("cat_id", item.getCategoryId());
			content.put("goods_desc", item.getItem_desc());
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onAddItem(null,0);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {
						// The new id is read from "content" as a string; if it is missing the
						// catch reports 0 with a null id.
						String goodId = json.getString("content") ;
						listener.onAddItem(goodId, 1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onAddItem(null, 2);
					} else {
						listener.onAddItem(null, 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onAddItem(null, 0);
				}
			}

		};
		request(COMMAND, "add_good", content.toString(), response);
	}
	
	/**
	 * Result only, using the shared 0/1/2 scheme.
	 */
	public interface OnEditItemOnSaleListener {
		void onEditItemOnSale(int result);
	}
	/**
	 * Changes the on-sale state of one item; on_sale is sent as the given int without range
	 * checks.
	 */
	public static void editItemOnSale(Context context,String item_id,int on_sale,
			final OnEditItemOnSaleListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("goods_id", item_id);
			content.put("on_sale", on_sale);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onEditItemOnSale(0);
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {
						listener.onEditItemOnSale(1);
					} else if (json != null && json.getInt("code") == -1) {
						listener.onEditItemOnSale(2);
					} else {
						listener.onEditItemOnSale(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onEditItemOnSale(0);
				}
			}

		};
		request(COMMAND, "on_sale_good", content.toString(), response);
	}
	
	/**
	 * message carries the server's "message" text on failure (result 0) and an empty string for
	 * results 1 and 2.
	 */
	public interface OnEditItemListener {
		void onEditItem(int result,String message);
	}

	/**
	 * Sends the full item for update with the same fields as addItem plus goods_id and a fixed
	 * "ver" value; the first-image precondition of addItem applies here too.
	 */
	public static void editItem(Context context, ItemInfo item, final OnEditItemListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("ver","1.4");
			content.put("goods_id",item.getItemId());
			content.put("goods_name", item.getItemName());
			content.put("goods_img", item.getItemImagePathList().get(0));
			content.put("goods_img_list_edit", item.getItemImagePathListJson());
			content.put("goods_number", item.getItemNumber());
			content.put("shop_price", item.getItemPrice());
			content.put("is_recommend", item.isRecommend());
			content.put("is_on_sale", item.isOnSale());
			content.put("prd_id", item.getPrdId());
			content.put("prd_specs", item.getPrdSpec());
			content.put("prd_price", item.getPrdPrice());
			content.put("prd_number", item.getPrdNumber());
			content.put("cat_id", item.getCategoryId());
			content.put("goods_desc", item.getItem_desc());
			content.put("token", AlrodorStorage.getToken(context));
			
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onEditItem(0,null);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					// Logs the raw response under the "tree" tag before any parsing, so even
					// malformed bodies show in the log.
					Log.e("tree", "Constants.json"+ json);
					if (statusCode == 200 && json != null
							&& json.getInt("code")== 0) {
						listener.onEditItem(1,"");
					} else if (json != null && json.getInt("code") == -1) {
						listener.onEditItem(2,"");
					} else {
						// For a plain failure the server's message is passed on so the caller can
						// display it; if the body has no "message" the catch below handles the
						// throw.
						listener.onEditItem(0,json != null ? json.getString("message") : null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					try {
						// In this catch, json is never null, because every getInt/getString above
						// runs only after a null check. If "message" is still missing, this throws
						// again and the listener receives 0 with a null message.
						listener.onEditItem(0,json.getString("message"));
					} catch (JSONException e1) {
						e1.printStackTrace();
						listener.onEditItem(0,null);
					}
				}
			}

		};
		request(COMMAND, "edit_good", content.toString(), response);
	}

	/**
	 * page and itemList are set only when result is 1; both are null otherwise.
	 */
	public interface OnGetItemListListener {
		void onGetItemList(int result,PageInfo page,List<ItemInfo> itemList);
	}

	/**
	 * Requests one page of the item list, filtered by sale state, category and keywords and sorted
	 * by sortField and sortWay; these are passed through as strings without checks.
	 */
	public static void getItemList(Context context, String isOnSale,String sortField, 
			String sortWay,String categoryId,String keywords,int page, final OnGetItemListListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("is_on_sale", isOnSale);
			content.put("sort_field", sortField);
			content.put("sort_way", sortWay);
			content.put("cat_id", categoryId);
			content.put("keywords", keywords);
			content.put("page", page);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onGetItemList(0,null,null);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				Log.e("tree", ""+ json);
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {

						// This local content shadows the request body; the expected shape is
						// {"code":0,"content":{"page":{...},"data":[...]}}, and a missing "page"
						// or "data" throws and ends in 0.
						JSONObject content = json.getJSONObject("content");
						JSONObject jsonPage = content.getJSONObject("page");
						JSONArray jsonItemList = content.getJSONArray("data");

						// Paging info and the items are parsed separately, so a parse error in
						// either one discards both and reports 0.
						PageInfo page = PageInfo.getPageInfoInstant(jsonPage);
						List<ItemInfo> itemList = ItemInfo
								.getItemListFromJson(jsonItemList);

						listener.onGetItemList(1,page,itemList);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onGetItemList(2,null,null);
					} else {
						listener.onGetItemList(0,null,null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onGetItemList(0,null,null);
				}
			}

		};
		request(COMMAND, "get_list", content.toString(), response);
	}

	/**
	 * item is set only when result is 1.
	 */
	public interface OnGetSingleItemListener {
		void onGetSingleItem(int result,ItemInfo item);
	}

	/**
	 * Loads one item by id and parses the "content" object into an ItemInfo.
	 */
	public static void getSingleItem(Context context, String itemId,
			final OnGetSingleItemListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("goods_id", itemId);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onGetSingleItem(0,null);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {

						JSONObject content = json.getJSONObject("content");

						// Any JSONException raised by ItemInfo.getItemFromJson while parsing is
						// caught below and reported as 0 with a null item.
						ItemInfo item = ItemInfo.getItemFromJson(content);

						listener.onGetSingleItem(1, item);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onGetSingleItem(2, null);
					} else {
						listener.onGetSingleItem(0, null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onGetSingleItem(0, null);
				}
			}

		};
		request(COMMAND, "get_good", content.toString(), response);
	}

	/**
	 * Result only, using the shared 0/1/2 scheme.
	 */
	public interface OnManagerItemInfoListener {
		void onManagerItemInfo(int result);
	}

	/**
	 * Sends a batch action selected by opCode over the given item ids under the "good_deal"
	 * action.
	 */
	public static void managerItemInfo(Context context, int opCode,
			List<String> itemIds,
			final OnManagerItemInfoListener listener) {
		JSONObject content = new JSONObject();
		try {
			content.put("op_type", opCode);
			// With a null list the "cbx_list" key is left out entirely rather than sent as an
			// empty array.
			if (itemIds != null)
				content.put("cbx_list", new JSONArray(itemIds));
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onManagerItemInfo(0);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {

						listener.onManagerItemInfo(1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onManagerItemInfo(2);
					} else {
						listener.onManagerItemInfo(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onManagerItemInfo(0);
				}
			}

		};
		request(COMMAND, "good_deal", content.toString(), response);
	}
	/**
	 * Result only, using the shared 0/1/2 scheme.
	 */
	public interface OnHomeTopListener{
		void onHomeTop(int result);
	}
	/**
	 * Sets the is_top flag of one item to the given int, sent as-is under the "top_good" action.
	 */
	public static void homeTop(Context context,String GoodId,int isTop,
			final OnHomeTopListener listener){
		JSONObject content = new JSONObject();
		try {
			content.put("goods_id", GoodId);
			content.put("is_top", isTop);
			content.put("token", AlrodorStorage.getToken(context));
		} catch (JSONException e) {
			e.printStackTrace();
			// mistake happen
			listener.onHomeTop(0);
			return;
		}
		OnHttpResponse response = new OnHttpResponse() {

			@Override
			public void onHttpResponse(int statusCode, JSONObject json) {
				try {
					if (statusCode == 200 && json != null
							&& json.getInt("code") == 0) {

						listener.onHomeTop(1);

					} else if (json != null && json.getInt("code") == -1) {
						listener.onHomeTop(2);
					} else {
						listener.onHomeTop(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// app level data error
					listener.onHomeTop(0);
				}
			}

		};
		request(COMMAND, "top_good", content.toString(), response);
	}
}
