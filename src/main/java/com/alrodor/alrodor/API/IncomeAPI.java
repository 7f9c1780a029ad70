/*
 * Static wrappers for the income, withdrawal, sales and payout-account calls of a remote service.
 * Each public method builds a JSON body that always carries the token from AlrodorStorage plus its
 * own fields, then passes it to the inherited request method with a command and an action name. An
 * anonymous OnHttpResponse parses the reply and calls the caller's listener with an int status: 1
 * for success, 2 when the reply's code is -1, and 0 otherwise. If building the body fails, the
 * listener is called at once and no request is made. The class keeps no state between calls.
 */
package com.alrodor.alrodor.API;

import android.content.Context;
import android.util.Log;

import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.AccountInfo;
import com.alrodor.alrodor.entity.CanWithdrawIncomeInfo;
import com.alrodor.alrodor.entity.CustomerInfo;
import com.alrodor.alrodor.entity.HotGoodsInfo;
import com.alrodor.alrodor.entity.IncomeInfo;
import com.alrodor.alrodor.entity.OrderReportInfo;
import com.alrodor.alrodor.entity.PageInfo;
import com.alrodor.alrodor.entity.SaleInfo;
import com.alrodor.alrodor.entity.WithdrawalInfo;
import com.alrodor.alrodor.storage.AlrodorStorage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields beyond the constant below, so calls never share data with each other. Each
 * result reaches the caller only through the listener passed to that call.
 */
public class IncomeAPI extends AlrodorAPIBase {

	/**
	 * Command name used by most methods; setShopGuarantee passes its own command instead.
	 */
	private static final String COMMAND = "app_income";

	/**
	 * Asks for one page of income and outcome entries for a day span and a type. The listener
	 * receives the parsed page descriptor and the entry list together.
	 */
	public static void getIncomeDetail(Context context, int days, int page,
			String type, final OnGetIncomeDetail listener) {

		{
			// Each method builds a new body, so calls never share request data.
			JSONObject content = new JSONObject();
			try {
				content.put("page", page);
				content.put("days", days);
				content.put("type", type);
				// The token is read from storage on every call, so a token stored after an earlier
				// call is picked up without any other change.
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e1) {
				e1.printStackTrace();
				listener.onGetIncomeDetail(0, null, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						// Success needs all three conditions: HTTP 200, a parsed body, and code 0.
						// A 200 reply whose code is 5 goes to the last branch and gives status 0.
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							// The page object is parsed before the data array. If either one is
							// missing, getJSONObject or getJSONArray throws, and the catch reports
							// status 0 instead of a partial result.
							JSONObject content = json.getJSONObject("content");
							JSONObject jsonPage = content.getJSONObject("page");
							PageInfo page = PageInfo
									.getPageInfoInstant(jsonPage);
							JSONArray jsonIncome = content
									.getJSONArray("data");
							List<IncomeInfo> info = IncomeInfo
									.getIncomeInfoFromJson(jsonIncome);
							listener.onGetIncomeDetail(1, page, info);

						} else if (json != null && json.getInt("code") == -1) {
							listener.onGetIncomeDetail(2, null, null);
						} else {
							listener.onGetIncomeDetail(0, null, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGetIncomeDetail(0, null, null);
					}

				}

			};

			// The action name picks the server operation within the shared command. The body is
			// sent as a serialized string, not as an object.
			request(COMMAND, "get_income_outcome_detail", content.toString(),
					response);
		}

	}

	/**
	 * status is 1, 2 or 0 as set by the response handler. page and incomes are non-null only when
	 * status is 1.
	 */
	public interface OnGetIncomeDetail {
		public void onGetIncomeDetail(int status, PageInfo page,
				List<IncomeInfo> incomes);
	}

	/**
	 * withdrawals is non-null only when status is 1. There is no page descriptor, because the
	 * request has no paging.
	 */
	public interface OnGetWithDrawalDetail {
		public void onGetWithdrawalDetail(int status,
				List<WithdrawalInfo> withdrawals);
	}

	/**
	 * Unlike getIncomeDetail, this sends no page number. The reply's content is read as one bare
	 * array.
	 */
	public static void getWithDrawalDetail(Context context, int days,
			String type, final OnGetWithDrawalDetail listener) {

		{
			JSONObject content = new JSONObject();
			try {

				content.put("days", days);
				content.put("type", type);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e1) {
				e1.printStackTrace();
				listener.onGetWithdrawalDetail(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							// Here "content" must itself be an array. An object at that key throws
							// and gives status 0.
							JSONArray jsonWithDrawalDetail = json
									.getJSONArray("content");
							List<WithdrawalInfo> info = WithdrawalInfo
									.getWithdrawalInfoFromJson(jsonWithDrawalDetail);
							listener.onGetWithdrawalDetail(1, info);

						} else if (json != null && json.getInt("code") == -1) {
							listener.onGetWithdrawalDetail(2, null);
						} else {
							listener.onGetWithdrawalDetail(0, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGetWithdrawalDetail(0, null);
					}

				}

			};

			request(COMMAND, "get_withdrawal_detail", content.toString(),
					response);
		}

	}

	/**
	 * On status 1 the listener gets the page descriptor and the order rows. On status 0 or 2 both
	 * are null.
	 */
	public interface OnGetOrderReport {
		public void OnGetOrderReport(int status, PageInfo page,
				List<OrderReportInfo> orders);
	}

	/**
	 * rows_per_page sets the page size the server is asked for. The reply is split into page and
	 * data the same way as in getIncomeDetail.
	 */
	public static void getOrderList(Context context, int page,
			int rows_per_page, final OnGetOrderReport listener) {

		{
			JSONObject content = new JSONObject();
			try {

				content.put("page", page);
				content.put("rows_per_page", rows_per_page);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e1) {
				e1.printStackTrace();
				listener.OnGetOrderReport(0, null, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							JSONObject content = json.getJSONObject("content");
							JSONObject jsonPage = content.getJSONObject("page");
							// The data array is fetched before either one is parsed. A missing
							// array therefore fails before PageInfo is built.
							JSONArray jsonOrderReportInfo = content
									.getJSONArray("data");
							PageInfo page = PageInfo
									.getPageInfoInstant(jsonPage);
							List<OrderReportInfo> info = OrderReportInfo
									.getOrderReportInfoFromJson(jsonOrderReportInfo);
							listener.OnGetOrderReport(1, page, info);

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetOrderReport(2, null, null);
						} else {
							listener.OnGetOrderReport(0, null, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetOrderReport(0, null, null);
					}

				}

			};

			request(COMMAND, "get_order_list", content.toString(), response);
		}

	}

	public interface OnApplyWithDrawal {
		public void OnApplyWithDrawal(int status, String message);
	}

	/**
	 * Asks for a withdrawal split between a bank amount and an Alipay amount, checked against the
	 * withdrawal password. The listener gets a status and, on failure, a message.
	 */
	public static void applyWithDrawal(Context context, float bank_wd_amount,
			float alipay_wd_amount, String wd_pwd, String type,
			final OnApplyWithDrawal listener) {

		{
			JSONObject content = new JSONObject();
			try {

				// The floats are widened to double when stored. On Android a NaN or infinite
				// amount makes put throw, which reports status 0 with a null message.
				content.put("bank_wd_amount", bank_wd_amount);
				content.put("alipay_wd_amount", alipay_wd_amount);
				content.put("wd_pwd", wd_pwd);
				content.put("type", type);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnApplyWithDrawal(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {

							// Success and code -1 both pass an empty message, not null. Only the
							// failure branches carry text.
							listener.OnApplyWithDrawal(1, "");

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnApplyWithDrawal(2, "");
						} else {
							// With a body present, the server's "message" is passed on. If that
							// key is missing, getString throws and the catch sends the fixed
							// Chinese network-failure text instead. With no body, the same fixed
							// text is used directly.
							listener.OnApplyWithDrawal(0, json != null ? json.getString("message") : "加载失败，请检查网络");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnApplyWithDrawal(0, "加载失败，请检查网络");
					}

				}

			};

			request(COMMAND, "withdrawal", content.toString(), response);
		}
	}

	public interface OnWXWithDrawal {
		public void OnWXWithDrawal(int status, String message);
	}
	
	/**
	 * Asks for a withdrawal to the bound WeChat account. It uses the same action as
	 * applyWithDrawal and sends no amount fields.
	 */
	public static void WXWithDrawal(Context context, String wx_name,
			String wd_pwd, String type,
			final OnWXWithDrawal listener) {

		{
			JSONObject content = new JSONObject();
			try {
                // wx_name must not be null, because equals is called on it and the resulting
                // NullPointerException is not caught. An empty name leaves the key out of the body
                // entirely.
                if(!wx_name.equals("")){
                content.put("wx_name", wx_name);}
				content.put("wd_pwd", wd_pwd);
				content.put("type", type);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnWXWithDrawal(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						// Logs the whole reply at error level under the tag "tree" before parsing.
						// A missing body is logged as the text "null".
						Log.e("tree", "WXWithDrawal"+json);
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {

							listener.OnWXWithDrawal(1, "");

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnWXWithDrawal(2, "");
						} else {
							listener.OnWXWithDrawal(0, json != null ? json.getString("message") : "加载失败，请检查网络");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnWXWithDrawal(0, "加载失败，请检查网络");
					}

				}

			};

			request(COMMAND, "withdrawal", content.toString(), response);
		}
	}

	public interface OnGetIncome {
		public void OnGetIncome(int status, float totalIncome, float todayIncome);
	}

	/**
	 * Reads two income totals. The body holds only the token, and it is sent under the same
	 * "withdrawal" action that applyWithDrawal uses.
	 */
	public static void getIncome(Context context, final OnGetIncome listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnGetIncome(0, 0, 0);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							JSONObject content = json.getJSONObject("content");
							// getDouble also accepts numeric strings. The cast to float keeps
							// about seven significant digits, so 12345678.9 arrives as 12345679.0.
							float totalIncome = (float) content.getDouble("sum");
							float todayIncome = (float) content.getDouble("income_amount");
							// Arguments are passed in the order total then today, matching the
							// interface. On any failure both are 0, which the listener cannot tell
							// apart from a real zero without checking status.
							listener.OnGetIncome(1, totalIncome, todayIncome);

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetIncome(2, 0, 0);
						} else {
							listener.OnGetIncome(0, 0, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetIncome(0, 0, 0);
					}

				}

			};

			request(COMMAND, "withdrawal", content.toString(), response);
		}
	}
	
	public interface OnGetCustomerTop {
		public void OnGetCustomerTop(int status, List<CustomerInfo> customers);
	}

	/**
	 * Asks for the top customers between two dates. The date strings are passed through unchecked,
	 * in whatever format the caller gives them.
	 */
	public static void getCustomerTop(Context context, String start_date,String end_date,
			final OnGetCustomerTop listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("start_date", start_date);
				content.put("end_date", end_date);
				// The fixed type value is the only difference from getHotGoods. Both call the same
				// action, so the type is what picks the ranking the server returns.
				content.put("type", "ORDER_USER");
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnGetCustomerTop(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							JSONArray content = json.getJSONArray("content");
							List<CustomerInfo> info = CustomerInfo.getCustomerInfoFromJson(content);
							listener.OnGetCustomerTop(1, info);
						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetCustomerTop(2, null);
						} else {
							listener.OnGetCustomerTop(0, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetCustomerTop(0, null);
					}

				}

			};

			// The reply's content must be an array. It is turned into CustomerInfo entries in one
			// step.
			request(COMMAND, "get_sales_dt", content.toString(), response);
		}
	}
	
	public interface OnGetHotGoods {
		public void OnGetHotGoods(int status, List<HotGoodsInfo> goods);
	}

	/**
	 * Asks for the best-selling goods between two dates. The request has the same shape as
	 * getCustomerTop, with the type HOT_SALE.
	 */
	public static void getHotGoods(Context context, String start_date,String end_date,
			final OnGetHotGoods listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("start_date", start_date);
				content.put("end_date", end_date);
				content.put("type", "HOT_SALE");
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnGetHotGoods(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							JSONArray content = json.getJSONArray("content");
							// The parsed list goes to the listener unchanged. Whether it may be
							// empty or null is decided by HotGoodsInfo.
							List<HotGoodsInfo> info = HotGoodsInfo.geHotGoodsInfoFromJson(content);
							listener.OnGetHotGoods(1, info);
						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetHotGoods(2, null);
						} else {
							listener.OnGetHotGoods(0, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetHotGoods(0, null);
					}

				}

			};

			request(COMMAND, "get_sales_dt", content.toString(), response);
		}
	}
	
	public interface OnGetSaleView {
		public void OnGetSaleView(int status, SaleInfo today,SaleInfo yesterday,SaleInfo week);
	}

	/**
	 * Reads sales summaries for three periods in one request, using only the token.
	 */
	public static void getSaleView(Context context, 
			final OnGetSaleView listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnGetSaleView(0, null,null,null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							// All three period objects are required. If any one is missing, the
							// catch reports status 0 with three nulls, never a partial set.
							JSONObject content = json.getJSONObject("content");
							JSONObject today_sale = content.getJSONObject("today");
							JSONObject yesterday_sale = content.getJSONObject("yesterday");
							JSONObject week_sale = content.getJSONObject("week");
							SaleInfo today = SaleInfo.geSaleInfoFromJson(today_sale);
							SaleInfo yesterday = SaleInfo.geSaleInfoFromJson(yesterday_sale);
							SaleInfo week = SaleInfo.geSaleInfoFromJson(week_sale);
							listener.OnGetSaleView(1, today,yesterday, week);
						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetSaleView(2, null,null,null);
						} else {
							listener.OnGetSaleView(0, null,null,null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetSaleView(0, null,null,null);
					}

				}

			};

			request(COMMAND, "get_sale_view", content.toString(), response);
		}
	}
	public interface OnGetWXqr {
		public void OnGetWXqr(int status, String content);
	}

		/**
		 * Reads a single string value from the reply content and logs the raw reply first.
		 */
		public static void getWXqr(Context context, 
				final OnGetWXqr listener) {

			{
				JSONObject content = new JSONObject();
				try {
					content.put("token", AlrodorStorage.getToken(context));
				} catch (JSONException e) {
					e.printStackTrace();
					listener.OnGetWXqr(0, null);
					return;
				}

				OnHttpResponse response = new OnHttpResponse() {
					@Override
					public void onHttpResponse(int status_code, JSONObject json) {
						try {
							Log.e("tree", ""+json);
							if (status_code == 200 && json != null
									&& json.getInt("code") == 0) {
								// getString also turns a non-string content value into its text
								// form, so a number or object here still arrives as a String.
								String content = json.getString("content");
								listener.OnGetWXqr(1, content);
							} else if (json != null && json.getInt("code") == -1) {
								listener.OnGetWXqr(2, null);
							} else {
								listener.OnGetWXqr(0, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.OnGetWXqr(0, null);
						}

					}

				};

				request(COMMAND, "get_wx_ex_bind_qr", content.toString(), response);
			}
		}
		
		public interface OnGetBindWXqr {
			public void OnGetBindWXqr(int status, String content, String nickname, String headimgurl,String wx_name);
		}

			/**
			 * Reads the WeChat binding state. When bound, it returns profile fields. When not
			 * bound, it returns a URL for binding.
			 */
			public static void getBindWX(Context context, 
					final OnGetBindWXqr listener) {

				{
					JSONObject content = new JSONObject();
					try {
						content.put("token", AlrodorStorage.getToken(context));
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetBindWXqr(0, null,null,null,null);
						return;
					}

					OnHttpResponse response = new OnHttpResponse() {
						@Override
						public void onHttpResponse(int status_code, JSONObject json) {
							try {
								Log.e("tree", "getBindWX"+json);
								if (status_code == 200 && json != null
										&& json.getInt("code") == 0) {
									JSONObject content = json.getJSONObject("content");
									// The flag is compared as text. getString turns a numeric 1
									// into "1", so both the number 1 and the string "1" mean
									// bound, while "0", 0 or any other value leads to the URL
									// branch.
									if(content.getString("is_bind_wx").equals("1")){
										String name = content.getString("nickname");
										String headimgurl = content.getString("headimgurl");
										String wx_name = content.getString("wx_name");
										// When bound, the content argument is the empty string and
										// the three profile strings are set. Status is 1 in both
										// branches, so the caller tells them apart by which
										// arguments are null.
										listener.OnGetBindWXqr(1, "",name,headimgurl,wx_name);
									}else{
										// Only bind_qr_url is read here. The profile arguments are
										// null, not empty.
										String url = content.getString("bind_qr_url");
										listener.OnGetBindWXqr(1, url,null,null,null);
									}
								} else if (json != null && json.getInt("code") == -1) {
									listener.OnGetBindWXqr(2, null,null,null,null);
								} else {
									listener.OnGetBindWXqr(0, null,null,null,null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.OnGetBindWXqr(0, null,null,null,null);
							}

						}

					};

					request(COMMAND, "get_wx_ex_bind_info", content.toString(), response);
				}
			}

	public interface OnGetAccount {
		public void OnGetAccount(int status, AccountInfo info);
	}

	/**
	 * Fetches the payout account details and turns the reply content object into an AccountInfo.
	 */
	public static void getAccountInfo(Context context,
			final OnGetAccount listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnGetAccount(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							JSONObject content = json.getJSONObject("content");
							AccountInfo info = AccountInfo
									.getAccountInfoFromJson(content);
							listener.OnGetAccount(1, info);

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetAccount(2, null);
						} else {
							listener.OnGetAccount(0, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetAccount(0, null);
					}

				}

			};

			request(COMMAND, "get_account", content.toString(), response);
		}
	}

	public interface OnSetAlipayAccount {
		public void OnSetAlipayAccount(int status);
	}

	/**
	 * Stores an Alipay payout account, sending the withdrawal password along with it. The listener
	 * gets only a status.
	 */
	public static void setAlipayAccount(Context context,
			String WithdrawalPwd, String alipayAccountUser,
			String alipayWdAccount, final OnSetAlipayAccount listener) {

		{
			JSONObject content = new JSONObject();
			try {
				// The fixed type value tells the shared set_account action which account fields to
				// expect, here alipay.
				content.put("type", "alipay");
				content.put("wd_pwd", WithdrawalPwd);
				content.put("alipay_account_user", alipayAccountUser);
				content.put("alipay_wd_account", alipayWdAccount);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnSetAlipayAccount(0);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							listener.OnSetAlipayAccount(1);

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnSetAlipayAccount(2);
						} else {
							listener.OnSetAlipayAccount(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnSetAlipayAccount(0);
					}

				}

			};

			request(COMMAND, "set_account", content.toString(), response);
		}
	}

	public interface OnSetBankAccount {
		public void OnSetBankAccount(int status);
	}

	/**
	 * Stores a bank payout account. It uses the same set_account action as setAlipayAccount, but
	 * with type "bank" and bank fields.
	 */
	public static void setBankAccount(Context context,
			String WithdrawalPwd, String shopBankNo, String shopBank,
			String shopBankName, final OnSetBankAccount listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("type", "bank");
				content.put("wd_pwd", WithdrawalPwd);
				content.put("shop_bank_no", shopBankNo);
				content.put("shop_bank", shopBank);
				content.put("shop_bank_name", shopBankName);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnSetBankAccount(0);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							listener.OnSetBankAccount(1);

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnSetBankAccount(2);
						} else {
							listener.OnSetBankAccount(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnSetBankAccount(0);
					}

				}

			};

			request(COMMAND, "set_account", content.toString(), response);
		}
	}

	public interface OnSetWithdrawalPwd {
		public void OnSetWithdrawalPwd(int status);
	}

	/**
	 * Changes the withdrawal password. The new value and its confirmation are both sent unchanged,
	 * with no local comparison, so any mismatch can only be rejected by the server through status
	 * 0 or 2.
	 */
	public static void setWithdrawalPwd(Context context,
			String oldPassWd, String setWdPwd, String confirmSetWdPwd,
			final OnSetWithdrawalPwd listener) {

		{
			JSONObject content = new JSONObject();
			try {
				content.put("old_passwd", oldPassWd);
				content.put("set_wd_pwd", setWdPwd);
				content.put("cfm_set_wd_pwd", confirmSetWdPwd);
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnSetWithdrawalPwd(0);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							listener.OnSetWithdrawalPwd(1);

						} else if (json != null && json.getInt("code") == -1) {
							listener.OnSetWithdrawalPwd(2);
						} else {
							listener.OnSetWithdrawalPwd(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnSetWithdrawalPwd(0);
					}

				}

			};

			request(COMMAND, "set_withdraw_pwd", content.toString(), response);
		}
	}

	public interface OnGetCanWithdrawalIncomeInfo {
		public void OnGetCanWithdrawalIncomeInfo(int status, CanWithdrawIncomeInfo info);
	}

	/**
	 * Reads the income that is currently available to withdraw.
	 */
	public static void getCanWithdrawalIncomeInfo(Context context,
			final OnGetCanWithdrawalIncomeInfo listener) {

		{
			JSONObject content = new JSONObject();
			try {
				// The shop id comes from Config, not from the context or storage. This is the only
				// method here that sends it.
				content.put("shop_id", Config.getShopid());
				content.put("token", AlrodorStorage.getToken(context));
			} catch (JSONException e) {
				e.printStackTrace();
				listener.OnGetCanWithdrawalIncomeInfo(0, null);
				return;
			}

			OnHttpResponse response = new OnHttpResponse() {
				@Override
				public void onHttpResponse(int status_code, JSONObject json) {
					try {
						if (status_code == 200 && json != null
								&& json.getInt("code") == 0) {
							// Content is read as an array, even though the result is a single
							// CanWithdrawIncomeInfo.
							JSONArray content = json.getJSONArray("content");
							CanWithdrawIncomeInfo info = CanWithdrawIncomeInfo
									.getCustomerInfoFromJson(content);
							// A successful reply that the parser turns into null is still reported
							// as status 0, so status 1 always comes with a non-null info.
							if (info == null) {
								listener.OnGetCanWithdrawalIncomeInfo(0, null);
							} else {
								listener.OnGetCanWithdrawalIncomeInfo(1, info);
							}
						} else if (json != null && json.getInt("code") == -1) {
							listener.OnGetCanWithdrawalIncomeInfo(2, null);
						} else {
							listener.OnGetCanWithdrawalIncomeInfo(0, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.OnGetCanWithdrawalIncomeInfo(0, null);
					}

				}

			};

			request(COMMAND, "get_can_withdrawal_income", content.toString(),
					response);
		}
	}
	
	public interface OnSetShopConfiguration {
		public void onSetShopConfiguration(int status);
	}

	/**
	 * Switches the shop's guarantee setting. The caller's action string is sent as the setting
	 * value.
	 */
	public static void setShopGuarantee(Context context,String action,
			final OnSetShopConfiguration listener) {

		JSONObject content = new JSONObject();
		try {
			// The body's own "action" key is fixed to the edit operation. The method's action
			// parameter goes under support_guarantee, not under this key.
			content.put("action", "edit_guarantee_setting");
			content.put("token", AlrodorStorage.getToken(context));
			content.put("support_guarantee", action);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onSetShopConfiguration(0);
			return;
		}

		OnHttpResponse response = new OnHttpResponse() {
			@Override
			public void onHttpResponse(int status_code, JSONObject json) {
				// The raw reply is logged before the try block, so it is logged even when parsing
				// later fails.
				Log.e("tree", ""+json);
				try {
					if (status_code == 200 && json != null
							&& json.getInt("code") == 0) {
						listener.onSetShopConfiguration(1);
						
					} else if (json != null && json.getInt("code") == -1) {
						listener.onSetShopConfiguration(2);
					} else {
						listener.onSetShopConfiguration(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onSetShopConfiguration(0);
				}

			}

		};

		// This call uses the app_shop command rather than COMMAND, with the shop_setting action
		// name.
		request("app_shop", "shop_setting", content.toString(), response);
	}
	
	public interface OnSetAutoPurchase {
		public void onSetAutoPurchase(int status);
	}

	/**
	 * Switches automatic purchasing. The caller's value goes under support_auto_purchase, and the
	 * body's "action" key is fixed.
	 */
	public static void setAutoPurchase(Context context,String action,
			final OnSetAutoPurchase listener) {

		JSONObject content = new JSONObject();
		try {
			content.put("action", "edit_auto_purchase_setting");
			content.put("token", AlrodorStorage.getToken(context));
			content.put("support_auto_purchase", action);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onSetAutoPurchase(0);
			return;
		}

		OnHttpResponse response = new OnHttpResponse() {
			@Override
			public void onHttpResponse(int status_code, JSONObject json) {
				try {
					if (status_code == 200 && json != null
							&& json.getInt("code") == 0) {
						listener.onSetAutoPurchase(1);
						
					} else if (json != null && json.getInt("code") == -1) {
						listener.onSetAutoPurchase(2);
					} else {
						listener.onSetAutoPurchase(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onSetAutoPurchase(0);
				}

			}

		};

		// This passes the literal "app_income", which has the same value as COMMAND, together with
		// the shop_setting action.
		request("app_income", "shop_setting", content.toString(), response);
	}

}
