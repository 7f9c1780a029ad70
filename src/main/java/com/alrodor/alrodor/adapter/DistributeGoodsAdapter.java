/*
 * Binds a list of DistributeGoodsInfo items to rows that show prices, computed profit ranges and
 * an image, and wires each row's buttons to DistributionAPI calls. The _operate mode fixed at
 * construction picks which buttons a row shows: modes 0 and 1 show fixed button sets, while mode 2
 * lets each item's state pick one of four through setVisual. Price edits go through a dialog whose
 * fields are kept in the row's ViewHolder; setEditKey fills their hints, checkInput validates the
 * input and falls back to those hints, and invokDistributeInterface sends the item. Click handlers
 * and server callbacks change items or the shared list and then call notifyDataSetChanged so
 * getView redraws them.
 */
package com.alrodor.alrodor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.DistributionAPI;
import com.alrodor.alrodor.API.DistributionAPI.OnApplyDistributeListener;
import com.alrodor.alrodor.API.DistributionAPI.OnDistributeGoodsListener;
import com.alrodor.alrodor.API.DistributionAPI.OnGetIsAutoApplyListener;
import com.alrodor.alrodor.API.DistributionAPI.OnReleaseGoodsListener;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.entity.DistributeGoodsInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DistributeGoodsAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * The caller's list is kept by reference, not copied; addItemList, the release button and
	 * checkInput change it in place, so it must be modifiable.
	 */
	private List<DistributeGoodsInfo> _distributInfo;

	/**
	 * Display mode: 1 shows the release button and a toggleable price panel, 0 shows the unrelease
	 * button, and 2 lets each item's state choose its buttons; any other value leaves visibility
	 * as inflated.
	 */
	private int _operate;

	/**
	 * Expansion is tracked per item rather than per position, so a recycled row does not inherit
	 * another item's open panel; membership uses DistributeGoodsInfo's equals and hashCode.
	 * checkInput also reads this set to decide whether to update an item or remove it.
	 */
	private Set<DistributeGoodsInfo> _expandedItems = new HashSet<DistributeGoodsInfo>();

	// operate=0未分销商品，operate=1分销商品

	public DistributeGoodsAdapter(Context context,
			List<DistributeGoodsInfo> distribut_info, int oper) {
		this._context = context;

		this._distributInfo = distribut_info;

		this._operate = oper;
	}

	/**
	 * Appends to the shared list with no duplicate check and redraws.
	 */
	public void addItemList(List<DistributeGoodsInfo> list) {
		this._distributInfo.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _distributInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return _distributInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder rowHolder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			rowHolder = new ViewHolder();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.distribution_goods_item_layout, null);
			rowHolder.textGoodsName = (TextView) convertView
					.findViewById(R.id.goods_name);
			rowHolder.imgDistribute = (ImageView) convertView
					.findViewById(R.id.distributin_img);
			rowHolder.textPrice = (TextView) convertView
					.findViewById(R.id.goods_price);
			rowHolder.textProfit = (TextView) convertView
					.findViewById(R.id.goods_profit);
			rowHolder.textProfitMax = (TextView) convertView
					.findViewById(R.id.goods_profit_max);
			rowHolder.textPurchasePrice = (TextView) convertView
					.findViewById(R.id.goods_purchase_price);
			rowHolder.textMinPrice = (TextView) convertView
					.findViewById(R.id.goods_min_price);
			rowHolder.textMaxPrice = (TextView) convertView
					.findViewById(R.id.goods_max_price);
			rowHolder.textSuggestPricet = (TextView) convertView
					.findViewById(R.id.goods_suggest_price);
			rowHolder.layoutPriceDistrict = (RelativeLayout) convertView
					.findViewById(R.id.price_district);
			rowHolder.layoutDistributinGoods = (RelativeLayout) convertView
					.findViewById(R.id.distributin_goods);
			rowHolder.btnOperateRelease = (Button) convertView
					.findViewById(R.id.btn_operate_release);
			rowHolder.btnDistributeGoods = (Button) convertView
					.findViewById(R.id.btn_distribute_goods);
			rowHolder.btnCollaborate = (Button) convertView
					.findViewById(R.id.btn_collaborate);
			rowHolder.btnRelease = (TextView) convertView
					.findViewById(R.id.btn_release);
			rowHolder.btnApply = (TextView) convertView
					.findViewById(R.id.btn_apply);
			rowHolder.btnOperateUnRelease = (Button) convertView
					.findViewById(R.id.btn_operate_unrelease);
			rowHolder.btnEdit = (Button) convertView.findViewById(R.id.btn_edit);
			rowHolder.btnGodsPreview = (Button) convertView
					.findViewById(R.id.goods_preview);
			rowHolder.layoutProfit = (LinearLayout) convertView
					.findViewById(R.id.profit);
			convertView.setTag(rowHolder);
		} else {
			rowHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the listeners below capture the item bound now; every bind sets all listeners
		// again, so a recycled row acts on its current item.
		final DistributeGoodsInfo distribut_Info = _distributInfo
				.get(position);

		rowHolder.textGoodsName.setText(distribut_Info.getGoodsName());

		rowHolder.textPrice.setText(distribut_Info.getShopPrice());

		rowHolder.textPurchasePrice.setText(distribut_Info.getBuyPrice());

		rowHolder.textMinPrice.setText(distribut_Info.getMinPrice());

		rowHolder.textMaxPrice.setText(distribut_Info.getMaxPrice());

		rowHolder.textSuggestPricet.setText(distribut_Info.getRecommendPrice());
		// Each mode sets the visibility it relies on, since a recycled row keeps whatever the
		// previous bind left.
		if (_operate == 1) {
			rowHolder.layoutPriceDistrict.setVisibility(_expandedItems
					.contains(distribut_Info) ? View.VISIBLE : View.GONE);
			rowHolder.btnOperateRelease.setVisibility(View.VISIBLE);
			rowHolder.btnOperateUnRelease.setVisibility(View.GONE);
			rowHolder.btnDistributeGoods.setVisibility(View.GONE);
			rowHolder.btnGodsPreview.setVisibility(View.GONE);
		} else if (_operate == 0) {
			rowHolder.btnOperateRelease.setVisibility(View.GONE);
			rowHolder.btnDistributeGoods.setVisibility(View.GONE);
			rowHolder.btnOperateUnRelease.setVisibility(View.VISIBLE);
			rowHolder.btnGodsPreview.setVisibility(View.GONE);
		} else if (_operate == 2) {
			setVisual(distribut_Info.getState(), rowHolder);
		}
		// Profit range is min minus buy and max minus buy, to two decimals: min "12.50" and buy
		// "10.00" give "2.50". These parses run on every bind, even when the profit row is then
		// hidden, so all three prices must parse as floats.
		final String godsBuyPrice = String.format("%.2f", Float
				.valueOf(Float.valueOf(distribut_Info.getMinPrice())
						- Float.valueOf(distribut_Info.getBuyPrice())));

		final String godsBuyPriceMax = String.format("%.2f", Float
				.valueOf(Float.valueOf(distribut_Info.getMaxPrice())
						- Float.valueOf(distribut_Info.getBuyPrice())));

		// INVISIBLE rather than GONE keeps the row's space; the profit row is hidden only for
		// items with isFxGoods 0 outside mode 2.
		if (distribut_Info.getIsFxGoods() == 0 && (_operate != 2)) {
			rowHolder.layoutProfit.setVisibility(View.INVISIBLE);
		} else {
			rowHolder.layoutProfit.setVisibility(View.VISIBLE);
			rowHolder.textProfit.setText("" + godsBuyPrice);
			rowHolder.textProfitMax.setText("" + godsBuyPriceMax);
		}
		rowHolder.textGoodsName.setText(distribut_Info.getGoodsName());
		// Failed or empty loads show default_item; RGB_565 uses two bytes per pixel instead of
		// four, and images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_item)
				.showImageOnFail(R.drawable.default_item).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(distribut_Info.getGoodsImg() + "!middle",
				rowHolder.imgDistribute, options);

		rowHolder.layoutDistributinGoods
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The price panel toggles only in mode 1. checkInput later reads whether
						// this item's panel is expanded.
						if (_operate == 1) {
							if (_expandedItems.remove(distribut_Info)) {
								rowHolder.layoutPriceDistrict
										.setVisibility(View.GONE);
							} else {
								_expandedItems.add(distribut_Info);
								rowHolder.layoutPriceDistrict
										.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		// Preview page for this goods and shop, opened in WebViewActivity through the "url" extra.
		final String itemUrl = "http://www.shop-preview.example/index.php?c=item&goods_id="
				+ distribut_Info.getGoodsId() + "&shop_id="
				+ distribut_Info.getShopId();
		rowHolder.btnGodsPreview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_context, WebViewActivity.class);
				intent.putExtra("url", itemUrl);
				_context.startActivity(intent);
			}

		});

		// 申请分销
		rowHolder.btnDistributeGoods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setTitle(_context
						.getString(R.string.distribute_text_apple));
				builder.setPositiveButton(
						_context.getString(R.string.yes),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The application is per shop (shop id and name, not goods id);
								// the confirm dialog is dismissed as soon as the request starts,
								// not when it returns.
								DistributionAPI.setApplyDistribute(_context,
										distribut_Info.getShopId(),
										distribut_Info.getShopName(),
										new OnApplyDistributeListener() {

											@Override
											public void OnApplyDistribute(
													int returnCode) {
												// Only code 1 goes on to query auto approval; any
												// other code shows account_op_fail.
												if (returnCode == 1) {

													CustomProgressUtil.show(
															_context,
															_context.getString(R.string.loading),
															false,
															null);

													DistributionAPI
															.getIsAutoApply(
																	_context,
																	distribut_Info
																			.getShopId(),
																	new OnGetIsAutoApplyListener() {

																		@Override
																		public void onGetIsAutoApply(
																				int returncode,
																				int isSutoApply) {
																			CustomProgressUtil
																					.dismissProgressDialog();
																			if (returncode == 1) {
																				// Auto approval gives state 3, otherwise state 1;
																				// every item with the same shop id is updated
																				// because the application covers the whole shop. In
																				// mode 2, setVisual then shows btnCollaborate for
																				// state 3 or btnApply for state 1.
																				if (isSutoApply == 1) {

																					for (int i = 0; i < _distributInfo
																							.size(); i++) {
																						if (distribut_Info
																								.getShopId()
																								.equals(_distributInfo
																										.get(i)
																										.getShopId())) {
																							_distributInfo
																									.get(i)
																									.setState(
																											3);
																						}
																					}

																					Toast.makeText(
																							_context,
																							_context.getString(R.string.distribute_release),
																							Toast.LENGTH_LONG)
																							.show();

																				} else {
																					for (int i = 0; i < _distributInfo
																							.size(); i++) {

																						if (distribut_Info
																								.getShopId()
																								.equals(_distributInfo
																										.get(i)
																										.getShopId())) {
																							_distributInfo
																									.get(i)
																									.setState(
																											1);
																						}

																					}

																					Toast.makeText(
																							_context,
																							_context.getString(R.string.distribute_wait),
																							Toast.LENGTH_LONG)
																							.show();

																				}
																				notifyDataSetChanged();
																			} else {
																				Toast.makeText(
																						_context,
																						_context.getString(R.string.commit_failed),
																						Toast.LENGTH_LONG)
																						.show();
																			}

																		}

																	});
												} else {
													Toast.makeText(
															_context,
															_context.getString(R.string.account_op_fail),
															Toast.LENGTH_LONG)
															.show();
												}
											}
										});
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(
						_context.getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		// 协助推广
		rowHolder.btnCollaborate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CustomProgressUtil.show(_context,
						_context.getString(R.string.loading), false, null);

				// Sends shop and goods ids; on success the item moves to state 2, which setVisual
				// shows as btnRelease.
				DistributionAPI.setReleaseGoods(_context,
						distribut_Info.getShopId(),
						distribut_Info.getGoodsId(),
						new OnReleaseGoodsListener() {

							@Override
							public void OnReleaseGoods(int returnCode) {
								CustomProgressUtil.dismissProgressDialog();
								if (returnCode == 1) {
									Toast.makeText(
											_context,
											_context.getString(R.string.distribute_apply_ok),
											Toast.LENGTH_LONG).show();
									// The item's stored state changes, so every rebind draws it.
									distribut_Info.setState(2);
									notifyDataSetChanged();
								} else {
									Toast.makeText(
											_context,
											_context.getString(R.string.account_op_fail),
											Toast.LENGTH_LONG).show();
								}

							}
						});
			}
		});

		rowHolder.btnOperateRelease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the current prices into the set fields unchanged, so the item is sent
				// without opening the price dialog.
				distribut_Info.setBuyPriceSet(distribut_Info.getBuyPrice());
				distribut_Info.setMinPriceSet(distribut_Info.getMinPrice());
				distribut_Info.setMaxPriceSet("" + distribut_Info.getMaxPrice());
				distribut_Info.setRecommendPriceSet(distribut_Info
						.getRecommendPrice());
				distribut_Info.setIsFxGoods(1);
				distribut_Info.setOpFxState(0);
				// The item leaves the list right after the request starts; removal neither waits
				// for nor depends on the callback's result.
				invokDistributeInterface(distribut_Info);
				_distributInfo.remove(distribut_Info);
				notifyDataSetChanged();
			}

		});

		rowHolder.btnOperateUnRelease.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These flags stay on the item even if the dialog is later cancelled; unlike
				// btnEdit, this path marks isFxGoods as -1.
				distribut_Info.setIsFxGoods(-1);
				distribut_Info.setOpFxState(1);
				final AlertDialog builder = new AlertDialog.Builder(_context)
						.create();
				// The dialog is shown before setContentView because AlertDialog installs its own
				// content when shown; clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts inside it
				// raise the soft keyboard.
				builder.show();
				Window window = builder.getWindow();
				builder.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.distribution_set_price_layout);
				// The dialog's fields are stored in the row's holder, which is how setEditKey and
				// checkInput reach them; opening another dialog from the same row replaces them.
				rowHolder.setBuyPrice = (EditText) window
						.findViewById(R.id.set_buy_price);
				rowHolder.setMinPrice = (EditText) window
						.findViewById(R.id.set_min_price);
				rowHolder.setMaxPrice = (EditText) window
						.findViewById(R.id.set_max_price);
				rowHolder.setRecomendPrice = (EditText) window
						.findViewById(R.id.set_recomend_price);
				rowHolder.distributeOk = (Button) window
						.findViewById(R.id.distribute_ok);
				rowHolder.distributeCancel = (Button) window
						.findViewById(R.id.distribute_cancel);
				setEditKey(rowHolder, distribut_Info);
				rowHolder.distributeOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						checkInput(distribut_Info, rowHolder, builder);

					}

				});
				rowHolder.distributeCancel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								builder.dismiss();
							}

						});

			}

		});

		rowHolder.btnEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same dialog and flow as the unrelease button, but marks isFxGoods as 1; the
				// flags also persist if the dialog is cancelled.
				distribut_Info.setIsFxGoods(1);
				distribut_Info.setOpFxState(1);
				final AlertDialog builder = new AlertDialog.Builder(_context)
						.create();
				builder.show();
				Window window = builder.getWindow();
				builder.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.distribution_set_price_layout);
				rowHolder.setBuyPrice = (EditText) window
						.findViewById(R.id.set_buy_price);
				rowHolder.setMinPrice = (EditText) window
						.findViewById(R.id.set_min_price);
				rowHolder.setMaxPrice = (EditText) window
						.findViewById(R.id.set_max_price);
				rowHolder.setRecomendPrice = (EditText) window
						.findViewById(R.id.set_recomend_price);
				rowHolder.distributeOk = (Button) window
						.findViewById(R.id.distribute_ok);
				rowHolder.distributeCancel = (Button) window
						.findViewById(R.id.distribute_cancel);
				setEditKey(rowHolder, distribut_Info);
				rowHolder.distributeOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						checkInput(distribut_Info, rowHolder, builder);

					}

				});
				rowHolder.distributeCancel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								builder.dismiss();
							}

						});

			}

		});
		return convertView;
	}

	/**
	 * 设置价格输入框的提示值
	 * 
	 * @param holder
	 *            分销商品缓存
	 * @param distribut_Info
	 *            分销中的对应的分销商品信息
	 */
	public void setEditKey(ViewHolder holder, DistributeGoodsInfo distribut_Info) {
		// Compares text, so only the exact string "0.00" for both bounds counts as unset, while
		// "0" would not. Then hints come from the rounded shop price: "99.60" rounds to 100,
		// giving a buy hint of "80" (Math.round of 80.0 yields a long) and "100.0" for the other
		// three, since shopPrice is a double. Otherwise the stored prices become the hints.
		if (distribut_Info.getMinPrice().equals("0.00")
				&& distribut_Info.getMaxPrice().equals("0.00")) {
			double shopPrice = Math.round(Float.valueOf((distribut_Info.getShopPrice())));
			holder.setBuyPrice.setHint("" + (Math.round((shopPrice*0.8))));
			holder.setMinPrice.setHint("" + (shopPrice));
			holder.setMaxPrice.setHint("" + (shopPrice));
			holder.setRecomendPrice.setHint("" + (shopPrice));
		} else {
			holder.setBuyPrice.setHint(distribut_Info.getBuyPrice());
			holder.setMinPrice.setHint(distribut_Info.getMinPrice());
			holder.setMaxPrice.setHint(distribut_Info.getMaxPrice());
			holder.setRecomendPrice.setHint(distribut_Info.getRecommendPrice());
		}

	}

	/*
	 * 商品的显示状态
	 */
	public void setVisual(int state, ViewHolder rowHolder) {
		// 对于未被分销商家批准分销的商品显示申请分销按钮
		if (state == 0) {
			rowHolder.btnDistributeGoods.setVisibility(View.VISIBLE);
		} else {
			rowHolder.btnDistributeGoods.setVisibility(View.GONE);
		}

		// States 0 to 3 each show exactly one of the four controls and hide the other three; any
		// other state hides all four. Every branch also sets the hidden case, so a recycled row
		// never keeps an old button.
		if (state == 1) {
			rowHolder.btnApply.setVisibility(View.VISIBLE);
		} else {
			rowHolder.btnApply.setVisibility(View.GONE);
		}

		if (state == 2) {
			rowHolder.btnRelease.setVisibility(View.VISIBLE);
		} else {
			rowHolder.btnRelease.setVisibility(View.GONE);
		}

		if (state == 3) {
			rowHolder.btnCollaborate.setVisibility(View.VISIBLE);
		} else {
			rowHolder.btnCollaborate.setVisibility(View.GONE);
		}

	}

	/**
	 * @param distribut_Info
	 *            分销中的对应的分销商品信息
	 * @param rowHolder
	 *            分销商品缓存
	 * @param builder
	 *            分销弹出框对象
	 */
	public void checkInput(DistributeGoodsInfo distribut_Info,
			ViewHolder rowHolder, AlertDialog builder) {
		try {
			// An empty field falls back to its hint, so the hints from setEditKey act as defaults;
			// a null hint throws here and ends in the catch below.
			if (rowHolder.setBuyPrice.getText().toString().equals("")) {
				distribut_Info.setBuyPriceSet(rowHolder.setBuyPrice.getHint()
						.toString());
			} else {
				distribut_Info.setBuyPriceSet(rowHolder.setBuyPrice.getText()
						.toString());
			}

			if (rowHolder.setMinPrice.getText().toString().equals("")) {
				distribut_Info.setMinPriceSet(rowHolder.setMinPrice.getHint()
						.toString());
			} else {
				distribut_Info.setMinPriceSet(rowHolder.setMinPrice.getText()
						.toString());
			}

			if (rowHolder.setMaxPrice.getText().toString().equals("")) {
				distribut_Info.setMaxPriceSet(rowHolder.setMaxPrice.getHint()
						.toString());
			} else {
				distribut_Info.setMaxPriceSet(rowHolder.setMaxPrice.getText()
						.toString());
			}

			if (rowHolder.setRecomendPrice.getText().toString().equals("")) {
				distribut_Info.setRecommendPriceSet(rowHolder.setRecomendPrice
						.getHint().toString());
			} else {
				distribut_Info.setRecommendPriceSet(rowHolder.setRecomendPrice
						.getText().toString());
			}

			// Requires buy <= min <= max, then min <= recommended <= max: buy 8, min 10, max 12
			// passes the first check, and recommended 13 then fails the second. The dialog stays
			// open on either failure so the input can be corrected.
			if (Float.valueOf(distribut_Info.getBuyPriceSet()) <= Float
					.valueOf(distribut_Info.getMinPriceSet())
					&& Float.valueOf(distribut_Info.getMinPriceSet()) <= Float
							.valueOf(distribut_Info.getMaxPriceSet())) {
				if (Float.valueOf(distribut_Info.getMinPriceSet()) <= Float
						.valueOf(distribut_Info.getRecommendPriceSet())
						&& Float.valueOf(distribut_Info.getRecommendPriceSet()) <= Float
								.valueOf(distribut_Info.getMaxPriceSet())) {

					// Items are only ever expanded in mode 1, where the item stays listed and
					// takes the new prices as its displayed ones; in other modes it leaves the
					// list. Both happen before the request returns.
					invokDistributeInterface(distribut_Info);
					if (_expandedItems.contains(distribut_Info)) {
						distribut_Info.setMaxPrice(distribut_Info
								.getMaxPriceSet());
						distribut_Info.setMinPrice(distribut_Info
								.getMinPriceSet());
						distribut_Info.setBuyPrice(distribut_Info
								.getBuyPriceSet());
						distribut_Info.setRecommendPrice(distribut_Info
								.getRecommendPriceSet());
					} else {
						_distributInfo.remove(distribut_Info);
					}
					notifyDataSetChanged();
					builder.dismiss();
				} else {
					Toast.makeText(_context,
							_context.getString(R.string.distribute_hint_price),
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(
						_context,
						_context.getString(R.string.distribute_hint_price1),
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			// Any parse failure, such as letters or an empty hint, lands here and also leaves the
			// dialog open.
			Toast.makeText(_context,
					_context.getString(R.string.distribute_hint_price_2),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 请求商品分销接口
	 * 
	 * @param distribut_Info
	 *            分销中的对应的分销商品信息
	 */
	public void invokDistributeInterface(DistributeGoodsInfo distribut_Info) {

		// Sends the whole item, with its set prices and flags, and only reports the outcome: codes
		// 0 and 1 each show a toast, while any other code just closes the progress dialog. Callers
		// update the list themselves without waiting for this.
		CustomProgressUtil.show(_context,
				_context.getString(R.string.loading), false, null);

		DistributionAPI.setDistributeGoods(_context, distribut_Info,
				new OnDistributeGoodsListener() {

					@Override
					public void OnDistributeGoods(int returnCode) {

						CustomProgressUtil.dismissProgressDialog();
						if (returnCode == 0) {

							Toast.makeText(
									_context,
									_context.getString(R.string.commit_failed),
									Toast.LENGTH_LONG).show();

						}
						if (returnCode == 1) {
							Toast.makeText(
									_context,
									_context.getString(R.string.operation_success),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Caches a row's views. The price-dialog fields at the end stay null until a dialog is opened
	 * from this row, then point at that dialog's views.
	 */
	private class ViewHolder {
		public LinearLayout layoutProfit;
		public TextView textProfitMax;
		public TextView textProfit;
		public TextView textMaxPrice;
		public TextView textMinPrice;
		public TextView textPurchasePrice;
		public TextView textGoodsName;
		public TextView textPrice;
		public TextView textSuggestPricet;
		public ImageView imgDistribute;
		public RelativeLayout layoutPriceDistrict;
		public RelativeLayout layoutDistributinGoods;

		public Button btnOperateUnRelease;
		public Button btnOperateRelease;
		public Button btnDistributeGoods;
		public Button btnGodsPreview;

		public Button btnCollaborate;
		public TextView btnRelease;
		public TextView btnApply;

		public Button btnEdit;
		public TextView setBuyPrice;
		public TextView setMinPrice;
		public TextView setMaxPrice;
		public TextView setRecomendPrice;
		public Button distributeOk;
		public Button distributeCancel;
	}

}
