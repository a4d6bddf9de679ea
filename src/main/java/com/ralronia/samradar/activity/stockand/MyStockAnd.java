/*
 * Shows the signed-in user's list of followed mock stocks with their total revenue, and lets the
 * user stop following a single stock. Every request first needs a key: if the stored logged-in or
 * not-logged-in key equals "app", getLoginPkey or getNoLoginPkey fetches and saves a real key. A
 * MOCKSTOCK_MINE or MOCKSTOCK_OVER tag then picks the follow-up call, which is either the list
 * request or the cancel request. The list request builds a fresh StockAndAdapter and colors the
 * header by the sign of the revenue. The cancel request reloads the list after a true reply. The
 * field mockStockInfolast carries the chosen row from the row's cancel button, across the dialog
 * and any key fetch, into the cancel parameters.
 */
package com.ralronia.samradar.activity.stockand;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.ExpalinWebViewActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.MockStockInfo;
import com.ralronia.samradar.javaBean.MockStockMine;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own back and help clicks. All network work is started from onCreate or from a row's
 * cancel dialog, and every callback runs against this activity's views.
 */
public class MyStockAnd extends Activity implements View.OnClickListener {
	private Context context;// 上下文对象
	/**
	 * Set to true in onCreate when a stored account string is present.
	 */
	boolean isloginuser = false;
	String loginPhoneNumber;// 用户账号，这里是手机号，userid的值是由手机号重新赋值的
	String userid;// 用户id
	private TextView tv_totalearning, tv_back, tv_headtitle,
			tv_nonestock;// 总收益,返回,标头标题,没有个股提示
	private ProgressBar pb_mockstockbar;// 加载进度条
	private ImageView mock_help;// 帮助说明
	private MyListView mylistview;// 自定义列表
	private RelativeLayout relativelayout, relativelayoutshow;// 标头的颜色
	/**
	 * Holds the row whose cancel button was pressed last. It must be set before the confirm
	 * handler or a MOCKSTOCK_OVER key fetch reads its secu and st, because those run later and can
	 * no longer reach the row.
	 */
	private MockStockInfo mockStockInfolast;
	/**
	 * Tags passed as differentString to the key-fetch methods. MOCKSTOCK_MINE continues with the
	 * list request and MOCKSTOCK_OVER continues with the cancel request.
	 */
	private final String MOCKSTOCK_MINE = "mockstock_mine";
	private final String MOCKSTOCK_OVER = "mockstock_over";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before any request is sent, because the list callbacks use the progress
		// bar, the list and the header views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystockand_layout);
		context = this;// 上下文对象
		initView();// 初始化
		// The empty default means no account is stored. In that case no request is made at all,
		// and the screen stays with an empty list and the neutral header.
		loginPhoneNumber = getSharedPreferences("first_login", Context.MODE_PRIVATE)
				.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
			// A non-empty login info string selects the logged-in key; otherwise the not-logged-in
			// key is used. In both branches a key equal to "app" means a real key must be fetched
			// first, and the list request follows from that fetch's callback.
			if (!"".equals(Tools.getLoginInfoString(this))) {
				String loginPkey = Tools.getLoginPKey(this);// 已登录访问
				if (!loginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					MyMockStockMineAsyncTask(
							Constant.MOCKSTOCK_MINE_USERSERVICE, requestParams,
							loginPkey);
				} else {
					// The login info string itself is sent as the uid to the account key service
					// to obtain a key.
					String uid = Tools.getLoginInfoString(this); // 获取特征码
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					this.getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
							"app", MOCKSTOCK_MINE);
				}
			} else {
				String disloginPkey = Tools.getDisLoginPKey(this);// 没登录访问
				if (!disloginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", disloginPkey);
					MyMockStockMineAsyncTask(
							Constant.MOCKSTOCK_MINE_USERSERVICE, requestParams,
							disloginPkey);
				} else {
					// Unlike the logged-in case, this key fetch sends no parameters.
					this.getNoLoginPkey(Constant.ACCESS_RECORD, "app",
							MOCKSTOCK_MINE);
				}
			}
		}
		// 开启友盟推送服务
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

	}

	// 初始化
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_finish);
		tv_back.setOnClickListener(this);
		mylistview = (MyListView) findViewById(R.id.mylistview);
		tv_totalearning = (TextView) findViewById(R.id.tv_totalearning);
		relativelayoutshow = (RelativeLayout) findViewById(R.id.relativelayoutshow);
		relativelayout = (RelativeLayout) findViewById(R.id.layoutheadtitleback);
		// The header starts in the neutral color aa until a revenue value arrives and recolors it.
		relativelayout.setBackgroundColor(getResources().getColor(R.color.aa));
		pb_mockstockbar = (ProgressBar) findViewById(R.id.pb_mockstockbar);
		mock_help = (ImageView) findViewById(R.id.mock_help);
		mock_help.setOnClickListener(this);
		tv_nonestock = (TextView) findViewById(R.id.tv_nonestock);// 没有个股

		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
		tv_headtitle.setText("我的跟投");// 我的跟投
		// Gives the title focus so no other view takes the initial focus.
		tv_headtitle.requestFocus();
		tv_headtitle.setFocusable(true);
		tv_headtitle.setFocusableInTouchMode(true);

	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:// 返回处理
			finish();
			break;
		case R.id.mock_help:
			// Opens the explanation page selected by the "followmock" flag.
			Intent intent = new Intent(MyStockAnd.this,ExpalinWebViewActivity.class);
			intent.putExtra("explainFlag", "followmock");
			startActivity(intent);
			break;

		}
	}

	/**
	 * Posts the cancel request for one stock. It acts only on a 200 reply whose message is true,
	 * and then repeats the onCreate key selection to reload the list so the cancelled stock
	 * disappears. A false or non-200 reply, a failure, or an empty body leaves the screen as it
	 * is, with no message.
	 */
	private void MyMockStockOverAsyncTask(String url,
			RequestParams requestParams, String defaulKey) {
		// Each request puts the key it was handed into the shared header before sending.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									if (!"".equals(content)) {
										RespObj respObj = JsonTools
												.jsonStringToObject(content,
														RespObj.class);
										if (respObj.getCode().equals("200")
												&& (respObj.getMessage() != null)) {
											// The message must be a Boolean here. Any other type
											// throws a ClassCastException, which the empty catch
											// below swallows, so nothing reloads.
											boolean isSuccess = (Boolean) respObj
													.getMessage();
											if (isSuccess) {
												// The same branches as onCreate, so the reload uses
												// whichever key is stored at that moment, including
												// one just saved by a key fetch.
												if (!"".equals(Tools
														.getLoginInfoString(context))) {
													String loginPkey = Tools
															.getLoginPKey(context);// 已登录访问
													if (!loginPkey
															.equals("app")) {
														RequestParams requestParams = new RequestParams();
														requestParams.put(
																"uid",
																loginPkey);
														MyMockStockMineAsyncTask(
																Constant.MOCKSTOCK_MINE_USERSERVICE,
																requestParams,
																loginPkey);
													} else {
														String uid = Tools
																.getLoginInfoString(context); // 获取特征码
														RequestParams requestParams = new RequestParams();
														requestParams.put(
																"uid", uid);
														getLoginPkey(
																Constant.ACCOUNT_PKEY,
																requestParams,
																"app",
																MOCKSTOCK_MINE);
													}
												} else {
													String disloginPkey = Tools
															.getDisLoginPKey(context);// 没登录访问
													if (!disloginPkey
															.equals("app")) {
														RequestParams requestParams = new RequestParams();
														requestParams.put(
																"uid",
																disloginPkey);
														MyMockStockMineAsyncTask(
																Constant.MOCKSTOCK_MINE_USERSERVICE,
																requestParams,
																disloginPkey);
													} else {
														getNoLoginPkey(
																Constant.ACCESS_RECORD,
																"app",
																MOCKSTOCK_MINE);
													}
												}
											}
										}
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						}));
	}

	/**
	 * Fetches a logged-in key with the "app" header. On a 200 reply with a message, it saves the
	 * message through Tools.setLoginPKey and uses it as uid for the request named by
	 * differentString. Any other reply or exception ends the chain silently.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey, final String differentString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(content,
													RespObj.class);
									// The null check comes first, so an unparsable body stops here
									// instead of throwing on getCode.
									if ((respObj != null)
											&& respObj.getCode().equals("200")
											&& (respObj.getMessage() != null)) {
										Tools.setLoginPKey(context, respObj
												.getMessage().toString());
										if (differentString
												.equals(MOCKSTOCK_MINE)) {
											// 我的跟投列表
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", respObj
													.getMessage().toString());
											MyMockStockMineAsyncTask(
													Constant.MOCKSTOCK_MINE_USERSERVICE,
													requestParams, respObj
															.getMessage()
															.toString());
										} else if (differentString
												.equals(MOCKSTOCK_OVER)) {
											// 取消跟投
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", respObj
													.getMessage().toString());
											// mockStockInfolast is non-null on this path, because
											// MOCKSTOCK_OVER is passed only from the cancel
											// dialog, after the row was stored.
											requestParams.put("code",
													mockStockInfolast.getSecu());
											requestParams.put("st",
													mockStockInfolast.getSt());
											MyMockStockOverAsyncTask(
													Constant.MOCKSTOCK_OVER_USERSERVICE,
													requestParams, respObj
															.getMessage()
															.toString());
										}
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						}));
	}

	/**
	 * Works like getLoginPkey but sends no parameters and saves the key through
	 * Tools.setDisLoginPKey. The saved key then becomes the uid for the list or cancel request.
	 */
	private void getNoLoginPkey(String url, String defaulKey,
			final String differentString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(
									content, RespObj.class);
							if ((respObj != null)
									&& respObj.getCode().equals("200")
									&& (respObj.getMessage() != null)) {
								Tools.setDisLoginPKey(context, respObj
										.getMessage().toString());
								if (differentString.equals(MOCKSTOCK_MINE)) {
									// 我的跟投列表
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", respObj
											.getMessage().toString());
									MyMockStockMineAsyncTask(
											Constant.MOCKSTOCK_MINE_USERSERVICE,
											requestParams, respObj.getMessage()
													.toString());
								} else if (differentString.equals(MOCKSTOCK_OVER)) {
									// 取消跟投
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", respObj
											.getMessage().toString());
									requestParams.put("code",
											mockStockInfolast.getSecu());
									requestParams.put("st",
											mockStockInfolast.getSt());
									MyMockStockOverAsyncTask(
											Constant.MOCKSTOCK_OVER_USERSERVICE,
											requestParams, respObj.getMessage()
													.toString());
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	/**
	 * 我的模拟跟投列表
	 */
	private void MyMockStockMineAsyncTask(String url,
			RequestParams requestParams, String defaulKey) {
		// The key is set as the header for this post.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
								// The progress bar is shown here and hidden in onFinish, so it
								// stays visible for the whole request whether it succeeds or
								// fails.
								pb_mockstockbar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									// An empty body is skipped with no toast and no change to the
									// rows.
									if (!"".equals(content)) {
										RespObj respObj = JsonTools
												.jsonStringToObject(content,
														RespObj.class);
										if (respObj.getCode().equals("200")
												&& (respObj.getMessage() != null)) {
											// The message is held as a plain object. Turning it
											// back into JSON and parsing that again yields a typed
											// MockStockMine.
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											MockStockMine mockStockMine = JsonTools
													.jsonStringToObject(
															jsonString,
															MockStockMine.class);
											if (mockStockMine != null) {
												double revenue = mockStockMine
														.getRevenue();
												String jString = JsonTools
														.objectToJsonString(mockStockMine
																.getStocks());
												Gson gson = new Gson();
												// A TypeToken is needed because a plain class
												// literal cannot carry the element type of the list;
												// without it Gson could not build MockStockInfo
												// elements.
												List<MockStockInfo> listStockInfos = gson
														.fromJson(
																jString,
																new TypeToken<ArrayList<MockStockInfo>>() {
																}.getType());
												// A null list would break the list view once set;
												// the rows on screen are kept instead.
												if (listStockInfos == null) {
													Tools.toastShow(context, getResources()
															.getString(R.string.datafail));
													return;
												}
												// Each successful load replaces the whole adapter,
												// so rows from an earlier load or a cancelled stock
												// are not kept.
												StockAndAdapter stockAndAdapter = new StockAndAdapter(
														listStockInfos);
												mylistview
														.setAdapter(stockAndAdapter);
												// An empty stock list still gets an adapter, and the
												// "no stocks" hint is shown in its place.
												if (listStockInfos.size() == 0) {
													tv_nonestock
															.setVisibility(View.VISIBLE);
												} else {
													tv_nonestock
															.setVisibility(View.GONE);
												}
												// The header takes its color from the sign of the
												// revenue: 12.5 gives f24957, -3.0 gives eb7, and
												// exactly 0 gives the neutral aa that initView set.
												if (revenue > 0) {
													relativelayoutshow
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
												} else if (revenue < 0) {
													relativelayoutshow
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.eb7));
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.eb7));
												} else {
													relativelayoutshow
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.aa));
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.aa));
												}
												tv_totalearning
														.setText(Tools
																.formatNum(revenue));
											}
										}
									}
								} catch (Exception e) {
									// Any exception while parsing or binding shows the datafail
									// toast. For example, a body that parses to null throws at
									// getCode and ends up here.
									Tools.toastShow(context, getResources()
											.getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Hides the bar that onStart showed.
								pb_mockstockbar.setVisibility(View.GONE);
							}

						}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 适配器
	class StockAndAdapter extends BaseAdapter {

		private LayoutInflater mInflater = getLayoutInflater();
		private List<MockStockInfo> listdata;

		public StockAndAdapter(List<MockStockInfo> list) {
			// The list is never null here, because the list request returns early on a null list
			// before building the adapter.
			listdata = list;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled: a new view is inflated and given a ViewHolder only when
			// convertView is null, and otherwise the holder is taken back from the view's tag.
			View view = convertView;
			final ViewHolder holder;
			if (view == null) {
				// Inflated without a parent; the list attaches the returned view itself.
				view = mInflater.inflate(R.layout.mystockanditem_layout, null);
				holder = new ViewHolder();

				holder.tv_stockname = (TextView) view
						.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) view
						.findViewById(R.id.tv_stockcode);

				holder.tv_dateinfo = (TextView) view
						.findViewById(R.id.tv_dateinfo);
				holder.tv_adddays = (TextView) view
						.findViewById(R.id.tv_adddays);
				holder.tv_canceladd = (TextView) view
						.findViewById(R.id.tv_canceladd);

				holder.tv_shouyivalue = (TextView) view
						.findViewById(R.id.tv_shouyivalue);
				holder.tv_continuetime = (TextView) view
						.findViewById(R.id.tv_continuetime);
				holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
				holder.tv_basev = (TextView) view.findViewById(R.id.tv_basev);
				holder.tv_currentvalue = (TextView) view
						.findViewById(R.id.tv_currentvalue);
				holder.tv_wekr = (TextView) view.findViewById(R.id.tv_wekr);
				holder.tv_mthr = (TextView) view.findViewById(R.id.tv_mthr);

				holder.layout_stock = (LinearLayout) view
						.findViewById(R.id.layout_stock);
				holder.layout_total = (LinearLayout) view
						.findViewById(R.id.layout_total);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Any exception while binding a row is caught. The view is then returned with its value
			// fields shown as "--" and no click actions, so a recycled row acts on no other stock.
			try {
				// The values below are captured as finals so the click listeners created for this
				// row keep this row's data, even after the view is recycled for another position.
				final MockStockInfo mockStockInfo = (MockStockInfo) getItem(position);
				final String name = mockStockInfo.getName();// 股票名称
				final String tick = mockStockInfo.getTick();// 股票代码
				// rev is a boxed Double. A null value throws a NullPointerException when compared
				// below, which sends the row to the catch block.
				final Double rev = mockStockInfo.getRev();// 收益率
				final String secucode = mockStockInfo.getSecu();// 股票secucode
				final Integer st = mockStockInfo.getSt();// 状态
				holder.tv_stockname.setText(name);
				holder.tv_stockcode.setText(tick);
				holder.tv_dateinfo.setText(mockStockInfo.getSdt());
				// The day count is followed by the day suffix; for example, 5 shows as "5天".
				holder.tv_adddays.setText(mockStockInfo.getDays() + "天");
				int titlecolor;// 标题颜色标识
				if (rev > 0) {
					titlecolor = getResources().getColor(R.color.f24957);
				} else if (rev < 0) {
					titlecolor = getResources().getColor(R.color.eb7);
				} else {
					titlecolor = getResources().getColor(R.color.black);
				}
				// The chosen color is kept for the detail page, which receives it as its title
				// color.
				final int revenueColor = titlecolor;
				holder.tv_shouyivalue.setTextColor(titlecolor);
				holder.tv_shouyivalue.setText(Tools.formatNum(rev));
				holder.tv_basev.setText(Tools.formatNum(mockStockInfo
						.getBasev()));
				holder.tv_currentvalue.setText(Tools.formatNum(mockStockInfo
						.getCurrv()));

				// The weekly rate follows the same sign-to-color rule as the revenue, and a null
				// value throws the same way.
				Double wekrvalue = mockStockInfo.getWekr();
				if (wekrvalue > 0) {
					holder.tv_wekr.setTextColor(getResources().getColor(
							R.color.f24957));
				} else if (wekrvalue < 0) {
					holder.tv_wekr
							.setTextColor(getResources().getColor(R.color.eb7));
				} else {
					holder.tv_wekr.setTextColor(getResources().getColor(
							R.color.black));
				}
				// 周收益率
				holder.tv_wekr.setText(Tools.formatNum(Tools.mul(wekrvalue, 100))
						+ "%");

				// The monthly rate uses the same coloring and formatting as the weekly rate.
				Double mthrValue = mockStockInfo.getMthr();
				if (mthrValue > 0) {
					holder.tv_mthr.setTextColor(getResources().getColor(
							R.color.f24957));
				} else if (mthrValue < 0) {
					holder.tv_mthr
							.setTextColor(getResources().getColor(R.color.eb7));
				} else {
					holder.tv_mthr.setTextColor(getResources().getColor(
							R.color.black));
				}
				// 月收益率
				holder.tv_mthr.setText(Tools.formatNum(Tools
						.mul(mthrValue, 100)) + "%");

				String nxt = mockStockInfo.getNxt();
				// The value is split on "-", and its second and third parts are shown as month and
				// day with leading zeros dropped by parseInt: "x-03-08" shows "3月8日". Fewer than
				// three parts, or a part that is not a number, throws, and the catch block fills
				// in "--".
				if (nxt != null) {
					holder.tv_continuetime
							.setText(Integer.parseInt(nxt.split("-")[1]) + "月"
									+ Integer.parseInt(nxt.split("-")[2]) + "日");
				}
				// 1，开盘买入；2，空仓等待；3，继续持有；其他，开盘卖出
				Integer integersugg = mockStockInfo.getSugg();
				// Only 1, 2 and 3 have their own labels. Any other number, for example 0 or 7,
				// shows the sell label in eb7, while a null value shows "--".
				if (integersugg != null) {
					if (integersugg == 1) {
						holder.tv_share.setText("开盘买入");
						holder.tv_share.setTextColor(getResources().getColor(
								R.color.f24957));
					} else if (integersugg == 2) {
						holder.tv_share.setText("空仓等待");
						holder.tv_share.setTextColor(getResources().getColor(
								R.color.black));
					} else if (integersugg == 3) {
						holder.tv_share.setText("继续持有");
						holder.tv_share.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						holder.tv_share.setText("开盘卖出");
						holder.tv_share.setTextColor(getResources().getColor(
								R.color.eb7));
					}
				} else {
					// 默认
					holder.tv_share.setText("--");
					holder.tv_share.setTextColor(getResources().getColor(
							R.color.black));
				}
				// Cancelling asks for confirmation first; nothing is sent unless the positive
				// button is pressed.
				holder.tv_canceladd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 取消跟投按钮
						mockStockInfolast = mockStockInfo;
						iphoneDialogBuilder idb = new iphoneDialogBuilder(
								MyStockAnd.this);
						idb.setTitle("温馨提示");
						idb.setMessage("取消跟投将清空您在该股票上的收益");
						idb.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Follows the same key selection as onCreate. When the key is
								// "app", it fetches a key with the MOCKSTOCK_OVER tag, and the
								// cancel request is sent from that callback with
								// mockStockInfolast.
								if (!"".equals(Tools.getLoginInfoString(context))) {
									String loginPkey = Tools
											.getLoginPKey(context);// 已登录访问
									if (!loginPkey.equals("app")) {
										RequestParams requestParams = new RequestParams();
										requestParams.put("uid", loginPkey);
										requestParams.put("code",
												mockStockInfolast.getSecu());
										requestParams.put("st",
												mockStockInfolast.getSt());
										// 取消跟投
										MyMockStockOverAsyncTask(
												Constant.MOCKSTOCK_OVER_USERSERVICE,
												requestParams, loginPkey);
									} else {
										String uid = Tools
												.getLoginInfoString(context); // 获取特征码
										RequestParams requestParams = new RequestParams();
										requestParams.put("uid", uid);
										getLoginPkey(Constant.ACCOUNT_PKEY,
												requestParams, "app",
												MOCKSTOCK_OVER);
									}
								} else {
									String disloginPkey = Tools
											.getDisLoginPKey(context);// 没登录访问
									if (!disloginPkey.equals("app")) {
										RequestParams requestParams = new RequestParams();
										requestParams.put("uid", disloginPkey);
										requestParams.put("code",
												mockStockInfolast.getSecu());
										requestParams.put("st",
												mockStockInfolast.getSt());
										// 取消跟投
										MyMockStockOverAsyncTask(
												Constant.MOCKSTOCK_OVER_USERSERVICE,
												requestParams, disloginPkey);
									} else {
										getNoLoginPkey(Constant.ACCESS_RECORD,
												"app", MOCKSTOCK_OVER);
									}
								}
							}
						});

						// The negative button does nothing, so no request is sent.
						idb.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
						idb.show();
					}
				});
				// 跳转到个股详情页面
				holder.layout_stock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The detail page needs only the secucode and the name; the other two
						// fields are passed as empty strings.
						StockBean stockBean = new StockBean(secucode, name, "",
								"");
						Intent intent = new Intent(MyStockAnd.this,
								IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						startActivity(intent);
					}
				});
				// 跳转到收益详情页面
				holder.layout_total.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								MyStockAndDetail.class);
						// st, name, tick, rev and secucode are the values captured for this row's
						// position, not read from the view.
						intent.putExtra("stString", st);
						intent.putExtra("name", name);
						intent.putExtra("tick", tick);
						int bundlecolor = revenueColor;
						// A zero revenue was colored black in the list. The detail page gets the
						// neutral aa instead, the same color the list header uses for zero.
						if (bundlecolor == getResources().getColor(
								R.color.black)) {
							bundlecolor = getResources().getColor(R.color.aa);
						}
						intent.putExtra("titlecolor", bundlecolor);
						intent.putExtra("revalue", rev);
						intent.putExtra("secucode", secucode);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				// The value fields are reset to "--" and the listeners are cleared, so a recycled
				// row keeps no actions that point at a different stock's data.
				holder.tv_shouyivalue.setText("--");
				holder.tv_basev.setText("--");
				holder.tv_currentvalue.setText("--");
				holder.tv_wekr.setText("--");
				holder.tv_mthr.setText("--");
				holder.tv_continuetime.setText("--");
				holder.tv_share.setText("--");
				holder.tv_canceladd.setOnClickListener(null);
				holder.layout_stock.setOnClickListener(null);
				holder.layout_total.setOnClickListener(null);
			}
			return view;
		}

	};

	/**
	 * Filled once per inflated view and kept in its tag, so each reuse skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		/** 股票名称,股票code,跟投时间,跟投天数 */
		TextView tv_stockname, tv_stockcode, tv_dateinfo, tv_adddays;
		/** 取消跟投,收益金额,持续至，操作建议 */
		TextView tv_canceladd, tv_shouyivalue, tv_continuetime, tv_share;
		/** 买入价格，当前价格 */
		TextView tv_basev, tv_currentvalue;
		/** 周收益率,月收益率 */
		TextView tv_wekr, tv_mthr;
		/** 股票名称和code,背景 */
		LinearLayout layout_stock, layout_total;
	}
}
