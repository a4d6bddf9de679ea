/*
 * Shows the splash screen with an optional ad image, prepares the local SQLite tables and a
 * session key, and after a 3-second delay opens the guide screen on first launch or the home
 * screen otherwise. onCreate posts message 17 and then message 18 to mHandler from a worker
 * thread. The handler belongs to the main thread, so the two run in that order: table setup and
 * the navigation timer first, then the key lookup. init schedules a delayed GO_GUIDE or GO_HOME
 * message, and tapping the skip text or the ad removes that pending message before navigating
 * itself. The ad image comes from the network, falls back to a copy on external storage, and its
 * src is saved in preferences so the stored file is reused while the src is unchanged.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.splashads.SplashAdsDetail;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.ClientAds;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class SplashActivity extends Activity implements View.OnClickListener{

	//延迟3秒
	private static final long SPLASH_DELAY_MILLIS = 3000;
	/**
	 * What codes for mHandler; they must stay distinct from the literal codes 17 and 18 that
	 * handleMessage also switches on.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	/**
	 * Assigned only by init() from preferences, and read by case 17 and onClick; it stays false
	 * until message 17 runs, so a tap on tv_oval before then goes to the home screen.
	 */
	private boolean isFirstIn = false;
	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there in the order it was sent.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			// init() runs first so the 3-second navigation timer starts before the slower table
			// checks.
			case 17:
				init();
				msgParser = new MessageListParser(SplashActivity.this);
				// Each block below probes one table with a SELECT; only a SQLiteException, such as
				// a missing table, leads to its CREATE, so existing tables and their columns are
				// never altered.
				try
				{
				String sql = "SELECT * FROM selectanalysts;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table selectanalysts(_id integer primary key autoincrement,userid,analystscode)");
				}
				try
				{
				String sql = "SELECT * FROM sortselectstock;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table sortselectstock(_id integer primary key autoincrement,userid,secodestring)");
				}
				try
				{
				String sql = "SELECT * FROM selectcombination;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table selectcombination(_id integer primary key autoincrement,userid,cmbid,cmbname)");
				}
				try
				{
				String sql = "SELECT * FROM selectstrategy;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table selectstrategy(_id integer primary key autoincrement,userid,strategyid,strategyname)");
				}
				try
				{
				String sql = "SELECT * FROM createcombination;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table createcombination(_id integer primary key autoincrement,userid,combinationname,stockname,stockcode,remark,statusremark,T0Position,T1Position,TxPosition)");
				}
				try
				{
				String sql = "SELECT * FROM message;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table message(_id integer primary key autoincrement,messageid,messagecrt,mtyp,jtyp,jid,mtitl,stitl,detail,secu,uid,purl,isread)");
				}
				try
				{
				String sql = "SELECT * FROM recently;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table recently(_id integer primary key autoincrement,stocksid,stocksen,stocksname,crt)");
				}		
				try
				{
				String sql = "SELECT * FROM combination_profit;";
				Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
				cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table combination_profit(_id integer primary key autoincrement,cmbid,profit)");
				}
				try
				{
					String sql = "SELECT * FROM industryfragmentcache;";
					Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
					cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table industryfragmentcache(_id integer primary key autoincrement,keycache,valuecache)");
				}
				try
				{
					String sql = "SELECT * FROM informationfragmentcache;";
					Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
					cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table informationfragmentcache(_id integer primary key autoincrement,keycache,valuecache)");
				}
				try
				{
					String sql = "SELECT * FROM collectfrgcache;";
					Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
					cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table collectfrgcache(_id integer primary key autoincrement,keycache,valuecache)");
				}
				try
				{
					String sql = "SELECT * FROM friends;";
					Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
					cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table friends(_id integer primary key autoincrement,userid,fid,name,purl,signature,type)");
				}
				try
				{
					String sql = "SELECT * FROM buycache;";
					Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
					cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table buycache(_id integer primary key autoincrement,keycache,valuecache)");
				}
				try
				{
					String sql = "SELECT * FROM minecache;";
					Cursor cursor=dbHelper.getReadableDatabase().rawQuery(sql,null);
					cursor.close();
				}
				catch(SQLiteException ex)
				{
					dbHelper.getReadableDatabase().execSQL("create table minecache(_id integer primary key autoincrement,keycache,valuecache)");
				}
				// Decodes a bundled drawable and writes it as a PNG into the chosen directory on a
				// worker thread; any old file is deleted first so the write starts from an empty
				// file.
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.iconback);
				File cacheDir;
				// Uses external storage only when it is mounted, otherwise the app's private cache
				// directory.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					cacheDir = new File(Environment.getExternalStorageDirectory(),"samradar/photo");
				}
				else
				{
					cacheDir = getCacheDir();
				}
				if(!cacheDir.exists())
				{
					//不存在这个目录,建立目录
					cacheDir.mkdirs();
				}
				File file = new File(cacheDir,"shuku.png");
				if(file.exists())
				{
					file.delete();
				}
				// Runs off the main thread so compressing the bitmap does not hold up the splash;
				// the stream is flushed and closed only if it was opened, and a failure just
				// leaves the file missing.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						FileOutputStream stream = null;
						try {
							stream = new FileOutputStream(file);
							if(bm!=null)
							{
							    SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(bm);
							    if(bitmap!=null)
							    {
								    if(bitmap.get()!=null)
								    {
								    	bitmap.get().compress(Bitmap.CompressFormat.PNG, 100, stream);
								    }
							    }
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if(stream != null)
						{
							try {
								stream.flush();
								stream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				// On first launch it always calls showupdateoneCursor and resets the stored
				// message time to an empty string; on later launches it calls showupdateoneCursor
				// only when queryOneWelcome returns true.
				if(isFirstIn)
				{
					msgParser.showupdateoneCursor("chinascope");
					Constant.setMessageCrt(SplashActivity.this, "");
				}
				else
				{
					if(msgParser.queryOneWelcome())
					{
						msgParser.showupdateoneCursor("chinascope");
					}
				}
				break;
				
			// Chooses the key by login state: a non-empty login string means logged in. A stored
			// key other than "app" goes straight into the request headers; when the stored key is
			// "app", a new one is requested, with the user id as "uid" when logged in.
			case 18:
				if(!"".equals(Tools.getLoginInfoString(mContext)))
				{
					//已登录状态获取PKEY
					if(!Tools.getLoginPKey(mContext).equals("app"))
					{
						HttpHeadParams.getInstance().setPkey(Tools.getLoginPKey(mContext));
					}
					else
					{
						String userid = Tools.getLoginInfoString(mContext);
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", userid);
						getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
					}
				}
				else
				{
					if(!Tools.getDisLoginPKey(mContext).equals("app"))
					{
						HttpHeadParams.getInstance().setPkey(Tools.getDisLoginPKey(mContext));
					}
					else
					{
						getNoLoginPkey(Constant.ACCESS_RECORD, "app");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created only when the ad is shown from its network src.
	 */
	private ImageLoader imageLoader;
	private TextView tv_oval;
	private Context mContext;	
	private MyDatabaseHelper dbHelper;;
	private int extra_jump;
	private String code, name;
	private int pos;
	private ImageView iv_ids;
	/**
	 * Set by showJsonString once the ad response parses; until then it is null, so an early tap on
	 * iv_ids throws inside onClick, where the exception is swallowed.
	 */
	ClientAds clientAds;
	MessageListParser msgParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// When an existing task is brought to the front, the splash finishes at once instead of
		// rerunning its setup and navigation.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			finish();
		}
		else
		{
			setContentView(R.layout.splash_layout);
			tv_oval = (TextView) findViewById(R.id.tv_oval);
			iv_ids = (ImageView) findViewById(R.id.iv_ids);
			// Starts the ad request; its callbacks arrive later, after the views here have been
			// assigned.
			showAdsPicture("http://m.portal.example/portalmobile/client/ads");
			iv_ids.setOnClickListener(this);
			tv_oval.setOnClickListener(this);
			// Assigned before the thread below starts, so dbHelper exists by the time message 17
			// is handled.
			dbHelper=new MyDatabaseHelper(this,"mystock.db3",1);
			// Both messages go onto the same queue, so 17 is always handled before 18.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 17;
					mHandler.sendMessage(msg);
					Message msghandle = new Message();
					msghandle.what = 18;
					mHandler.sendMessage(msghandle);
				}
			}).start();
			MobclickAgent.updateOnlineConfig(this);
			//开启信鸽推送调试日志
			XGPushConfig.enableDebug(this, true);
			//启动信鸽
			XGPushManager.registerPush(getApplicationContext(),new XGIOperateCallback() {
			  @Override
			  public void onSuccess(Object data, int flag) {
				  HttpHeadParams.getInstance().setToken(data.toString());
			  }
			  @Override
			  public void onFail(Object data, int errCode, String msg) {}
			});
		}
	}
	
	
	/**
	 * 获取PKEY(未登录状态)
	 * @param url
	 * @param defaulKey
	 */
	private void getNoLoginPkey(String url,	String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if(respObj != null)
					{
						if(respObj.getCode().equals("200"))
						{
							if(respObj.getMessage() != null)
							{
								Tools.setDisLoginPKey(SplashActivity.this, respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {}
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
	 * 获取PKEY(登录状态)
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams ,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if(respObj != null)
					{
						if(respObj.getCode().equals("200"))
						{
							if(respObj.getMessage() != null)
							{
								Tools.setLoginPKey(SplashActivity.this, respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {}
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
	 * "isUserFirstIn" defaults to true; this class never writes it, so the guide path is taken
	 * until something else stores false.
	 */
	private void init()
	{
		SharedPreferences sp = getSharedPreferences("first_pref", MODE_PRIVATE);
		isFirstIn = sp.getBoolean("isUserFirstIn", true);
		if (isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		}
	}
	/**
	 * finish() removes the splash so Back does not return to it; goGuide does the same.
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending GO_HOME or GO_GUIDE message so no navigation fires after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		if(dbHelper!=null)
		{
			dbHelper.close();
		}
		if(msgParser != null)
		{
			msgParser.closeDatabase();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see the newest one.
		setIntent(intent);
	}

	/**
	 * onStart shows the stored picture right away, so an image appears while the request is
	 * pending. A successful response may replace it, and a failure shows the stored picture again.
	 */
	private void showAdsPicture(String url) {
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLocalCachePicture();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				showJsonString(content);	
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				showLocalCachePicture();
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}


	/**
	 * Every path other than a parsed ad with code "200" falls back to the stored picture; for
	 * example, code "404", a null message or any thrown exception ends in showLocalCachePicture.
	 * The message is serialized back to JSON and then parsed as ClientAds.
	 */
	private void showJsonString(String jsonString) {
		if(jsonString!=null&&!jsonString.equals(""))
		{
			RespObj respObj = JsonTools.jsonStringToObject(jsonString, RespObj.class);
			if(respObj != null)
			{
				try {
				if(respObj.getCode().equals("200"))
				{
					String jsonmessage = JsonTools.objectToJsonString(respObj.getMessage());
					if(jsonmessage != null)
					{
						clientAds = JsonTools.jsonStringToObject(jsonmessage,ClientAds.class);
						if(clientAds!=null)
						{
							showAds(clientAds);
						}
						else
						{
							showLocalCachePicture();
						}

					}
					else
					{
						showLocalCachePicture();
					}
				}
				else
				{
					showLocalCachePicture();
				}
				} catch (Exception e) {
					showLocalCachePicture();
				}
			}
			else
			{
				showLocalCachePicture();
			}
		}
		else
		{
			showLocalCachePicture();
		}
	
	}


	/**
	 * Compares the ad src with the one saved under "splash_ads". If they match and the file
	 * exists, the file is shown. If they match but the file is missing, the image is displayed
	 * from the src and downloaded again. If the src differs, the old file is deleted, the new
	 * image is displayed and downloaded, and the new src is saved. The src is saved before the
	 * background download finishes, so a failed write shows up on the next launch as a matching
	 * src with no file, which retries the download.
	 */
	private void showAds(final ClientAds clientAds) {
		if(clientAds.getSrc()!=null)
		{
			SharedPreferences shared = getSharedPreferences("splash_ads", Context.MODE_PRIVATE);
			String adsurl = shared.getString("splash_ads", "");
			if(clientAds.getSrc().equals(adsurl))
			{
				// Always uses external storage, unlike the mounted check in message 17.
				File filel = new File(new File(Environment.getExternalStorageDirectory(),"samradar/photo"),"splashads.jpg");
				if(filel.exists())
				{
					Bitmap bitmap = Tools.convertToBitmap(filel);
					if(bitmap!=null)
					{
						SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
						if(softBitmap!=null)
						{
							if(softBitmap.get()!=null)
							{
								Drawable drawable = new BitmapDrawable(softBitmap.get());
								if(drawable!=null)
								{
									iv_ids.setImageDrawable(drawable);
								}
							}
						}
					}
				}
				else
				{
					imageLoader = new ImageLoader(this, false);
					imageLoader.DisplayImage(clientAds.getSrc(), iv_ids);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Bitmap bitmap = null;
							try
							{
								bitmap = Tools.getBitmap(clientAds.getSrc());
							}
							catch(Exception err)
							{
								
							}
							if(bitmap!=null)
							{
							    SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
							    if(softBitmap!=null)
							    {
							    	if(softBitmap.get()!=null)
							    	{
						    			Tools.WriteImaToSdcard(SplashActivity.this,softBitmap.get(),"samradar/photo","splashads.jpg");									    					
							    	}
							    }
							}
						}
					}).start();
				}
			}
			else
			{
				imageLoader = new ImageLoader(this, false);
				imageLoader.DisplayImage(clientAds.getSrc(), iv_ids);
				File file = new File(new File(Environment.getExternalStorageDirectory(),"samradar/photo"),"splashads.jpg");
				if(file.exists())
				{
					file.delete();
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = null;
						try
						{
							bitmap = Tools.getBitmap(clientAds.getSrc());
						}
						catch(Exception err)
						{
							
						}
						if(bitmap!=null)
						{
						    SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
						    if(softBitmap!=null)
						    {
						    	if(softBitmap.get()!=null)
						    	{
					    			Tools.WriteImaToSdcard(SplashActivity.this,softBitmap.get(),"samradar/photo","splashads.jpg");									    					
						    	}
							}
						}
					}
				}).start();
				//写入缓存
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("splash_ads", clientAds.getSrc());
				editor.commit();
			}
		}
		else
		{	
			showLocalCachePicture();
		}
	}
	
	/**
	 * Leaves the layout's own image in place when the file is absent or cannot be decoded.
	 */
	private void showLocalCachePicture() {
		File filel = new File(new File(Environment.getExternalStorageDirectory(),"samradar/photo"),"splashads.jpg");
		if(filel.exists())
		{
			Bitmap bitmap = Tools.convertToBitmap(filel);
			if(bitmap!=null)
			{
				SoftReference<Bitmap> softbitmap = new SoftReference<Bitmap>(bitmap);
				if(softbitmap!=null)
				{
					if(softbitmap.get()!=null)
					{
						Drawable drawable =  new BitmapDrawable(softbitmap.get());
						if(drawable!=null)
						{
							iv_ids.setImageDrawable(drawable);
						}
					}
				}
			}
		}
	}
	/**
	 * Tapping the ad opens SplashAdsDetail only when its href is non-empty, after removing the
	 * pending navigation message so that message cannot open a second screen. The whole ClientAds
	 * is passed under the "href" extra. Tapping tv_oval skips the rest of the delay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ids:
			try
			{
				String href = clientAds.getHref();
				if(href!=null&&!href.equals(""))
				{
					if (isFirstIn) {
						mHandler.removeMessages(GO_GUIDE);
					}
					else {
						mHandler.removeMessages(GO_HOME);
					}
					Intent intent = new Intent(this,SplashAdsDetail.class);
					intent.putExtra("href", clientAds);
					this.startActivity(intent);
					this.finish();				
				}
			}
			catch(Exception ex)
			{
				
			}
			break;
		case R.id.tv_oval:
			if (isFirstIn) {
				mHandler.removeMessages(GO_GUIDE);
				goGuide();
			} else {
				mHandler.removeMessages(GO_HOME);
				goHome();
			}
			break;
		default:
			break;
		}
	}
}
