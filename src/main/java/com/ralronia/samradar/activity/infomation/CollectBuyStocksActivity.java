/*
 * Shows the saved items in two pages of a ViewPager: hot news at index 0 and events at index 1.
 * The tab row and the title's right button stay in step with the page shown. SELECT_PAGE and
 * isCollectEdit are shared by the tab clicks, the swipe listener and the title button. The button
 * flips edit mode on the fragment that SELECT_PAGE names, and any page change turns edit mode off.
 * onCreate must run initTitle and initView before initViewPager, because the pager's listener and
 * the button listener use the views those methods look up.
 */
package com.ralronia.samradar.activity.infomation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股的页面  
 *
 */
public class CollectBuyStocksActivity extends FragmentActivity implements OnClickListener{
	
	/**
	 * True while the current page is in edit mode. Each page change forces it back to false so
	 * that it matches the button text "编辑".
	 */
	private boolean isCollectEdit=false;
	private MySearchTitle title;
	private List<Fragment> listfragmentView;
	private TextView hot_news;
	private TextView tv_events;
	private ImageView hot_news_line;
	private ImageView tv_events_line;
	private ViewPager collect_viewPager;
	private ViewPagerAdapter viewpagerAdapter;
	private boolean isloginuser;
	private String userid;
	/**
	 * Index of the page in view: 0 is hot news and 1 is events, and only those values are
	 * assigned. The title button uses it to choose which fragment to toggle. For any other value
	 * the button would flip isCollectEdit and change nothing else.
	 */
	private int SELECT_PAGE=0;
	/**
	 * Both fragments are built once with the activity. When the pager hands back restored pages,
	 * instantiateItem points these fields at them, so calls made from here reach the pages shown.
	 */
	CollectEventFragment eventFragment=new CollectEventFragment();
	CollectHotNewsFragment hotNewsFragment=new CollectHotNewsFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_collect_buy_stocks);
        // Starts in step with setCurrentItem(0) in initViewPager and with the hot news tab shown
        // as selected.
        SELECT_PAGE=0;
		initTitle();
		initView();
		showUserisLogin();
		initViewPager();
		PushAgent.getInstance(this).onAppStart();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initTitle(){
		title=(MySearchTitle) findViewById(R.id.collect_buy_stocks_titile);
		title.setSingleTextTtile("收藏");
		title.setRightBtnText("编辑");
		title.setLeftLayoutListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectBuyStocksActivity.this.finish();
			}
		});
		title.setRightTextListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One toggle drives both the text and the fragment. For example, on page 0 the
				// first tap gives true, shows "完成" and calls editHotNewsDatas(true); a second tap
				// returns to "编辑" and false.
				isCollectEdit=!isCollectEdit;
				if(SELECT_PAGE==0){//热点
					
					if(isCollectEdit){
						title.setRightBtnText("完成");
						hotNewsFragment.editHotNewsDatas(true);
					}else{
						title.setRightBtnText("编辑");
						hotNewsFragment.editHotNewsDatas(false);
					}
				}else if(SELECT_PAGE==1){//事件
					
					if(isCollectEdit){
						title.setRightBtnText("完成");
						eventFragment.editEventData(true);
					}else{
						title.setRightBtnText("编辑");
						eventFragment.editEventData(false);
					}
				}
			}
		});;
	}
	
	private void initView(){
		RelativeLayout layout_hot_news= (RelativeLayout) findViewById(R.id.layout_hot_news);
		layout_hot_news.setOnClickListener(this);
		RelativeLayout layout_event= (RelativeLayout) findViewById(R.id.layout_event);
		layout_event.setOnClickListener(this);
		hot_news=(TextView) findViewById(R.id.hot_news);
		hot_news_line=(ImageView) findViewById(R.id.hot_news_line);
		tv_events=(TextView) findViewById(R.id.tv_events);
		tv_events_line=(ImageView) findViewById(R.id.tv_events_line);
		
		collect_viewPager=(ViewPager) findViewById(R.id.collect_viewPager);
	}
	private void initViewPager() {
		listfragmentView= new ArrayList<Fragment>();
		listfragmentView.add(hotNewsFragment);
		listfragmentView.add(eventFragment);
		// The adapter keeps this same list instance, so when instantiateItem replaces an entry,
		// the activity's list changes too.
		viewpagerAdapter=new ViewPagerAdapter(listfragmentView, getSupportFragmentManager());
		collect_viewPager.setAdapter(viewpagerAdapter);
		collect_viewPager.setOnPageChangeListener(new MyPageChangeListener());
		collect_viewPager.setCurrentItem(0);
	}
	
	/**
	 * Chooses the id to use. If the "isLoginIn" value in the "first_login" preferences is
	 * non-empty, that value becomes userid and isloginuser is true. If it is missing or "", the
	 * application's uuid is used and isloginuser is false.
	 */
	private void showUserisLogin(){
		MyApplication myApplicationData = (MyApplication) this.getApplication();
		String uuid=myApplicationData.getUuid();
        SharedPreferences first=getSharedPreferences("first_login", Context.MODE_PRIVATE);
        String loginPhoneNumber=first.getString("isLoginIn", "");
        if(!"".equals(loginPhoneNumber)){
        	userid=loginPhoneNumber;
        	isloginuser=true;
        }else{
        	userid=uuid;
        	isloginuser=false;
        } 
	}

	@Override
	public void onClick(View v) {
		// When a tap moves the pager to a different page, ViewPager also calls onPageSelected,
		// which repeats these same steps. Keep the state set here identical to the state set in
		// MyPageChangeListener.
		switch (v.getId()) {
		case R.id.layout_hot_news://热点
			SELECT_PAGE=0;
			collect_viewPager.setCurrentItem(0);
			isCollectEdit=false;
			title.setRightBtnText("编辑");
			hotNewsFragment.editHotNewsDatas(false);
			hot_news.setTextColor(getResources().getColor(R.color.fce));
			hot_news_line.setVisibility(View.VISIBLE);
			tv_events.setTextColor(getResources().getColor(R.color.threefour));
			tv_events_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.layout_event://事件
			SELECT_PAGE=1;
			collect_viewPager.setCurrentItem(1);
			isCollectEdit=false;
			title.setRightBtnText("编辑");
			eventFragment.editEventData(false);
			tv_events.setTextColor(getResources().getColor(R.color.fce));
			tv_events_line.setVisibility(View.VISIBLE);
			hot_news.setTextColor(getResources().getColor(R.color.threefour));
			hot_news_line.setVisibility(View.INVISIBLE);
			// Only the events page is asked to load data when it is shown; the hot news page is
			// not.
			eventFragment.loadEventDatas();
			break;
		default:
			break;
		}
	}
	
	//viewpager适配器
		class ViewPagerAdapter extends FragmentStatePagerAdapter {
			private List<Fragment> listfragmentView;
			private FragmentManager fragmentManager;

			/**
			 * Serves fragments from the shared list by position, so the page order is the order of
			 * the list built in initViewPager.
			 */
			public ViewPagerAdapter(List<Fragment> listfragmentView,FragmentManager fm) {
				super(fm);
				this.listfragmentView = listfragmentView;
				this.fragmentManager = fm;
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
				// The superclass returns the fragment the FragmentManager already holds for this
				// position when it restores state, and otherwise the one from getItem. Storing
				// that fragment back keeps the list, and the fields below, pointing at the
				// instance on screen.
				Fragment fragment=(Fragment) super.instantiateItem(container, position);
				listfragmentView.set(position, fragment);
				if(position==0){
					// These casts depend on position 0 holding CollectHotNewsFragment and position
					// 1 holding CollectEventFragment, as added in initViewPager.
					hotNewsFragment=(CollectHotNewsFragment) fragment;
				}else if(position==1){
					eventFragment=(CollectEventFragment) fragment;
				}
				fragment.setTargetFragment(listfragmentView.get(position), position);
				return fragment;
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				super.destroyItem(container, position, object);
			}
			
		}
		
		class MyPageChangeListener implements OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes land here. Each case resets edit mode, sets the colours and underline of
				// both tabs, and for the events page loads its data.
				switch (position) {
				case 0://热点
					SELECT_PAGE=0;
					isCollectEdit=false;
					title.setRightBtnText("编辑");
					hotNewsFragment.editHotNewsDatas(false);
					hot_news.setTextColor(getResources().getColor(R.color.fce));
					hot_news_line.setVisibility(View.VISIBLE);
					tv_events.setTextColor(getResources().getColor(R.color.threefour));
					tv_events_line.setVisibility(View.INVISIBLE);
					break;
				case 1://事件
					SELECT_PAGE=1;
					isCollectEdit=false;
					title.setRightBtnText("编辑");
					eventFragment.editEventData(false);
					tv_events.setTextColor(getResources().getColor(R.color.fce));
					tv_events_line.setVisibility(View.VISIBLE);
					hot_news.setTextColor(getResources().getColor(R.color.threefour));
					hot_news_line.setVisibility(View.INVISIBLE);
					eventFragment.loadEventDatas();
					break;
				default:
					break;
				}
			}
			
		}
	
}
