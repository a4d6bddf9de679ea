package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ComparatorAscLongDateDetail;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.CompanyBalanceLongList;
import com.ralronia.samradar.javaBean.CompanyBonusBean;
import com.ralronia.samradar.javaBean.CompanyHolderToptenBean;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.ReportBean;
import com.ralronia.samradar.javaBean.TitleAndDescBean;
import com.ralronia.samradar.view.MarginTradingLineChar;
import com.ralronia.samradar.view.MyToast;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements
		View.OnClickListener, OnChartValueSelectedListener {
	private Context mcontext;// 上下文对象
	private MyToast myToast;
	int viewWidth = 0;
	String title, industry_sort;
	LinkedList<HotNews> listDetails;

	private TextView stocksCode, stocksPriceRatio;// 股票代码 股票价格涨跌幅
	private MarginTradingLineChar margintrade_linechar;// 融资融券
	TextView tv_detailprice;

	private TextView tv_valuecha, tv_zhujieshow;

	private String MyCompanyScreenAsyncTask;

	// 显示融资融券差额曲线
	private void showCompanyBalanceList(String result) {
		try {
			Gson gson = new Gson();
			List<CompanyBalanceLongList> listDetails = gson.fromJson(result,
					new TypeToken<List<CompanyBalanceLongList>>() {
					}.getType());
			if (listDetails != null) {
				if (listDetails.size() > 0) {
					int length = listDetails.size();
					CompanyBalanceLongList firstcompanyBalanceLongList = listDetails
							.get(0);
					CompanyBalanceLongList lastcompanyBalanceLongList = listDetails
							.get(length - 1);
					// 日期是降序排列，需要转化
					if (firstcompanyBalanceLongList.getDate() > lastcompanyBalanceLongList
							.getDate()) {
						Collections.sort(listDetails,
								new ComparatorAscLongDateDetail());
					}
					// Re-read both ends after the sort, because the references taken above point
					// at the old first and last elements.
					firstcompanyBalanceLongList = listDetails.get(0);
					lastcompanyBalanceLongList = listDetails.get(length - 1);
					String lastDate = TimeUtils
					.convert2Stringdatenoyear(lastcompanyBalanceLongList
							.getDate());
					// The label is the no-year date of the latest entry, then the balance with the
					// 亿 unit appended.
					StringBuilder descsb = new StringBuilder(lastDate);
					descsb.append("融资融券差额： ").append(lastcompanyBalanceLongList.getBal())
							.append("亿");
					//显示融资融券差额
					tv_valuecha.setVisibility(View.VISIBLE);
					tv_valuecha.setText(descsb.toString());
					// 获取Y轴的最大值和最小值
					double maxvalue = 0.0, minvalue = firstcompanyBalanceLongList
							.getBal();
					for (int i = 0; i < length; i++) {
						CompanyBalanceLongList companyBalanceLongList = listDetails
								.get(i);
						double value = companyBalanceLongList.getBal();
						if (maxvalue < value) {
							maxvalue = value;
						}
						if (minvalue > value) {
							minvalue = value;
						}
					}
					//显示注解说明
					tv_zhujieshow.setVisibility(View.VISIBLE);
					//显示曲线
					margintrade_linechar.setVisibility(View.VISIBLE);
					// 融资融券
					margintrade_linechar.setAxisMarginLeft(Tools.dip2px(
							mcontext, 50.0F));
					margintrade_linechar.setAxisMarginRight(0.0F);
					margintrade_linechar.setAxisMarginTop(0.0F);
					margintrade_linechar.setAxisMarginBottom(Tools.dip2px(
							mcontext, 15.0F));
					// Min and max must be set before refresh so the chart can scale the line to
					// the data range.
					margintrade_linechar.setMinValue(minvalue);
					margintrade_linechar.setMaxValue(maxvalue);
					margintrade_linechar.setLatitudeFontSize(Tools.sp2px(
							mcontext, 9.0F));
					margintrade_linechar.setlatitudeFontSizeMargine(Tools
							.dip2px(mcontext, 8.0F));

					// X轴显示内容
					String firstxdate = TimeUtils
							.convert2StringdateMM_DD(firstcompanyBalanceLongList
									.getDate());
					String endxdate = TimeUtils
							.convert2StringdateMM_DD(lastcompanyBalanceLongList
									.getDate());

					margintrade_linechar.setFirstxtitle(firstxdate);
					margintrade_linechar.setLastxtitle(endxdate);
					margintrade_linechar.setLineData(listDetails);
					margintrade_linechar.setLinecolor(getResources().getColor(
							R.color.feafb));
					margintrade_linechar.setLinesize(Tools.sp2px(mcontext, 1.0F));
					margintrade_linechar.refresh();
				}
			}
		} catch (Exception e) {
		}
	}

	// 显示本地自选股列表
		private void showLocalStockList() {
			String pKey = Tools.getDisLoginPKey(mcontext);
			// "app" is the shared key for a user who is not logged in; only a real key is sent as
			// uid.
			if (!pKey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("uid",pKey);
				MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params,
						pKey);
			}else{
				// 未登录时统一传入app
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",
						MyCompanyScreenAsyncTask);
			}
		}

	/**
	 * Chart selection is ignored; these callbacks exist only to satisfy
	 * OnChartValueSelectedListener.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * News rows: title plus a time shortened from "yyyy-MM-dd HH:mm" to "MM-dd HH:mm". Tapping
	 * opens NewsActivity with typ "301".
	 */
	class ListNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;

		public ListNewsAdapter(List<HotNews> listdata) {
			this.listdata = listdata;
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
			// Ids are positions, so they are not stable when the list contents change.
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				// Inflated with no parent, so the row root's layout_ attributes are not applied
				// against the ListView.
				view = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) view
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) view
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) view
						.findViewById(R.id.detailnews_layout);
				// The holder is cached on the row so recycled views skip the findViewById lookups.
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				// The listener is replaced on every bind and captures this item, so a recycled row
				// opens the item it currently shows.
				final HotNews hotNews = (HotNews) getItem(pos);
				holder.tv_detail_newstitle_item.setText(hotNews.getTitle());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				// If dt does not parse, the title is already updated but the time and click target
				// keep what the recycled row last held, and a toast is shown.
				java.util.Date date = sdf.parse(hotNews.getDt());
				SimpleDateFormat sdfnew = new SimpleDateFormat(
						"MM-dd HH:mm");
				holder.tv_detail_newstime_item.setText(sdfnew.format(date));
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews = new Intent(
								IndustyDetailActivity.this,
								NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("industry_sort", industry_sort);
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return view;
		}
	}

	/**
	 * Announcement rows: the title comes from getTitl and the time is shown exactly as received.
	 */
	class ListAnnounceNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;

		public ListAnnounceNewsAdapter(List<HotNews> listdata) {
			this.listdata = listdata;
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
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) view
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) view
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) view
						.findViewById(R.id.detailnews_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				final HotNews hotNews = (HotNews) getItem(pos);
				holder.tv_detail_newstitle_item.setText(hotNews.getTitl());
				holder.tv_detail_newstime_item.setText(hotNews.getDt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Without an aurl there is no file to load, so a toast is shown instead of
						// opening AnnounceFileActivity.
						if (hotNews.getAurl() != null) {
							// 公告详情加载公告文件
							Intent intentReport = new Intent(
									IndustyDetailActivity.this,
									AnnounceFileActivity.class);
							intentReport.putExtra("hotnews", hotNews);
							intentReport.putExtra("title", title);
							startActivity(intentReport);
						}else{
							myToast.showShort("该公告暂无公告详情文件");
						}
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return view;
		}
	}

	/**
	 * Report rows: the title is the getSzh text of getTitl. The detail screen is keyed by getBio,
	 * passed as "code".
	 */
	class ListReportNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<ReportBean> listdata;

		public ListReportNewsAdapter(List<ReportBean> listdata) {
			this.listdata = listdata;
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
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) view
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) view
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) view
						.findViewById(R.id.detailnews_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				final ReportBean hotNews = (ReportBean) getItem(pos);
				holder.tv_detail_newstitle_item.setText(hotNews.getTitl()
						.getSzh());
				holder.tv_detail_newstime_item.setText(hotNews.getRdt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 研报详情
						Intent intentReport = new Intent(
								IndustyDetailActivity.this,
								ReportDetailActivity.class);
						intentReport.putExtra("code", hotNews.getBio());
						startActivity(intentReport);
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return view;
		}
	}

	// 分红配股
	class ListShareOutAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<CompanyBonusBean> listBonusBeans;

		public ListShareOutAdapter(List<CompanyBonusBean> listBonusBeans) {
			this.listBonusBeans = listBonusBeans;
		}

		@Override
		public int getCount() {
			return listBonusBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listBonusBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.industry_detailshareoutitem, null);
				holder = new ViewHolder();
				holder.tv_bonusy = (TextView) view.findViewById(R.id.tv_bonusy);
				holder.tv_bonusplan = (TextView) view
						.findViewById(R.id.tv_bonusplan);
				holder.tv_bonusdate = (TextView) view
						.findViewById(R.id.tv_bonusdate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				CompanyBonusBean companyBonusBean = listBonusBeans.get(pos);
				String plan = companyBonusBean.getPlan();
				if (plan != null) {
					holder.tv_bonusplan.setText(plan);
				}
				// y is treated as epoch milliseconds, and only its year is shown, using the
				// device's default time zone.
				Long y = companyBonusBean.getY();
				if (y != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(y);
					holder.tv_bonusy.setText(calendar.get(Calendar.YEAR) + "");
				}
				Long date = companyBonusBean.getDate();
				if (date != null) {
					holder.tv_bonusdate.setText(TimeUtils
							.convert2Stringdate(date.longValue()));
				}
			} catch (Exception e) {
			}
			return view;
		}
	}

	// 股本结构
	class ListsharecapitalAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<TitleAndDescBean> listTitleAndDescBeans;

		public ListsharecapitalAdapter(
				List<TitleAndDescBean> listTitleAndDescBeans) {
			this.listTitleAndDescBeans = listTitleAndDescBeans;
		}

		@Override
		public int getCount() {
			return listTitleAndDescBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listTitleAndDescBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.industry_detailsharecapitalnews, null);
				holder = new ViewHolder();
				holder.tv_titlecompany = (TextView) view
						.findViewById(R.id.tv_titlecompany);
				holder.tv_desccompany = (TextView) view
						.findViewById(R.id.tv_desccompany);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				TitleAndDescBean titleAndDescBean = listTitleAndDescBeans
						.get(pos);
				holder.tv_titlecompany.setText(titleAndDescBean.getTitle());
				holder.tv_desccompany.setText(titleAndDescBean.getDesc());
			} catch (Exception e) {
			}
			return view;
		}
	}

	// 十大股东
	class ListsharecapitalTenAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<CompanyHolderToptenBean> companyBusinessProfiles;

		public ListsharecapitalTenAdapter(
				List<CompanyHolderToptenBean> companyBusinessProfiles) {
			this.companyBusinessProfiles = companyBusinessProfiles;
		}

		@Override
		public int getCount() {
			return companyBusinessProfiles.size();
		}

		@Override
		public Object getItem(int position) {
			return companyBusinessProfiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.industry_detailsharecapitaltennews, null);
				holder = new ViewHolder();
				holder.tv_companytoptenname = (TextView) view
						.findViewById(R.id.tv_companytoptenname);
				holder.tv_companytoptenratio = (TextView) view
						.findViewById(R.id.tv_companytoptenratio);
				holder.tv_companytoptenchange = (TextView) view
						.findViewById(R.id.tv_companytoptenchange);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				CompanyHolderToptenBean companyHolderToptenBean = companyBusinessProfiles
						.get(pos);
				String name = companyHolderToptenBean.getName();
				if (name != null) {
					holder.tv_companytoptenname.setText(name);
				}
				Double ratio = companyHolderToptenBean.getRatio();
				if (ratio != null) {
					// The ratio is shown as the Tools.format output with a percent sign appended.
					String ratioString = Tools.format(ratio.doubleValue()) + "%";
					holder.tv_companytoptenratio.setText(ratioString);
				}
				String change = companyHolderToptenBean.getChange();
				if (change != null) {
					holder.tv_companytoptenchange.setText(change);
				}
			} catch (Exception e) {
			}
			return view;
		}
	}

	/** 数据详情 */
	class MyObject {
		@JavascriptInterface
		public void showDataDeatil(String url) {
			Intent intent = new Intent(IndustyDetailActivity.this,
					StockDataDeatilActivity.class);
			// The name extra is title and stock code joined with no separator.
			intent.putExtra("name", title + stocksCode.getText());
			intent.putExtra("price", tv_detailprice.getText());
			intent.putExtra("altitude", stocksPriceRatio.getText());
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Receives measured size from Tools; only the width is kept, in viewWidth.
	 */
	class MyViewSize implements Tools.OnGetViewSize {
		@Override
		public void getSize(int height, int width) {
			viewWidth = width;
		}
	}

	/**
	 * One holder type is shared by all adapters. Each adapter fills only the fields that exist in
	 * its own row layout, and the rest stay null.
	 */
	public static class ViewHolder {
		LinearLayout detailnews_layout;
		LinearLayout layout_analysts;
		TextView tv_bonusdate;
		TextView tv_bonusplan;
		TextView tv_bonusy;
		TextView tv_companytoptenchange;
		TextView tv_companytoptenname;
		TextView tv_companytoptenratio;
		TextView tv_desccompany;
		TextView tv_detail_newstime_item;
		TextView tv_detail_newstitle_item;
		TextView tv_month;
		TextView tv_negative;
		TextView tv_positive;
		TextView tv_titlecompany;
	}
}
