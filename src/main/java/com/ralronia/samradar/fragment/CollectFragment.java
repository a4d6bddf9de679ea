/*
 * Shows a two-page swipe view, with a stocks page and a combination page, under a MySearchTitle
 * bar, and keeps the bar's tabs, left button and right buttons in step with whichever page is
 * showing. Three paths change the page: the page restored in initViewPager, taps on the title's
 * middle tabs, and swipes seen by MyPageChangeListener. Each path sets SELECT_TAG and stores the
 * index in MyApplication so the page comes back on recreation. The left button turns edit mode on
 * or off for the current page only and passes it to that child fragment. User identity, from a
 * stored login or the app uuid, picks the database rows the cache readers load.
 */
package com.ralronia.samradar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.activity.SearchActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends Fragment implements OnClickListener{

	private ViewPager viewpager;
	private List<Fragment> listfragmentView;
	public MySearchTitle titleLayout;
	private ViewPagerAdapter viewpagerAdapter;
	/**
	 * Page the title bar currently reflects: 0 is the stocks page, 1 the combination page; the
	 * left and refresh listeners branch on it.
	 */
	private int SELECT_TAG=0;
	private Context mContext;
	/**
	 * Created with this fragment rather than in onCreateView, so onDestroy and onHiddenChanged
	 * always have an instance to stop.
	 */
	public CollectStocksFragment collectStocksFragment=new CollectStocksFragment();
	private SharedPreferences sharedPreferences;
	CollectCmbFragment collectCmbFragment;
	private MyApplication myApplicationData;
	/**
	 * Edit flags are kept per page, so swiping away and back restores each page's own left-button
	 * label.
	 */
	private boolean isEditModel=false;
	private boolean isCmbEdit=false;
	private MyDatabaseHelper dbHelper;
	/**
	 * Filled by showUserisLogin: the stored login value when present, otherwise the application
	 * uuid.
	 */
	private String userid;
	private boolean isLoginuser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_collect, container, false);
		// Must be set before initTitle, which reads colours through it.
		mContext=getActivity();
		// initClassInfo has to run first because showUserisLogin reads the application object and
		// preferences it assigns.
		initClassInfo();
		showUserisLogin();
		initTitle(rootView);
		viewpager=(ViewPager)rootView.findViewById(R.id.collectviewPager);
		// A new combination fragment is made on each view creation and must exist before
		// initViewPager puts it in the page list.
		collectCmbFragment=new CollectCmbFragment();
		initViewPager();	
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
	
	}
	@Override
	public void onStop() {
		super.onStop();
	
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-resolves the user on every resume so a login made in another screen changes userid.
		showUserisLogin();
	}
	
	private void initViewPager() {
		listfragmentView = new ArrayList<Fragment>();
		listfragmentView.add(collectStocksFragment);
		listfragmentView.add(collectCmbFragment);
		viewpagerAdapter = new ViewPagerAdapter(listfragmentView, this.getFragmentManager());
		viewpager.setAdapter(viewpagerAdapter);
		// Restores the last page from MyApplication; a stored 1 opens on the combination page and
		// highlights the middle tab below.
		viewpager.setCurrentItem(myApplicationData.getCollectFragment());
		viewpager.setOnPageChangeListener(new MyPageChangeListener());	
		// Any stored value other than 0 or 1 leaves the title exactly as initTitle set it.
		switch (myApplicationData.getCollectFragment()) {
		case 0:
			SELECT_TAG=0;
			clickChangeUI(SELECT_TAG);
			titleLayout.setShowOrHideLeftLayout(true);
			titleLayout.setMiddleLeftColor(mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.ffc1b2));
			break;
		case 1:
			SELECT_TAG=1;
			clickChangeUI(SELECT_TAG);
			titleLayout.setShowOrHideLeftLayout(true);
			titleLayout.setMiddleMiddleColor(mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.ffc1b2));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Moves the pager, stores the index, then labels the left button from that page's own edit
	 * flag; while editing, the right button is hidden, otherwise the stocks page gets the search
	 * icon and the combination page the no-argument variant.
	 */
	private void clickChangeUI(int tag){
    	if (tag==0) {
    		viewpager.setCurrentItem(0);
    		myApplicationData.setCollectFragment(0);
    		if (isEditModel) {// 编辑模式
    			titleLayout.setLeftBtnText("完成");
    			titleLayout.setShowOrHideRightBtn(false);
			}else {
				titleLayout.setLeftBtnText("编辑");
				titleLayout.setRefreshAndRightBtnImg(R.drawable.navigation_bar_icon_search);
			}
		}else if (tag==1) {
			viewpager.setCurrentItem(1);
			myApplicationData.setCollectFragment(1);
			if (isCmbEdit) {
				titleLayout.setLeftBtnText("完成");
				titleLayout.setShowOrHideRightBtn(false);
			}else {
				titleLayout.setLeftBtnText("编辑");
				titleLayout.setRefreshAndRightBtnImg();
			}
		}
    }
	
	private void initTitle(View v){
    	titleLayout=(MySearchTitle) v.findViewById(R.id.fragment_collect_title);
    	titleLayout.setMiddleTextLayout("自选股", "组合");
    	titleLayout.setMiddleLeftColor(mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.ffc1b2));
    	titleLayout.setLeftBtnText("编辑");
    	titleLayout.setRefreshAndRightBtnImg(R.drawable.navigation_bar_icon_search);
    	// Flips only the current page's flag: on page 1, two taps set isCmbEdit true then false
    	// while isEditModel stays unchanged, and each new state is pushed to the child fragment.
    	titleLayout.setLeftTextListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SELECT_TAG==0) {
					isEditModel=!isEditModel;
					if (isEditModel) {
						titleLayout.setLeftBtnText("完成");
						titleLayout.setShowOrHideRightBtn(false);
					}else {
						titleLayout.setLeftBtnText("编辑");
						titleLayout.setRefreshAndRightBtnImg(R.drawable.navigation_bar_icon_search);
					}
					collectStocksFragment.showIsEditUI(isEditModel,true);
				}else if (SELECT_TAG==1) {
					isCmbEdit=!isCmbEdit;
					if (isCmbEdit) {
						titleLayout.setLeftBtnText("完成");
						titleLayout.setShowOrHideRightBtn(false);
					}else {
						titleLayout.setLeftBtnText("编辑");
						titleLayout.setRefreshAndRightBtnImg();
					}
					collectCmbFragment.isEditCmb(isCmbEdit);
				}
			}
		});
    	// Opens SearchActivity and records in Constant that a refresh is wanted, tagged
    	// "stocksTag".
    	titleLayout.setRightListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentsearch=new Intent(getActivity(), SearchActivity.class);
				startActivity(intentsearch);
				Constant.setISrefresh(getActivity(), true);
    			Constant.setWhoRefresh(getActivity(), "stocksTag");
			}
		});
    	// Tapping a tab goes through clickChangeUI, which also moves the pager; the listener then
    	// repaints the title for the chosen side.
    	titleLayout.setMiddleLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SELECT_TAG=0;
    			clickChangeUI(SELECT_TAG);
    			titleLayout.setShowOrHideLeftLayout(true);
        		titleLayout.setMiddleLeftColor(mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.ffc1b2));
			}
		});
    	titleLayout.setMiddleMiddleListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				SELECT_TAG=1;
    			clickChangeUI(SELECT_TAG);
    			titleLayout.setShowOrHideLeftLayout(true);
        		titleLayout.setMiddleMiddleColor(mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.ffc1b2));
			}
		});
    	// For stocks, the running flush is stopped before the data reload and restarted after, so
    	// only one flush runs; the combination page only reloads.
    	titleLayout.setRightRefreshListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (SELECT_TAG==0) {
	    				collectStocksFragment.stopFlushUi();
	    				collectStocksFragment.showStocksData(true);
	    				collectStocksFragment.refreshStart();
	    		 }else if (SELECT_TAG==1) {
	    			collectCmbFragment.showCombinationData(true);
 				}
			}
		});
    }
	/**
	 * Serves pages straight from the shared list, so position 0 is the stocks fragment and
	 * position 1 the combination fragment.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter{
		private FragmentManager fragmentManager;
		private List<Fragment> listfragmentView;
		public ViewPagerAdapter(List<Fragment> listfragmentView,FragmentManager fragmentManager) {
			super(fragmentManager);
			this.listfragmentView=listfragmentView;
			this.fragmentManager=fragmentManager;
		}
		@Override
		public Fragment getItem(int position) {
			return listfragmentView.get(position);
		}
		@Override
		public int getCount() {
			return listfragmentView.size();
		}		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment ff=(Fragment) super.instantiateItem(container, position);
			ff.getTag();
			// Each page's target fragment is set to the list entry at its own position, with the
			// position as request code.
			ff.setTargetFragment(listfragmentView.get(position), position);
			return ff;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}	
	}
	private void initClassInfo(){
		// Resolves the shared application object, the "first_login" preferences and the
		// "mystock.db3" helper that the other methods read.
		myApplicationData=(MyApplication) getActivity().getApplication();
		sharedPreferences=getActivity().getSharedPreferences("first_login",Context.MODE_PRIVATE);
		dbHelper=new MyDatabaseHelper(getActivity(), "mystock.db3", 1);	
	}
	
	 /**
	  * Swipes already move the pager, so this repeats clickChangeUI's title logic without calling
	  * setCurrentItem, then stores the new index.
	  */
	 class MyPageChangeListener implements OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				SELECT_TAG=0;
				titleLayout.setShowOrHideLeftLayout(true);
				if (isEditModel) {// 编辑模式
					titleLayout.setLeftBtnText("完成");
					titleLayout.setShowOrHideRightBtn(false);
				}else {
					titleLayout.setLeftBtnText("编辑");
					titleLayout.setRefreshAndRightBtnImg(R.drawable.navigation_bar_icon_search);
				}
				titleLayout.setMiddleLeftColor(getActivity().getResources().getColor(R.color.white),
						getActivity().getResources().getColor(R.color.ffc1b2));
				myApplicationData.setCollectFragment(0);
				break;
			case 1:
				SELECT_TAG=1;
				titleLayout.setShowOrHideLeftLayout(true);
				if (isCmbEdit) {
					titleLayout.setLeftBtnText("完成");
					titleLayout.setShowOrHideRightBtn(false);
				}else {
					titleLayout.setLeftBtnText("编辑");
					titleLayout.setRefreshAndRightBtnImg();
				}
				titleLayout.setMiddleMiddleColor(mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(R.color.ffc1b2));
				myApplicationData.setCollectFragment(1);
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * A non-empty "isLoginIn" preference means a logged-in user whose stored value becomes userid;
	 * an absent or empty value falls back to the uuid with isLoginuser false.
	 */
	private void showUserisLogin(){
		String uuid=myApplicationData.getUuid();
		String loginPhoneNumber=sharedPreferences.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid=loginPhoneNumber;
			isLoginuser=true;
		}else {
			userid=uuid;
			isLoginuser=false;
		}
	}
	/**
	 * Walks every sortselectstock row for userid and keeps column 2 of the last row read; it
	 * returns the empty string when no rows match or any exception is thrown.
	 */
	private String getDbSortStocks(){
		String dbStocks="";
		Cursor cursor=null;
		try {
			SQLiteDatabase dbData=dbHelper.getReadableDatabase();
			 cursor=dbData.rawQuery("select * from sortselectstock where userid = ?" ,new String[]{userid});
			if (cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					dbStocks=cursor.getString(2);
				}
			}
		} catch (Exception e) {
		}finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		return dbStocks;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the stocks page's periodic UI flush when this fragment is destroyed.
		collectStocksFragment.stopFlushUi();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only hiding stops the flush; becoming visible again does not restart it here.
		if (hidden) {
			 collectStocksFragment.stopFlushUi();
		}
	}
	/**
	 * The cache key is a login or guest prefix plus userid, so for the same id the two user kinds
	 * read different rows. The first matching row's valuecache is parsed from JSON into
	 * CompanyRtdata objects. With no row or on any exception the empty list is returned.
	 */
	private List<CompanyRtdata> getcachetableData(){
		List<CompanyRtdata> cacheDatas=new ArrayList<>();
		Cursor c=null;
		try {
			SQLiteDatabase database=dbHelper.getReadableDatabase();
			if (isLoginuser) {
				c=database.rawQuery("select * from collectfrgcache where keycache = ?",new String[]{Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
			}else {
				c=database.rawQuery("select * from collectfrgcache where keycache = ?",new String[]{Constant.CACHE_COLLECT_STOCKS+userid});
			}
			if (c.getCount()>0) {
				c.moveToFirst();
				String cacheDatachar=c.getString(c.getColumnIndex("valuecache"));
				Gson gson=new Gson();
				cacheDatas=gson.fromJson(cacheDatachar, new TypeToken<List<CompanyRtdata>>(){}.getType());
				return cacheDatas;
			}
		} catch (Exception e) {
			return cacheDatas;
		}finally {
			if (c!=null) {
				c.close();
			}
		}
		return cacheDatas;
	}
}
