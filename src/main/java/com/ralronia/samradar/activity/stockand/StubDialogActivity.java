/*
 * Shows a dialog-style screen where the user picks one of four fixed amounts for a stock and sends
 * a follow request to the server. onCreate reads the stock name, code and "st" type from the
 * launching intent, and the grid adapter's tag holds the chosen amount index. The start button
 * picks a stored key based on whether Tools returns login info; if that key is "app", a new key is
 * fetched, saved and then used. Every path ends in loadMockStockDatas, which posts uid, code,
 * money and st and, on a true result, opens MyStockAnd and closes with result 2.
 */
package com.ralronia.samradar.activity.stockand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyGridView;
import com.ralronia.samradar.view.MyToast;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubDialogActivity extends Activity {

	
	private TextView stub_stockname,stub_stockcode,tv_start_expr;
	private MyGridViewAdapter adapter;
	private String userid,stockName,stockCode;
	/**
	 * Read with getIntExtra and a default of -1, so it is never null and is sent as -1 when the
	 * intent has no "st" extra.
	 */
	private Integer type;
	private MyToast myToast;
	private ProgressBar pb_mymockbar;
	private Context context;
	List<Map<String, String>> httpLsits = new ArrayList<Map<String,String>>();
	Map<String, String> uids = new HashMap<String, String>();
	Map<String, String> codes = new HashMap<String, String>();
	Map<String, String> moneys = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_stub_treasure);
		context = this;
		// A touch outside the window does not dismiss the screen; the close button calls finish
		// instead.
		setFinishOnTouchOutside(false);
		// initView runs before the extras are read, which works because the listeners read
		// stockCode and type only when clicked.
		initView();
		userid = getIntent().getStringExtra("userid");
		stockName = getIntent().getStringExtra("stockname");
		stockCode = getIntent().getStringExtra("stockcode");
		type = getIntent().getIntExtra("st", -1);
		stub_stockname.setText(stockName);
		// Shows only the part before the first underscore, so a code of "ABC_1" displays as
		// "(ABC)". The intent must carry "stockcode"; without it split is called on null and
		// onCreate throws.
		stub_stockcode.setText("("+stockCode.split("_")[0]+")");
	}

	private void initView() {
		myToast = new MyToast(this);
		stub_stockname = (TextView) findViewById(R.id.tv_dialog_stub_stockname);
		stub_stockcode = (TextView) findViewById(R.id.tv_dialog_stub_stockcode);
		MyGridView gv_stub = (MyGridView) findViewById(R.id.gv_stub);
		adapter = new MyGridViewAdapter(this);
		gv_stub.setAdapter(adapter);
		ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_start_expr = (TextView) findViewById(R.id.tv_start_expr);
		tv_start_expr.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				String pkey;
				// A non-empty login info string selects the logged-in key store; an empty one
				// selects the separate not-logged-in store.
				if (!"".equals(Tools.getLoginInfoString(context))) {
					pkey = Tools.getLoginPKey(context);
					// A stored key of "app" means no usable key yet, so the follow request waits
					// until getLoginPkey has fetched and saved one.
					if (!pkey.equals("app")) {
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", pkey);
						requestParams.put("code", stockCode);
						// Maps the grid selection to money: index 0 gives 50000, 1 gives 100000, 2
						// gives 200000 and 3 gives 500000, matching the four labels; any other
						// value falls back to 100000, the same as the default selection 1.
						int tag = getSelectTag();
						if (tag==0) {
							requestParams.put("money", "50000");
						}else if (tag==1) {
							requestParams.put("money", "100000");
						}else if (tag==2) {
							requestParams.put("money", "200000");
						}else if (tag==3) {
							requestParams.put("money", "500000");
						}else {
							requestParams.put("money", "100000");
						}
						// Passes type as the int read from the intent, -1 when the extra was
						// absent.
						requestParams.put("st", type);
						loadMockStockDatas(Constant.mOCKSTOCK_FOLLOW_USERSERVICE, requestParams, pkey);
					}else {
						// The login info string itself is sent as uid to obtain the account key.
						String uid = Tools.getLoginInfoString(context);
						RequestParams params = new RequestParams();
						params.put("uid", uid);
						getLoginPkey(Constant.ACCOUNT_PKEY, params, pkey);
					}
					
				}else {
					pkey = Tools.getDisLoginPKey(context);
					if (!pkey.equals("app")) {
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", pkey);
						requestParams.put("code", stockCode);
						// Same index-to-amount mapping as in the logged-in branch.
						int tag = getSelectTag();
						if (tag==0) {
							requestParams.put("money", "50000");
						}else if (tag==1) {
							requestParams.put("money", "100000");
						}else if (tag==2) {
							requestParams.put("money", "200000");
						}else if (tag==3) {
							requestParams.put("money", "500000");
						}else {
							requestParams.put("money", "100000");
						}
						requestParams.put("st", type);
						loadMockStockDatas(Constant.mOCKSTOCK_FOLLOW_USERSERVICE, requestParams, pkey);
					}else {
						
						// This key request is a GET with no parameters, unlike the logged-in one.
						getNoLoginPkey(Constant.ACCESS_RECORD, pkey);
					}
				}
			}
		});
		gv_stub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Stores the clicked index in the adapter, which also redraws the grid so the
				// highlight moves; the amount is read from here only when the start button is
				// clicked.
				adapter.setTag(position);
			}
		});
		pb_mymockbar = (ProgressBar) findViewById(R.id.pb_mymockbar);
	}
	private void getLoginPkey(final String URL, RequestParams requestParams, final String pkey) {
		// Every request in this class calls Tools.setHeader with the key in hand first; here that
		// key is still "app".
		Tools.setHeader(pkey);
		RequstClient.get(URL, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// Non-200 codes are ignored, so the click gives no feedback in
								// that case; parse errors show the data failure toast.
								try {
									RespObj obj = JsonTools.jsonStringToObject(data, RespObj.class);
									if (obj!=null) {
										if (obj.getCode().equals("200")) {
											if (obj.getMessage()!=null) {
												// The key returned in the message is saved through
												// Tools and then used as uid, so the follow request
												// goes out in the same chain as a direct click.
												Tools.setLoginPKey(context, obj.getMessage().toString());
												RequestParams requestParams = new RequestParams();
												requestParams.put("uid", obj.getMessage().toString());
												requestParams.put("code", stockCode);
												// Same index-to-amount mapping as in the click
												// handler.
												int tag = getSelectTag();
												if (tag==0) {
													requestParams.put("money", "50000");
												}else if (tag==1) {
													requestParams.put("money", "100000");
												}else if (tag==2) {
													requestParams.put("money", "200000");
												}else if (tag==3) {
													requestParams.put("money", "500000");
												}else {
													requestParams.put("money", "100000");
												}
												requestParams.put("st", type);
												loadMockStockDatas(Constant.mOCKSTOCK_FOLLOW_USERSERVICE, requestParams, obj.getMessage().toString());
											}
										}
										
									}
								} catch (Exception e) {
									myToast.showShort(getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String message) {
								// A failed key request gets no handling beyond the base handler,
								// and the progress bar is not shown for it.
								super.onFailure(error, message);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
	}
	private void getNoLoginPkey(final String URL, final String pkey) {
		Tools.setHeader(pkey);
		RequstClient.get(URL,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj obj = JsonTools.jsonStringToObject(data, RespObj.class);
									if (obj!=null) {
										// Same checks as the logged-in key fetch: a non-200 code
										// or null message ends quietly, and the key is stored with
										// setDisLoginPKey instead.
										if (obj.getCode().equals("200")) {
											if (obj.getMessage()!=null) {
												Tools.setDisLoginPKey(context, obj.getMessage().toString());
												RequestParams requestParams = new RequestParams();
												requestParams.put("uid", obj.getMessage().toString());
												requestParams.put("code", stockCode);
												// Same index-to-amount mapping as in the click
												// handler.
												int tag = getSelectTag();
												if (tag==0) {
													requestParams.put("money", "50000");
												}else if (tag==1) {
													requestParams.put("money", "100000");
												}else if (tag==2) {
													requestParams.put("money", "200000");
												}else if (tag==3) {
													requestParams.put("money", "500000");
												}else {
													requestParams.put("money", "100000");
												}
												requestParams.put("st", type);
												loadMockStockDatas(Constant.mOCKSTOCK_FOLLOW_USERSERVICE, requestParams, obj.getMessage().toString());
											}
										}
										
									}
								} catch (Exception e) {
									myToast.showShort(getResources().getString(R.string.datafail));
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
	
	@Override
	protected void onPause() {
		super.onPause();
		if (myToast!=null) {
			// Cancels any pending toast so it does not stay on screen after this dialog leaves the
			// foreground.
			myToast.cancel();
		}
	}
	private int getSelectTag() {
		// Returns 0 to 3 after a grid click, or 1 if the user never picked an amount.
		return adapter.getTag();
	}
	/**
	 * Posts the follow request. onStart shows the progress bar and sets the button background to
	 * the aa color; each failure path sets it back to ff6e4b so the button looks usable again.
	 */
	private void loadMockStockDatas(final String URL, RequestParams requestParams, final String pkey) {
		Tools.setHeader(pkey);
		RequstClient.post(URL, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
								pb_mymockbar.setVisibility(View.VISIBLE);
								tv_start_expr.setBackgroundResource(R.color.aa);
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								if (data!="") {
									try {
										RespObj obj = JsonTools.jsonStringToObject(data, RespObj.class);
										if (obj.getCode().equals("200")) {
											if (obj.getMessage()!=null) {
												// The message must be a Boolean; any other type
												// throws a ClassCastException, which the catch below
												// turns into the data failure toast.
												boolean ismock = (Boolean) obj.getMessage();
												if (ismock) {
													Intent intent = new Intent(StubDialogActivity.this, MyStockAnd.class);
													startActivity(intent);
													// The next screen is started before this one
													// finishes; result code 2 and the static isrefresh
													// flag on StubTreasureActivity are both set so the
													// caller can react.
													StubDialogActivity.this.setResult(2);
													StubTreasureActivity.isrefresh=true;
													StubDialogActivity.this.finish();
												}else {
													tv_start_expr.setBackgroundResource(R.color.ff6e4b);
													// A false result means the server refused the
													// follow, shown with its own fixed message rather
													// than the generic data failure text.
													myToast.showShort("模拟跟投失败");
												}
											}else {
												tv_start_expr.setBackgroundResource(R.color.ff6e4b);
												myToast.showShort(getResources().getString(R.string.datafail));
												
											}
										}else {
											tv_start_expr.setBackgroundResource(R.color.ff6e4b);
											myToast.showShort(getResources().getString(R.string.datafail));
										}
									} catch (Exception e) {
										tv_start_expr.setBackgroundResource(R.color.ff6e4b);
										myToast.showShort(getResources().getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								// Transport failures restore the button color and show the same
								// data failure toast as bad responses.
								tv_start_expr.setBackgroundResource(R.color.ff6e4b);
								myToast.showShort(getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Hides the progress bar that onStart showed.
								pb_mymockbar.setVisibility(View.GONE);
							}
						}));
	}
	
	/**
	 * Single-selection adapter over four fixed amount labels; the index in tag decides which item
	 * is drawn as selected.
	 */
	public class MyGridViewAdapter extends BaseAdapter {

		String textContents[] = { "5万元", "10万元", "20万元", "50万元" };

		private LayoutInflater mInflater;
		Context mContext;

		/**
		 * Starts at 1, so the second label and the 100000 amount are selected before any click.
		 */
		private int tag = 1;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
			//注意，setTag 为我们定义的设置选中的Tag的方法，它内部调用了本方法，使得GridView刷新，
			//所有的getView 方法被调用一次，这里简单的讲就是速度会慢。
			this.notifyDataSetChanged(); 

		}

		public MyGridViewAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@Override
		public int getCount() {
			return textContents.length;
		}

		@Override
		public Object getItem(int position) {
			return textContents[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		//选中项显示为选中样式，其余项显示为未选中样式
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new item view is inflated on every call, with no parent, instead of reusing
			// convertView.
			View view = mInflater.inflate(R.layout.item_gridview_stub, null);
			TextView tv_fund = (TextView) view.findViewById(R.id.tv_fund);
			tv_fund.setText(textContents[position]);
			if (position==tag) {
				tv_fund.setTextColor(mContext.getResources().getColor(R.color.white));
				tv_fund.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialogstub_rectangle_shape));
			}else {
				tv_fund.setTextColor(mContext.getResources().getColor(R.color.aa));
				tv_fund.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dialogstub_grey_rectangle_shape));
			}
			return view;
		}
	}

}
