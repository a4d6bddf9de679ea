/*
 * Shows one announcement passed in by the caller (title, related name, date) and lets the user
 * download its PDF and open it in an external viewer. initView chooses the storage folder and
 * onCreate appends the last segment of the announcement URL to form saveFileName, which the
 * download and the open step both use. The tv_click label works as a three-state switch that
 * onClick reads. A background thread runs downloadPdfRunnable, which writes a temporary file,
 * renames it, and signals mhandler on the main thread to change the label and call showPdf.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 用于pdf文件下载即查看
 */
public class AnnounceFileActivity extends Activity implements View.OnClickListener{
	private TextView tv_back;//返回
	private TextView tv_title;//文档标题
	private TextView tv_stockname;//股票名称（概念名称）
	private TextView tv_date;//发表日期
	private TextView tv_click;//打开/下载按钮
	
	private ProgressBar pb_download;// 进度滚动条
	private File cacheDir;//用于创建默认缓存目录
	/**
	 * Holds the folder path ending in "/" after initView, and the full file path once onCreate
	 * appends the file name; the download's .tmp file sits beside it.
	 */
	private String saveFileName;//具体文件名字
	/**
	 * These three strings are also the states of tv_click: onClick compares the label against
	 * them, so changing one of these texts changes behaviour.
	 */
	private String openthefile = "打开该pdf文件";
	private String downloadfile = "下载该pdf文件";
	private String loadingfile = "正在下载...";
	private Thread downloadPdfThread = null;
	private Boolean interceptFlag = false;
	
	private final int DOWNLOAD_OVER = 2;
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs on the main thread
	 * and may update views.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_OVER:
				tv_click.setText(openthefile);
				pb_download.setVisibility(View.GONE);
				showPdf(saveFileName);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Copies the response in 1024-byte chunks into saveFileName + ".tmp" and renames it to
	 * saveFileName only after read reports end of stream. A file at the final path is therefore a
	 * finished download, which onCreate relies on when it shows the open label.
	 */
	private Runnable downloadPdfRunnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream out = null;
			File tmpFile = new File(saveFileName + ".tmp");
			try {
				URL url = new URL(com.ralronia.samradar.httpUtils.ServerSetting.url(urlString));
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File pdfFile = new File(saveFileName);
				out = new FileOutputStream(tmpFile);
				int count = 0;
				byte buf[] = new byte[1024];
				pb_download.setMax(length);
				do {
					int numread = is.read(buf);
					count += numread;
					pb_download.setProgress(count);
					pb_download.postInvalidate();
					// A read of 0 or -1 bytes ends the copy; the stream is closed before the
					// rename so every written byte is on disk.
					if (numread <= 0) {
						out.close();
						if (!tmpFile.renameTo(pdfFile)) {
							throw new IOException("rename failed");
						}
						mhandler.sendEmptyMessage(DOWNLOAD_OVER);
						break;
					}
					out.write(buf, 0, numread);
				} while (!interceptFlag);
			} catch (Exception e) {
				e.printStackTrace();
				tmpFile.delete();
				mhandler.post(new Runnable() {
					public void run() {
						tv_click.setText(downloadfile);
						pb_download.setVisibility(View.GONE);
					}
				});
			} finally {
				try {
					if (is != null) is.close();
				} catch (IOException e) {
				}
				try {
					if (out != null) out.close();
				} catch (IOException e) {
				}
				if (conn != null) conn.disconnect();
			}
		}
	};
	String urlString ;//下载地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcefile_layout);
		//初始化
		initView();
		//从前一页面获取传递过来的数据
		try {
			Intent intent = getIntent();
			// Stays null when the extras lack a title, and then the announcement title is shown
			// unchanged.
			String containstring = null;
			try {
				String stockname = intent.getExtras().getString("title");
				tv_stockname.setText(stockname);
				//用于截取标题中去除与股票名称（概念名称）
				if (stockname.contains("\\*")) {
					containstring = "\\" +stockname + "：";
				}else{
					// Example: with name "Steel" and title "Steel：annual results", the prefix
					// "Steel：" (full-width colon) is removed, leaving "annual results".
					containstring = stockname + "："; 
				}
			} catch (Exception e) {
			}
			//获取hotnews（行业或概念公告）
			HotNews hotNews =(HotNews) intent.getExtras().getSerializable("hotnews");
			String date = hotNews.getDt();
			tv_date.setText(date);
			String titlestring = hotNews.getTitl();
			//截取标题中去除与股票名称（概念名称）相同的字符串
			if (containstring != null) {
				if (titlestring.contains(containstring)) {
					titlestring = titlestring.replace(containstring, "");
				}
			}
			tv_title.setText(titlestring);
			//加载文件下载网址
			if (hotNews.getAurl() != null) {
				urlString = hotNews.getAurl();
				// The last path segment becomes the local name, e.g. ".../files/abc.pdf" gives
				// "abc.pdf", appended to the folder path set in initView.
				String[] urlStirng = urlString.split("/");
				String filename = urlStirng[urlStirng.length-1];
				saveFileName =saveFileName + filename;
				File file = new File(saveFileName);
				// Partial data stays under the .tmp name, so a file here comes only from a
				// completed download.
				if (file.exists()) {
					tv_click.setText(openthefile);	
				}
			}
		} catch (Exception e) {

		}
		// 友盟推送
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_stockname = (TextView) findViewById(R.id.tv_stockname);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_click = (TextView) findViewById(R.id.tv_click);
		tv_click.setOnClickListener(this);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 优先保存到SD卡中
			cacheDir = new File(Environment.getExternalStorageDirectory(),"samradar/downloadfile");
		} else {// 如果SD卡不存在就保存到本地
			cacheDir = AnnounceFileActivity.this.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		saveFileName = cacheDir.getPath()+"/";
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			//返回
			finish();
			break;
		case R.id.tv_click:
			// While the label shows the loading text neither branch matches, so taps during a
			// download do not start a second thread.
			if (tv_click.getText().equals(openthefile)) {
				showPdf(saveFileName);
			}else if (tv_click.getText().equals(downloadfile)) {
				tv_click.setText(loadingfile);
				pb_download.setVisibility(View.VISIBLE);
				downloadPdfThread = new Thread(downloadPdfRunnable);
				downloadPdfThread.start();
			}
			break;
		}		
	}
	/**
	 * 展示pdf文件，调用其他软件
	 * @param syncfilePathDevice
	 */
	public void showPdf(String syncfilePathDevice) {
		try {
			File file = new File(syncfilePathDevice);
			PackageManager pm = getPackageManager();
			Intent testIntent = new Intent(Intent.ACTION_VIEW);
			testIntent.setType("application/pdf");
			// Checks first that some activity can handle PDF; if none can, a dialog tells the user
			// instead of launching an intent nothing would resolve.
			List<ResolveInfo> list = pm.queryIntentActivities(testIntent,PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);//设置Activity Action属性，value为常量值
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/pdf");//指定pdf文件的uri位置
				startActivity(intent);
			} else {
				iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
				idb.setTitle("打开失败");
				idb.setMessage("您手机中未安装打开pdf文件的工具");
				idb.setNeutralButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
							}
						});
				idb.show();
			}
		} catch (Exception e) {

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
