/*
 * Binds analyst rows: precision shown as a percentage, company and name from the items' Szh texts,
 * and an avatar. The avatar comes from the shared image loader's memory cache, is loaded through
 * DisplayImage, or falls back to a default drawable when the item has no picture URL. The
 * constructor installs a new ImageLoader into the static Constant.configImageLoader, which getView
 * then reads for every row.
 */
package com.ralronia.samradar.adapter.optional;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.OptionalResearcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ListOptionalAnalystAdapter extends ArrayListAdapter<OptionalResearcher> {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> imgUrls=new ArrayList<String>();
	public ListOptionalAnalystAdapter(Context context) {
		super(context);
		mContext = context;
		// Every new adapter replaces the loader in this static field, so any code reading
		// Constant.configImageLoader sees the newest instance and its memory cache.
		Constant.configImageLoader = new ImageLoader(mContext);
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Keeps the given list by reference, without copying it and without asking the list to redraw.
	 */
	public void setAccuracys(List<String> imgUrls){
		this.imgUrls=imgUrls;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnalystHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.item_optional_analyst_listinfo, null, false);
			holder = new AnalystHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AnalystHolder) convertView.getTag();
		}
		try {
			OptionalResearcher analystInfo = (OptionalResearcher) getItem(position);
			// Precision is getV times 100 computed in BigDecimal, then turned into a double and
			// suffixed with %, e.g. 0.85 gives "85.0%" inserted into the precision format string.
			BigDecimal b1 = new BigDecimal(analystInfo.getV());
			BigDecimal b2 = new BigDecimal(Double.toString(100d));
			String format=mContext.getResources().getString(R.string.item_optional_analyst_listinfo_precision);
			String analystV=String.format(format, b1.multiply(b2).doubleValue()+"%");
			holder.analystAccuracy.setText(analystV);
			holder.analystCompany.setText(analystInfo.getCertName().getSzh());
			holder.analystName.setText(analystInfo.getName().getSzh());
			if(analystInfo.getPurl()==null){
				holder.analystIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.own_pic_logout));
			}else{
				// A bitmap already in memoryCache is set directly as the image; otherwise
				// DisplayImage loads it.
				if(Constant.configImageLoader.memoryCache.get(analystInfo.getPurl())==null){
					Constant.configImageLoader.DisplayImage(analystInfo.getPurl(), holder.analystIcon);
				}else{
					holder.analystIcon.setImageDrawable(new BitmapDrawable(
							Constant.configImageLoader.memoryCache.get(analystInfo.getPurl())));
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Holds the four child views of a row, looked up once when the row is inflated.
	 */
	class AnalystHolder {
		public TextView analystAccuracy;
		public TextView analystCompany;
		public ImageView analystIcon;
		public TextView analystName;
		public AnalystHolder(View view) {
			analystAccuracy= (TextView) view.findViewById(R.id.optional_analyst_precision);
			analystCompany = (TextView) view.findViewById(R.id.analyst_company);
			analystIcon=(ImageView)view.findViewById(R.id.analyst_icon);
			analystName=(TextView) view.findViewById(R.id.analyst_name);
		}
	}
}
