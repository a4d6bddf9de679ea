/*
 * Lists brokers for account opening and lets the user pick a broker for trade login, then opens
 * the chosen web page in StockDealH5Activity. onCreate restores the last picked broker from the
 * deal_count preferences. It then loads two lists, each from systemCache when the key is present,
 * or else by an async GET whose success handler parses the JSON message with Gson and caches it.
 * The account-opening list feeds StockExchangeAdapter in lv_exchange, and the trade list feeds the
 * wheel in a full-screen popup opened by tv_selectbroker. Confirming the wheel saves the chosen
 * broker as JSON in preferences, and tv_tradelogin reads it back to launch its trade page.
 */
package com.ralronia.samradar.activity.stockdeal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.adapter.ArrayWheelAdapter;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.ClientStockCompanyListBean;
import com.ralronia.samradar.javaBean.ClientStockCompanyTradeListBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class StockDealActivity extends Activity implements View.OnClickListener {
	private Context myContext;
	private MyListView lv_exchange;
	private ImageView iv_selectphoto;
	private WheelView wheelnumber;
	private TextView tv_true;
	private TextView tv_cancel;
	private TextView tv_selectbroker;
	private TextView tv_tradelogin;
	private TextView tv_finish;
	private PopupWindow popupWindow;
	private View mpopupWindowView;
	/**
	 * Trade-login broker list. It stays null until the cache hit or the async request succeeds, so
	 * the picker and confirm clicks do nothing before then.
	 */
	List<ClientStockCompanyTradeListBean> companyTradelistData;
	private TextView tv_headtitle;
	private SystemCache systemCache;
	/** 存储的当前的选择的券商信息 */
	ClientStockCompanyTradeListBean clientStockCompany;
	ImageLoader imageLoader;
	/** 获取交易开户界面的列表数据 */
	private final String COMPANY_OPEN_LISTCache = "StockDealActivity_clientCompanyCache";
	/**
	 * Cache key for the trade-login list; COMPANY_OPEN_LISTCache keys the account-opening list.
	 */
	private final String COMPANY_TRADE_LISTCache = "StockDealActivity_clientCompanyTradeCache";
	/** 交易开户是否要结束当前界面 */
	private boolean isfinishActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockdeal_layout);
		myContext = this;
		// The caller sets the finishActivity extra so that a successful trade-login launch also
		// closes this screen.
		isfinishActivity = this.getIntent().getBooleanExtra("finishActivity",
				false);
		// Must run first: it creates systemCache and imageLoader, which the restore step and both
		// loaders below use.
		initView();
		// Restores the broker last confirmed on the wheel, stored as JSON. A missing entry leaves
		// clientStockCompany null, so the wheel later starts at index 0.
		String dealcountString = getSharedPreferences("deal_count", Context.MODE_PRIVATE)
				.getString("deal_countdetail", null);
		if (dealcountString != null) {
			clientStockCompany = JsonTools.jsonStringToObject(dealcountString,
					ClientStockCompanyTradeListBean.class);
			if (clientStockCompany != null) {
				if (clientStockCompany.getIcon() != null) {
					imageLoader.DisplayImage(clientStockCompany.getIcon(),
							iv_selectphoto);
				}
			}
		}
		// 查询交易登录可选的券商列表
		showStockCompanyTradeList();
		// 查询开户列表信息
		showStockCompanyList();
		// Builds the popup and wheelnumber. onClick reaches them only on user taps, by which time
		// they exist.
		initPopupWindow();
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 显示股票公司列表
	 */
	private void showStockCompanyList() {
		// A cached list is shown only if it is non-empty, and a cache hit never triggers a
		// refetch.
		if (systemCache.containsKey(COMPANY_OPEN_LISTCache)) {
			List<ClientStockCompanyListBean> companyStatusData = (List<ClientStockCompanyListBean>) systemCache
					.get(COMPANY_OPEN_LISTCache);
			if (companyStatusData != null && companyStatusData.size() != 0) {
				lv_exchange.setAdapter(new StockExchangeAdapter(
						companyStatusData));
			}
		} else {
			String clientScid = "http://m.broker-portal.example/portalmobile/client/stockcompany";
			MyStockCompanyValueAsyncTask(clientScid);
		}
	}

	/**
	 * 选择账户切换页面的需要的数据
	 */
	private void showStockCompanyTradeList() {
		// On a cache hit the list is ready at once; otherwise it fills in only when the request
		// below succeeds.
		if (systemCache.containsKey(COMPANY_TRADE_LISTCache)) {
			companyTradelistData = (List<ClientStockCompanyTradeListBean>) systemCache
					.get(COMPANY_TRADE_LISTCache);
		} else {
			String clientScid = "http://m.broker-portal.example/portalmobile/client/stockcompany/trade/list";
			MyStockCompanyTradeValueAsyncTask(clientScid);
		}
	}

	/**
	 * 获取交易登录的券商列表并缓存
	 * 
	 * @param clientScid
	 *            请求地址
	 */
	private void MyStockCompanyTradeValueAsyncTask(String clientScid) {
		// The response is JSON whose code must equal "200". A parse exception is caught and leaves
		// companyTradelistData and the cache unchanged. Unlike the opening list, an empty parsed
		// list is still stored and cached here.
		RequstClient.get(clientScid, new LoadCacheResponseLoginouthandler(
				myContext, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (content != "") {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(
										content, RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										// The message arrives as a generic object, so it is turned
										// back into JSON text before Gson reads it with a
										// TypeToken for the list element type.
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										Gson gson = new Gson();
										companyTradelistData = gson
												.fromJson(
														jsonString,
														new TypeToken<List<ClientStockCompanyTradeListBean>>() {
														}.getType());
										if (companyTradelistData != null) {
											// Later showStockCompanyTradeList calls find this key
											// and skip the request while the entry remains.
											systemCache
													.put(COMPANY_TRADE_LISTCache,
															companyTradelistData,
															300L);
										}
									}
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(String content, String error) {
						super.onFailure(content, error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * 获取开户的券商列表, 缓存并显示
	 * 
	 * @param clientScid
	 *            请求地址
	 */
	private void MyStockCompanyValueAsyncTask(String clientScid) {
		// Same request and parsing as the trade list, but only a non-empty list is cached and
		// bound to lv_exchange.
		RequstClient.get(clientScid, new LoadCacheResponseLoginouthandler(
				myContext, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (content != "") {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(
										content, RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										Gson gson = new Gson();
										List<ClientStockCompanyListBean> companyStatusData = gson
												.fromJson(
														jsonString,
														new TypeToken<List<ClientStockCompanyListBean>>() {
														}.getType());
										if (companyStatusData != null
												&& companyStatusData.size() != 0) {
											systemCache
													.put(COMPANY_OPEN_LISTCache,
															companyStatusData,
															300L);
											lv_exchange
													.setAdapter(new StockExchangeAdapter(
															companyStatusData));
										}
									}
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(String content, String error) {
						super.onFailure(content, error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * Creates the cache and image loader and binds the header and list views; the popup views are
	 * bound separately in initPopupWindow.
	 */
	private void initView() {
		systemCache = new SystemCache();
		imageLoader = new ImageLoader(myContext);
		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_headtitle.setText("交易开户");
		// The title takes focus, including in touch mode, so it holds the screen's initial focus.
		tv_headtitle.setFocusable(true);
		tv_headtitle.setFocusableInTouchMode(true);
		tv_headtitle.requestFocus();
		lv_exchange = (MyListView) findViewById(R.id.lv_exchange);
		lv_exchange.setDivider(null);
		tv_selectbroker = (TextView) findViewById(R.id.tv_selectbroker);
		tv_selectbroker.setOnClickListener(this);
		tv_tradelogin = (TextView) findViewById(R.id.tv_tradelogin);
		tv_tradelogin.setOnClickListener(this);
		iv_selectphoto = (ImageView) findViewById(R.id.iv_selectphoto);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header, the picker and the popup buttons, dispatched by view id.
		switch (v.getId()) {
		case R.id.tv_finish:
			this.finish();
			break;
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		// The wheel's item index maps straight into companyTradelistData because the wheel adapter
		// was built from that list in the same order.
		case R.id.tv_true:
			popupWindow.dismiss();
			if (companyTradelistData != null) {
				int tag = wheelnumber.getCurrentItem();
				ClientStockCompanyTradeListBean selectTradeListBean = companyTradelistData
						.get(tag);
				if (selectTradeListBean != null) {
					if (selectTradeListBean.getIcon() != null) {
						imageLoader.DisplayImage(selectTradeListBean.getIcon(), iv_selectphoto);
					}
					// 滑动选中的券商保存到到手机本地
					clientStockCompany = selectTradeListBean;
					// This saved JSON is what onCreate and tv_tradelogin read back; commit writes
					// it synchronously.
					String objectString = JsonTools.objectToJsonString(selectTradeListBean);
					if (objectString != null) {
						SharedPreferences dealcount = getSharedPreferences(
								"deal_count", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit_deal = dealcount.edit();
						edit_deal.putString(
								"deal_countdetail",
								objectString);
						edit_deal.commit();
					}
				}
			}
			break;
		case R.id.tv_selectbroker:
			if (companyTradelistData != null) {
				int size = companyTradelistData.size();
				List<String> listborkername = new ArrayList<String>();
				// Holds the index of the saved broker, matched by name. With duplicate names the
				// last match wins, and with no match the wheel starts at 0. Example: for names A,
				// B, C with B saved, selectflag is 1.
				int selectflag = 0;
				for (int i = 0; i < size; i++) {
					listborkername.add(companyTradelistData.get(i).getName());
					if (clientStockCompany != null) {
						// The try guards items whose name is null.
						try {
							if (companyTradelistData.get(i).getName()
									.equals(clientStockCompany.getName())) {
								selectflag = i;
							}
						} catch (Exception e) {
						}
					}
				}
				if (listborkername != null && listborkername.size() > 0) {
					// The button toggles the popup, but the wheel contents are reset on every tap
					// either way.
					if (!popupWindow.isShowing()) {
						popupWindow.showAtLocation(
								(View) findViewById(R.id.tv_selectbroker),
								Gravity.BOTTOM, 0, 0);
					} else {
						popupWindow.dismiss();
					}
					wheelnumber
							.setAdapter(new ArrayWheelAdapter<String>(
									listborkername));
					// Visible rows are 7 for four or more brokers, 5 for two or three, and 3 for
					// one; for example, three names show 5 rows.
					if (listborkername.size() >= 4) {
						wheelnumber.setVisibleItems(7);
					} else if (listborkername.size() == 3) {
						wheelnumber.setVisibleItems(5);
					} else if (listborkername.size() == 2) {
						wheelnumber.setVisibleItems(5);
					} else if (listborkername.size() == 1) {
						wheelnumber.setVisibleItems(3);
					}
					wheelnumber.setCyclic(false);
					wheelnumber.setCurrentItem(selectflag);
				}
			}
			break;
		case R.id.tv_tradelogin:
			// Reads the saved broker from preferences rather than the field, so it also works in a
			// fresh session. Nothing happens until a broker has been confirmed on the wheel, or if
			// that broker has no trade page.
			String dealcountString = getSharedPreferences("deal_count", Context.MODE_PRIVATE)
					.getString("deal_countdetail", null);
			if (dealcountString != null) {
				ClientStockCompanyTradeListBean clientStockCompany = JsonTools
						.jsonStringToObject(dealcountString,
								ClientStockCompanyTradeListBean.class);
				if (clientStockCompany != null) {
					if (clientStockCompany.getTrade() != null) {
						Intent intentlogin = new Intent(this,
								StockDealH5Activity.class);
						intentlogin.putExtra("h5", clientStockCompany.getTrade());
						startActivity(intentlogin);
						// Closes this screen only when the caller asked for it through the
						// finishActivity extra.
						if (isfinishActivity) {
							this.finish();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Binds the account-opening list. Each row's open button starts StockDealH5Activity with that
	 * broker's open page and name.
	 */
	class StockExchangeAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<ClientStockCompanyListBean> companyStatusData;

		public StockExchangeAdapter(
				List<ClientStockCompanyListBean> companyStatusData) {
			this.companyStatusData = companyStatusData;
		}

		@Override
		public int getCount() {
			return companyStatusData.size();
		}

		@Override
		public Object getItem(int position) {
			return companyStatusData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: inflation and view lookups happen once per row view, and later
			// calls reuse the ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.stockexchangeitem_layout, null);
				holder = new ViewHolder();
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.iv_headtu = (ImageView) convertView
						.findViewById(R.id.iv_headtu);
				holder.iv_recommendphoto = (ImageView) convertView
						.findViewById(R.id.iv_recommendphoto);
				holder.tv_open = (TextView) convertView
						.findViewById(R.id.tv_open);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The try skips binding for a row that fails, such as a null item, and returns the row
			// as it is.
			try {
				final ClientStockCompanyListBean stockCompany = (ClientStockCompanyListBean) getItem(position);
				holder.tv_desc.setText(stockCompany.getDesc());
				imageLoader.DisplayImage(stockCompany.getIcon(),
						holder.iv_headtu);
				// Visibility is set in both cases because a recycled row keeps its previous state.
				if (stockCompany.isRcmd()) {
					holder.iv_recommendphoto.setVisibility(View.VISIBLE);
				} else {
					holder.iv_recommendphoto.setVisibility(View.GONE);
				}
				// The listener is replaced on each bind so that a recycled row opens its current
				// broker.
				holder.tv_open.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentlogin = new Intent(myContext,
								StockDealH5Activity.class);
						intentlogin.putExtra("h5", stockCompany.getOpen());
						intentlogin.putExtra("name", stockCompany.getName());
						startActivity(intentlogin);
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * The popup fills the parent and hosts the wheel with confirm and cancel buttons, both routed
	 * to onClick.
	 */
	private void initPopupWindow() {
		mpopupWindowView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.changecangwei, null);
		popupWindow = new PopupWindow(mpopupWindowView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// A background drawable is set so the focusable popup can be dismissed by the back key or
		// an outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		wheelnumber = (WheelView) mpopupWindowView
				.findViewById(R.id.wheelnumber);
		tv_true = (TextView) mpopupWindowView.findViewById(R.id.tv_true);
		tv_cancel = (TextView) mpopupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_true.setOnClickListener(this);
	}

	/**
	 * Caches the row views found once at inflation.
	 */
	public static class ViewHolder {
		public TextView tv_desc;
		public ImageView iv_headtu;
		public ImageView iv_recommendphoto;
		/** 点击开户 **/
		public TextView tv_open;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking here is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
