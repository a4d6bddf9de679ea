/*
 * Fills two lists, rising and falling industries, by the same path. loadIndustryRank shows the
 * cached JSON for that sort from the industryfragmentcache table, then requests the first ten from
 * the server, shows the result and writes it back to the cache. Both lists share one progress bar
 * and one database helper, which is opened in onCreateView and closed in onDestroyView. Item taps
 * open the industry's stocks with the opposite sort, and the two more buttons open the full
 * ranking with the list's own sort.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustrySortActivity;
import com.ralronia.samradar.activity.IndustyLookDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.Top;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 看行业: 行业涨幅榜和跌幅榜的前几名(industry/ratio/rank), 点行业进入它的个股(IndustyLookDetailActivity),
 * 点更多进入完整排行(IndustrySortActivity). 每个榜单最近一次的结果存在industryfragmentcache表中,
 * 打开时先显示它.
 */
public class IndustryLookFragment extends Fragment implements View.OnClickListener {

	/**
	 * This is the prefix of the cache keys, with the sort appended: industryfragment_rank_cache-1
	 * for the rising list and industryfragment_rank_cache1 for the falling one.
	 */
	private static final String INDUSTRYFRAGMENT_RANK_CACHE = "industryfragment_rank_cache";
	private static final String SORT_UP = "-1";// 降序: 涨幅榜
	private static final String SORT_DOWN = "1";// 升序: 跌幅榜
	/**
	 * This is the number of rows requested per list; the response decides how many are actually
	 * shown.
	 */
	private static final int LIMIT = 10;

	private MySearchTitle titleLayout;
	private ProgressBar pb_industrylook;
	private MyListView lv_industryup;
	private MyListView lv_industrydown;
	private RelativeLayout layout_industryupmore;
	private RelativeLayout layout_industrydownmore;
	private MyDatabaseHelper dbHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_industry_look, container, false);
		// Opens mystock.db3, where industryfragmentcache lives; a new helper is made each time the
		// view is created.
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		titleLayout = (MySearchTitle) view.findViewById(R.id.fragment_industry_title);
		titleLayout.setSingleTextTtile("看行业");
		titleLayout.setShowOrHideLeftBtn(false);
		titleLayout.setShowOrHideRightBtn(false);
		pb_industrylook = (ProgressBar) view.findViewById(R.id.pb_industrylook);
		layout_industryupmore = (RelativeLayout) view.findViewById(R.id.layout_industryupmore);
		layout_industryupmore.setOnClickListener(this);
		layout_industrydownmore = (RelativeLayout) view.findViewById(R.id.layout_industrydownmore);
		layout_industrydownmore.setOnClickListener(this);
		lv_industryup = (MyListView) view.findViewById(R.id.lv_industryup);
		lv_industrydown = (MyListView) view.findViewById(R.id.lv_industrydown);

		// Each call starts its own request, so the two lists fill in whichever order their
		// responses arrive.
		loadIndustryRank(SORT_UP, lv_industryup);
		loadIndustryRank(SORT_DOWN, lv_industrydown);
		return view;
	}

	/**
	 * 先显示缓存, 再取最新的排行并存入缓存
	 */
	private void loadIndustryRank(final String sort, final ListView listView) {
		final String cacheKey = INDUSTRYFRAGMENT_RANK_CACHE + sort;
		Cursor c = null;
		// Cache read errors, such as unreadable cached JSON, are swallowed so that the network
		// request below still runs.
		try {
			c = dbHelper.getReadableDatabase().rawQuery(
					"select * from industryfragmentcache where keycache = ?", new String[] { cacheKey });
			// Only the first matching row is shown; with no cached row, the list stays empty until
			// the response arrives.
			if (c.moveToFirst()) {
				showIndustryRank(c.getString(c.getColumnIndex("valuecache")), sort, listView);
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		RequestParams rp = new RequestParams();
		rp.put("sort", sort);
		// skip 0 with limit 10 asks for the top ten in the chosen order.
		rp.put("skip", "0");
		rp.put("limit", "" + LIMIT);
		RequstClient.get(Constant.INDUSTRY_RATIO_RANK_SORT, rp, new LoadCacheResponseLoginouthandler(
				getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_industrylook.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// The response can arrive after the fragment has left its activity; then
						// nothing is shown or cached.
						if (getActivity() == null) {
							return;
						}
						try {
							RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
							if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								// The list is shown before caching, so only JSON that parsed gets
								// cached; a non-200 code leaves both the list and the cache
								// unchanged, with no toast.
								showIndustryRank(jsonString, sort, listView);
								saveCache(cacheKey, jsonString);
							}
						} catch (Exception e) {
							Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null) {
							Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_industrylook.setVisibility(View.GONE);
					}
				}));
	}

	private void showIndustryRank(String jsonString, final String sort, ListView listView) {
		final List<Top> tops = new Gson().fromJson(jsonString, new TypeToken<List<Top>>() {
		}.getType());
		if (tops == null) {
			return;
		}
		// A new adapter replaces the old one, so the cached rows are swapped for the fresh ones.
		listView.setAdapter(new IndustryLookAdapter(tops));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 和行业排行页一样, 行业详情按相反的顺序排列
				Top top = tops.get(position);
				Intent intent = new Intent(getActivity(), IndustyLookDetailActivity.class);
				intent.putExtra("code", top.getCode());
				// For example, "-1" becomes "1"; parseInt needs the sort to be a plain integer
				// string.
				intent.putExtra("sort", "" + (-Integer.parseInt(sort)));
				intent.putExtra("name", top.getName() != null ? top.getName().getSzh() : "--");
				startActivity(intent);
			}
		});
	}

	private void saveCache(String cacheKey, String jsonString) {
		Cursor c = null;
		// Cache write errors are swallowed; the list is already shown, so only the next cached
		// view is affected.
		try {
			c = dbHelper.getReadableDatabase().rawQuery(
					"select * from industryfragmentcache where keycache = ?", new String[] { cacheKey });
			// An existing key is updated in place, so each sort keeps a single cached row.
			if (c.getCount() > 0) {
				ContentValues cv = new ContentValues();
				cv.put("valuecache", jsonString);
				dbHelper.getReadableDatabase().update("industryfragmentcache", cv, "keycache = ?",
						new String[] { cacheKey });
			} else {
				dbHelper.getReadableDatabase().execSQL("INSERT INTO industryfragmentcache VALUES (NULL, ?, ?)",
						new String[] { cacheKey, jsonString });
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_industryupmore:
			// The full ranking gets this list's own sort under the extra "SORT", while the detail
			// screen gets the opposite.
			Intent up = new Intent(getActivity(), IndustrySortActivity.class);
			up.putExtra("SORT", SORT_UP);
			startActivity(up);
			break;
		case R.id.layout_industrydownmore:
			Intent down = new Intent(getActivity(), IndustrySortActivity.class);
			down.putExtra("SORT", SORT_DOWN);
			startActivity(down);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dbHelper != null) {
			// Closing here pairs with onCreateView, which makes a new helper each time the view is
			// rebuilt.
			dbHelper.close();
		}
	}

	/**
	 * 行业名称、涨跌幅和领涨(跌)股
	 */
	class IndustryLookAdapter extends BaseAdapter {
		private List<Top> tops;

		IndustryLookAdapter(List<Top> tops) {
			this.tops = tops;
		}

		@Override
		public int getCount() {
			return tops.size();
		}

		@Override
		public Object getItem(int position) {
			return tops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are rebound below, and the views are looked up again on each bind.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.industry_look_list_item, null);
			}
			TextView tv_industryname = (TextView) convertView.findViewById(R.id.tv_industryname);
			TextView tv_industrychange = (TextView) convertView.findViewById(R.id.tv_industrychange);
			TextView tv_industrycount = (TextView) convertView.findViewById(R.id.tv_industrycount);
			Top top = tops.get(position);
			tv_industryname.setText(top.getName() != null ? top.getName().getSzh() : "--");
			// A null change shows "--". A negative change uses colour eb7 with formatNum's own
			// sign, while zero and positive changes use eb5 with "+" added, so 0 reads as a gain.
			if (top.getChange() == null) {
				tv_industrychange.setText("--");
			} else if (top.getChange() < 0) {
				tv_industrychange.setTextColor(getResources().getColor(R.color.eb7));
				tv_industrychange.setText(Tools.formatNum(top.getChange()) + "%");
			} else {
				tv_industrychange.setTextColor(getResources().getColor(R.color.eb5));
				tv_industrychange.setText("+" + Tools.formatNum(top.getChange()) + "%");
			}
			tv_industrycount.setText(top.getSname() != null ? top.getSname().getSzh() : "--");
			return convertView;
		}
	}
}
