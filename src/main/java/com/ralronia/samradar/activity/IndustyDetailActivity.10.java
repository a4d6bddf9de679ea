package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyStatusData;
import com.ralronia.samradar.javaBean.LoginSmsverify;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Detail screen for one security. It shows the quote and status, lists related hot news,
 * announcements and reports, and can add the code to the user's watch list.
 */
@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements
		View.OnClickListener, OnChartValueSelectedListener {
	PullToRefreshScrollView refreshscrollView;
	TextView tv_detailprice, tv_detailpercent;
	TextView tv_maxvalue, tv_minvalue, tv_historyvalue, tv_todayvalue;
	private TextView stocksPriceRatio, tradeprice, tradealtitude, traderatio;

	private RelativeLayout layout_head, relativelayout;
	private LinearLayout layout_ifnewstock;
	LinearLayout layout_morenews;

	private TextView tv_industrydetail, tv_industrydetailshowflag,
			tv_industryannounceshowflag, tv_industryreportshowflag,
			tradeflag;

	private ProgressBar progressBar, pb_announce, pb_report;
	private Context mcontext;
	private String SECU_CODE, priceparames, MyAddStockAsyncTask;
	private boolean isselected = false;
	private TextView textTong, textRong, tv_addstock;
	private MyToast myToast;
	MyDatabaseHelper dbHelper;
	String userid;

	/**
	 * 获取个股状态信息
	 */
	private void MyStockValueAsyncTask(String url, RequestParams mParams) {


		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				mcontext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (Json != "") {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						// A non-200 code or a null message leaves every view untouched and shows
						// no toast. Exceptions are also dropped silently.
						if (obj.getCode().equals("200")) {

							if (obj.getMessage() != null) {
								Object object = obj.getMessage();
								String result = JsonTools
										.objectToJsonString(object);
								Gson gson = new Gson();
								List<CompanyStatusData> company = gson
										.fromJson(
												result,
												new TypeToken<List<CompanyStatusData>>() {
												}.getType());

								if (company != null) {
									if (company.size() != 0) {

										// Only the first entry of the returned list is used for
										// the whole screen.
										String datestring = company.get(0)
												.getLsdt();

										if (datestring != null) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											Date curDate = new Date(
													System.currentTimeMillis());
											// 获取当前时间

											Date ThenDate = null;
											try {
												ThenDate = sdf
														.parse(datestring);
											} catch (ParseException e) {
												e.printStackTrace();
											}

											// The listing date parses to local midnight, so this
											// is whole days since listing, with the division
											// truncating. For example, listed three days ago and
											// now 15:00 gives 3 days and 15 hours, which becomes
											// 3. Listed today gives 0. A future date gives a
											// negative value, which also passes the check below.
											long longdiff = curDate.getTime()
													- ThenDate.getTime();
											long diff = longdiff
													/ (1000 * 60 * 60 * 24);
											// The "new stock" banner shows only for listings up to
											// seven whole days old. A null date hides it.
											if (diff <= 7) {
												layout_ifnewstock
														.setVisibility(View.VISIBLE);
											} else {
												layout_ifnewstock
														.setVisibility(View.GONE);
											}
										} else {
											layout_ifnewstock
													.setVisibility(View.GONE);
										}

										// The raw price string is kept unformatted for later use.
										priceparames = company.get(0).getPrice();
										// A null trading flag leaves the status label unchanged.
										// On a trading day, a null or zero price counts as
										// suspended and turns the header grey. Otherwise the
										// market is shown as closed.
										if (company.get(0).getTradt() != null) {
											if (company.get(0).getTradt()) {
												if (company.get(0).getPrice() != null) {
													if (Double.parseDouble(company
															.get(0).getPrice()) == 0) {
														tradeflag
																.setText("停牌");
														relativelayout
																.setBackgroundColor(getResources()
																		.getColor(
																				R.color.aa));
														layout_head
																.setBackgroundColor(getResources()
																		.getColor(
																				R.color.aa));
													} else {
														tradeflag
																.setText("交易中");
													}
												} else {
													tradeflag.setText("停牌");
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.aa));
													layout_head
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.aa));
												}
											} else {
												tradeflag.setText("休市");
											}
										}
										// The parseDouble calls throw on a null or non-numeric
										// field. The outer catch swallows that, so views not yet
										// updated keep their old text.
										if (company.get(0).getChg() != null) {

											// Price, change and ratio all zero means no quote.
											// Every figure shows "--" except the previous close,
											// which is written as its raw string without
											// formatting.
											if (Double.parseDouble(company
													.get(0).getPrice()) == 0
													&& Double.parseDouble(company
															.get(0).getChg()) == 0
													&& Double.parseDouble(company
															.get(0).getRatio()) == 0) {
												tv_detailprice.setText("--");
												tv_detailpercent.setText("--");
												stocksPriceRatio
														.setText("--");
												tv_maxvalue.setText("--");
												tv_minvalue.setText("--");
												tv_historyvalue
														.setText(company
																.get(0)
																.getClosePri()
																+ "");
												tv_todayvalue.setText("--");

												tradeprice.setText("--");
												tradealtitude.setText("--");
												traderatio.setText("--");
											} else {
												// Direction is read from a "-" in the change string.
												// A change of exactly zero matches neither branch,
												// so the header and text colours stay as they were
												// before.
												if (company.get(0).getChg()
														.contains("-")) {
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));
													layout_head
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));
													tv_industrydetail
															.setTextColor(getResources()
																	.getColor(
																			R.color.dbf60));
													refreshscrollView
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));

													textTong.setTextColor(getResources()
															.getColor(
																	R.color.dbf60));
													textRong.setTextColor(getResources()
															.getColor(
																	R.color.dbf60));

												} else if (Double
														.parseDouble(company
																.get(0)
																.getChg()) > 0) {
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
													layout_head
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
													tv_industrydetail
															.setTextColor(getResources()
																	.getColor(
																			R.color.f24957));
													refreshscrollView
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));

													textTong.setTextColor(getResources()
															.getColor(
																	R.color.f24957));
													textRong.setTextColor(getResources()
															.getColor(
																	R.color.f24957));

												}
												tv_detailprice.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getPrice())));
												tv_detailpercent.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getChg())));
												stocksPriceRatio.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getRatio()))
														+ "%");
												tv_maxvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getMaxPri())));
												tv_minvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getMinPri())));
												tv_historyvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getClosePri())));
												tv_todayvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getOpenPri())));

												tradeprice.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getPrice())));
												tradealtitude
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getChg())));
												traderatio.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getRatio()))
														+ "%");
											}
										} else {
											tv_detailprice.setText("--");
											tv_detailpercent.setText("--");
											stocksPriceRatio.setText("--");
											tv_maxvalue.setText("--");
											tv_minvalue.setText("--");
											tv_historyvalue.setText("--");
											tv_todayvalue.setText("--");
											tradeprice.setText("--");
											tradealtitude.setText("--");
											traderatio.setText("--");
										}
									}
								}

							}
						}
					} catch (Exception e) {

					}
				} else {
					myToast.showShort(getResources()
							.getString(R.string.datafail));
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				myToast.showShort(getResources()
						.getString(R.string.datafail));
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// The pull-to-refresh indicator is stopped here, so it ends after both success and
				// failure.
				refreshscrollView.onRefreshComplete();
			}
		}));
	}

	/**
	 * 添加自选股
	 */
	private void MyAddStockAsyncTask(String url, RequestParams mParams,
			String sessionid) {
		// The session header is set before the post so the add request carries this user's
		// session.
		Tools.setHeader(sessionid);
		RequstClient.post(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (Json != "") {
					try {
						LoginSmsverify obj = JsonTools.jsonStringToObject(
								Json, LoginSmsverify.class);
						if (obj.getCode().equals("200") && obj.isMessage()) {
							tv_addstock.setText("取消自选");
							tv_addstock
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources()
													.getDrawable(
															R.drawable.stock_icon_delete),
											null, null, null);
							myToast.showShort("加入成功");
							// The local table keeps a comma-joined list of codes per user in its
							// third column. If several rows match, the last one read wins.
							String stockcodes = "";
							Cursor cursor = null;
							try {
								cursor = dbHelper
										.getReadableDatabase()
										.rawQuery(
												"select * from sortselectstock where userid = ?",
												new String[] { userid });
								if (cursor.getCount() > 0) {
									while (cursor.moveToNext()) {
										stockcodes = cursor.getString(2);
									}
								} else {

									stockcodes = SECU_CODE + ",";
									dbHelper.getReadableDatabase().execSQL(
											"insert into sortselectstock values(null,?,?)",
											new String[] { userid,
													stockcodes });
								}

								// The new code is put at the front of the list. For example,
								// stored "600000,000001," plus 000002 becomes
								// "000002,600000,000001,".
								if (!stockcodes.contains(SECU_CODE)) {

									stockcodes = SECU_CODE + "," + stockcodes;
									ContentValues cValues = new ContentValues();
									cValues.put("secodestring", stockcodes);
									String whereClause = "userid=?";
									String[] whereArgs = { userid };
									dbHelper.getReadableDatabase()
											.update("sortselectstock",
													cValues, whereClause,
													whereArgs);
								}
							} catch (Exception e) {
							} finally {
								if (cursor != null) {
									cursor.close();
								}

							}
						} else {
							// Any reply other than a 200 code with a true message inverts
							// isselected. The success path leaves it as it is.
							isselected = !isselected;
						}
					} catch (Exception e) {
						// A reply that fails to parse shows the generic data-failure toast.
						// Network failures show nothing.
						myToast.showShort(getResources()
								.getString(R.string.datafail));
					}
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		}));

	}

	/**
	 * 获取相关新闻，热门
	 *
	 */
	private void MyHotNewsValueAsyncTask(String url, RequestParams mParams) {

		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Each list has its own progress bar. It is shown in onStart and hidden in
				// onFinish, so it always clears whatever the outcome.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (Json != "") {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getMessage() != null
								&& obj.getCode().equals("200")) {

							Object object = obj.getMessage();
							String result = JsonTools
									.objectToJsonString(object);
							showHotNews(result);

						} else {
							// Hot news with no data hides the shared "more" row and shows the
							// empty label. A parse exception hides the row without showing the
							// label.
							layout_morenews.setVisibility(View.GONE);
							tv_industrydetailshowflag
									.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {

						layout_morenews.setVisibility(View.GONE);
					}
				} else {
					tv_industrydetailshowflag.setVisibility(View.VISIBLE);
					layout_morenews.setVisibility(View.GONE);

				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				tv_industrydetailshowflag.setVisibility(View.VISIBLE);
				layout_morenews.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressBar.setVisibility(View.GONE);

			}
		}));

	}

	/**
	 * Loads related announcements. It uses the same response rules as the news loader.
	 */
	private void MyAnnounceNewsValueAsyncTask(String url, RequestParams mParams) {

		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_announce.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (Json != "") {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getMessage() != null
								&& obj.getCode().equals("200")) {

							Object object = obj.getMessage();
							String result = JsonTools
									.objectToJsonString(object);
							showAnnounceNews(result);

						} else {
							// Announcements and reports also hide the shared "more" row on any
							// failure. Whichever list fails last therefore decides its visibility.
							tv_industryannounceshowflag
									.setVisibility(View.VISIBLE);
							layout_morenews.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						tv_industryannounceshowflag
								.setVisibility(View.VISIBLE);
						layout_morenews.setVisibility(View.GONE);
					}
				} else {
					tv_industryannounceshowflag.setVisibility(View.VISIBLE);
					layout_morenews.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				tv_industryannounceshowflag.setVisibility(View.VISIBLE);
				layout_morenews.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_announce.setVisibility(View.GONE);
			}
		}));

	}

	/**
	 * Loads related reports. It uses the same response rules as the news loader.
	 */
	private void MyReportNewsValueAsyncTask(String url, RequestParams mParams) {

		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_report.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (Json != "") {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getMessage() != null
								&& obj.getCode().equals("200")) {

							Object object = obj.getMessage();
							String result = JsonTools
									.objectToJsonString(object);
							showReportNews(result);

						} else {
							tv_industryreportshowflag
									.setVisibility(View.VISIBLE);
							layout_morenews.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						tv_industryreportshowflag
								.setVisibility(View.VISIBLE);
						layout_morenews.setVisibility(View.GONE);
					}
				} else {
					tv_industryreportshowflag.setVisibility(View.VISIBLE);
					layout_morenews.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				tv_industryreportshowflag.setVisibility(View.VISIBLE);
				layout_morenews.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_report.setVisibility(View.GONE);
			}
		}));

	}
}
