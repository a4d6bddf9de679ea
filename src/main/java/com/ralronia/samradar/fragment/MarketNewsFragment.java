/*
 * Builds a market screen with a two-page header pager and a list of announcement and research
 * items. Each part is filled by its own AsyncTask, which fetches JSON on a worker thread and
 * updates views in onPostExecute. The first pager page shows one percentage from mainRatio; a tap
 * switches it between cumulative return and index gain, and a background timer thread then posts a
 * message to myHandler that switches it back. The second page draws both series on a
 * LineRatioChart. Tapping a row's stock area stores its StockBean in myStockBean and runs an
 * industry lookup that opens the industry detail screen.
 */
package com.ralronia.samradar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnalystsDetailActivity;
import com.ralronia.samradar.activity.AnnounceMoreActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.ReportDetailActivity;
import com.ralronia.samradar.entity.LineEntity;
import com.ralronia.samradar.entity.OHLCEntity;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.AnnounceFavorable;
import com.ralronia.samradar.javaBean.MainRatio;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.ResearcherRcmd;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.LineRatioChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MarketNewsFragment extends Fragment{

	/**
	 * Expandable list with one row per announcement or research item; it is filled only after
	 * MyMainRecomdAsyncTask has parsed a non-empty result.
	 */
	private ActionSlideExpandableListView list;
	/**
	 * Spinner shown in MyMainRecomdAsyncTask.onPreExecute and hidden at the end of its
	 * onPostExecute on success and failure alike.
	 */
	private ProgressBar pb_recomd;
	/**
	 * Raw date strings from MyRealtimeAsyncTask, in reverse response order; each successful parse
	 * replaces it with a new list.
	 */
	private List<String> listInfos;
	/**
	 * Rows for the news list; each map holds a single entry keyed by announceflag or analystsflag,
	 * whose value is the parsed bean.
	 */
	private List<Map<String,Object>> listdata;
	/**
	 * Cache that MyRealtimeAsyncTask writes its two date lists into, under DataCache and
	 * DateCache.
	 */
	private SystemCache systemCache;    
	
	// 指示点所在的LinearLayout、ViewPager的两个页面  
    private LinearLayout llPointGroup;
    /**
     * Pager page inflated without a parent; it holds the percentage label, the value and the
     * tappable altitude_layout.
     */
    private View bootpagevalue;
    /**
     * Second pager page; it holds the LineRatioChart fed by MyMainRangeAsyncTask.
     */
    private View bootpageline;
    private ViewPager mViewPager;  
    
    // 存放页面的集合  
    private List<View> mViewList;
    /**
     * Index of the indicator dot that is currently enabled. It starts at 0 to match the dot
     * enabled in initView, and onPageSelected disables it before enabling the new one.
     */
    private int previousPointEnale = 0;  
    
    private TextView altitudeflag;
    private TextView altitudevalue;
    private LineRatioChart lineRatioChart;
    private LinearLayout altitude_layout;
    /**
     * Latest percentages from MyRealtimeValueAsyncTask. It is null until that task succeeds, and
     * the tap handler and myHandler skip the value update while it is null.
     */
    private MainRatio mainRatio;
    
    private boolean scrolling = false;
    /**
     * True while the index gain is shown. It is volatile because timer threads read it while the
     * UI thread toggles it and onDestroy clears it.
     */
    private volatile boolean flagaltitude = false;
    /**
     * Generation counter: each switch to the index view increments it, and the timer thread keeps
     * the value it got, so an older thread stops once a newer switch has happened. Example:
     * switching to the index view, back, then to it again starts threads holding 1 and 2; with the
     * counter at 2, thread 1 fails its check and exits without posting.
     */
    private volatile int altitudeTimer = 0;
    
    /**
     * Stock of the last tapped row; MyGetIndustryInfoAsyncTask reads it when it is constructed.
     */
    private StockBean myStockBean;
    
    private int positionflag ;
    
    /**
     * Map key that marks a row as an AnnounceFavorable; getView and the click handlers branch on
     * it.
     */
    private final String announceflag = "1";
    /**
     * Text searched for in each re-serialized item to classify it as an announcement. It has to
     * match the number form that the JSON round trip in MyMainRecomdAsyncTask produces, 1.0 rather
     * than 1.
     */
    private final String stringannnounceflag = "\"src\":1.0";
    /**
     * Map key that marks a row as a ResearcherRcmd.
     */
    private final String analystsflag = "2";
    /**
     * Text that classifies a re-serialized item as a research recommendation, written in the same
     * 1.0-style number form as stringannnounceflag.
     */
    private final String stringanalystsflag = "\"src\":2.0";
    
    /**
     * When true, MyMainRecomdAsyncTask sends its request without query parameters; otherwise it
     * sends the map passed as its second argument.
     */
    private boolean flagfirst = false;
    
    /**
     * Cache key for the dates reformatted as month and day.
     */
    private final String DataCache="datacache";
	/**
	 * Cache key for the raw date strings from the response.
	 */
	private final String DateCache="dateCache"; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// to container itself.
		View view = inflater.inflate(R.layout.market_news_fragment,
				container, false);
		// initView must run before the listener below is set, since it is what looks up
		// altitude_layout and the other header views.
		initView(view);
		//加载收益走势图数据
		Map<String,String> map = new HashMap<String,String>();
		map.put("type", "2");
		MyMainRangeAsyncTask myMainRangeAsyncTask = new MyMainRangeAsyncTask();
		// The task wraps this map into a one-element parameter list; the chart is drawn only when
		// its response parses.
		myMainRangeAsyncTask.execute("http://m.portal.example/portalmobile/main/yield",map);
		
				
		altitude_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap flips between the index gain and cumulative return views; the label and
				// value are updated together below.
				flagaltitude = !flagaltitude;
				if (flagaltitude) {
					altitudeflag.setText("沪深300涨幅");
					// While mainRatio is null only the label changes, and the value keeps its
					// previous text.
					if (mainRatio!=null) {
						// Negative values get color ae; zero and positive values get dea.
						if (mainRatio.getIdx()<0) {
							altitudevalue.setTextColor(getResources().getColor(R.color.ae));
						}else {
							altitudevalue.setTextColor(getResources().getColor(R.color.dea));
						}
						altitudevalue.setText(mainRatio.getIdx()+"%");
					}
				}else {
					altitudeflag.setText("累计收益");
					if (mainRatio!=null) {
						if (mainRatio.getEqu()<0) {
							altitudevalue.setTextColor(getResources().getColor(R.color.ae));
						}else {
							altitudevalue.setTextColor(getResources().getColor(R.color.dea));
						}
						altitudevalue.setText(mainRatio.getEqu()+"%");
					}
				}
				// A timer thread is started only on a switch to the index view; switching back
				// needs no timer.
				if (flagaltitude) {
					// 5秒后自动切回累计收益
					final int timer = ++altitudeTimer;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The loop runs until flagaltitude is cleared by the handler or by
							// onDestroy, or until a later switch starts a newer thread. Every
							// switch to the index view starts another such thread.
							while (flagaltitude && timer == altitudeTimer) {
					            try {  
					                Thread.sleep(5000);  
					                // Checked again after the sleep because the user may have
					                // switched back, or started a newer timer, during those five
					                // seconds.
					                if (flagaltitude && timer == altitudeTimer) {
					                	// 256 is 0x100, the only message code myHandler acts on;
					                	// sending it from this worker thread moves the view update
					                	// onto the handler's thread.
					                	myHandler.sendEmptyMessage(256);
					                }
					            } catch (InterruptedException e) {  
					                // An interrupt only ends the current sleep; the loop then
					                // checks its condition again.
					                e.printStackTrace();  
					            }  
							}
						}
					}).start();
				}
			}
		});
				
		return view;
	}
	
	private void initView(View view) {
		// Created on each view creation; MyRealtimeAsyncTask writes into this instance.
		systemCache = new SystemCache();
		pb_recomd = (ProgressBar) view.findViewById(R.id.pb_recomd);
		listInfos = new ArrayList<String>();
		list = (ActionSlideExpandableListView)view.findViewById(R.id.list);

		llPointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);  
		
		// 初始化小点
		mViewList = new ArrayList<View>();
		// The two pager pages are inflated with a null parent because MyAdapter adds them to the
		// ViewPager itself.
		LayoutInflater lf=getActivity().getLayoutInflater();
		bootpagevalue = lf.inflate(R.layout.bootpagervalue_layout, null);
		bootpageline = lf.inflate(R.layout.bootpagerline_layout, null);
		mViewList.add(bootpagevalue);
		mViewList.add(bootpageline);
		// Two dots, one per pager page. This count must equal MyAdapter.getCount and the modulus
		// in onPageSelected, or getChildAt would return null for a missing dot.
		for (int i = 0; i < 2; i++) {  
            View dot = new View(getActivity());  
            dot.setBackgroundResource(R.drawable.point_background);  
  
            // Width, height and the margin below are plain pixels here, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);  
  
            // 设置每个小圆点距离左边的间距  
            params.leftMargin = 30;  
  
            // 给创建的小店设置属性  
            dot.setLayoutParams(params);  
  
            // 一开始营造一种未选中的效果  
            dot.setEnabled(false);  
  
            // 把创建的小点添加到线性布局中  
            llPointGroup.addView(dot);  
        }  
		
		// The adapter is set before the first dot is enabled and the listener is attached;
		// onPageSelected then keeps previousPointEnale and the enabled dot in step.
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager); 
		// 设置ViewPager的适配器  
		mViewPager.setAdapter(new MyAdapter());  
        
          
        // 默认让LinearLayout上的第一个小点处于选中状态  
        llPointGroup.getChildAt(0).setEnabled(true);  
  
        // 设置ViewPager页面滑动监听事件  
        mViewPager.setOnPageChangeListener(new MyListener());  
        // 默认选中第一页  
        mViewPager.setCurrentItem(0);
		
		// These views are looked up inside the page views rather than the fragment root, since the
		// pages are separate inflations.
		altitudeflag = (TextView) bootpagevalue.findViewById(R.id.altitudeflag);
		altitudevalue = (TextView) bootpagevalue.findViewById(R.id.altitudevalue);
		lineRatioChart = (LineRatioChart) bootpageline.findViewById(R.id.detail_lineratiochart);
		altitude_layout = (LinearLayout) bootpagevalue.findViewById(R.id.altitude_layout);
	}
	/**
	 * 根据ListView子项动态设置ListView的高度
	 * 
	 * @param listView
	 */
	private void setListViewHeightBaseonChildren(ListView listView) {
		// 获取ListView对应的Adapter
		if (listView != null) {
			ListAdapter listAdapter = listView.getAdapter();
			// Without an adapter there is nothing to measure, and the layout height is left as it
			// is.
			if (listAdapter == null) {
				return;
			} else {
				int totalHeight = 0;

				for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
					// Each row is built fresh with no recycled view, so every item is inflated
					// once just to measure it.
					View listItem = listAdapter.getView(i, null, listView);
					// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports
					// the height it wants without a width limit.
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// Adds one divider between each pair of rows. Example: 3 rows of 50 px and a 2 px
				// divider give 150 + 2 * 2 = 154 px.
				params.height = totalHeight
						+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				// listView.getDividerHeight()获取子项间分隔符占用的高度
				// params.height最后得到整个ListView完整显示需要的高度
				listView.setLayoutParams(params);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reverts to cumulative return; clearing flagaltitude also makes every running timer
			// thread leave its loop.
			case 0x100:
				flagaltitude = false;
				altitudeflag.setText("累计收益");
				// Same color rule as the tap handler: ae below zero, dea otherwise.
				if (mainRatio!=null) {
					if (mainRatio.getEqu()<0) {
						altitudevalue.setTextColor(getResources().getColor(R.color.ae));
					}else {
						altitudevalue.setTextColor(getResources().getColor(R.color.dea));
					}
					altitudevalue.setText(mainRatio.getEqu()+"%");
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	 /**
	  * Serves the two fixed page views from mViewList; pages are reused and never re-created.
	  */
	 private class MyAdapter extends PagerAdapter {  
	  
	        @Override  
	        public int getCount() {  
	            return 2;  
	        }  
	  
	        // view 是否来自对象  
	        @Override  
	        public boolean isViewFromObject(View arg0, Object arg1) {  
	            // instantiateItem returns the page view itself as the key, so identity is the
	            // right test.
	            return arg0 == arg1;  
	        }  
	  
	        // 销毁  
	        @Override  
	        public void destroyItem(ViewGroup container, int position, Object object) {  
	            // Detaches the page; the view object stays in mViewList, so instantiateItem can
	            // add it again.
	            container.removeView(mViewList.get(position % mViewList.size()));  
	        }  
	  
	        // 初始化ViewPager,第一次产生页面的时候调用  
	        @Override  
	        public Object instantiateItem(View container, int position) {  
	    		// Exceptions while adding are printed, and the page view is still returned as the
	    		// key.
	    		try {
					// 判断当前view是否已经被add到一个ViewGroup中，
				// 没有的话则添加进去，有的话则先移除，然后再添加进去，不然就会引发IllegalStateException 
					if(mViewList.get(position).getParent() == null) {
						((ViewPager) container).addView(mViewList.get(position % mViewList.size()), 0);  
					} else {
						((ViewGroup)mViewList.get(position).getParent()).removeView(mViewList.get(position % mViewList.size()));
						((ViewPager) container).addView(mViewList.get(position % mViewList.size()), 0);  
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
	            return mViewList.get(position % mViewList.size());  
  
	        }     
	    }  
	    /** 
	     * ViewPager滑动时的监听 
	     *  
	     */  
	    private class MyListener implements ViewPager.OnPageChangeListener {  
	  
	        @Override  
	        public void onPageScrollStateChanged(int arg0) {  
	        }  
	  
	        @Override  
	        public void onPageScrolled(int arg0, float arg1, int arg2) {  
	        }  
	  
	        /**
	         * Keeps one dot enabled: the previous index is disabled, the new one enabled, then
	         * remembered.
	         */
	        @Override  
	        public void onPageSelected(int arg0) {                
	            // 切换对应位置的小点的状态，把ViewPager选中页面的position对应到指示点上的position  
	        	int newPosition = arg0 % 2;  
	            // 去除上一个点的背景  
	            llPointGroup.getChildAt(previousPointEnale).setEnabled(false);  
	            // 设置新的点的背景  
	            llPointGroup.getChildAt(newPosition).setEnabled(true);  
	            
	            previousPointEnale = newPosition;  
	           
	        }  
	  
	    }  
	
	/*ListView数据适配类*/
	class ListNewsAdapter extends BaseAdapter {
		/**
		 * The same list that MyMainRecomdAsyncTask built; getView and the click handlers index it
		 * by position.
		 */
		private List<Map<String, Object>> listdata;
		/**
		 * Set in getView from the fragment's layout inflater each time a new row is created.
		 */
		private LayoutInflater mInflater;

		public ListNewsAdapter(List<Map<String, Object>> listdata) {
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
			// The position doubles as the id, since rows carry no stable id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row looks up its views once and stores them in a ViewHolder
			// tag, and later reuses read them back.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// getLayoutInflater(null) is the Fragment's inflater; inflating with attachToRoot
				// false leaves adding the row to the list.
				mInflater = getLayoutInflater(null);
				convertView = mInflater.inflate(R.layout.expandable_list_item, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.altitude = (TextView) convertView.findViewById(R.id.altitude);
				holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_stockcode);
				holder.tv_stockprice = (TextView) convertView.findViewById(R.id.tv_stockprice);
				holder.tv_stockaltitude = (TextView) convertView.findViewById(R.id.tv_stockaltitude);
				holder.research = (LinearLayout) convertView.findViewById(R.id.research);
				holder.announce = (LinearLayout) convertView.findViewById(R.id.announce);
				holder.tv_analyststitle = (TextView) convertView.findViewById(R.id.tv_analyststitle);
				holder.tv_analystscsfr = (TextView) convertView.findViewById(R.id.tv_analystscsfr);
				holder.tv_analystsname = (TextView) convertView.findViewById(R.id.tv_analystsname);
				holder.tv_analystsaccrate = (TextView) convertView.findViewById(R.id.tv_analystsaccrate);
				holder.tv_announce_title = (TextView) convertView.findViewById(R.id.tv_announce_title);
				holder.tv_announcetypename = (TextView) convertView.findViewById(R.id.tv_announcetypename);
				holder.tv_announceratio= (TextView) convertView.findViewById(R.id.tv_announceratio);
				holder.layout_stock = (LinearLayout) convertView.findViewById(R.id.layout_stock);
				holder.layout_analystscsfr = (LinearLayout) convertView.findViewById(R.id.layout_analystscsfr);
				holder.layout_ananlystsdetail = (LinearLayout) convertView.findViewById(R.id.layout_ananlystsdetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In the rows MyMainRecomdAsyncTask builds, each map holds one entry, so this loop
			// runs once, and the branch it takes decides which of the two detail blocks is
			// visible.
			final Map<String,Object> map = listdata.get(position);			
				for (String key:map.keySet()) {
					if (key.equals(announceflag)) {
						// Both visibilities are set on every bind because a recycled row may last
						// have shown the other kind of item.
						holder.announce.setVisibility(View.VISIBLE);
						holder.research.setVisibility(View.GONE);
						AnnounceFavorable announceFavorable = (AnnounceFavorable) map.get(key);
						holder.name.setText(announceFavorable.getCpname() != null ? announceFavorable.getCpname().getSzh() : "--");
						// Only the part before the first underscore is shown; a secu without an
						// underscore is shown whole.
						String[] codes = announceFavorable.getSecu().split("_");
						holder.code.setText(codes[0]);
						holder.title.setText("公告");
						
						if (announceFavorable.getCpname()!=null) {
							holder.tv_stockname.setText(announceFavorable.getCpname().getSzh());
						}else {
							holder.tv_stockname.setText("--");
						}
						holder.tv_stockcode.setText(codes[0]);						
						holder.tv_announce_title.setText(announceFavorable.getTitle());
						if (announceFavorable.getTypname()!=null) {
							holder.tv_announcetypename.setText(announceFavorable.getTypname()+" ");
						}else {
							holder.tv_announcetypename.setText("");
						}
						//判断当日涨幅的值，并处理显示效果
						if (announceFavorable.getRatio()!=null) {
							if (Float.parseFloat(announceFavorable.getRatio())<0) {
								holder.tv_stockprice.setTextColor(getResources().getColor(R.color.a13));
								holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.a13));
								if (announceFavorable.getPrice() != null) {
									holder.price.setText(announceFavorable.getPrice());
									holder.tv_stockprice.setText(announceFavorable.getPrice());
								}else {
									holder.price.setText("--");
									holder.tv_stockprice.setText("--");
								}
								
								holder.tv_stockaltitude.setText(announceFavorable.getRatio()+"%");
							}else if (Float.parseFloat(announceFavorable.getRatio())==0) {
								// A zero change with a missing or zero price is shown as no data.
								if (announceFavorable.getPrice() != null&&Float.parseFloat(announceFavorable.getPrice())!=0) {
									holder.tv_stockprice.setTextColor(getResources().getColor(R.color.dea));
									holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.dea));
									holder.price.setText(announceFavorable.getPrice());
									holder.tv_stockprice.setText(announceFavorable.getPrice());
									holder.tv_stockaltitude.setText(announceFavorable.getRatio()+"%");
								}else {
									holder.tv_stockprice.setTextColor(getResources().getColor(R.color.ef));
									holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.ef));
									holder.price.setText("--");
									holder.tv_stockprice.setText("--");
									holder.tv_stockaltitude.setText("--");
								}
								
							}else {
								holder.tv_stockprice.setTextColor(getResources().getColor(R.color.dea));
								holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.dea));
								if (announceFavorable.getPrice() != null) {
									holder.price.setText(announceFavorable.getPrice());
									holder.tv_stockprice.setText(announceFavorable.getPrice());
								}else {
									holder.price.setText("--");
									holder.tv_stockprice.setText("--");
								}
								
								holder.tv_stockaltitude.setText(announceFavorable.getRatio()+"%");
							}
						}else {
							// Without a ratio the change shows "--", and the price text is still
							// filled in when present.
							holder.tv_stockaltitude.setText("--");
							if (announceFavorable.getPrice() != null) {
								holder.price.setText(announceFavorable.getPrice());
								holder.tv_stockprice.setText(announceFavorable.getPrice());
							}else {
								holder.price.setText("--");
								holder.tv_stockprice.setText("--");
							}
							
						}
						// The accuracy rate is shown as a percentage, or "--" when absent.
						if (announceFavorable.getAccur()!=null) {
							holder.tv_announceratio.setText(announceFavorable.getAccur()+"%");
						}else {
							holder.tv_announceratio.setText("--");
						}
						
						//判断累计收益的值，并处理显示效果
						holder.altitude.setTextColor(getResources().getColor(R.color.ef));
						// Cumulative return is shown only when both ret and a nonzero price exist,
						// and it also sets the color of holder.price. Example: ret "-3.5" with
						// price "12" shows "-3.5%" in a13; the same ret with price "0" shows "--"
						// in ef.
						if (announceFavorable.getRet() != null) {
							if (announceFavorable.getPrice() != null) {
								if (Double.parseDouble(announceFavorable.getPrice())==0) {
									holder.altitude.setText("--");
									holder.altitude.setTextColor(getResources().getColor(R.color.ef));
									holder.price.setTextColor(getResources().getColor(R.color.ef));
									
								}else {
									if (Double.parseDouble(announceFavorable.getRet())<0) {
										holder.altitude.setTextColor(getResources().getColor(R.color.a13));
										holder.price.setTextColor(getResources().getColor(R.color.a13));
									}else {
										holder.altitude.setTextColor(getResources().getColor(R.color.dea));
										holder.price.setTextColor(getResources().getColor(R.color.dea));
									}
									holder.altitude.setText(announceFavorable.getRet()+"%");
								}
							}else {
								holder.altitude.setText("--");
								holder.altitude.setTextColor(getResources().getColor(R.color.ef));
								holder.price.setTextColor(getResources().getColor(R.color.ef));
							}
							
						}else {
							holder.altitude.setText("--");
							holder.altitude.setTextColor(getResources().getColor(R.color.ef));
							holder.price.setTextColor(getResources().getColor(R.color.ef));
						}
						
					}
					if (key.equals(analystsflag)) {
						holder.research.setVisibility(View.VISIBLE);
						holder.announce.setVisibility(View.GONE);
						final ResearcherRcmd researcherRcmd = (ResearcherRcmd) map.get(key);
						if (researcherRcmd.getCpname() != null) {
							holder.name.setText(researcherRcmd.getCpname().getSzh());
							holder.tv_stockname.setText(researcherRcmd.getCpname().getSzh());
							}else {
								holder.name.setText("--");
								holder.tv_stockname.setText("--");
							}
						// As for announcements, only the part of secu before the first underscore
						// is shown.
						String[] codes = researcherRcmd.getSecu().split("_");
						holder.code.setText(codes[0]);
						holder.title.setText("研报");
						holder.tv_stockcode.setText(codes[0]);
						holder.tv_analyststitle.setText(researcherRcmd.getTitle());
						holder.tv_analystsname.setText(researcherRcmd.getRschname());
	                    // csfr values "1" to "5" map to the five rating labels. Any other value
	                    // leaves the label empty.
	                    holder.tv_analystscsfr.setText("");
	                    if (researcherRcmd.getCsfr().equals("1")) {
	                    	holder.tv_analystscsfr.setText("买入");
						}
	   				 	if (researcherRcmd.getCsfr().equals("2")) {
	   				 		holder.tv_analystscsfr.setText("增持");
						}
	   				 	if (researcherRcmd.getCsfr().equals("3")) {
	   				 		holder.tv_analystscsfr.setText("中性");
						}
	   				 	if (researcherRcmd.getCsfr().equals("4")) {
	   				 		holder.tv_analystscsfr.setText("减持");
						}
	   				 	if (researcherRcmd.getCsfr().equals("5")) {
	   				 		holder.tv_analystscsfr.setText("卖出");
						}
               
	   				 	//判断当日涨幅的值，并处理显示效果
						if (researcherRcmd.getRatio()!=null) {
							if (Float.parseFloat(researcherRcmd.getRatio())<0) {
								holder.tv_stockprice.setTextColor(getResources().getColor(R.color.a13));
								holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.a13));
								if (researcherRcmd.getPrice() != null) {
									holder.price.setText(researcherRcmd.getPrice());
									holder.tv_stockprice.setText(researcherRcmd.getPrice());
								}else {
									holder.price.setText("--");
									holder.tv_stockprice.setText("--");
								}
								
								holder.tv_stockaltitude.setText(researcherRcmd.getRatio()+"%");
							}else if (Float.parseFloat(researcherRcmd.getRatio())==0) {
								if (researcherRcmd.getPrice() != null&&Float.parseFloat(researcherRcmd.getPrice())!=0) {
									holder.price.setText(researcherRcmd.getPrice());
									holder.tv_stockprice.setText(researcherRcmd.getPrice());
									holder.tv_stockaltitude.setText(researcherRcmd.getRatio()+"%");
									holder.tv_stockprice.setTextColor(getResources().getColor(R.color.dea));
									holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.dea));
								}else {
									holder.price.setText("--");
									holder.tv_stockprice.setText("--");
									holder.tv_stockaltitude.setText("--");
									holder.tv_stockprice.setTextColor(getResources().getColor(R.color.ef));
									holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.ef));
								}
								
							}else {
								holder.tv_stockprice.setTextColor(getResources().getColor(R.color.dea));
								holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.dea));
								if (researcherRcmd.getPrice() != null) {
									holder.price.setText(researcherRcmd.getPrice());
									holder.tv_stockprice.setText(researcherRcmd.getPrice());
								}else {
									holder.price.setText("--");
									holder.tv_stockprice.setText("--");
								}
								
								holder.tv_stockaltitude.setText(researcherRcmd.getRatio()+"%");
							}
						}else {
							holder.tv_stockaltitude.setText("--");
							if (researcherRcmd.getPrice() != null) {
								holder.price.setText(researcherRcmd.getPrice());
								holder.tv_stockprice.setText(researcherRcmd.getPrice());
							}else {
								holder.price.setText("--");
								holder.tv_stockprice.setText("--");
								holder.tv_stockprice.setTextColor(getResources().getColor(R.color.ef));
							}
							holder.tv_stockaltitude.setTextColor(getResources().getColor(R.color.ef));
						}
						if (researcherRcmd.getAccur()!=null) {
							holder.tv_analystsaccrate.setText(researcherRcmd.getAccur()+"%");
						}else {
							holder.tv_analystsaccrate.setText("--");
						}
						
		                //判断累计收益的值，并处理显示效果
						if (researcherRcmd.getRet() != null) {
							if (researcherRcmd.getPrice() != null) {
								if (Double.parseDouble(researcherRcmd.getPrice())==0) {
									holder.altitude.setText("--");
									holder.altitude.setTextColor(getResources().getColor(R.color.ef));
									holder.price.setTextColor(getResources().getColor(R.color.ef));
								}else {
									if (Double.parseDouble(researcherRcmd.getRet())<0) {
										holder.altitude.setTextColor(getResources().getColor(R.color.a13));
										holder.price.setTextColor(getResources().getColor(R.color.a13));
									}else {
										holder.altitude.setTextColor(getResources().getColor(R.color.dea));
										holder.price.setTextColor(getResources().getColor(R.color.dea));
									}
									holder.altitude.setText(researcherRcmd.getRet()+"%");
								}
							}else {
								holder.altitude.setText("--");
								holder.altitude.setTextColor(getResources().getColor(R.color.ef));
								holder.price.setTextColor(getResources().getColor(R.color.ef));
							}
							
						}else {
							holder.altitude.setText("--");
							holder.altitude.setTextColor(getResources().getColor(R.color.ef));
							holder.price.setTextColor(getResources().getColor(R.color.ef));
						}
						
					}
					// Listeners are reattached on every bind, so a recycled row's handlers use the
					// position it now shows; each reads the row again from listdata at click time.
					holder.layout_stock.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {	
							Map<String,Object> map = listdata.get(position);
							// Any key other than announceflag is taken to be a ResearcherRcmd.
							for (String key : map.keySet()) {
								if (key.equals(announceflag)) {
									AnnounceFavorable announceFavorable = (AnnounceFavorable) map.get(key);
									// Kept in a field because
									// MyGetIndustryInfoAsyncTask copies it when created and puts it
									// into the detail intent. It must be set before that task is created.
									myStockBean = new StockBean(announceFavorable.getSecu(), announceFavorable.getCpname() != null ? announceFavorable.getCpname().getSzh() : "--", "", "");
								}else {
									ResearcherRcmd researcherRcmd = (ResearcherRcmd) map.get(key);
									myStockBean = new StockBean(researcherRcmd.getSecu(),researcherRcmd.getCpname() != null ? researcherRcmd.getCpname().getSzh() : "--", "", "");
								}	
							}
								
							// The industry lookup takes a single secu parameter.
							Map<String,String> mapparam = new HashMap<String,String>();
							mapparam.put("secu", myStockBean.getSecu());
							List<Map<String, String>> list = new ArrayList<Map<String,String>>();
							list.add(mapparam);
							
							MyGetIndustryInfoAsyncTask myGetIndustryInfoAsyncTask = new MyGetIndustryInfoAsyncTask();
							myGetIndustryInfoAsyncTask.execute("http://m.portal.example/portalmobile/company/industry.json",list);
							
						}
					});
					
					// Opens the announcement list for this item's type, passing its type id and
					// name; rows of the research kind do nothing here.
					holder.announce.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Map<String,Object> map = listdata.get(position);
								for (String key: map.keySet()) {
									if (key.equals(announceflag)) {
										AnnounceFavorable announcefavorable = (AnnounceFavorable) map.get(key);
										Intent intent = new Intent(getActivity(), AnnounceMoreActivity.class);
										intent.putExtra("id", announcefavorable.getType());
										intent.putExtra("value", announcefavorable.getTypname());
										startActivity(intent);
									}							
								}
								
							
						}
					});
					
					// Opens the report detail, passing the item's bio value under "code".
					holder.layout_analystscsfr.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Map<String,Object> map = listdata.get(position);
							for (String key:map.keySet()) {
								if (key.equals(analystsflag)) {
									ResearcherRcmd researcherRcmd = (ResearcherRcmd) map.get(key);
									Intent intent = new Intent(getActivity(),ReportDetailActivity.class);
									intent.putExtra("code", researcherRcmd.getBio());
									startActivity(intent);
								}
							}
							
						}
					});
					
					// Opens the analyst detail screen with the item's autCode as "id".
					holder.layout_ananlystsdetail.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Map<String,Object> map = listdata.get(position);
							for (String key:map.keySet()) {
								if (key.equals(analystsflag)) {
									ResearcherRcmd researcherRcmd = (ResearcherRcmd) map.get(key);
									Intent intent = new Intent(getActivity(),AnalystsDetailActivity.class);
									intent.putExtra("id", researcherRcmd.getAutCode());
									startActivity(intent);
								}
							}
							
						}
					});
					
				}
				
				
			
			return convertView;
		}
	}
	/**
	 * Caches the row's view lookups; it is static, so it holds no reference to the fragment.
	 */
	private static class ViewHolder {
		private TextView name;
		private TextView code;
		private TextView price;
		private TextView title;
		private TextView tv_stockname;
		private TextView tv_stockcode;
		private TextView tv_stockprice;
		private TextView tv_stockaltitude;
		private TextView altitude;
		private LinearLayout research;
		private LinearLayout announce;
		private TextView tv_analyststitle;
		private TextView tv_analystscsfr;
		private TextView tv_analystsname;
		private TextView tv_analystsaccrate;
		private TextView tv_announce_title;
		private TextView tv_announcetypename;
		private TextView tv_announceratio;
		private LinearLayout layout_stock;
		private LinearLayout layout_analystscsfr;
		private LinearLayout layout_ananlystsdetail;

	}

	/**
	 * Loads the announcement and research list: the request runs in doInBackground, then each item
	 * is classified in onPostExecute on the UI thread.
	 */
	class MyMainRecomdAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pb_recomd.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {

			String path = (String) params[0];
			// onPostExecute treats an empty result as failure.
			String result = "";
			if (flagfirst) {
				result = HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8");
			}else {
				// The caller's map is wrapped in a one-element list, the form the parameter
				// overload of sendGetMessage takes.
				Map map = (Map<String, String>) params[1];
				List<Map<String, String>> param = new ArrayList<Map<String, String>>();
				param.add(map);
				 result = HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
			}
			

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					// Only code "200" with a non-null message counts as success; anything else
					// shows the failure toast.
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						// A fresh list replaces the previous rows, so results never accumulate
						// across runs.
						listdata = new ArrayList<Map<String,Object>>();
						final String jsonString = JsonTools.objectToJsonString(respObj
								.getMessage());
						// The message is serialized and parsed back as a list of plain objects, so
						// each item can be serialized again and tested by its text.
						List<Object> listObject = JsonTools.jsonStringToList(jsonString, Object.class);
						
						for (int i = 0; i < listObject.size(); i++) {
							final String objectString = JsonTools.objectToJsonString(listObject.get(i));
							
							// An item matching neither marker is dropped, and the order of
							// listdata follows the response.
							if (objectString.contains(stringannnounceflag)) {
								Map<String, Object> maplist = new HashMap<String, Object>();
								maplist.put(announceflag, JsonTools.jsonStringToObject(objectString,
										AnnounceFavorable.class));
								
								listdata.add(maplist);
								
							}
							if (objectString.contains(stringanalystsflag)) {
								Map<String, Object> maplist = new HashMap<String, Object>();
								maplist.put(analystsflag, JsonTools.jsonStringToObject(objectString,
										ResearcherRcmd.class));
								
								listdata.add(maplist);
								
							}
							
						}
                        // With no rows, the list keeps its previous visibility and adapter.
                        if (listdata!=null&&listdata.size()!=0) {
    						list.setVisibility(View.VISIBLE);
    						list.setAdapter(new ListNewsAdapter(listdata));
    						list.setDivider(null);
    					}
					}else {
						Tools.toastShow(getActivity(), getResources().getString(
								R.string.datafail));
					}
				} catch (Exception e) {
					// Any exception while parsing shows the failure toast, but only while the
					// fragment is attached.
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources()
								.getString(R.string.datafail));
					}
					
				}

			} else {
				if (getActivity() != null) {
					Tools.toastShow(getActivity(), getActivity().getResources()
							.getString(R.string.datafail));
				}
				
			}
			pb_recomd.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 指数累计
	 *
	 */
	class MyMainRangeAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {

			String path = (String) params[0];
			// Wrapped into a one-element list for the parameter overload, as in the other tasks.
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response is ignored without a toast.
			if (!"".equals(result)) {

				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj
								.getMessage());
						Gson gson = new Gson();
						// The message is parsed as a list of MainRatio, one point per date with
						// equ and idx values.
						List<MainRatio> listRatio = gson.fromJson(jsonString,
								new TypeToken<List<MainRatio>>() {
								}.getType());

						// Nothing is drawn once the fragment is detached, since getResources needs
						// an activity.
						if (listRatio !=null&&getActivity()!=null) {
							List<String> xtitle = new ArrayList<String>();
							// Both bounds start at 0, so the axis always spans zero: maxratio
							// never ends below 0 and minratio never above 0.
							double minratio = 0;
							double maxratio = 0;
							List<LineEntity> listLineEntities = new ArrayList<LineEntity>();
							List<OHLCEntity> equOhlcEntities = new ArrayList<OHLCEntity>();
							List<OHLCEntity> idxOhlcEntities = new ArrayList<OHLCEntity>();
							for (int i = 0; i < listRatio.size(); i++) {
								// For each point, the larger of equ and idx can raise the max and
								// the smaller can lower the min. Example: equ 12.5 and idx 8.0
								// raise the max to 12.5 but leave the min at 0, since 8.0 is
								// positive.
								if (listRatio.get(i).getEqu() > listRatio.get(i).getIdx()) {
									if (maxratio < listRatio.get(i).getEqu()) {
										maxratio = listRatio.get(i).getEqu();
									}
									if (minratio > listRatio.get(i).getIdx()) {
										minratio = listRatio.get(i).getIdx();

									}

								} else {
									if (maxratio < listRatio.get(i).getIdx()) {
										maxratio = listRatio.get(i).getIdx();
									}
									if (minratio > listRatio.get(i).getEqu()) {
										minratio = listRatio.get(i).getEqu();
									}
								}
								// Axis titles follow the response order, while both series are
								// filled from the last point backwards, so the i-th title and the
								// i-th plotted point come from opposite ends of the list.
								xtitle.add(listRatio.get(i).getDate());
								final OHLCEntity equEntity = new OHLCEntity(listRatio.get(
										listRatio.size() - 1 - i).getEqu(), listRatio.get(
										listRatio.size() - 1 - i).getDate());
								final OHLCEntity idxEntity = new OHLCEntity(listRatio.get(
										listRatio.size() - 1 - i).getIdx(), listRatio.get(
										listRatio.size() - 1 - i).getDate());
								equOhlcEntities.add(equEntity);
								idxOhlcEntities.add(idxEntity);
							}
							// Each bound is pushed one unit further from zero; a bound of exactly
							// 0 stays 0.
							if (maxratio > 0) {
								maxratio = (float) (1 + maxratio);
							} else {
								if (maxratio == 0) {
									maxratio = 0;
								} else {
									maxratio = (float) (maxratio - 1);
								}

							}
							if (minratio > 0) {
								minratio = (float) (1 + minratio);
							} else {
								if (minratio == 0) {
									minratio = 0;
								} else {
									minratio = (float) (minratio - 1);
								}

							}
							// Truncation toward zero, then rounding away from zero to the next
							// multiple of ten. Example: max 23.4 becomes 24.4, then 24, then 24 +
							// 10 - 4 = 30; min -7.2 becomes -8.2, then -8, then -8 - (-8 + 10) =
							// -10.
							int maxvalue = (int) maxratio;
							int minvalue = (int) minratio;
							if (maxvalue % 10 != 0) {
								if (maxvalue > 0) {
									maxvalue = maxvalue + 10 - maxvalue % 10;
								} else {
									// In Java the remainder of a negative value is negative, so
									// -21 % 10 is -1, and -21 - 9 gives -30.
									maxvalue = maxvalue - (maxvalue % 10 + 10);
								}

							}
							if (minvalue % 10 != 0) {
								if (minvalue > 0) {
									minvalue = minvalue + 10 - minvalue % 10;
								} else {
									minvalue = minvalue - (minvalue % 10 + 10);
								}
							}
							// Axis titles and bounds are set before the line data, then refresh
							// redraws the chart.
							lineRatioChart.setAxisXTitles(xtitle);
							lineRatioChart.setMinValue(minvalue);
							lineRatioChart.setMaxValue(maxvalue);
							// The index series is added first and drawn in black; the cumulative
							// series is added second in news_bg.
							listLineEntities.add(new LineEntity(idxOhlcEntities, "",
									getResources().getColor(R.color.black)));
							listLineEntities.add(new LineEntity(equOhlcEntities, "",
									getResources().getColor(R.color.news_bg)));
							lineRatioChart.setLineData(listLineEntities);
							lineRatioChart.refresh();
						}
					}
				} catch (Exception e) {
					
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources()
								.getString(R.string.datafail));
					}
				}

			}

		}
	}

	/** 请求行业数据 **/
	class MyGetIndustryInfoAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * Set when the task is constructed on the UI thread, so a later tap that replaces
		 * myStockBean does not change what this task passes on.
		 */
		private final StockBean stockBean = myStockBean;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			// Expects a parameter list the caller has already built, unlike the other tasks, which
			// wrap a single map.
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8",
						param);
		}

		@Override
		protected void onPostExecute(String result) {
		
				if (!"".equals(result)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(result,
								RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String jsonstring = JsonTools.objectToJsonString(respObj
									.getMessage());
							Map<String, Name> map = new LinkedHashMap<String, Name>();
							// The message is parsed as a map from industry code to its Name; each
							// entry is serialized and parsed again as a Name before use.
							map = JsonTools.jsonStringToMapObject(jsonstring, Name.class);
							for (String key : map.keySet()) {
								final String jsonmap = JsonTools.objectToJsonString(map
										.get(key));
								final Name name = JsonTools.jsonStringToObject(jsonmap,
										Name.class);
								// One detail screen is started per map entry, so a response with
								// several industries opens several screens in turn.
								Intent intent = new Intent(getActivity(), IndustyDetailActivity.class);
								intent.putExtra("industry_code", key);
								intent.putExtra("industry_name", name.getSzh());
								intent.putExtra("industry_sort", "1");
								intent.putExtra("flag",true);
								intent.putExtra("industry",stockBean);
								startActivity(intent);
							}
						}
						
					} catch (Exception e) {
						if (getActivity() != null) {
							Tools.toastShow(getActivity(), getActivity().getResources()
									.getString(R.string.datafail));
						}
					}
				}
		}

	}

    class MyRealtimeAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			// Requests without query parameters.
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			
			// The whole handler sits inside one try, so any failure, including a date that fails
			// to parse, ends in the toast.
			try{
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
				if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
					String jsonstring = JsonTools.objectToJsonString(respObj.getMessage());
					Gson gson = new Gson();
					List<String> list = gson.fromJson(jsonstring,
							new TypeToken<List<String>>() {
							}.getType());
					if (list != null) {
						listInfos = new ArrayList<String>();
						List<String> listString = new ArrayList<String>(); 
						// Walks the response from last to first, so both lists hold the dates in
						// reverse response order.
						for (int i = list.size()-1; i >= 0; i--) {
							listInfos.add(list.get(i));
							DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
							Date date = null;
							// If parsing fails, date stays null, formatting it then throws, and
							// the outer catch shows the toast without caching anything from this
							// response.
							try {
								date = format.parse(list.get(i));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// Reformatted as two-digit month and day with Chinese month and day
							// suffixes.
							DateFormat formatnew = new SimpleDateFormat("MM月dd日");
							listString.add(formatnew.format(date));
						}
						if (listInfos.size()>0) {
							// Both lists are cached only when at least one date arrived, each with
							// expiry argument 60; the two lists stay index-aligned.
							systemCache.put(DataCache, listString, 60);
							systemCache.put(DateCache, listInfos, 60);
						}
					}
				}
			}
			}catch (Exception e) {
				if (getActivity() != null) {
					Tools.toastShow(getActivity(), getActivity().getResources()
							.getString(R.string.datafail));
				}
			}

		}

	}
	
	class MyRealtimeValueAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {

			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			// Wraps the single map as the other tasks do.
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
		
				if (!"".equals(result)) {

					try {
						RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String jsonstring = JsonTools.objectToJsonString(respObj
									.getMessage());
							Gson gson = new Gson();
							List<MainRatio> list = gson.fromJson(jsonstring,
									new TypeToken<List<MainRatio>>() {
									}.getType());
							// A new empty MainRatio replaces any earlier value even when the
							// response list is empty, so after any successful response the tap
							// handler no longer finds mainRatio null.
							mainRatio = new MainRatio();
							if (list != null&&list.size()>0) {
								// Only the first element is used.
								mainRatio = list.get(0);
								if (getActivity()!=null) {
									// Writes the cumulative return value with the ae/dea color
									// rule; the label is not touched.
									if (mainRatio.getEqu()<0) {
										altitudevalue.setTextColor(getResources().getColor(R.color.ae));
									}else {
										altitudevalue.setTextColor(getResources().getColor(R.color.dea));
									}
									altitudevalue.setText(mainRatio.getEqu()+"%");
								}
							}
						}
					} catch (Exception e) {
						if (getActivity() != null) {
							Tools.toastShow(getActivity(), getActivity().getResources()
									.getString(R.string.datafail));
						}
					}
				}

		}

	}
	@Override
	public void onDestroy() {
		// Clearing the flag makes each timer thread stop at its next check, so none posts to
		// myHandler after the fragment is gone.
		flagaltitude = false;
		super.onDestroy();
	}
	
	/**
	 * Converts dp to pixels with the screen density and truncates toward zero. Example: density
	 * 1.5 turns 5 dp into 7.5 and returns 7.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
