/*
 * Shows the member securities of one industry in a sortable list; the launching Intent supplies
 * the industry's code, sort and name. onCreate builds the views and picks the user id: the saved
 * login phone number if there is one, otherwise the application uuid. For that uuid case only, it
 * also reads the user's saved stocks from the local selectstock table, then requests the industry
 * detail over HTTP. The response list is kept in listdata and bound through
 * ListIndustryDetailAdapter, which marks rows whose secu matches a saved stock. Header taps
 * re-sort listdata in place and bind a new adapter; row taps open IndustyDetailActivity and record
 * the stock as recently viewed.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ComparatorAscNameIndustryDetail;
import com.ralronia.samradar.Tools.ComparatorAscPriceIndustryDetail;
import com.ralronia.samradar.Tools.ComparatorAscRatioIndustryDetail;
import com.ralronia.samradar.Tools.ComparatorDescNameIndustryDetail;
import com.ralronia.samradar.Tools.ComparatorDescPriceIndustryDetail;
import com.ralronia.samradar.Tools.ComparatorDescRatioIndustryDetail;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.IndustryDetail;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IndustyLookDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Created in initView and closed in onDestroy; onCreate uses it only for the saved-stock
	 * query.
	 */
	MyDatabaseHelper dbHelper;
	private ImageView iv_altitudeicon;
	private ImageView iv_nameicon;
	private ImageView iv_priceicon;
	private LinearLayout layout_altitudeicon;
	private LinearLayout layout_nameicon;
	private LinearLayout layout_priceicon;
	ListIndustryDetailAdapter listIndustryDetailAdapter;
	/**
	 * Starts as an empty list and is replaced by the server list. Header taps that come before the
	 * response arrives sort this empty list.
	 */
	List<IndustryDetail> listdata;

	ListView lv_industylookdetaillist;
	List<CompanyRtdata> companyRtdatas;
	private MyToast myToast;
	private MyApplication myApplicationData;
	/**
	 * Each sort flag flips on every tap of its header: the first tap sets it true (ascending), the
	 * next sets it false (descending), and so on.
	 */
	private boolean nameflag = false;

	private boolean priceflag = false;
	ProgressBar pb_detailbar;

	private boolean altitudeflag = false;

	TextView tv_altitude;
	TextView tv_back;
	SearchValue searchValuenew;

	TextView tv_industylookdetailtitle;
	String userid, uuid, loginPhoneNumber;
	/**
	 * Filled only when no login number is stored. For logged-in users it stays empty, so no row
	 * gets the collected icon.
	 */
	List<SearchValue> listSearchValues = new ArrayList<SearchValue>();
	boolean isloginuser = false;
	IndustryDetail Value;
	private String sort, code, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industy_look_detail);
		// Must run before anything else here: it creates dbHelper, used by the query below, and
		// the title view filled from the Intent.
		initView();
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		SharedPreferences shared = this.getSharedPreferences("first_login",
				Context.MODE_PRIVATE);
		loginPhoneNumber = shared.getString("isLoginIn", "");
		// An empty string is the stored default, meaning no login has been recorded, so the uuid
		// becomes the user id.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
			Cursor cursor1 = null;
			try {
				cursor1 = dbHelper.getReadableDatabase().rawQuery(
						"select * from selectstock where userid = ?",
						new String[] { userid });
				// Any query failure is swallowed and the list keeps its empty initial value; the
				// finally block still closes the cursor.
				listSearchValues = Tools.converCursorToList(cursor1);
			} catch (Exception e) {
			} finally {
				if (cursor1 != null) {
					cursor1.close();
				}

			}
		}
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		sort = intent.getStringExtra("sort");
		name = intent.getStringExtra("name");
		tv_industylookdetailtitle.setText(name);
		// The code and sort extras from the Intent are sent as the request's query parameters.
		RequestParams requestParams = new RequestParams();
		requestParams.put("code", code);
		requestParams.put("sort", sort);
		MyIndustryDetailAsyncTask(
				"http://m.app-host.example/portalmobile/industry/detail.json",
				requestParams);

		lv_industylookdetaillist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's list is the same one sorting reorders, so the position
						// maps to the row as currently displayed.
						IndustryDetail bean = (IndustryDetail) listIndustryDetailAdapter
								.getItem(position);
						Intent intent = new Intent(IndustyLookDetailActivity.this,IndustyDetailActivity.class);
						intent.putExtra("industry", bean);
						intent.putExtra("industry_code", code);
						intent.putExtra("industry_name", name);
						intent.putExtra("industry_sort", sort);
						startActivity(intent);
						// Besides opening the detail screen, each tap records the stock's secu and
						// name with the current time as a recently viewed entry.
						RecentlyStocksBean info = new RecentlyStocksBean();
						info.setCode(bean.getSecu());
						info.setName(bean.getName());
						info.setTime(TimeUtils.getCurrentTimes());
						Constant.setRecentlyData(IndustyLookDetailActivity.this,info);

					}
				});
		PushAgent.getInstance(this).onAppStart();


	}

	private void initView() {
		myToast = new MyToast(this);
		pb_detailbar = (ProgressBar) this.findViewById(R.id.pb_detailbar);
		dbHelper = new MyDatabaseHelper(getApplicationContext(), "mystock.db3", 1);
		listdata = new ArrayList<IndustryDetail>();
		lv_industylookdetaillist = (ListView) this
				.findViewById(R.id.lv_industylookdetaillist);
		lv_industylookdetaillist.setDivider(null);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_industylookdetailtitle = (TextView) findViewById(R.id.tv_industylookdetailtitle);
		layout_nameicon = (LinearLayout) findViewById(R.id.layout_nameicon);
		layout_priceicon = (LinearLayout) findViewById(R.id.layout_priceicon);
		layout_altitudeicon = (LinearLayout) findViewById(R.id.layout_altitudeicon);
		layout_nameicon.setOnClickListener(this);
		layout_priceicon.setOnClickListener(this);
		layout_altitudeicon.setOnClickListener(this);
		iv_nameicon = (ImageView) findViewById(R.id.iv_nameicon);
		iv_priceicon = (ImageView) findViewById(R.id.iv_priceicon);
		iv_altitudeicon = (ImageView) findViewById(R.id.iv_altitudeicon);
		tv_altitude = (TextView) findViewById(R.id.tv_altitude);

	}

	/**
	 * Runs a GET through RequstClient. onStart shows the progress bar and onFinish hides it again.
	 * onSuccess parses the body and binds the list; onFailure, an empty body or a parse error each
	 * show the datafail toast.
	 */
	private void MyIndustryDetailAsyncTask(String url,
			RequestParams requestParams) {
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							public void onStart() {
								super.onStart();
								pb_detailbar.setVisibility(View.VISIBLE);
							}

							public void onSuccess(String data) {
								super.onSuccess(data);
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										// A code other than "200", or a null message, falls
										// through with no toast and leaves the list as it was.
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											// The message object is turned back into JSON so it
											// can be parsed again as a map from each key to a list
											// of IndustryDetail.
											String messagejson = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											Map<String, List<IndustryDetail>> map = JsonTools
													.jsonStringToMap(
															messagejson,
															IndustryDetail.class);
											// Each key's list replaces listdata and the adapter.
											// With several keys, only the list visited last stays
											// on screen.
											for (String key : map.keySet()) {
												String jsonmap = JsonTools
														.objectToJsonString(map
																.get(key));
												Gson gson = new Gson();
												List<IndustryDetail> listDetails = gson.fromJson(jsonmap, new TypeToken<List<IndustryDetail>>() {
												}.getType());
					
												if (listDetails != null) {
													listdata = listDetails;
													listIndustryDetailAdapter = new ListIndustryDetailAdapter(
															listDetails);
													lv_industylookdetaillist
															.setAdapter(listIndustryDetailAdapter);
												} else {
													myToast.showShort(getResources().getString(R.string.datafail));
												}
											}
										}
									} catch (Exception e) {
										myToast.showShort(getResources().getString(R.string.datafail));
									}

								} else {
									myToast.showShort(getResources().getString(R.string.datafail));
								}
							}

							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								myToast.showShort(getResources().getString(R.string.datafail));
							};

							public void onFinish() {
								super.onFinish();
								pb_detailbar.setVisibility(View.GONE);

							}
						}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.layout_nameicon:
			// Toggles before testing, so the first tap sorts ascending with the up icon. Both
			// branches rebuild the adapter over the same, now reordered, listdata.
			nameflag = (!nameflag);
			if (nameflag) {
				iv_nameicon.setImageResource(R.drawable.icon_sort_up);
				Collections.sort(listdata, new ComparatorAscNameIndustryDetail());
				 listIndustryDetailAdapter = new ListIndustryDetailAdapter(listdata);
				lv_industylookdetaillist.setAdapter(listIndustryDetailAdapter);
				
			} else {
				iv_nameicon.setImageResource(R.drawable.icon_sort_down);
				Collections.sort(listdata, new ComparatorDescNameIndustryDetail());
				 listIndustryDetailAdapter = new ListIndustryDetailAdapter(listdata);
				lv_industylookdetaillist.setAdapter(listIndustryDetailAdapter);
				
			}
			break;
		case R.id.layout_priceicon:
			priceflag = (!priceflag);
			if (priceflag) {
				iv_priceicon.setImageResource(R.drawable.icon_sort_up);
				Collections.sort(listdata, new ComparatorAscPriceIndustryDetail());
				 listIndustryDetailAdapter = new ListIndustryDetailAdapter(listdata);
				lv_industylookdetaillist.setAdapter(listIndustryDetailAdapter);
				
			} else {
				iv_priceicon.setImageResource(R.drawable.icon_sort_down);
				Collections.sort(listdata, new ComparatorDescPriceIndustryDetail());
				 listIndustryDetailAdapter = new ListIndustryDetailAdapter(listdata);
				lv_industylookdetaillist.setAdapter(listIndustryDetailAdapter);
				
			}
			break;
		case R.id.layout_altitudeicon:
			altitudeflag = (!altitudeflag);
			if (altitudeflag) {

				// The ratio header has no icon; its label text shows the arrow for the sort
				// direction instead.
				tv_altitude.setText("↑涨跌幅");
				Collections.sort(listdata, new ComparatorAscRatioIndustryDetail());
				 listIndustryDetailAdapter = new ListIndustryDetailAdapter(listdata);
				lv_industylookdetaillist.setAdapter(listIndustryDetailAdapter);
				
			} else {
				tv_altitude.setText("↓涨跌幅");
				Collections.sort(listdata, new ComparatorDescRatioIndustryDetail());
				 listIndustryDetailAdapter = new ListIndustryDetailAdapter(listdata);
				lv_industylookdetaillist.setAdapter(listIndustryDetailAdapter);
				
			}
			break;

		}

	}

	/**
	 * Keeps the list reference it is given rather than a copy, so sorting listdata before building
	 * a new adapter reorders what it shows. Item ids are simply positions.
	 */
	class ListIndustryDetailAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<IndustryDetail> listdata;

		public ListIndustryDetailAdapter(List<IndustryDetail> list) {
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

			// Rows are recycled: a new row inflates the item layout and stores its views in a
			// ViewHolder tag, and a reused row reads them back from the tag.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.industy_look_detail_list_item, null);
				holder = new ViewHolder();
				holder.tv_industryname = (TextView) convertView
						.findViewById(R.id.tv_industryname);
				holder.tv_industryprice = (TextView) convertView
						.findViewById(R.id.tv_industryprice);
				holder.tv_altitude = (TextView) convertView
						.findViewById(R.id.tv_industylookselectstockaltitude);
				holder.iv_industrylookdetail = (ImageView) convertView
						.findViewById(R.id.iv_industrylookdetaillistitem);
				holder.tv_industrydetailcode = (TextView) convertView
				.findViewById(R.id.tv_industrydetailcode);
				convertView.setTag(holder);
				holder.layout_lookindustrydetaillistitem = (LinearLayout) convertView
						.findViewById(R.id.layout_lookindustrydetaillistitem);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception while binding a row shows the datafail toast and returns the row with
			// whatever fields were already set.
			try {
				final IndustryDetail data = (IndustryDetail) getItem(position);
				holder.tv_industryname.setText(data.getName().getSzh());
				Drawable newstockdrawable = getResources().getDrawable(
						R.drawable.icon_tab_new);
				String lsdt = data.getLsdt();
				if (lsdt != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date now = new Date(System.currentTimeMillis());
					// The listing date parses to local midnight, so the day difference is now
					// minus that midnight divided by 86,400,000 ms. At 15:00 on the listing day
					// this gives 54,000,000 / 86,400,000 = 0, which shows the icon; a day later it
					// gives 1, which clears it.
					Date date = sdf.parse(lsdt);
					// Listed today: mark the name with the "new" icon
					if ((now.getTime() - date.getTime()) / (1000 * 60 * 60
							* 24) == 0) {
						// The icon is also cleared explicitly in the other branches, because a
						// recycled row may still carry it from an earlier stock.
						holder.tv_industryname.setCompoundDrawablesWithIntrinsicBounds(null, null, newstockdrawable, null);
					} else {
						holder.tv_industryname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				} else {
					holder.tv_industryname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			
				// A null price shows "--"; the ratio checks below may overwrite this text and its
				// color.
				if (data.getPrice() != null) {
					holder.tv_industryprice.setText(Tools
							.formatNum(data.getPrice()));
				} else {
					holder.tv_industryprice.setText("--");
				}
				if (data.getRatio() != null) {
					// A ratio of exactly 0 also gets the "+" prefix, unless the zero-ratio branch
					// below replaces it with "--".
					if (data.getRatio() >= 0) {
						holder.tv_altitude.setText("+"
								+ Tools.formatNum(data.getRatio()) + "%");
					} else {
						holder.tv_altitude.setText(Tools.formatNum(data.getRatio()) + "%");
					}
				} else {
					holder.tv_altitude.setText("--");

				}
				String secu = data.getSecu();
				// Only the part of secu before the first underscore is shown as the code; a secu
				// without an underscore is shown whole.
				String[] secu_code= secu.split("_");
				holder.tv_industrydetailcode.setText(secu_code[0]);
				// Color follows the ratio sign: negative uses eb7, positive or zero with a nonzero
				// price uses eb5, and zero with a missing or zero price uses aa and blanks both
				// fields to "--".
				if (data.getRatio() != null) {
					if (data.getRatio() < 0) {
						holder.tv_altitude
								.setTextColor(getResources().getColor(R.color.eb7));
						holder.tv_industryprice
						.setTextColor(getResources().getColor(R.color.eb7));
					} else if (data.getRatio() == 0.0
							&& (data.getPrice() == null || data.getPrice() == 0.0)) {
						holder.tv_altitude
								.setTextColor(getResources().getColor(R.color.aa));
						holder.tv_industryprice
								.setTextColor(getResources().getColor(R.color.aa));
						holder.tv_industryprice.setText("--");
						holder.tv_altitude.setText("--");
					} else {
						holder.tv_altitude
								.setTextColor(getResources().getColor(R.color.eb5));
						holder.tv_industryprice
						.setTextColor(getResources().getColor(R.color.eb5));
						}
				} else {
					// With no ratio both fields use aa, and the price becomes "--" when it is
					// missing or zero.
					holder.tv_altitude
							.setTextColor(getResources().getColor(R.color.aa));
					holder.tv_industryprice
							.setTextColor(getResources().getColor(R.color.aa));
					if (data.getPrice() == null || data.getPrice() == 0.0) {
						holder.tv_industryprice.setText("--");
						holder.tv_industryprice
						.setTextColor(getResources().getColor(R.color.aa));
					}
				}

				// Reset to the plain icon first so a recycled row does not keep the collected icon
				// from another stock.
				holder.iv_industrylookdetail.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_collect));
				if (listSearchValues.size() != 0) {
					for (int i = 0; i < listSearchValues.size(); i++) {
						String codeissqzd = data.getSecu();
						String codeissqzdcode = listSearchValues.get(i)
								.getCode();
						// The full secu, suffix included, is compared with each saved code. The
						// loop does not stop at a match; any match sets the collected icon.
						if (codeissqzd.equals(codeissqzdcode)) {
							holder.iv_industrylookdetail
									.setImageDrawable(getResources()
											.getDrawable
											(R.drawable.list_icon_collect_done));
						}
					}
				}


			} catch (Exception e) {

				myToast.showShort(getResources().getString(R.string.datafail));
			}

			return convertView;

		}

	}

	/**
	 * Static so it holds no reference to the activity; it only caches one row's views.
	 */
	public static class ViewHolder {
		LinearLayout layout_lookindustrydetaillistitem;
		ImageView iv_industrylookdetail;
		TextView tv_industryname;
		TextView tv_industryprice;
		TextView tv_altitude;
		TextView tv_industrydetailcode;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper's database connection when the screen is destroyed.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen resuming to the analytics agent, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any toast still showing so it does not stay on screen after leaving.
		if (myToast != null) {
			myToast.cancel();
		}
	}
}
