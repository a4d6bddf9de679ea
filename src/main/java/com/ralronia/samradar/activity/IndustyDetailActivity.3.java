package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyEvaluationCsfsuggDailyBean;
import com.ralronia.samradar.javaBean.CompanyEvaluationSummaryBean;
import com.ralronia.samradar.javaBean.CompanySummaryBean;
import com.ralronia.samradar.javaBean.CompanyTotalView;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.TitleAndDescBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"JavascriptInterface" })
public class IndustyDetailActivity extends Activity implements View.OnClickListener,
		OnChartValueSelectedListener {

	// The cache keys are builders; put reads each key's text at the moment of caching.
	private SystemCache systemCache;
	private StringBuilder CompanySummaryCache;
	private StringBuilder CompanyEvaluationTotalViewCache;
	private StringBuilder CompanyEvaluationTotalEventCache;
	private StringBuilder CompanyEvaluationCSfDailyCache;

	private RelativeLayout layout_ceping;
	// 个股全貌

	private LinearLayout layout_geguquanmao;// 根据资讯标签显示与隐藏
	private LinearLayout layout_geguquanmaoshow;// 评分
	private LinearLayout layout_geguquanmaoview;// 全貌

	private LinearLayout layout_gegushiijian;// 根据资讯标签显示与隐藏
	private LinearLayout layout_thinginfo;// 事件

	private LinearLayout layout_cepingshowlinetitle, layout_companysummary,
			layout_companyevaluationtotalevent;
	private CombinedChart detailcombchart;

	private TextView tv_companyevaluationcompanysuggest;// 公司综评价建议
	private TextView tv_countgeguquanmao;// 个股全貌
	private TextView tv_totaleventscore;// 事件综合评分

	private TextView tv_xiangpingpicture;// 颜色随建议变化

	private MyListView lv_sharecapital;
	private TextView tv_companysummaryname, tv_companysummaryipodate,
			tv_pubPrice, tv_companypubamt, tv_companypubArea, tv_companydesc,
			tv_companyshareupt;

	// Shows the overall suggestion as text and colours both the label and the picture bar with it.
	// Any exception hides the rating layout.
	private void showCompanyEvaluationSummary(
			CompanyEvaluationSummaryBean companyEvaluatnPriceBean) {
		try {

			layout_ceping.setVisibility(View.VISIBLE);

			String suggest = companyEvaluatnPriceBean.getSugg();
			int color = getResources().getColor(R.color.aa);
			// An unknown suggestion keeps the default colour aa and leaves the text as it was. A
			// null suggestion throws, and the catch hides the rating block.
			if (suggest.equals("1")) {
				tv_companyevaluationcompanysuggest.setText("极力买入");
				color = getResources().getColor(R.color.f24957);
			} else if (suggest.equals("2")) {
				tv_companyevaluationcompanysuggest.setText("买入");
				color = getResources().getColor(R.color.ff7c5d);
			} else if (suggest.equals("3")) {
				tv_companyevaluationcompanysuggest.setText("观望");
				color = getResources().getColor(R.color.dbff);
			} else if (suggest.equals("4")) {
				tv_companyevaluationcompanysuggest.setText("卖出");
				color = getResources().getColor(R.color.s48e692);
			} else if (suggest.equals("5")) {
				tv_companyevaluationcompanysuggest.setText("极力卖出");
				color = getResources().getColor(R.color.dbf60);
			}
			tv_companyevaluationcompanysuggest.setTextColor(color);
			tv_xiangpingpicture.setBackgroundColor(color);

		} catch (Exception e) {
			layout_ceping.setVisibility(View.GONE);
		}

	}

	// Fetches the company summary, shows it and caches it. Failures and bad replies leave the
	// summary untouched.
	private void MyCompanySummaryAsyncTask(String url, RequestParams myParams) {
		RequstClient.get(url, myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						// An empty body is ignored and leaves the views as they are. Replies whose
						// code is not "200" are dropped the same way.
						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {

								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										// The message is serialized back to JSON and then parsed
										// into the target bean, because it arrives as a generic
										// object.
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										CompanySummaryBean companyEvaluatnPriceBean = JsonTools
												.jsonStringToObject(jsonString,
														CompanySummaryBean.class);
										if (companyEvaluatnPriceBean != null) {
											showCompanySummary(companyEvaluatnPriceBean);
											// The bean is shown first and then cached under the
											// key's current text for 180. If display throws, the
											// catch below also skips the cache put.
											systemCache
													.put(CompanySummaryCache
															.toString(),
															companyEvaluatnPriceBean,
															180L);
										}

									} catch (Exception e) {

									}

								}

							}

						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	/**
	 * 公司概要
	 * 
	 * @param companyEvaluatnPriceBean
	 */
	private void showCompanySummary(
			CompanySummaryBean companyEvaluatnPriceBean) {
		try {
			if (companyEvaluatnPriceBean != null) {
				layout_companysummary.setVisibility(View.VISIBLE);
				String name = companyEvaluatnPriceBean.getName();
				if (name != null) {
					tv_companysummaryname.setText(name);
				}
				Long ipoDate = companyEvaluatnPriceBean.getIpoDate();
				if (ipoDate != null) {
					tv_companysummaryipodate.setText(TimeUtils
							.convert2Stringdate(ipoDate));
				}
				Double pubPrice = companyEvaluatnPriceBean.getPubPrice();
				if (pubPrice != null) {
					tv_pubPrice.setText(pubPrice + "元");
				}
				Integer pubAmt = companyEvaluatnPriceBean.getPubAmt();
				if (pubAmt != null) {
					// Counts of at least 100000000 are shown in 亿股, smaller ones in 万股. For
					// example, 250000000 gives 2.5亿股 and 35000 gives 3.5万股.
					if (pubAmt >= 100000000) {
						double pubAmtvalue = Tools.div(pubAmt, 1E08);
						tv_companypubamt.setText(pubAmtvalue + "亿股");
					} else {
						double pubAmtvalue = Tools.div(pubAmt, 10000.0);
						tv_companypubamt.setText(pubAmtvalue + "万股");
					}

				}
				String pubArea = companyEvaluatnPriceBean.getPubArea();
				if (pubArea != null) {
					tv_companypubArea.setText(pubArea);
				}
				String desc = companyEvaluatnPriceBean.getDesc();
				if (desc != null) {
					tv_companydesc.setText(desc);
				}
				Long shareUpt = companyEvaluatnPriceBean.getShareUpt();
				if (shareUpt != null) {
					tv_companyshareupt.setText(TimeUtils
							.convert2Stringdate(shareUpt));
				}

				List<TitleAndDescBean> listTitleAndDescBeans = new ArrayList<TitleAndDescBean>();
				Long totalShare = companyEvaluatnPriceBean.getTotalShare();
				if (totalShare != null) {
					String descstring;
					if (totalShare >= 100000000) {
						double pubAmtvalue = Tools.div(totalShare, 1E08);
						descstring = pubAmtvalue + "亿股";
					} else {
						double pubAmtvalue = Tools.div(totalShare, 10000.0);
						descstring = pubAmtvalue + "万股";
					}
					listTitleAndDescBeans
							.add(new TitleAndDescBean("总股本", descstring));
				}

				Long capiShare = companyEvaluatnPriceBean.getCapiShare();
				if (capiShare != null) {
					String descstring;
					if (capiShare >= 100000000) {
						double pubAmtvalue = Tools.div(capiShare, 1E08);
						descstring = pubAmtvalue + "亿股";
					} else {
						double pubAmtvalue = Tools.div(capiShare, 10000.0);
						descstring = pubAmtvalue + "万股";
					}
					listTitleAndDescBeans
							.add(new TitleAndDescBean("流通A股", descstring));
				}
				Long shareHOlders = companyEvaluatnPriceBean.getShareHolders();
				if (shareHOlders != null) {

					StringBuilder descstring = new StringBuilder(
							shareHOlders.toString());
					descstring.append("户");
					Long shareHoldersChg = companyEvaluatnPriceBean
							.getShareHoldersChg();
					// A null or zero change adds no bracket. For example, 53000 holders with a
					// change of -1200 gives "53000户(减1200)".
					if (shareHoldersChg != null && shareHoldersChg != 0) {
						if (shareHoldersChg > 0) {
							descstring.append("(增");
						} else {
							descstring.append("(减");
						}
						// The sign is already carried by 增 or 减, so only the magnitude is
						// appended.
						shareHoldersChg = Math.abs(shareHoldersChg);
						descstring.append(shareHoldersChg);
						descstring.append(")");
					}

					listTitleAndDescBeans.add(new TitleAndDescBean("股东人数",
							descstring.toString()));
				}
				Double avgShare = companyEvaluatnPriceBean.getAvgShare();
				if (avgShare != null) {

					String descstring = avgShare + "股";
					listTitleAndDescBeans.add(new TitleAndDescBean("人均持股",
							descstring));
				}

				lv_sharecapital.setAdapter(new ListsharecapitalAdapter(
						listTitleAndDescBeans));
			}

		} catch (Exception e) {
			layout_companysummary.setVisibility(View.GONE);

		}

	}

	/**
	 * 个股综合评价进入个股评价每日走势图
	 * 
	 * @param url
	 * @param myParams
	 */
	private void MyCompanyEvaluatonCsfsuggDailyAsyncTask(String url,
			RequestParams myParams) {
		RequstClient.get(url,myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										Gson gson = new Gson();
										List<CompanyEvaluationCsfsuggDailyBean> dailyList = gson
												.fromJson(
														jsonString,
														new TypeToken<List<CompanyEvaluationCsfsuggDailyBean>>() {
														}.getType());
										if (dailyList != null) {
											// Unlike the summary path, the list is cached before
											// it is shown, so it is stored even if drawing fails.
											systemCache
													.put(CompanyEvaluationCSfDailyCache
															.toString(),
															dailyList,
															180L);

											showCompanyEvaluationCSfDaily(dailyList);
										}

									} catch (Exception e) {
									}

								}
							}

						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));

	}

	/**
	 * 使用组合表格显示综合评分的每日走势图
	 * 
	 * @param list
	 */

	@SuppressWarnings("deprecation")
	private void showCompanyEvaluationCSfDaily(
			List<CompanyEvaluationCsfsuggDailyBean> list) {
		try {

			detailcombchart.setVisibility(View.VISIBLE);
			layout_cepingshowlinetitle.setVisibility(View.VISIBLE);
			// The chart is configured and its touch tracking reset before the new data is set.
			setCombChartView();
			detailcombchart.resetTracking();

			int size = list.size();
			ArrayList<String> xVals = new ArrayList<String>();
			List<Integer> combcolors = new ArrayList<Integer>();
			List<Double> highests = new ArrayList<Double>();
			for (int i = 0; i < size; i++) {
				// A failure on one day is only logged, and the loop goes on with the next day.
				try {
					String dateToformat = TimeUtils.dateToformats(list.get(i)
							.getDt());
					xVals.add(dateToformat);
					highests.add(list.get(i).getUpPrice());
					// A suggestion outside "1" to "5" adds no colour, so the colour list can hold
					// fewer entries than there are bubbles.
					String sugg = list.get(i).getSugg();
					if ("1".equals(sugg)) {

						combcolors
								.add(Integer.valueOf(getResources().getColor(
										R.color.f24957)));
					} else if ("2".equals(sugg)) {
						combcolors
								.add(Integer.valueOf(getResources().getColor(
										R.color.ff7c5d)));
					} else if ("3".equals(sugg)) {
						combcolors
								.add(Integer.valueOf(getResources().getColor(
										R.color.dbff)));
					} else if ("4".equals(sugg)) {
						combcolors.add(Integer.valueOf(getResources().getColor(
								R.color.s48e692)));
					} else if ("5".equals(sugg)) {
						combcolors.add(Integer.valueOf(getResources().getColor(
								R.color.dbf60)));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// 蜡烛图数据集
			ArrayList<CandleEntry> yVals1 = new ArrayList<CandleEntry>();
			for (int i = 0; i < size; i++) {
				// A null price throws on unboxing below; the outer catch then hides the chart
				// instead of drawing a partial one.
				Double high = list.get(i).getUpPrice();
				Double low = list.get(i).getLowPrice();
				Double open = list.get(i).getOpenPrice();
				Double close = list.get(i).getClosePrice();
				yVals1.add(new CandleEntry(i, high.floatValue(), low
						.floatValue(), open.floatValue(), close.floatValue()));

			}
			// 数据集
			CandleDataSet set1 = new CandleDataSet(yVals1, "");
			// Rising candles use the colour of suggestion 1 and falling candles that of suggestion
			// 5, matching the bubble colours.
			set1.setAxisDependency(YAxis.AxisDependency.LEFT);
			// The base colour is transparent so that only the rising and falling colours show.
			set1.setColor(Color.TRANSPARENT);
			set1.setIncreasingColor(getResources().getColor(R.color.f24957));
			set1.setIncreasingPaintStyle(Paint.Style.FILL);
			set1.setDecreasingColor(getResources().getColor(R.color.dbf60));
			set1.setDecreasingPaintStyle(Paint.Style.FILL);

			set1.setShadowColorSameAsCandle(true);
			set1.setShadowWidth(0.7f);

			set1.setDrawValues(false);
			// 组合图数据集：所有气泡画在最高价的高度
			ArrayList<BubbleEntry> combyVals1 = new ArrayList<BubbleEntry>();
			// Throws on an empty list; the outer catch then hides the chart and its title row, so
			// an empty daily list shows no chart.
			Double hightest = highests.get(0);
			for (int i = 1; i < size; i++) {
				if (highests.get(i) > hightest) {
					hightest = highests.get(i);
				}
			}
			float val = hightest.floatValue();
			// Every bubble sits at the highest high of the whole range with a fixed size of 6, so
			// they form one row of markers above the candles. Only the colour carries the daily
			// suggestion.
			for (int i = 0; i < size; i++) {

				combyVals1.add(new BubbleEntry(i, val, 6f));
			}

			BubbleDataSet combset = new BubbleDataSet(combyVals1, "");

			combset.setColors(combcolors);
			combset.setDrawValues(false);
			// Bubbles cannot be highlighted, so value selection applies only to candles.
			combset.setHighlightEnabled(false);

			ArrayList<BubbleDataSet> dataSets = new ArrayList<BubbleDataSet>();

			dataSets.add(combset);
			// The bubble, candle and combined data all share the same x labels, so every day lines
			// up across both layers.
			BubbleData combdata = new BubbleData(xVals, dataSets);
			CandleData candledata = new CandleData(xVals, set1);
			CombinedData data = new CombinedData(xVals);
			data.setData(candledata);
			data.setData(combdata);
			detailcombchart.setData(data);

			detailcombchart.getLegend().setEnabled(false);

			detailcombchart.invalidate();

		} catch (Exception e) {
			detailcombchart.setVisibility(View.GONE);
			layout_cepingshowlinetitle.setVisibility(View.GONE);

		}

	}

	/**
	 * 个股全貌
	 * 
	 * @param url
	 * @param myParams
	 */
	private void MyCompanyEvaluationTotalViewAsyncTask(String url,
			RequestParams myParams) {
		RequstClient.get(url,myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										CompanyTotalView companyTotalView = JsonTools
												.jsonStringToObject(jsonString,
														CompanyTotalView.class);
										if (companyTotalView != null) {
											systemCache
													.put(CompanyEvaluationTotalViewCache
															.toString(),
															companyTotalView,
															180L);
											
											showCompanyEvaluationView(companyTotalView);
										}

									} catch (Exception e) {
									}
								}
							}
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	// Shows the truncated score and the tag list; either one alone makes the section visible.
	private void showCompanyEvaluationView(CompanyTotalView companyTotalView) {
		try {
			Double score = companyTotalView.getScore();
			if (score != null && !score.isNaN()) {
				layout_geguquanmaoshow.setVisibility(View.VISIBLE);
				// The cast truncates toward zero, so 78.9 is shown as 78. The NaN check above is
				// needed because a NaN cast to int would show 0.
				int scoreview = (int) score.doubleValue();
				tv_countgeguquanmao.setText(scoreview + "");
				layout_geguquanmao.setVisibility(View.VISIBLE);
			}
			// The tags are re-serialized to JSON and parsed as a list of strings.
			String tagString = JsonTools.objectToJsonString(companyTotalView
					.getTag());
			Gson gson = new Gson();
			List<String> tagList = gson.fromJson(tagString,
					new TypeToken<List<String>>() {
					}.getType());
			if (tagList != null) {
				setTextViewInfos(tagList, layout_geguquanmaoview);
				// A tag list alone makes the section visible, even when there is no score.
				if (layout_geguquanmao.getVisibility() == View.GONE) {
					layout_geguquanmao.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			// Any exception hides the whole section, including parts already filled in above.
			layout_geguquanmao.setVisibility(View.GONE);
		}

	}

	/**
	 * 热点事件综合评分情况
	 * 
	 * @param url
	 * @param myParams
	 */
	private void MyCompanyEvaluationeventAsyncTask(String url,
			RequestParams myParams) {
		RequstClient.get(url,myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										CompanyTotalView companyTotalView = JsonTools
												.jsonStringToObject(jsonString,
														CompanyTotalView.class);

										if (companyTotalView != null) {

											showCompanyTotalEventInfo(companyTotalView);
											// Shown before caching, so an exception while showing
											// also skips the put.
											systemCache
													.put(CompanyEvaluationTotalEventCache
															.toString(),
															companyTotalView,
															180L);

										}

									} catch (Exception e) {
									
									}

								}

							}

						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	/**
	 * 热点事件
	 * 
	 * @param companyTotalView
	 */
	private void showCompanyTotalEventInfo(CompanyTotalView companyTotalView) {
		try {
			Double score = companyTotalView.getScore();
			if (score != null && !score.isNaN()) {
				layout_companyevaluationtotalevent.setVisibility(View.VISIBLE);

				int scoreview = (int) score.doubleValue();
				tv_totaleventscore.setText(scoreview + "");
				layout_gegushiijian.setVisibility(View.VISIBLE);
			}
			String tagString = JsonTools.objectToJsonString(companyTotalView
					.getTag());
			Gson gson = new Gson();
			List<String> tagList = gson.fromJson(tagString,
					new TypeToken<List<String>>() {
					}.getType());
			if (tagList != null) {
				setTextViewInfos(tagList, layout_thinginfo);
				if (layout_gegushiijian.getVisibility() == View.GONE) {
					layout_gegushiijian.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			layout_gegushiijian.setVisibility(View.GONE);
		}

	}

}
