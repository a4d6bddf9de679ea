/*
 * Shows the signed-in user's profile from the "userinfo" extra, turning stored numeric codes into
 * labels, and sends each row tap to an editor screen, most of which finish this one. It also
 * changes the avatar in a chain of steps. The user picks from the gallery (request 1) or the
 * camera (request 2), the image is cropped (request 3) and compressed to JPEG, and an upload token
 * is fetched. The bytes go to Qiniu on a worker thread, and the new key is then posted to the
 * avatar endpoint, fetching a pkey first when none is stored. Location and account type live in
 * static Constant fields, which updateUI reads alongside the instance state.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.login.ForgetPsdActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.httpUtils.ServerSetting;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles every row click itself. The three popup buttons are wired in initPopupWindow and the
 * profile rows in initView, so both must run before any click can arrive.
 */
public class InfoActivity extends Activity implements OnClickListener{
	private MySearchTitle info_title;
	private TextView tv_signature,tv_cancel,tv_takephoto,tv_photo,tv_nickname;
	private RelativeLayout layout_sex,layout_update,bingding;
	private RelativeLayout signature_layout,nickname_layout,local_layout;
	private RelativeLayout age,sign,job,info_layout;
	private TextView tv_phonenubmer,tv_sex,tv_age,tv_sign,tv_job,tv_local,tv_income;
	private TextView tv_period,tv_scale,tv_rc;
	private PopupWindow popupWindow;
	private View mpopupWindowView;
	private ImageView iv_head;
	private String TAG="InfoActivity";
	private String uid;
	private MyToast myToast;
	private ImageLoader imageLoader;
	private Map<String, String> mapuid,mapt,mapaccessKey;
	private List<Map<String, String>> listparams;
	private UserInfo userInfo;
	Bitmap photo;
	/**
	 * Filled by setPicToView and read later by the upload thread, so it must hold the final
	 * compressed bytes before the token request returns.
	 */
	private byte[] photoBytes;//上传图片
	/**
	 * Holds the storage key "uid_seconds" under "key"; the upload thread reads it, so it must
	 * match the key sent with the token request.
	 */
	Map<String, String>  keymap;
	/**
	 * Set when leaving for an editor; onResume reloads and redraws only when this is true.
	 */
	private boolean isRefresh=false;
	/**
	 * -1 normally. It becomes 0 after opening the location editor, which tells onResume to keep
	 * the in-memory userInfo and updateUI to take location from Constant. updateUI then resets it
	 * to -1.
	 */
	private int addr=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail);
		// Reset first so a value left by an earlier screen cannot leak in; it is overwritten below
		// once userInfo is read.
		Constant.INFOTYPE=-1;
		initTitle();
		initView();
		initPopupWindow();
		
		Intent intent=getIntent();
		// Requires a Bundle with a Serializable "userinfo"; without any extras getExtras returns
		// null and this line throws NullPointerException.
		userInfo=(UserInfo) intent.getExtras().getSerializable("userinfo");
		uid=userInfo.getUid();
		// mapuid is created in initView, so initView must already have run or this throws
		// NullPointerException.
		mapuid.put("uid", uid);
		// Copied into static fields so updateUI and the location branch read the same values even
		// after this instance is finished.
		Constant.PROVINCE=userInfo.getProvince();
		Constant.CITY=userInfo.getCity();
		Constant.COUNTRY=userInfo.getCountry();
		showUserInfo(userInfo);
		
		// A null type is stored as -1; updateUI shows the password and binding rows only when
		// INFOTYPE is exactly 0.
		if (userInfo.getType()==null) {
			Constant.INFOTYPE=-1;
		}else {
			Constant.INFOTYPE=userInfo.getType();
		}
		updateUI(userInfo);
		PushAgent.getInstance(InfoActivity.this).onAppStart();
	}
	private void initPopupWindow() {
		mpopupWindowView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.headinfo, null);
		// FILL_PARENT in both directions makes the popup cover the whole window, with the headinfo
		// layout deciding where its buttons sit.
		popupWindow=new PopupWindow(mpopupWindowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// A non-null background is what lets a focusable PopupWindow close on an outside touch or
		// the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		tv_cancel=(TextView) mpopupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_takephoto=(TextView) mpopupWindowView.findViewById(R.id.tv_takephoto);
		tv_takephoto.setOnClickListener(this);
		tv_photo=(TextView) mpopupWindowView.findViewById(R.id.tv_photo);
		tv_photo.setOnClickListener(this);
	}
	private void initTitle() {
		info_title=(MySearchTitle) findViewById(R.id.info_title);
		info_title.setSingleTextTtile("个人信息");
		info_title.setShowOrHideRightBtn(false);
		info_title.setLeftLayoutListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InfoActivity.this.finish();
			}
		});
	}
	private void initView() {
		myToast=new MyToast(this);
		layout_sex=(RelativeLayout) findViewById(R.id.layout_sex);
		layout_sex.setOnClickListener(this);
		nickname_layout=(RelativeLayout) findViewById(R.id.nickname_layout);
		nickname_layout.setOnClickListener(this);
		signature_layout=(RelativeLayout) findViewById(R.id.signature_layout);
		signature_layout.setOnClickListener(this);
		local_layout=(RelativeLayout) findViewById(R.id.local_layout);
		local_layout.setOnClickListener(this);
		age=(RelativeLayout) findViewById(R.id.age);
		age.setOnClickListener(this);
		sign=(RelativeLayout) findViewById(R.id.sign);
		sign.setOnClickListener(this);
		job=(RelativeLayout) findViewById(R.id.job);
		job.setOnClickListener(this);
		info_layout=(RelativeLayout) findViewById(R.id.info_layout);//添加单击监听
		info_layout.setOnClickListener(this);
		
		iv_head=(ImageView) findViewById(R.id.iv_head);
		iv_head.setScaleType(ScaleType.FIT_CENTER);
		mapuid=new HashMap<String, String>();
		mapt=new HashMap<String, String>();
		mapaccessKey=new HashMap<String, String>();
		listparams=new ArrayList<Map<String,String>>();
		imageLoader=new ImageLoader(this);
		
		tv_nickname=(TextView) findViewById(R.id.tv_nickname);
		tv_phonenubmer=(TextView) findViewById(R.id.tv_phonenubmer);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		tv_age=(TextView) findViewById(R.id.tv_age);
		tv_sign=(TextView) findViewById(R.id.tv_sign);
		tv_job=(TextView) findViewById(R.id.tv_job);
		tv_local=(TextView) findViewById(R.id.tv_local);
		tv_signature=(TextView) findViewById(R.id.tv_signature);//动态修改签名
		tv_income=(TextView) findViewById(R.id.tv_income);//收入范围
		//三个级别
		tv_period=(TextView) findViewById(R.id.tv_period);
		tv_scale=(TextView) findViewById(R.id.tv_scale);
		tv_rc=(TextView) findViewById(R.id.tv_rc);
		
		RelativeLayout layout_investage=(RelativeLayout) findViewById(R.id.layout_investage);
		layout_investage.setOnClickListener(this);
		RelativeLayout layout_investscale=(RelativeLayout) findViewById(R.id.layout_investscale);
		layout_investscale.setOnClickListener(this);
		RelativeLayout layout_investrisk=(RelativeLayout) findViewById(R.id.layout_investrisk);
		layout_investrisk.setOnClickListener(this);
		findViewById(R.id.income_layout).setOnClickListener(this);
		
		layout_update=(RelativeLayout) findViewById(R.id.layout_update);
		bingding=(RelativeLayout) findViewById(R.id.bingding);
		layout_update.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		case R.id.info_layout:
			if (!popupWindow.isShowing()) {
				// The anchor view only supplies the window token; Gravity.BOTTOM with zero offsets
				// pins the popup to the bottom of the window.
				popupWindow.showAtLocation((View) findViewById(R.id.signature_layout), Gravity.BOTTOM, 0, 0);
			}else {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_photo:
			popupWindow.dismiss();
			Intent intentphoto=new Intent(Intent.ACTION_PICK, null);
			intentphoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intentphoto, 1);// 1表示调用相册
			break;
		case R.id.tv_takephoto://得到图片后,在AvtivityResult回调方法中,进行图片的操作
			popupWindow.dismiss();
			Intent intenttakephoto=new Intent("android.media.action.IMAGE_CAPTURE");
			// Deletes any earlier capture so that the exists check in onActivityResult can only
			// find a photo taken by this camera launch.
			new File(new File(Environment.getExternalStorageDirectory(),"samradar/photo"), "takephoto.jpg").delete();
			intenttakephoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory(),"samradar/photo"), "takephoto.jpg")));
			startActivityForResult(intenttakephoto, 2);//2表示调用相机
			break;
		case R.id.nickname_layout:
			Intent intentnickname=new Intent(InfoActivity.this, NickNameInfoActivity.class);
			Bundle mBundle = new Bundle();  
            mBundle.putSerializable("userinfo", userInfo);
            mBundle.putString("key", "InfoActivity");
            intentnickname.putExtras(mBundle); 
			startActivity(intentnickname);
			isRefresh=true;
			finish();
			break;
		case R.id.signature_layout:
			Intent intentsignature=new Intent(InfoActivity.this, SignatureInfoActivity.class);
			Bundle signaturemBundle = new Bundle();  
            signaturemBundle.putSerializable("userinfo", userInfo);
            intentsignature.putExtras(signaturemBundle); 
			startActivity(intentsignature);
			finish();
			isRefresh=true;
			break;
		case R.id.layout_update:
			// Opens the password screen with key "InfoActivity"; unlike most rows it does not
			// finish this activity.
			Intent intents=new Intent(InfoActivity.this, ForgetPsdActivity.class);
			intents.putExtra("key", TAG);
			startActivity(intents);
			break;
		// SexInfoActivity serves several rows; the "key" string decides which field it edits, here
		// sex, and below age, sign, job and the three investment fields.
		case R.id.layout_sex:
			Intent intentsex=new Intent(InfoActivity.this, SexInfoActivity.class);
			Bundle sexmBundle = new Bundle();  
			sexmBundle.putSerializable("userinfo", userInfo);
			sexmBundle.putString("key", "性别");
			intentsex.putExtras(sexmBundle); 
			startActivity(intentsex);
			isRefresh=true;
			finish();
			break;
		case R.id.age:
			intent=new Intent(InfoActivity.this, SexInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			mBundle.putString("key", "年龄");
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		case R.id.sign:
			intent=new Intent(InfoActivity.this, SexInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			mBundle.putString("key", "星座");
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		case R.id.job:
			intent=new Intent(InfoActivity.this, SexInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			mBundle.putString("key", "职业");
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		// The location row does not finish this activity. Setting addr to 0 makes onResume keep
		// the current userInfo and redraw location from Constant on return.
		case R.id.local_layout:
			Intent intentlocal=new Intent(InfoActivity.this, LocalInfoActivity.class);
			Bundle localmBundle = new Bundle();  
			localmBundle.putSerializable("userinfo", userInfo);
			intentlocal.putExtras(localmBundle); 
			startActivity(intentlocal);
			isRefresh=true;
			addr=0;
			break;
		case R.id.income_layout://收入范围
			intent=new Intent(InfoActivity.this, IncomeInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		case R.id.layout_investage:
			intent=new Intent(InfoActivity.this, SexInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			mBundle.putString("key","投资年限");
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		case R.id.layout_investscale:
			intent=new Intent(InfoActivity.this, SexInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			mBundle.putString("key","资金规模");
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		case R.id.layout_investrisk:
			intent=new Intent(InfoActivity.this, SexInfoActivity.class);
			mBundle = new Bundle();  
			mBundle.putSerializable("userinfo", userInfo);
			mBundle.putString("key","风险承受");
			intent.putExtras(mBundle); 
			startActivity(intent);
			isRefresh=true;
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked, so each case decides by whether data or the capture file
		// exists. If the camera is cancelled, the file deleted before launch is absent and the
		// retake toast shows.
		switch (requestCode) {
		case 1://点击了相册
			if (data!=null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2://点击了相机
			// java.io.File treats the leading slash in the child as relative to the parent, so
			// this resolves to the same path given to the camera.
			File temp=new File(new File(Environment.getExternalStorageDirectory(),"samradar/photo"), "/takephoto.jpg");
			if (temp.exists()) {
				startPhotoZoom(Uri.fromFile(temp));
			}else {
				myToast.showShort("请重新拍照");
			}
			break;
		case 3:
			if (data!=null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 剪切图片
	 * @param uri
	 */  
	private void startPhotoZoom(Uri uri) {  
	     // Asks a crop activity for a 1:1 crop scaled to 150 by 150. With return-data true the
	     // bitmap comes back in the "data" extra, handled under request code 3.
	     Intent intent = new Intent("com.android.camera.action.CROP");  
	     intent.setDataAndType(uri, "image/*");  
	     // 设置裁剪  
	     intent.putExtra("crop", "true");  
	     // aspectX aspectY 是宽高的比例  
	     intent.putExtra("aspectX", 1);  
	     intent.putExtra("aspectY", 1);  
	     // outputX outputY 是裁剪图片宽高  
	     intent.putExtra("outputX", 150);  
	     intent.putExtra("outputY", 150);  
	     intent.putExtra("return-data", true);  
	     startActivityForResult(intent, 3);  
	} 
	/**   
	     * 保存裁剪之后的图片数据   
	     * @param picdata    
	     */  
	 private void setPicToView(Intent picdata) {  
		    Bundle extras = picdata.getExtras(); 
		    if (extras != null) {  
		    	// Reads the cropped bitmap returned because return-data was requested; it is kept
		    	// in a field so loadAvatarUpdate can show and save it later.
		    	photo = extras.getParcelable("data");  
		          
		         if (photo!=null) {
		        	 ByteArrayOutputStream os=new ByteArrayOutputStream();//将图片转换成字节,进行上传.
		        	 // Compression starts at quality 70.
		        	 int options=70;//设置图片的压缩质量
		        	 photo.compress(Bitmap.CompressFormat.JPEG, options, os);
		        	 photoBytes=os.toByteArray();
		        	 // Each pass lowers quality by 10 and recompresses until the JPEG is at most
		        	 // 5120 bytes; for example, 7000 bytes at 70 leads to another try at 60.
		        	 while (photoBytes.length>1024*5) {
		        		os.reset();
		        		options-=10;
		        		photo.compress(Bitmap.CompressFormat.JPEG, options, os);
		        		photoBytes=os.toByteArray();
		        	 }
		        	 keymap=new HashMap<String, String>();
		        	 // Whole seconds since the epoch. With uid "42" and 123456 seconds the key
		        	 // becomes "42_123456", so repeated uploads by one user get distinct keys.
		        	 Long tsLong=System.currentTimeMillis()/1000;
		        	 keymap.put("key",uid+"_"+tsLong.toString());
		        	 
		        	 RequestParams requestParams=new RequestParams();
		        	 // The same key is sent with the token request, and keymap keeps it for the
		        	 // upload thread, so the token and the stored object refer to one key.
		        	 requestParams.put("key", uid+"_"+tsLong.toString());
		        	 //在获取到uptoken成功时,上传图片.
		        	 MyUserAvatarUploadAsyncTask(Constant.QINIU_UPLOAD,requestParams);//根据用户id和秒数作为key
				}
		         
		         
		    }  
	}
	//释放Bitmap内存空间
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cropped bitmap is held for the whole screen lifetime because loadAvatarUpdate draws
		// it after the server confirms, so it is recycled only here.
		if (photo!=null&&!photo.isRecycled()) {
			photo.recycle();
			photo=null;
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// On a refresh, userInfo is reloaded from the launching Intent. The location path (addr 0)
		// skips this so the fresh location values in Constant are not replaced.
		if (isRefresh) {
			if (addr!=0) {
				userInfo=(UserInfo) getIntent().getSerializableExtra("userinfo");
			}
			updateUI(userInfo);
		}
		MobclickAgent.onResume(this);  //统计时长
	}
	@Override
	public void onPause(){
		super.onPause();
		if (myToast!=null) {
			myToast.cancel();
		}
		MobclickAgent.onPause(this);  //统计时长
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	private void showUserInfo(UserInfo userInfo) {
		 // Prefers the local copy named "userid<uid>.jpg", which loadAvatarUpdate writes after a
		 // confirmed change. Otherwise it loads purl through ImageLoader; a null purl leaves the
		 // view unchanged.
		 File file=new File(new File(Environment.getExternalStorageDirectory(), "samradar/photo"),"userid" + uid + ".jpg");
	     if (file.exists()) {
	    	 Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
	    	 if(bitmap!=null){
	    		 SoftReference<Bitmap> softbitmap=new SoftReference<Bitmap>(bitmap);
	    		 if(softbitmap!=null&&softbitmap.get()!=null){
	    			 Drawable drawable = new BitmapDrawable(softbitmap.get());
		        	 iv_head.setImageDrawable(drawable);
	    		 }
	        	
	    	 }
	     }else {
	    	 String photourl=userInfo.getPurl();
		     if (photourl!=null) {
		    	 imageLoader.DisplayImage(photourl, iv_head);
			}
		}
	}
	private void MyUserAvatarUploadAsyncTask(String url,
			RequestParams requestParams) {
			// GET to the token endpoint; when the code is "200" the message is taken as the upload
			// token string.
			RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					if(!"".equals(data)){
						try{
							RespObj respObj = JsonTools.jsonStringToObject(data,
									RespObj.class);
							if(respObj.getCode().equals("200") && respObj.getMessage() != null){
								final String tokenString = (String) respObj.getMessage();
									// The upload runs on a new thread. On completion with
									// info.isOK() the stored key goes to updateAvatar; when it is
									// not OK nothing further happens.
									new Thread(new Runnable() {
								         public void run() {
								        	 byte[] data = photoBytes;
								        	 String token = tokenString;
								        	 UploadManager uploadManager = ServerSetting.uploadManager();
								        	 uploadManager.put(data, keymap.get("key"), token,
								                   new UpCompletionHandler() {
								                       @Override
								                     public void complete(String key, ResponseInfo info, JSONObject response) {
								                         if(info.isOK()) {
								                             updateAvatar(key);
								                         }
								                     }
								                  }, null);
								         }
								    }).start();
								
							}
						}catch(Exception ex){
							// Covers parse errors and a non-String message; errors thrown inside
							// the upload thread are not caught here.
							myToast.showShort("头像上传失败");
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
	 * Keeps the uploaded key so getLoginPkey's callback can send it once a pkey has been fetched.
	 */
	private String UPDATE_KEY="";
	private void updateAvatar(String key) {
		UPDATE_KEY=key;
		// A stored pkey of "app" means no user pkey yet. The else branch fetches one first, and
		// getLoginPkey then posts the avatar update itself.
		if (!Tools.getLoginPKey(this).equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", Tools.getLoginPKey(this));
			params.put("key", key);
			loadAvatarUpdate(Constant.ACCOUNT_UPDATE_AVATAR,params,Tools.getLoginPKey(this));
		}else {
			String uid=Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
		}
	}
	private void loadAvatarUpdate(String url, RequestParams params,
			String pkey) {
			// The header is set before posting so the avatar request carries this pkey.
			Tools.setHeader(pkey);
			RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					if(!"".equals(data)){
						try{
							RespObj respObj = JsonTools.jsonStringToObject(data,
									RespObj.class);
							if(respObj.getCode().equals("200") && respObj.getMessage() != null){
								// The message is cast to Boolean; any other type throws
								// ClassCastException, which the catch turns into the failure
								// toast.
								boolean isUpdated=(Boolean) respObj.getMessage();
								if (isUpdated) {
									//更新头像
									Drawable drawable = new BitmapDrawable(photo);
									// Saves the bitmap under the name showUserInfo looks for, so
									// the next visit shows it without a download.
									Tools.WriteImaToSdcard(InfoActivity.this, photo,"samradar/photo","userid" + uid + ".jpg");
									iv_head.setImageDrawable(drawable);
								}
							}
						}catch(Exception ex){
							myToast.showShort("头像上传失败");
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
	private void updateUI(UserInfo userInfo) {
		//更新界面,时间,投资规模,风险承受
		if (userInfo.getPeriod()!=null) {
			if (userInfo.getPeriod()==1) {
				tv_period.setText("1年");
			}else if (userInfo.getPeriod()==2) {
				tv_period.setText("1~3年");
			}else if (userInfo.getPeriod()==3) {
				tv_period.setText("3~5年");
			}else if (userInfo.getPeriod()==4) {
				tv_period.setText("5年以上");
			}else {
				tv_period.setText("未设置");
			}
		}else{
			tv_period.setText("未设置");
		}
		// Risk codes 1 to 3 map to loss levels; anything else shows unset.
		if (userInfo.getRc()!=null) {
			if (userInfo.getRc()==1) {
				tv_rc.setText("损失-2~-5%");
			}else if (userInfo.getRc()==2) {
				tv_rc.setText("损失-10%");
			}else if (userInfo.getRc()==3) {
				tv_rc.setText("损失-50%");
			}else {
				tv_rc.setText("未设置");
			}
		}else {
			tv_rc.setText("未设置");
		}
		
		// Scale codes 1 to 4 map to fund ranges; anything else shows unset.
		if (userInfo.getScale()!=null) {
			if (userInfo.getScale()==1) {
				tv_scale.setText("5万以内");
			}else if (userInfo.getScale()==2) {
				tv_scale.setText("5~10万");
			}else if (userInfo.getScale()==3) {
				tv_scale.setText("10万~50万");
			}else if (userInfo.getScale()==4) {
				tv_scale.setText("50万以上");
			}else{
				tv_scale.setText("未设置");
			} 
		}else {
			tv_scale.setText("未设置");
		}
		//昵称
		String nickname=userInfo.getName();
		if (nickname!=null) {
			tv_nickname.setText(nickname);
		}else {
			tv_nickname.setText("未设置");
		}
		//签名
		String signature=userInfo.getSignature();
		// An empty signature counts as unset, while the nickname below treats only null as unset.
		if (signature==null||"".equals(signature)) {
			 tv_signature.setText("未设置");
		}else {
			 tv_signature.setText(signature);
		}
		//用户手机号,拼凑星状
		String phonenumber = userInfo.getPhone();
		if(phonenumber!=null) {
			 // Keeps the first three characters and appends a fixed eight asterisks whatever the
			 // length; "12345678901" becomes "123********".
			 tv_phonenubmer.setText(phonenumber.substring(0,3)+"********");
		}else {
			 tv_phonenubmer.setText("");
		}
		//用户性别
		String usersex=userInfo.getSex();
		// The literal string "null" counts as unset. "1" is male and "2" is female; any other
		// value shows "保密".
		if (usersex!=null&&!usersex.equals("null")) {
			if ("1".equals(usersex)) {
				tv_sex.setText("男");
			}else if ("2".equals(usersex)) {
				tv_sex.setText("女");
			}else {
				tv_sex.setText("保密");
			}
			
		}else {
			tv_sex.setText("未设置");
		}
		//用户年龄
		String userage=userInfo.getAge();
		// Age codes "1" to "3" map to ranges; "null" or other values show unset.
		if (userage!=null&&!userage.equals("null")) {
			if ("1".equals(userage)) {
				tv_age.setText("25 岁以下");
			}else if ("2".equals(userage)) {
				tv_age.setText("26~40岁");
			}else if ("3".equals(userage)) {
				tv_age.setText("40岁以上");
			}else {
				tv_age.setText("未设置");
			}
		}else {
			tv_age.setText("未设置");
		}
		//星座
		String sign=userInfo.getSign();
		if (sign!=null) {
			tv_sign.setText(sign);
		}else {
			tv_sign.setText("未设置");
		}
		//职业
		String job=userInfo.getJob();
		if (job!=null) {
			tv_job.setText(job);
		}else {
			tv_job.setText("未设置");
		}
		//用户所在地区
		// The row shows unset only when all three static values are null. When only some are null,
		// the concatenation prints "null" in their place.
		if (Constant.PROVINCE==null&&Constant.CITY==null&&Constant.COUNTRY==null) {
			tv_local.setText("未设置");
		}else {
			// After the location editor, the static values are copied into userInfo and addr is
			// reset, so later redraws read the location from userInfo.
			if (addr==0) {
				 tv_local.setText(Constant.PROVINCE+" "+Constant.CITY+" "+Constant.COUNTRY);
				 userInfo.setProvince(Constant.PROVINCE);
				 userInfo.setCity(Constant.CITY);
				 userInfo.setCountry(Constant.COUNTRY);
				 addr=-1;
			}else {
				tv_local.setText(userInfo.getProvince()+" "+userInfo.getCity()+" "+userInfo.getCountry());
			}
		}
		//收入范围
		String income=userInfo.getIncome();
		if (income!=null) {
			tv_income.setText(income);
		}else {
			tv_income.setText("未设置");
		}
		//是否绑定显示
		if (Constant.INFOTYPE!=0) {
			layout_update.setVisibility(View.GONE);
			bingding.setVisibility(View.GONE);
		}else {
			layout_update.setVisibility(View.VISIBLE);
			bingding.setVisibility(View.VISIBLE);
		}
	}
	private void getLoginPkey(String url, RequestParams requestParams,
			final String defaulKey) {
			// The pkey request goes out with the default key "app" in the header, since no user
			// pkey exists yet.
			Tools.setHeader(defaulKey);
			RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data,
								RespObj.class);
						// On code "200" the message is saved as the new pkey and used as both the
						// uid and the header for the avatar update. Unlike the other handlers, any
						// exception here ends silently with no toast.
						if (null != respObj && "200".equals(respObj.getCode())) {
							if (respObj.getMessage() != null) {
								Tools.setLoginPKey(InfoActivity.this,
										respObj.getMessage().toString());
								//获取到pkey后,在上传图像
								RequestParams params = new RequestParams();
								params.put("uid", respObj.getMessage().toString());
								params.put("key", UPDATE_KEY);
								loadAvatarUpdate(Constant.ACCOUNT_UPDATE_AVATAR,params,respObj.getMessage().toString());//上传用户头像
							}
						}
					} catch (Exception ex) {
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
