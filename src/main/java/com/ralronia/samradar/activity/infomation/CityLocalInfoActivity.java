/*
 * Second step of a region picker. It receives a UserInfo under "userinfo" and a province name
 * under "city", asks AddressParser for that province's cities, and lists them. Tapping a city
 * writes it into the UserInfo and starts CountryLocalInfoActivity with request code 2, passing the
 * updated UserInfo and the city name. When that activity returns result code 3, this one finishes
 * too, so the whole chain closes.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.dao.AddressParser;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * @description 个人信息-城市列表 类
 */
public class CityLocalInfoActivity extends Activity implements
		View.OnClickListener {

	private UserInfo infos;
	private AddressParser parser;
	private MyListView lv_city;
	private List<String> showCitys;
	private MySearchTitle info_title;
	
	/**Toast*/
	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_localinfo_detail);

		parser = new AddressParser(this);
		initDatas();
		String province = getIntent().getStringExtra("city");
		// The city list must be loaded before initView, which hands it to the adapter.
		showCitys = parser.showCitys(province);
		initTitle();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initTitle(){
		info_title = (MySearchTitle) findViewById(R.id.city_info_title);
		info_title.setSingleTextTtile("地区");
		info_title.setShowOrHideRightBtn(false);
		info_title.setLeftLayoutListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initDatas() {
		// infos is not checked for null here, but the click handler calls setCity on it, so
		// callers must pass "userinfo".
		infos = (UserInfo)getIntent().getSerializableExtra("userinfo");
	}

	private void initView() {
		myToast = new MyToast(CityLocalInfoActivity.this);
		lv_city = (MyListView) findViewById(R.id.lv_city);
		MyAdapter adapter = new MyAdapter(this);
		adapter.setList(showCitys);
		lv_city.setAdapter(adapter);
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Any toast still showing is cancelled when the screen is paused.
		if(myToast!=null){
			myToast.cancel();
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	class MyAdapter extends ArrayListAdapter<String> {
		private Context mContext;
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			super(context);
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_address_province, null);
			TextView province = (TextView) view.findViewById(R.id.province);
			RelativeLayout province_layout = (RelativeLayout) view
					.findViewById(R.id.province_layout);
			// String concatenation turns a null entry into the text "null".
			province.setText(getList().get(position) + "");
			province_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					infos.setCity(getList().get(position) + "");
					
					Intent intent = new Intent(CityLocalInfoActivity.this,
							CountryLocalInfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("userinfo", infos);
					mBundle.putString("country", getList().get(position) + "");
					intent.putExtras(mBundle);
					// Records result code 2 for this activity's own caller; it takes effect when
					// this activity later finishes.
					setResult(2);
					startActivityForResult(intent, 2);
				}
			});
			return view;
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 with result 3 closes this screen. Any other result, such as a back press,
		// leaves the user on the city list.
		if (requestCode == 2 && resultCode == 3) {
			finish();
		}
	}
}
