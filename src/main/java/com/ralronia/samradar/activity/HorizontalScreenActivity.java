/*
 * Charts two series, equ and idx, for a range chosen by three buttons whose ids name one, three
 * and six months. onCreate requests type "2" to match the button selected in initView. Each of
 * these buttons selects itself, clears the other two and requests type "1", "2" or "3".
 * MyMainRangeAsyncTask fetches the series, turns it into reversed points and date titles, and
 * derives an axis range in multiples of 10 that covers both series and zero. It then hands all of
 * this to the LineRatioChart.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.entity.LineEntity;
import com.ralronia.samradar.entity.OHLCEntity;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.MainRatio;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.LineRatioChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalScreenActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_horizonback;
	private ImageView iv_onemonth;
	private ImageView iv_threemonth;
	private ImageView iv_sixmonth;
	private ProgressBar pb_horizonbar;
	private LineRatioChart lineRatioChart;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizontal_layout);
		initView();
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "2");
		new MyMainRangeAsyncTask().execute("http://m.mobileportal.example/portalmobile/main/yield", map);
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		iv_horizonback = (ImageView) findViewById(R.id.iv_horizonback);
		iv_horizonback.setOnClickListener(this);
		iv_onemonth = (ImageView) findViewById(R.id.iv_onemonth);
		iv_onemonth.setOnClickListener(this);
		iv_threemonth = (ImageView) findViewById(R.id.iv_threemonth);
		iv_threemonth.setOnClickListener(this);
		iv_threemonth.setSelected(true);
		iv_sixmonth = (ImageView) findViewById(R.id.iv_sixmonth);
		iv_sixmonth.setOnClickListener(this);
		pb_horizonbar = (ProgressBar) findViewById(R.id.pb_horizonbar);
		lineRatioChart = (LineRatioChart) findViewById(R.id.horizon_lineratiochart);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_horizonback:
			finish();
			break;
		case R.id.iv_onemonth:
			iv_onemonth.setSelected(true);
			iv_threemonth.setSelected(false);
			iv_sixmonth.setSelected(false);
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "1");
			new MyMainRangeAsyncTask().execute("http://m.mobileportal.example/portalmobile/main/yield", map);
			break;
		case R.id.iv_threemonth:
			iv_threemonth.setSelected(true);
			iv_onemonth.setSelected(false);
			iv_sixmonth.setSelected(false);
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("type", "2");
			new MyMainRangeAsyncTask().execute("http://m.mobileportal.example/portalmobile/main/yield", map2);
			break;
		case R.id.iv_sixmonth:
			iv_sixmonth.setSelected(true);
			iv_onemonth.setSelected(false);
			iv_threemonth.setSelected(false);
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("type", "3");
			new MyMainRangeAsyncTask().execute("http://m.mobileportal.example/portalmobile/main/yield", map3);
			break;
		default:
			break;
		}
	}

	class MyMainRangeAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pb_horizonbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			// Wraps the single type map in a one-element list, the form sendGetMessage takes for
			// its parameters.
			Map<String, String> map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			return HttpGetUtils.sendGetMessage(
					HorizontalScreenActivity.this.getApplicationContext(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response skips parsing but still hides the progress bar. A code other than
			// "200" or a null message leaves the chart as it was.
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							List<MainRatio> listRatio = gson.fromJson(
									jsonString,
									new TypeToken<List<MainRatio>>() {
									}.getType());
							if (listRatio != null) {
								List<String> xtitle = new ArrayList<String>();
								// Both extremes start at 0, so maxratio never drops below 0 and
								// minratio never rises above it, which keeps zero inside the axis
								// range.
								double maxratio = 0;
								double minratio = 0;
								List<LineEntity> listLineEntities = new ArrayList<LineEntity>();
								List<OHLCEntity> equOhlcEntities = new ArrayList<OHLCEntity>();
								List<OHLCEntity> idxOhlcEntities = new ArrayList<OHLCEntity>();
								for (int i = 0; i < listRatio.size(); i++) {
									// The larger of each pair can raise the maximum and the
									// smaller can lower the minimum, so one comparison per entry
									// serves both extremes. For example, equ 5.2 with idx -3.1
									// gives a max of 5.2 and a min of -3.1.
									if (listRatio.get(i).getEqu() > listRatio
											.get(i).getIdx()) {
										if (maxratio < listRatio.get(i).getEqu())
											maxratio = listRatio.get(i)
													.getEqu();
										if (minratio > listRatio.get(i)
												.getIdx())
											minratio = listRatio.get(i)
													.getIdx();
									} else {
										if (maxratio < listRatio.get(i)
												.getIdx())
											maxratio = listRatio.get(i)
													.getIdx();
										if (minratio > listRatio.get(i)
												.getEqu())
											minratio = listRatio.get(i)
													.getEqu();
									}
									// Titles and the points below are both read from the end
									// backward. The last received entry therefore becomes the
									// first point.
									xtitle.add(listRatio.get(listRatio.size() - 1 - i)
											.getDate());
									OHLCEntity equEntity = new OHLCEntity(
											listRatio.get(listRatio.size() - 1
													- i).getEqu(), listRatio
													.get(listRatio.size() - 1
															- i).getDate());
									OHLCEntity idxEntity = new OHLCEntity(
											listRatio.get(listRatio.size() - 1
													- i).getIdx(), listRatio
													.get(listRatio.size() - 1
															- i).getDate());
									equOhlcEntities.add(equEntity);
									idxOhlcEntities.add(idxEntity);
								}
								// Pads each extreme by 1 away from zero and leaves a zero extreme
								// at zero. With the example, max 5.2 becomes 6.2 and min -3.1
								// becomes -4.1.
								if (maxratio > 0)
									maxratio = (float) (1 + maxratio);
								else if (maxratio == 0)
									maxratio = (float) maxratio;
								else
									maxratio = (float) (maxratio - 1);
								if (minratio > 0)
									minratio = (float) (1 + minratio);
								else if (minratio == 0)
									minratio = (float) minratio;
								else
									minratio = (float) (minratio - 1);
								// The int cast truncates toward zero, so 6.2 gives 6 and -4.1
								// gives -4.
								int maxvalue = (int) maxratio;
								int minvalue = (int) minratio;
								// Rounds away from zero to the next multiple of 10, unless the
								// value already is one. For 6 this gives 6 + 10 - 6 = 10. Java's %
								// keeps the sign of the dividend, so -4 would give -4 - (-4 + 10)
								// = -10. Values such as 0 or 20 are left as they are.
								if (maxvalue % 10 != 0) {
									if (maxvalue > 0) {
										maxvalue = maxvalue + 10
												- maxvalue % 10;
									} else {
										maxvalue = maxvalue
												- (maxvalue % 10 + 10);
									}
								}
								// Same rounding for the lower bound, so the example min of -4
								// becomes -10 and the axis spans -10 to 10.
								if (minvalue % 10 != 0) {
									if (minvalue > 0) {
										minvalue = minvalue + 10
												- minvalue % 10;
									} else {
										minvalue = minvalue
												- (minvalue % 10 + 10);
									}
								}
								// Titles, range and both lines are all set before refresh redraws
								// the chart.
								lineRatioChart.setAxisXTitles(xtitle);
								lineRatioChart.setMinValue(minvalue);
								lineRatioChart.setMaxValue(maxvalue);
								// The idx line is added first in black and the equ line second in
								// the news_bg color.
								listLineEntities
										.add(new LineEntity(
												idxOhlcEntities,
												"",
												HorizontalScreenActivity.this
														.getResources()
														.getColor(
																R.color.black)));
								listLineEntities
										.add(new LineEntity(
												equOhlcEntities,
												"",
												HorizontalScreenActivity.this
														.getResources()
														.getColor(
																R.color.news_bg)));
								lineRatioChart.setLineData(listLineEntities);
								lineRatioChart.setIntentflag(false);
								lineRatioChart.refresh();
							}
						}
					}
				} catch (Exception e) {
					Tools.toastShow(
							HorizontalScreenActivity.this,
							HorizontalScreenActivity.this.getResources()
									.getString(R.string.datafail));
				}
			}
			// Runs on every outcome, including after the datafail toast.
			pb_horizonbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below for the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
