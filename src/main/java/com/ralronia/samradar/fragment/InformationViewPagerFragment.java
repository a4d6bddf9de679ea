/*
 * Shows a tabbed news pager with three fixed tabs, followed by up to five industry label tabs the
 * user picks in a popup grid. The saved label selection is JSON in SharedPreferences and is read
 * when the pager is built. The full label list comes from the server and is kept in SystemCache
 * under navigateIndustryCache. listNavigateIndustries is the selection shared by the grid's click
 * handler, the confirm button that saves it, and MoreLabelFragment, which rebuilds the pager from
 * it. The popup fills from the cache when an entry exists and otherwise from a fresh request whose
 * reply fills the grid later.
 */
package com.ralronia.samradar.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.NavigateIndustry;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyGridView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationViewPagerFragment extends Fragment implements
		View.OnClickListener {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	/**
	 * listfragmentView, listSelectedFragmentinfo and TITLES are parallel lists for the three fixed
	 * tabs, kept in the same order, and are never changed by MoreLabelFragment.
	 */
	private List<Fragment> listfragmentView;
	private List<String> listSelectedFragmentinfo;
	private List<String> TITLES = new ArrayList<String>();

	private PopupWindow mPopupWindow;
	private MyGridView gv_label;
	private LinearLayout layout_label;
	private LinearLayout layout_addfragment;
	private TextView tv_confirm;

	/**
	 * Holds one single-entry map per server label, whose value is true when that label is in
	 * listNavigateIndustries. LabelAdapter shares this same list and edits it.
	 */
	private List<Map<NavigateIndustry, Boolean>> listNMaps = new ArrayList<Map<NavigateIndustry, Boolean>>();// label集合
	/**
	 * Caps how many labels LabelAdapter lets the user select. It matches the five switch cases in
	 * MoreLabelFragment.
	 */
	private final int labelCount = 5;// 最多标签数

	/**
	 * The current label selection. It is loaded from preferences, edited by grid clicks, and
	 * written back only when tv_confirm is pressed.
	 */
	private List<NavigateIndustry> listNavigateIndustries = new ArrayList<NavigateIndustry>();// 导航标签对象
	private final String navigateIndustryCache = "InformationViewPagerFragmentNavigateIndustryCache";// 导航标签缓存key
	/**
	 * Passed as the expiry to systemCache.put when the server list is cached.
	 */
	private final int navigateIndustrytimeCache = 60;// 导航标签缓存时间

	/**
	 * Created once per onCreateView and reused by every pager rebuild. optionalNewsFragment is
	 * also resumed by hand in onHiddenChanged.
	 */
	OptionalNewsFragment optionalNewsFragment;
	HotSpotNewsFragment hotSpotNewsFragment;
	CompanyHotNewsFragment companyHotNewsFragment;

	private MyToast myToast;// 提示

	private SystemCache systemCache;// 缓存

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView sets up viewPager and tabs, and the three fragments must
		// exist before initViewPager puts them in the lists. Only then is the label request sent.
		View view = inflater.inflate(R.layout.informationviewpager_fragment,
				container, false);
		initView(view);
		hotSpotNewsFragment = new HotSpotNewsFragment();
		optionalNewsFragment = new OptionalNewsFragment();
		companyHotNewsFragment = new CompanyHotNewsFragment();
		initViewPager();
		// 获取导航标签
		navigateIndustryList("http://m.newsportal.example/portalmobile/news/navigate/industry/list");
		return view;
	}

	private void initView(View view) {
		// Cleared first because onCreateView can run again on the same instance, which would
		// otherwise add the fixed titles twice.
		TITLES.clear();
		TITLES.add("热点");
		TITLES.add("自选");
		TITLES.add("个股");
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		layout_addfragment = (LinearLayout) view
				.findViewById(R.id.layout_addfragment);
		layout_addfragment.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setIndicatorHeight(Tools.dip2px(getActivity(), 3));
		tabs.setTextSize(Tools.dip2px(getActivity(), 17));
		tabs.setTextColor(getResources().getColor(R.color.ffcb));
		tabs.setSelectedTextColor(getResources().getColor(R.color.white));

		// The popup fills the screen and takes focus. The background drawable is given so outside
		// touches and the back key can dismiss it.
		View popupView = getActivity().getLayoutInflater().inflate(
				R.layout.news_popuwindow, null);
		mPopupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		// Returns false so the event isn't consumed. Only touches that no clickable child handles
		// reach the root view and close the popup.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.dismiss();
				return false;
			}
		});
		gv_label = (MyGridView) popupView.findViewById(R.id.gv_label);
		layout_label = (LinearLayout) popupView.findViewById(R.id.layout_label);
		tv_confirm = (TextView) popupView.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		layout_label.setOnClickListener(this);
		gv_label.setHaveScrollbar(false);
		// A transparent selector hides the grid's default highlight. A chosen label shows through
		// its TextView selected state instead.
		gv_label.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void initViewPager() {
		listfragmentView = new ArrayList<Fragment>();
		listfragmentView.add(hotSpotNewsFragment);
		listfragmentView.add(optionalNewsFragment);
		listfragmentView.add(companyHotNewsFragment);

		// Tab identifiers passed to tabs.setViewPager, in the same order as the fixed fragments
		// and titles.
		listSelectedFragmentinfo = new ArrayList<String>();
		listSelectedFragmentinfo.add("HotSpotNewsFragment");
		listSelectedFragmentinfo.add("OptionalNewsFragment");
		listSelectedFragmentinfo.add("CompanyHotNewsFragment");

		listNavigateIndustries.clear();
		Gson gson = new Gson();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("SHAREDPREFERENCES_NAVIGATE",
						getActivity().MODE_PRIVATE);
		String navigateST = sharedPreferences.getString(
				"SHAREDPREFERENCES_NAVIGATE_String", "");
		// When no selection is stored, navigateList comes back null and the cleared list is kept,
		// so only the three fixed tabs are shown.
		List<NavigateIndustry> navigateList = gson.fromJson(navigateST,
				new TypeToken<List<NavigateIndustry>>() {
				}.getType());
		if (navigateList != null)
			listNavigateIndustries = navigateList;
		if (listNavigateIndustries.size() > 0)
			MoreLabelFragment();
		else {
			viewPager.setAdapter(new ViewPagerAdapter(getFragmentManager(),
					listfragmentView, TITLES));
			tabs.setViewPager(viewPager, listfragmentView,
					listSelectedFragmentinfo, getActivity());
		}
	}

	/**
	 * 从服务器拉取标签
	 */
	private void navigateIndustryList(String url) {
		// Sends a GET for the server label list. A reply counts only with code "200" and a
		// non-null message. The message is turned back into a JSON string, cached, and then shown
		// in the grid. A failed request has no effect here.
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(
				getActivity(), new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							if (response != null) {
								RespObj respObj = JsonTools.jsonStringToObject(
										response, RespObj.class);
								if (respObj != null && respObj.getCode() != null
										&& respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {
									
									// The message field is an object, so it is serialized again to
									// give showIndustryList and the cache the same JSON form.
									String messageST = JsonTools.objectToJsonString(respObj.getMessage());
									
									if (messageST != null) {
										systemCache.put(navigateIndustryCache,
												messageST,
												navigateIndustrytimeCache);
										showIndustryList(messageST);
									}
								}
							}
						} catch (Exception e) {
							Log.e("InformationViewPagerFragment",
									"navigate industry list failed", e);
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
	 * 根据本地数据设置label内容
	 */
	private void showIndustryList(String response) {
		// Rebuilds the grid from a server list in JSON. Because the selection is reloaded from
		// preferences here, labels toggled in the popup but not confirmed are dropped each time
		// this runs.
		listNMaps.clear();
		listNavigateIndustries.clear();
		Gson gson = new Gson();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("SHAREDPREFERENCES_NAVIGATE",
						getActivity().MODE_PRIVATE);
		String navigateST = sharedPreferences.getString(
				"SHAREDPREFERENCES_NAVIGATE_String", "");
		List<NavigateIndustry> navigateList = gson.fromJson(navigateST,
				new TypeToken<List<NavigateIndustry>>() {
				}.getType());
		if (navigateList != null)
			listNavigateIndustries = navigateList;
		List<NavigateIndustry> listNavigateIndustryLists = gson.fromJson(
				response, new TypeToken<List<NavigateIndustry>>() {
				}.getType());
		// 去掉服务器已不存在的已选标签
		if (listNavigateIndustries.size() > 0) {
			// Removes saved labels that the server list no longer has, using
			// NavigateIndustry.equals. count reaches the server size only after every entry has
			// failed to match. Example: saved [A,B] and server [A,C]: A matches at j=0; B misses
			// twice, so count becomes 2, B is removed, and i-- keeps the loop from skipping the
			// element that shifted down. With an empty server list nothing is removed. The pruned
			// list isn't saved until confirm.
			for (int i = 0; i < listNavigateIndustries.size(); i++) {
				int count = 0;
				NavigateIndustry navigateIndustry = listNavigateIndustries
						.get(i);
				for (int j = 0; j < listNavigateIndustryLists.size(); j++) {
					NavigateIndustry serverNavigateIndustry = listNavigateIndustryLists
							.get(j);
					if (navigateIndustry.equals(serverNavigateIndustry)) {
						break;
					}
					count++;
					if (count == listNavigateIndustryLists.size()) {
						listNavigateIndustries.remove(navigateIndustry);
						i--;
					}
				}
			}
		}

		// Each server label becomes its own map, marked true when it matches a selected label. A
		// new LabelAdapter is set on every call.
		if (listNavigateIndustryLists != null) {
			for (NavigateIndustry li : listNavigateIndustryLists) {
				Map<NavigateIndustry, Boolean> map = new HashMap<NavigateIndustry, Boolean>();
				map.put(li, false);
				for (NavigateIndustry lii : listNavigateIndustries) {
					if (lii.equals(li)) {
						map.put(li, true);
						break;
					}
				}
				listNMaps.add(map);
			}
			gv_label.setAdapter(new LabelAdapter(listNMaps));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no cached list, the request runs in the background while the popup opens at once,
		// so the grid fills once the reply arrives.
		case R.id.layout_addfragment:
			if (systemCache.containsKey(navigateIndustryCache)) {
				String getCacheString = (String) systemCache
						.get(navigateIndustryCache);
				showIndustryList(getCacheString);
			} else
				navigateIndustryList("http://m.newsportal.example/portalmobile/news/navigate/industry/list");
			mPopupWindow.showAsDropDown(v);
			break;

		// Saves the selection with commit, which writes synchronously, before rebuilding the
		// pager. That way initViewPager and showIndustryList read the new value later.
		case R.id.tv_confirm:
			String navigateIndustryListString = JsonTools
					.objectToJsonString(listNavigateIndustries);
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("SHAREDPREFERENCES_NAVIGATE",
							getActivity().MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("SHAREDPREFERENCES_NAVIGATE_String",
					navigateIndustryListString);
			editor.commit();
			if (listNavigateIndustries.size() > 0)
				MoreLabelFragment();
			else {
				viewPager.setAdapter(new ViewPagerAdapter(
						getFragmentManager(), listfragmentView, TITLES));
				tabs.setViewPager(viewPager, listfragmentView,
						listSelectedFragmentinfo, getActivity());
			}
			// Clicks on layout_label also reach onClick but match no case. Its listener is there
			// so that touches on it are consumed and don't reach the popup root, which would
			// dismiss it.
			mPopupWindow.dismiss();
			break;
		}
	}

	/**
	 * 增加标签Fragment
	 */
	private void MoreLabelFragment() {
		// Copies the fixed lists so that adding label tabs never changes the originals. Repeated
		// rebuilds therefore start again from the three fixed tabs.
		List<String> latTITLES = new ArrayList<String>();
		for (String titlesString : TITLES) {
			latTITLES.add(titlesString);
		}

		List<Fragment> lastlistfragmentView = new ArrayList<Fragment>();
		for (Fragment listFragment : listfragmentView) {
			lastlistfragmentView.add(listFragment);
		}

		List<String> lastlistSelectedFragmentinfo = new ArrayList<String>();
		for (String listSelected : listSelectedFragmentinfo) {
			lastlistSelectedFragmentinfo.add(listSelected);
		}

		// Each selected label becomes a new fragment, passed the label's opt value under the key
		// "opt". Each index has its own fragment class and identifier string, and entries past
		// index 4 are ignored. Example: selection [X,Y] gives titles 热点, 自选, 个股, X, Y with
		// SelectedOneFragment and SelectedTwoFragment.
		for (int i = 0; i < listNavigateIndustries.size(); i++) {
			NavigateIndustry navigateIndustry = listNavigateIndustries.get(i);
			Bundle bundle = new Bundle();
			bundle.putString("opt", navigateIndustry.getOpt().toString());
			switch (i) {
			case 0:
				latTITLES.add(navigateIndustry.getName());
				SelectedOneFragment selectedOneFragment = SelectedOneFragment
						.newInstance(bundle);
				lastlistfragmentView.add(selectedOneFragment);
				lastlistSelectedFragmentinfo.add("SelectedOneFragment");
				break;
			case 1:
				latTITLES.add(navigateIndustry.getName());
				SelectedTwoFragment selectedTwoFragment = SelectedTwoFragment
						.newInstance(bundle);
				lastlistfragmentView.add(selectedTwoFragment);
				lastlistSelectedFragmentinfo.add("SelectedTwoFragment");
				break;
			case 2:
				latTITLES.add(navigateIndustry.getName());
				SelectedThreeFragment selectedThreeFragment = SelectedThreeFragment
						.newInstance(bundle);
				lastlistfragmentView.add(selectedThreeFragment);
				lastlistSelectedFragmentinfo.add("SelectedThreeFragment");
				break;
			case 3:
				latTITLES.add(navigateIndustry.getName());
				SelectedFourFragment selectedFourFragment = SelectedFourFragment
						.newInstance(bundle);
				lastlistfragmentView.add(selectedFourFragment);
				lastlistSelectedFragmentinfo.add("SelectedFourFragment");
				break;
			case 4:
				latTITLES.add(navigateIndustry.getName());
				SelectedFiveFragment selectedFiveFragment = SelectedFiveFragment
						.newInstance(bundle);
				lastlistfragmentView.add(selectedFiveFragment);
				lastlistSelectedFragmentinfo.add("SelectedFiveFragment");
				break;

			default:
				break;
			}
		}
		viewPager.setAdapter(new ViewPagerAdapter(getFragmentManager(),
				lastlistfragmentView, latTITLES));
		tabs.setViewPager(viewPager, lastlistfragmentView,
				lastlistSelectedFragmentinfo, getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is hidden, any toast is dismissed. When it is shown again,
		// optionalNewsFragment is marked as not paused and its onResume is called directly. The
		// label grid is then refreshed from the cache or from the server.
		if (hidden) {
			if (myToast != null)
				myToast.cancel();
		} else {
			optionalNewsFragment.isPause = false;
			optionalNewsFragment.onResume();
			if (systemCache.containsKey(navigateIndustryCache)) {
				String getCacheString = (String) systemCache
						.get(navigateIndustryCache);
				showIndustryList(getCacheString);
			} else
				navigateIndustryList("http://m.newsportal.example/portalmobile/news/navigate/industry/list");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myToast != null)
			myToast.cancel();
	}

	/**
	 * Pages come from the given fragment list, and the page count is taken from the title list.
	 * Both lists must therefore be the same length.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> listfragmentView;
		private List<String> TITLES;

		public ViewPagerAdapter(FragmentManager fm,
				List<Fragment> listfragmentView, List<String> TITLES) {
			super(fm);
			this.listfragmentView = listfragmentView;
			this.TITLES = TITLES;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return listfragmentView.get(position);
		}

		@Override
		public int getCount() {
			return TITLES.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns a new or restored fragment for this page. That fragment's
			// target is set to the list entry at the same position, with the position as the
			// request code.
			Fragment ff = (Fragment) super.instantiateItem(container, position);
			ff.setTargetFragment(listfragmentView.get(position), position);
			return ff;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	/**
	 * label适配器
	 */
	class LabelAdapter extends BaseAdapter {

		/**
		 * Each item is a map with a single entry: the label as key and whether it is selected as
		 * value.
		 */
		private List<Map<NavigateIndustry, Boolean>> listNMaps;
		private LayoutInflater mInflater;
		/**
		 * These three fields are shared by every row. That is why each click handler reads its
		 * row's entry again before toggling, instead of relying on what the last getView left in
		 * them.
		 */
		private Map<NavigateIndustry, Boolean> mapNavigateIndustryItem;
		private NavigateIndustry navigateIndustrykey;
		private boolean selectvalue;// 是否选中

		public LabelAdapter(List<Map<NavigateIndustry, Boolean>> listNMaps) {
			this.listNMaps = listNMaps;
		}

		@Override
		public int getCount() {
			return listNMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return listNMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled row views, keeping the label TextView in a ViewHolder through
			// setTag.
			if (convertView == null) {
				mInflater = InformationViewPagerFragment.this
						.getLayoutInflater(null);
				convertView = mInflater.inflate(R.layout.label_list_item, null);
				holder = new ViewHolder();
				holder.tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				mapNavigateIndustryItem = (Map<NavigateIndustry, Boolean>) getItem(position);
				navigateIndustrykey = new NavigateIndustry();
				// Iterates the single entry to get the label and its selected flag.
				for (Map.Entry<NavigateIndustry, Boolean> entry : mapNavigateIndustryItem
						.entrySet()) {
					navigateIndustrykey = entry.getKey();
					selectvalue = entry.getValue();
				}
				final TextView textView = holder.tv_label;
				textView.setText(navigateIndustrykey.getName());
				if (selectvalue)
					textView.setSelected(true);
				else
					textView.setSelected(false);

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mapNavigateIndustryItem = (Map<NavigateIndustry, Boolean>) getItem(position);
						for (Map.Entry<NavigateIndustry, Boolean> entry : mapNavigateIndustryItem
								.entrySet()) {
							navigateIndustrykey = entry.getKey();
							selectvalue = entry.getValue();
						}
						// Turning a label on is allowed only while fewer than labelCount are
						// selected. It is added only if no equal entry exists: count reaches the
						// list size only after every element has failed to match. Example:
						// selection [A,B] plus C gives count 2 == size, so C is appended. At the
						// limit, the flag goes back to false and a toast is shown.
						selectvalue = !selectvalue;
						if (selectvalue) {
							if (listNavigateIndustries.size() < labelCount) {
								textView.setSelected(true);
								if (listNavigateIndustries.size() == 0)
									listNavigateIndustries
											.add(navigateIndustrykey);
								else {
									int count = 0;
									for (int i = 0; i < listNavigateIndustries
											.size(); i++) {
										if (listNavigateIndustries.get(i)
												.equals(navigateIndustrykey))
											break;
										count++;
										if (count == listNavigateIndustries
												.size())
											listNavigateIndustries
													.add(navigateIndustrykey);
									}
								}
							} else {
								selectvalue = false;
								myToast.showShort("最多只能添加" + labelCount + "个标签");
							}
						} else {
							textView.setSelected(false);
							// Turning a label off removes its first equal entry from the
							// selection.
							for (int i = 0; i < listNavigateIndustries.size(); i++) {
								if (listNavigateIndustries.get(i).equals(
										navigateIndustrykey)) {
									listNavigateIndustries
											.remove(navigateIndustrykey);
								}
							}
						}
						// The new flag is written back into the row's map so later getView calls
						// show the same state.
						mapNavigateIndustryItem.put(navigateIndustrykey,
								selectvalue);
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Holds the label TextView for one grid row, attached to the row view as its tag.
	 */
	public static class ViewHolder {
		TextView tv_label;
	}

}
