/*
 * Shows the user's saved news items in a list, first from a SQLite cache row and then from the
 * server's list, which replaces it. showCollect and deleteCollect read the stored login key; when
 * it equals "app" they call getLoginPkey first, and it stores a fresh key and then resumes the
 * list load or the delete according to a tag string. The list load shows cached rows in its
 * onStart callback, then rebuilds showCollects, the list the adapter shares, and writes the
 * response JSON back under a key made of a fixed prefix plus userid. A delete begins with a
 * confirm dialog raised from the adapter's callback; on server success it removes the item,
 * rewrites or deletes the cache row and refreshes the adapter.
 */
package com.ralronia.samradar.activity.infomation;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.GsonParser;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.information.CollectBuyStocksListViewAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.CollectSuggestStocks;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.BackCall;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的新闻列表
 */
public class CollectHotNewsFragment extends Fragment {

	/**
	 * Holds a reference to showCollects, so every reload clears and refills that same list instead
	 * of handing the adapter a new one.
	 */
	private CollectBuyStocksListViewAdapter adapter;

	/** 可大可小ProgressBar **/
	private ProgressBar pb_collectlist;
	/** 我的收藏ListView **/
	private MyListView lv_collect_buystocks;
	/** 用户ID **/
	private String userid;
	/** 是否有登录用户 **/
	private boolean isloginuser;
	/** 缓存工具 **/
	private MyDatabaseHelper dbHelper;
	/** Toast提示工具 **/
	private MyToast myToast;

	List<Map<String, String>> httpList = new ArrayList<Map<String, String>>();
	Map<String, String> uids = new HashMap<String, String>();
	Map<String, String> ts = new HashMap<String, String>();
	Map<String, String> accessKeys = new HashMap<String, String>();
	/** 实体类转成string存入缓存 **/
	private String COLLECTBUYSTOCKSACTIVITY_CACHE = "CollectBuyStocksActivity";

	/**
	 * This divider and the header layout below are shown only while the list has rows and are
	 * hidden together with the list when it is empty.
	 */
	private View collect_line;
	private LinearLayout collect_toohead_layout;
	/**
	 * Static and public, so code outside this fragment can set it; onResume reloads the list once
	 * when it is true and then clears it.
	 */
	public static boolean isrefresh = false;
	/**
	 * The row picked in the most recent delete dialog; it starts as an empty Collect until the
	 * adapter reports a delete tap.
	 */
	private CollectSuggestStocks.Message.Collect deleteCollect = new CollectSuggestStocks.Message.Collect();
	/**
	 * The one list the adapter shows; the load, cache and delete paths all clear, refill or shrink
	 * it in place.
	 */
	List<CollectSuggestStocks.Message.Collect> showCollects = new ArrayList<CollectSuggestStocks.Message.Collect>();
	private TextView hotnews_collect_empty;
	
	/** 当前类的Fragment **/
	private final String TAG = "CollectHotNewsFragment";
	/**
	 * Tags given to getLoginPkey; after the key arrives, its success callback compares the tag
	 * with these strings to decide whether to load the list or send the delete.
	 */
	private final String NEWS_COLLECT = "CollectHotNewsFragmentnewscollectlist";
	private final String DELETENEWSCOLLECT = "CollectHotNewsFragmentdeletenewscollect";
	/**
	 * The id of the pending delete, kept because the getLoginPkey path sends the delete later from
	 * its callback.
	 */
	private String UPDATE_ID = "";

	/**
	 * The order matters: userid from showUserisLogin forms the cache key, and initView must create
	 * the views before showCollect, whose callbacks change their visibility.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/** 引用界面布局 **/
		View view = inflater.inflate(R.layout.collect_hot_new_fragment, container, false);
		/** 初始化缓存工具 **/
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		/** 根据缓存信息判断用户是否登录 **/
		showUserisLogin();
		/** 初始化界控件 **/
		initView(view);
		/** 获取收藏列表 **/
		showCollect();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the flag was raised while the fragment was away, and lowers it so the
		// next resume does not reload again.
		if (isrefresh) {
			showCollect();
			isrefresh = false;
		}
	}

	/** Activity失去焦点时候页面要响应的动作 **/
	@Override
	public void onPause() {
		super.onPause();
		// Drops any toast still on screen so it does not linger after the fragment leaves the
		// foreground.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	/** 初始化控件 **/
	private void initView(View v) {
		myToast = new MyToast(getActivity());
		/** 可大可小ProgressBar **/
		pb_collectlist = (ProgressBar) v.findViewById(R.id.pb_collectlist);
		/** 我的收藏ListView **/
		lv_collect_buystocks = (MyListView) v.findViewById(R.id.lv_collect_buystocks);
		lv_collect_buystocks.setDivider(null);
		// Delete marks start hidden; editHotNewsDatas turns them on and off later.
		adapter = new CollectBuyStocksListViewAdapter(getActivity());
		adapter.setShowDeleteTag(false);
		adapter.setList(showCollects);
		// The adapter reports row actions through CollectBall, which handles the delete tap.
		adapter.setBackcall(new CollectBall());
		lv_collect_buystocks.setAdapter(adapter);
		collect_toohead_layout = (LinearLayout) v.findViewById(R.id.collect_toohead_layout);
		collect_line = v.findViewById(R.id.collect_line);
		hotnews_collect_empty = (TextView) v.findViewById(R.id.hotnews_collect_empty);
	}

	/**
	 * 根据缓存信息判断用户是否登录
	 */
	private void showUserisLogin() {
		MyApplication myApplicationData = ((MyApplication) getActivity().getApplication());
		String uuid = myApplicationData.getUuid();

		// A non-empty "isLoginIn" value becomes userid, otherwise the application uuid is used, so
		// a logged-in user and a guest read and write different cache rows; for example, an empty
		// value gives userid = uuid and isloginuser = false.
		SharedPreferences shared = getActivity().getSharedPreferences("first_login", Context.MODE_PRIVATE);
		String loginPhoneNumber = shared.getString("isLoginIn", "");

		if (!"".equals(loginPhoneNumber)) {
			this.userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			this.userid = uuid;
			isloginuser = false;
		}
	}

	/** 编辑收藏信息 **/
	public void editHotNewsDatas(boolean isEdit) {
		// The adapter reads the flag when rows are redrawn, so the notify call is what makes the
		// marks appear or disappear.
		adapter.setShowDeleteTag(isEdit);
		adapter.notifyDataSetChanged();
	}
	/** 获取新闻收藏列表 **/
	private void showCollect() {
		String loginPkey = Tools.getLoginPKey(getActivity());
		// "app" is the value the key holds before a real key has been fetched; in that case the
		// list load waits for getLoginPkey.
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			loadCollectListDatas(Constant.NEWS_LIST, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(getActivity());
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", NEWS_COLLECT);
		}
	}

	/**
	 * 删除新闻收藏
	 */
	private void deleteCollect(String id) {
		// Saved before branching because the getLoginPkey branch builds its delete request later
		// from this field.
		UPDATE_ID = id;
		if (!Tools.getLoginPKey(getActivity()).equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", Tools.getLoginPKey(getActivity()));
			params.put("id", id);
			// The same uid/id/opt set is built again in getLoginPkey for the resumed delete.
			params.put("opt", "-1");
			loadDeleteCollectDatas(Constant.NEWS_COLLECT, params, Tools.getLoginPKey(getActivity()), deleteCollect);
		} else {
			String uid = Tools.getLoginInfoString(getActivity());
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", DELETENEWSCOLLECT);
		}
	}

	/** 获取相应请求参数 并请求加载当前选中类型数据 **/
	private void loadCollectListDatas(String url, RequestParams params, String defaulKey) {
		// Sets the request header from the given key before the request is sent.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Cached rows appear as soon as the request starts, so the list has
						// content before the network answers.
						showLocalDatas();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// dbHelper is null after onDestroyView, so a response that arrives once
						// the view is gone is ignored.
						if (dbHelper != null) {
							showServerDatas(data);
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs whatever the outcome, hiding the spinner that showLocalDatas made
						// visible.
						pb_collectlist.setVisibility(View.GONE);
					}
				}));
	}

	/**
	 * 获取缓存本地数据并显示出来
	 */
	private void showLocalDatas() {
		Cursor c = null;
		try {
			
			pb_collectlist.setVisibility(View.VISIBLE);
			if (showCollects != null) {
				//顺便查询该表中的数据  
                c = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
				// With no cache row the views are left as they are and only the spinner shows
				// until the request finishes.
				if (c.getCount() > 0) {
					c.moveToFirst();
					String cacheJson = c.getString(c.getColumnIndex("valuecache"));
					List<CollectSuggestStocks.Message.Collect> collects = GsonParser.getJsonToList(cacheJson, CollectSuggestStocks.Message.Collect.class);
					if (collects.size() > 0) {
						collect_line.setVisibility(View.VISIBLE);
						collect_toohead_layout.setVisibility(View.VISIBLE);
						lv_collect_buystocks.setVisibility(View.VISIBLE);
						hotnews_collect_empty.setVisibility(View.GONE);
						// Clearing and refilling keeps the adapter's reference to the same list
						// object valid.
						showCollects.clear();
						for (CollectSuggestStocks.Message.Collect collect : collects) {

							showCollects.add(collect);
						}
						adapter.setList(showCollects);
					} else {
						lv_collect_buystocks.setVisibility(View.GONE);
						hotnews_collect_empty.setVisibility(View.VISIBLE);
						collect_line.setVisibility(View.GONE);
						collect_toohead_layout.setVisibility(View.GONE);
						showCollects.clear();
						adapter.setList(showCollects);
					}
				}
			}
		} catch (Exception e) {
			// A bad cache row, such as unparsable JSON, is only printed; the server response still
			// replaces the list later.
			e.printStackTrace();
		} finally {
            if(c != null){  
                c.close();  
            }  
        } 
	}

	/** 解析接口返回的数据 **/
	private void showServerDatas(String result) {
		Cursor cursorinfo = null;
		// An empty body shows the data-failure toast and leaves the current list unchanged.
		if (!"".equals(result)) {
			try {
				RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
				// A code other than "200" changes nothing, so the cached rows from onStart stay on
				// screen.
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {

						// The message is serialized back to JSON; that same string is parsed here
						// and stored in the cache, so showLocalDatas later parses exactly this
						// form.
						String messageInfo = JsonTools.objectToJsonString(respObj.getMessage());
						List<CollectSuggestStocks.Message.Collect> collects = GsonParser.getJsonToList(messageInfo, CollectSuggestStocks.Message.Collect.class);
						if (collects.size() > 0) {
							collect_line.setVisibility(View.VISIBLE);
							collect_toohead_layout.setVisibility(View.VISIBLE);
							lv_collect_buystocks.setVisibility(View.VISIBLE);
							hotnews_collect_empty.setVisibility(View.GONE);
							showCollects.clear();
							for (CollectSuggestStocks.Message.Collect collect : collects) {

								showCollects.add(collect);
							}
							adapter.setList(showCollects);

							// Checks whether a row exists for this key, then updates it or inserts
							// one, so each key keeps a single cache row.
							cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
							if (cursorinfo.getCount() > 0) {
								// 说明以及存在该缓存，把之前的给覆盖掉就行了
								ContentValues cv = new ContentValues();
								cv.put("valuecache", messageInfo);
								dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE+ userid});

							} else {
								// 缓存之中没有相应的数据，直接插入COLLECTBUYSTOCKSACTIVITY_CACHE 这条数据
								dbHelper.getReadableDatabase().execSQL("INSERT INTO buycache VALUES (NULL, ?, ?)", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE + userid, messageInfo});
							}

						} else {
							// The server returned an empty list, so the empty text replaces the
							// list and its header.
							lv_collect_buystocks.setVisibility(View.GONE);
							hotnews_collect_empty.setVisibility(View.VISIBLE);
							collect_line.setVisibility(View.GONE);
							collect_toohead_layout.setVisibility(View.GONE);
							showCollects.clear();
							adapter.setList(showCollects);
						}
					} else {
						lv_collect_buystocks.setVisibility(View.GONE);
						hotnews_collect_empty.setVisibility(View.VISIBLE);
						collect_line.setVisibility(View.GONE);
						collect_toohead_layout.setVisibility(View.GONE);
						showCollects.clear();
						adapter.setList(showCollects);
					}
				}
			} catch (Exception e) {
				// Any parse or database error shows the failure toast; the getActivity check skips
				// the toast when the fragment is detached.
				if (getActivity() != null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}finally{
	             if(cursorinfo != null){  
	            	 cursorinfo.close();  
	             }  
	         } 
		} else {
			if (getActivity() != null) {
				myToast.showShort(getActivity().getResources().getString(R.string.datafail));
			}
		}
	}

	/**
	 * @param url
	 * @param params
	 * @param defaulKey
	 * 获取删除收藏的请求，删除收藏以后要重新缓存一遍
	 */
	private void loadDeleteCollectDatas(String url, RequestParams params, String defaulKey,
			final CollectSuggestStocks.Message.Collect removedCollect) {
		// removedCollect is the object to take out of showCollects once the server confirms,
		// passed in so that later dialog choices cannot change it.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// Skips the response when the view is gone or the body is empty.
				if (dbHelper != null && !"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String messageInfo = JsonTools.objectToJsonString(respObj.getMessage());
							// The delete counts as done only when the message serializes to the
							// string "true"; any other message leaves the list and cache
							// untouched.
							if ("true".equals(messageInfo)) {
								showCollects.remove(removedCollect);// 1.删除集合数据

								Cursor cursorinfo = null;
								try {
									// 顺便查询该表中的数据
									cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
									// With rows left, an existing cache row is overwritten with
									// the shortened list; if no row exists, none is written here.
									if (showCollects.size() > 0) {
										if (cursorinfo.getCount() > 0) {
											// 说明以及存在该缓存，把之前的给覆盖掉就行了
											ContentValues cv = new ContentValues();
											String collectJson = JsonTools.objectToJsonString(showCollects);
											cv.put("valuecache", collectJson);
											dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
										}
									} else if (showCollects.size() == 0) {
										// With no rows left, the cache row is removed and the
										// empty text replaces the list and its header.
										if (cursorinfo.getCount() > 0) {
											// 说明已经没有数据了，把该缓存记录删除
											dbHelper.getReadableDatabase().delete("buycache", "keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
										}
										lv_collect_buystocks.setVisibility(View.GONE);
										hotnews_collect_empty.setVisibility(View.VISIBLE);
										collect_line.setVisibility(View.GONE);
										collect_toohead_layout.setVisibility(View.GONE);
									}
								} catch (Exception e) {
								} finally {
									if (cursorinfo != null) {
										cursorinfo.close();
									}
								}
								// Runs for both branches, so the adapter always redraws after a
								// confirmed delete.
								adapter.setList(showCollects);// 2.刷新集合数据
							}
						}
					} catch (Exception e) {
						if (getActivity() != null) {
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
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
	 * Receives row actions from the adapter: which is the id of the tapped view and obj[0] is the
	 * row's Collect.
	 */
	public class CollectBall extends BackCall {

		@Override
		public void deal(int which, Object... obj) {
			switch (which) {
				case R.id.delete_collect:
					CollectSuggestStocks.Message.Collect collectInfo = (CollectSuggestStocks.Message.Collect) obj[0];
					// The chosen item is kept in a field because the delete can first go through
					// getLoginPkey. After the server confirms, the success callback removes the
					// object that was kept when the delete was confirmed from showCollects.
					deleteCollect = collectInfo;
					iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());
					idb.setTitle("删除");
					// Shows the item's name in the confirm text so the user sees which row will
					// go.
					idb.setMessage("确定要删除"+collectInfo.name.szh+"吗？");
					idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads the field at click time, so the dialog deletes the row stored
							// when it opened.
							deleteCollect(deleteCollect.id);
						}
					});
					idb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which names the button; the row is the one asked about
							which = showCollects.indexOf(deleteCollect);
							// Takes the row at that position from the adapter, removes it and puts
							// it back at the same index, so the contents stay the same and only a
							// redraw follows; for example, a row at index 2 leaves and returns to
							// index 2.
							CollectSuggestStocks.Message.Collect collect = (CollectSuggestStocks.Message.Collect) adapter.getItem(which);
							showCollects.remove(collect);
							showCollects.add(which, collect);
							adapter.notifyDataSetChanged();
						}
					});

					idb.show();
				break;
			}
		}
	}

	/** Fragment销毁界面要有响应的动作 **/
	@Override
	public void onDestroyView()  
    {  
        super.onDestroyView();  
        if (dbHelper != null) {  
            // This closes the helper that onCreateView opened and clears it, so callbacks that
            // arrive later skip the cache.
            dbHelper.close();  
            dbHelper = null;
        } 
    }

	/**
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 * @param tag
	 * 获取PKey，之后根据tag加载收藏列表或删除收藏
	 */
	private void getLoginPkey(String url, RequestParams requestParams, String defaulKey, final String tag) {
		// Captures the selected row when the key request starts; it is used only when the tag is
		// DELETENEWSCOLLECT.
		final CollectSuggestStocks.Message.Collect removedCollect = deleteCollect;
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
							// Goes on only for a non-null response with code "200" and a message;
							// otherwise nothing follows and the pending load or delete is dropped.
							if (respObj != null && "200".equals(respObj.getCode()) && respObj.getMessage() != null) {

								// Stores the message as the new login key, so later showCollect
								// and deleteCollect calls skip this round trip.
								Tools.setLoginPKey(getActivity(), respObj.getMessage() + "");
								if (respObj.getMessage() == null) {
									return;
								} else {
									if (tag.equals(NEWS_COLLECT)) {
										RequestParams params = new RequestParams();
										params.put("uid", Tools.getLoginPKey(getActivity()));
										// Sends the list request with the freshly received key as
										// the header key.
										loadCollectListDatas(Constant.NEWS_LIST, params, respObj.getMessage() + "");
									}
									if (tag.equals(DELETENEWSCOLLECT)) {
										RequestParams params = new RequestParams();
										params.put("uid", Tools.getLoginPKey(getActivity()));
										// UPDATE_ID is read when the key arrives, not when the
										// delete was asked for.
										params.put("id", UPDATE_ID);
										params.put("opt", "-1");
										loadDeleteCollectDatas(Constant.NEWS_COLLECT, params, respObj.getMessage() + "", removedCollect);
									}
								}
							}
						} catch (Exception e) {
							// A parse failure shows the data-failure toast, but only while the
							// fragment is still attached.
							if (getActivity() != null) {
								myToast.showShort(getActivity().getResources().getString(R.string.datafail));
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

}
