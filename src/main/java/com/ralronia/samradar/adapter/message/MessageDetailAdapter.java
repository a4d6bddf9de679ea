/*
 * Binds message rows to list items and turns taps on their read-detail links into navigation.
 * getView reuses a MessageDetailHolder through the view tag, then sets the text, time, avatar and
 * link visibility from the item's mtyp and jtyp codes. Type "6" rows are split into five ranked
 * entries, and each entry gets its own link that opens the industry detail screen with a StockBean
 * parsed from that entry. Other rows get one link whose action depends on jtyp: an industry
 * screen, a report screen, an announcement screen, or a network lookup through
 * loadCombinationBaseValue that opens the combination detail screen when the reply parses.
 */
package com.ralronia.samradar.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.ReportDetailActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CombinationBase;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageDetailAdapter extends ArrayListAdapter<MessageDetailItem> { 
	private Context mContext;
	private LayoutInflater inflater;
	private MyToast myToast;
	
	/**
	 * These fields are shared by every row and are overwritten whenever a type "6" row is bound.
	 * The type "6" click handlers copy them when bound.
	 */
	private String subFirst,subSecond,subThree,subFour,subFive;
	/**
	 * Each of these holds the bracketed tail of one entry, such as "[X1]", including both
	 * brackets. The click handlers strip the first and last character to get the code.
	 */
	private String firststring,secndstring,threestring,fourstring,fivestring;
	/**
	 * Shared by all rows. It is reassigned during binding of non-type-6 rows and again inside
	 * every click handler just before it is put into an Intent.
	 */
	private StockBean stockBean;
	
	Map<String, String> idmap;
	public MessageDetailAdapter(Context context) { 
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		myToast = new MyToast(mContext);
	}

	/**
	 * Recycled views keep every visibility, text and listener from their previous row. That is why
	 * each branch below sets the extra layouts, the icons and the click listeners again instead of
	 * relying on defaults.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageDetailHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_detail_content, null);
			holder = new MessageDetailHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageDetailHolder) convertView.getTag();
		}
		final MessageDetailItem infos = (MessageDetailItem) getItem(position);
		if("6".equals(infos.getMtyp())){
			holder.seconddetailLayout.setVisibility(View.VISIBLE);
			holder.threedetailLayout.setVisibility(View.VISIBLE);
			holder.fourdetailLayout.setVisibility(View.VISIBLE);
			holder.fivedetailLayout.setVisibility(View.VISIBLE);
			
			String detail = infos.getDetail();
			// The detail must contain the four markers 第2名 to 第5名, and each "[" tail must be
			// present; a missing one makes indexOf or lastIndexOf return -1 and substring throw.
			// Each later segment starts with its own marker, and the fifth runs to the end. For
			// "A[a]第2名B[b]…", subFirst is "A[a]" and subSecond starts at offset 4 with "第2名B[b]".
			subFirst = detail.substring(0, detail.indexOf("第2名", 0));
			subSecond = detail.substring(subFirst.length(), detail.indexOf("第3名", subFirst.length()));
			subThree = detail.substring(subFirst.length() + subSecond.length(), detail.indexOf("第4名", subSecond.length()));
			subFour = detail.substring(subFirst.length() + subSecond.length() + subThree.length(), detail.indexOf("第5名", subThree.length()));
			subFive = detail.substring(subFirst.length() + subSecond.length() + subThree.length() + subFour.length(), detail.length());
			
			// The tail runs from the last "[" of the segment to its end, so "A[a]" gives "[a]".
			// Any earlier brackets in the segment stay in the visible text.
			firststring = subFirst.substring(subFirst.lastIndexOf("["),subFirst.length()); 
			secndstring = subSecond.substring(subSecond.lastIndexOf("["),subSecond.length());
			threestring = subThree.substring(subThree.lastIndexOf("["),subThree.length());
			fourstring = subFour.substring(subFour.lastIndexOf("["),subFour.length());
			fivestring = subFive.substring(subFive.lastIndexOf("["),subFive.length());
			
			// Drops the first entry's bracketed tail and any "[]", then splits on the full-width
			// colon "：". Indexes 1 to 3 are read, so text with fewer than four segments is shown
			// as it is.
			String firstContent = subFirst.substring(0, subFirst.length()-firststring.length()).replace("[]", "");
			String[] firstParts = firstContent.split("：");
			// The first three colons are moved so that a line break follows the first segment, and
			// the next three segments are rejoined. For example, "a：b：c：d" becomes "a：", a line
			// break, then "b：c：d". Segments after index 3 are not shown.
			if(firstParts != null & firstParts.length > 3){ 	
				StringBuffer buff = new StringBuffer(firstParts[0]+"：");
				buff.append("\r\n");
				buff.append(firstParts[1]+"："+firstParts[2]+"："+firstParts[3]);
				holder.content.setText(buff.toString());
			}else{
				holder.content.setText(firstContent);
			}
			// Entries two to five are shown with their bracket tail cut off, but the leading
			// marker stays.
			holder.secondcontent.setText(subSecond.substring(0, subSecond.length() - secndstring.length()));
			holder.threecontent.setText(subThree.substring(0, subThree.length() - threestring.length()));
			holder.fourcontent.setText(subFour.substring(0, subFour.length() - fourstring.length()));
			holder.fivecontent.setText(subFive.substring(0, subFive.length() - fivestring.length()));
			
		}else{
			// Rows other than type 6 hide the four extra entry layouts, because a recycled view
			// may still show them from an earlier type 6 row.
			holder.seconddetailLayout.setVisibility(View.GONE);
			holder.threedetailLayout.setVisibility(View.GONE);
			holder.fourdetailLayout.setVisibility(View.GONE);
			holder.fivedetailLayout.setVisibility(View.GONE);
			
			holder.content.setText(infos.getDetail());
		}
		
		//时间
		boolean noToday = TimeUtils.isNotToday(infos.getCrt());
		// Messages from an earlier day show the TimeUtils.getYear form. Today's messages keep only
		// the first two colon-separated fields of getHours, so a value like "09:30:15" shows as
		// "09:30".
		if (noToday == true) {
			holder.time.setText(TimeUtils.getYear(infos.getCrt())); 
		} else {
			try {
				String hours = TimeUtils.getHours(infos.getCrt());
				String[] time = hours.split(":");
				holder.time.setText(time[0] + ":" + time[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Underline is added to the paint's existing flags on these views.
		holder.readDetail.getPaint().setFlags(holder.readDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.secondreadDetail.getPaint().setFlags(holder.secondreadDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.threereadDetail.getPaint().setFlags(holder.threereadDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.fourreadDetail.getPaint().setFlags(holder.fourreadDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.fivereadDetail.getPaint().setFlags(holder.fivereadDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		//头像
		final String jtyp = infos.getJtyp();
		// Types 1 and 7 show the first Chinese character of the title on a coloured text badge. If
		// the title has none, neither icon view is touched, so a recycled view keeps its previous
		// avatar.
		if("1".equals(infos.getMtyp())){
			String str = infos.getMtitl();
			for (int i = 0; i < str.length(); i++) {
				boolean flag = Tools.isChinese(str.substring(i, i + 1));
				if (flag) {
					holder.icon.setVisibility(View.GONE);
					holder.icon.setBackgroundDrawable(null);
					holder.detailtextIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.message_text_zise_bg));
					holder.detailtextIcon.setVisibility(View.VISIBLE);
					holder.detailtextIcon.setText(str.substring(i, i + 1));
					break;
				}
			}
		}else if("2".equals(infos.getMtyp())){
			// The literal string "null" marks a missing picture URL, and a fixed drawable is used
			// as the background. Icon visibility is not set in this branch.
			if("null".equals(infos.getPurl())){
				holder.detailtextIcon.setVisibility(View.GONE);
				holder.detailtextIcon.setText("");
				holder.detailtextIcon.setBackgroundDrawable(null);
				holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.own_pic_logout));
			}else{
				holder.detailtextIcon.setVisibility(View.GONE);
				holder.detailtextIcon.setText("");
				holder.detailtextIcon.setBackgroundDrawable(null);
				// The shared static loader in Constant is replaced with a new ImageLoader on every
				// bind of a type 2 row before the picture is loaded into the icon.
				Constant.configImageLoader = new ImageLoader(mContext);
				holder.icon.setVisibility(View.VISIBLE);
				Constant.configImageLoader.DisplayImage(infos.getPurl(), holder.icon);
			}
		}else if("3".equals(infos.getMtyp())){
			holder.icon.setVisibility(View.GONE);
			holder.icon.setBackgroundDrawable(null);
			holder.detailtextIcon.setVisibility(View.VISIBLE);
			holder.detailtextIcon.setText("");
			holder.detailtextIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_chat_icon));
		}else if("4".equals(infos.getMtyp())){
			holder.icon.setVisibility(View.GONE);
			holder.icon.setBackgroundDrawable(null);
			holder.detailtextIcon.setVisibility(View.VISIBLE);
			holder.detailtextIcon.setText("");
			holder.detailtextIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.celue_chat_icon));
		}else if("5".equals(infos.getMtyp())){
			holder.icon.setVisibility(View.GONE);
			holder.icon.setBackgroundDrawable(null);
			holder.detailtextIcon.setVisibility(View.VISIBLE);
			holder.detailtextIcon.setText("");
			holder.detailtextIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zhitou_chat_icon));
		}else if("6".equals(infos.getMtyp())){
			holder.icon.setVisibility(View.GONE);
			holder.icon.setBackgroundDrawable(null);
			holder.detailtextIcon.setVisibility(View.VISIBLE);
			holder.detailtextIcon.setText(""); 
			holder.detailtextIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zhitou_chat_icon));
		}else if("7".equals(infos.getMtyp())){
			String str = infos.getMtitl();
			for (int i = 0; i < str.length(); i++) {
				boolean flag = Tools.isChinese(str.substring(i, i + 1));
				if (flag) {
					holder.icon.setVisibility(View.GONE);
					holder.icon.setBackgroundDrawable(null);
					holder.detailtextIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.message_text_zise_bg));
					holder.detailtextIcon.setVisibility(View.VISIBLE);
					holder.detailtextIcon.setText(str.substring(i, i + 1));
					break;
				}
			}
		}
		
		//是否显示详情按钮
		if("0".equals(jtyp)){
			holder.readDetail.setVisibility(View.GONE);
		}else{
			if("".equals(infos.getDetail())||"null".equals(infos.getDetail())){
				holder.readDetail.setVisibility(View.GONE);
			}else{
				if("null".equals(jtyp)){
					holder.readDetail.setVisibility(View.GONE);
				}else if("3".equals(jtyp)){
					holder.readDetail.setVisibility(View.GONE);
				}else if("4".equals(jtyp)){
					holder.readDetail.setVisibility(View.GONE);
				}else if("5".equals(jtyp)){
					holder.readDetail.setVisibility(View.GONE);
				}else{
					holder.readDetail.setVisibility(View.VISIBLE);
				}
			}
		}
		
		//查看详情
		if("6".equals(infos.getMtyp())){
			// Local finals capture this row's segments. Each listener then keeps its own row's
			// values even after the shared fields are overwritten by a later type 6 bind.
			final String subFirst = this.subFirst, subSecond = this.subSecond, subThree = this.subThree, subFour = this.subFour, subFive = this.subFive;
			final String firststring = this.firststring, secndstring = this.secndstring, threestring = this.threestring, fourstring = this.fourstring, fivestring = this.fivestring;
			holder.readDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The pattern matches lazily up to the third field, which ends at the first
					// "(" after the second colon. For example, "a：b：N(x)" gives group 3 "N".
					// Without a match, the name is left empty and only the code is passed.
					Pattern p = Pattern .compile("(.*?)：(.*?)：(.*?)\\(");
					Matcher m = p.matcher(subFirst);
					if(m.find()) {
						stockBean = new StockBean(firststring.substring(1, firststring.length()-1), m.group(3),"","");
					}else{
						stockBean = new StockBean(firststring.substring(1, firststring.length()-1), "","","");
					}
					// All five entry links open the same industry detail screen with industry_sort
					// "1" and flag true, and differ only in the StockBean they put under
					// "industry".
					Intent detail = new Intent(mContext,IndustyDetailActivity.class);
					detail.putExtra("industry_sort", "1");
					detail.putExtra("flag", true);
					detail.putExtra("industry", stockBean);
					mContext.startActivity(detail);
				}
			});
			
			holder.secondreadDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Entries two to five have one fewer colon before the name, so group 2 is
					// used. For example, "m：N(x)" gives "N".
					Pattern p = Pattern .compile("(.*?)：(.*?)\\(");
					Matcher m = p.matcher(subSecond);
					if(m.find()) {
						stockBean = new StockBean(secndstring.substring(1, secndstring.length()-1), m.group(2),"","");
					}else{
						stockBean = new StockBean(secndstring.substring(1, secndstring.length()-1), "","","");
					}
					Intent detail = new Intent(mContext,IndustyDetailActivity.class);
					detail.putExtra("industry_sort", "1");
					detail.putExtra("flag", true);
					detail.putExtra("industry", stockBean);
					mContext.startActivity(detail);
				}
			});
			
			holder.threereadDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Pattern p = Pattern.compile("(.*?)：(.*?)\\(");
					Matcher m = p.matcher(subThree);
					if(m.find()) {
						stockBean = new StockBean(threestring.substring(1, threestring.length()-1), m.group(2),"","");
					}else{
						stockBean = new StockBean(threestring.substring(1, threestring.length()-1), "","","");
					}
					Intent detail = new Intent(mContext,IndustyDetailActivity.class);
					detail.putExtra("industry_sort", "1");
					detail.putExtra("flag", true);
					detail.putExtra("industry", stockBean);
					mContext.startActivity(detail);
				}
			});
			
			holder.fourreadDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Pattern p = Pattern .compile("(.*?)：(.*?)\\(");
					Matcher m = p.matcher(subFour);
					if(m.find()) {
						stockBean = new StockBean(fourstring.substring(1, fourstring.length()-1), m.group(2),"","");
					}else{ 
						stockBean = new StockBean(fourstring.substring(1, fourstring.length()-1), "","","");
					}
					Intent detail = new Intent(mContext,IndustyDetailActivity.class);
					detail.putExtra("industry_sort", "1");
					detail.putExtra("flag", true);
					detail.putExtra("industry", stockBean);
					mContext.startActivity(detail);
				}
			});
			
			holder.fivereadDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Pattern p = Pattern .compile("(.*?)：(.*?)\\(");
					Matcher m = p.matcher(subFive);
					if(m.find()) {
						stockBean = new StockBean(fivestring.substring(1, fivestring.length()-1), m.group(2),"","");
					}else{
						stockBean = new StockBean(fivestring.substring(1, fivestring.length()-1), "","","");
					}
					Intent detail = new Intent(mContext,IndustyDetailActivity.class);
					detail.putExtra("industry_sort", "1");
					detail.putExtra("flag", true);
					detail.putExtra("industry", stockBean);
					mContext.startActivity(detail);
				}
			});
			
		}else{
			// Non-type-6 rows first get a code-only StockBean. The jtyp "1" branch of the listener
			// rebuilds it with a name when the tap happens.
			stockBean = new StockBean(infos.getCode(), "","","");
			holder.readDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("0".equals(jtyp)) {	
					} else if("1".equals(jtyp)){
						// The name is the title text before its first "(", so "N(x)" gives "N".
						Pattern p = Pattern.compile("(.*?)\\(");
						Matcher m = p.matcher(infos.getMtitl());
						if (m.find()) {
							stockBean = new StockBean(infos.getCode(), m.group(1),"","");
						}else{
							stockBean = new StockBean(infos.getCode(), "","","");
						}
						Intent detail = new Intent(mContext,IndustyDetailActivity.class);
						detail.putExtra("industry_sort", "1");
						detail.putExtra("flag", true);
						detail.putExtra("industry", stockBean);
						mContext.startActivity(detail);
					} else if ("2".equals(jtyp)) {
						// The current screen is finished after the report opens, and the cast
						// requires mContext to be an Activity.
						Intent report = new Intent(mContext, ReportDetailActivity.class);
						report.putExtra("code", infos.getJid());
						mContext.startActivity(report);
						((Activity) mContext).finish();
					} else if ("3".equals(jtyp) || "4".equals(jtyp)||"5".equals(jtyp)) {
						// 这些类型不跳转
					} else if("6".equals(jtyp)){
						// The combination is looked up by the item's jid, and navigation happens
						// only later in the request callback.
						RequestParams params = new RequestParams();
						params.put("id", infos.getJid());
						loadCombinationBaseValue("http://m.app.example/portalmobile/combination/base", params);
					} else if("7".equals(jtyp)){
						// The announcement screen gets a HotNews carrying only the creation time,
						// the stitl text and the picture URL; the other fields are empty.
						HotNews news = new HotNews("","",infos.getCrt(),infos.getStitl(),"","","",infos.getPurl());
						Intent accounce = new Intent(mContext, AnnounceFileActivity.class);
						accounce.putExtra("hotnews", news);
						accounce.putExtra("title", infos.getMtitl());
						mContext.startActivity(accounce);
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Caches the view lookups for one row so that recycled views skip findViewById. It is stored
	 * as the row view's tag.
	 */
	class MessageDetailHolder {
		public ImageView icon;
		public TextView content;
		public TextView time;
		public TextView readDetail;
		public TextView detailtextIcon;
		
		public LinearLayout detailLayout,seconddetailLayout,threedetailLayout,fourdetailLayout,fivedetailLayout;

		public TextView secondcontent,secondreadDetail;
		public TextView threecontent,threereadDetail;
		public TextView fourcontent,fourreadDetail;
		public TextView fivecontent,fivereadDetail;

		/**
		 * Looks up the first entry's views and the four extra entry groups, each made of a layout,
		 * a content text and a read link.
		 */
		public MessageDetailHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.message_detail_icon);
			content = (TextView) view.findViewById(R.id.message_detail_content);
			time = (TextView) view.findViewById(R.id.message_detail_time);
			readDetail = (TextView) view.findViewById(R.id.message_detail_read);
			detailtextIcon = (TextView) view.findViewById(R.id.detailitem_messages_listview_text_icon);
			
			//详情布局
			detailLayout = (LinearLayout) view.findViewById(R.id.first_read_msg_detail);
			seconddetailLayout = (LinearLayout) view.findViewById(R.id.second_read_msg_detail);
			threedetailLayout = (LinearLayout) view.findViewById(R.id.three_read_msg_detail);
			fourdetailLayout = (LinearLayout) view.findViewById(R.id.four_read_msg_detail);
			fivedetailLayout = (LinearLayout) view.findViewById(R.id.five_read_msg_detail);
			
			secondcontent = (TextView) view.findViewById(R.id.secondmessage_detail_content);
			secondreadDetail = (TextView) view.findViewById(R.id.secondmessage_detail_read);
			
			threecontent = (TextView) view.findViewById(R.id.threemessage_detail_content);
			threereadDetail = (TextView) view.findViewById(R.id.threemessage_detail_read);
			
			fourcontent = (TextView) view.findViewById(R.id.fourmessage_detail_content);
			fourreadDetail = (TextView) view.findViewById(R.id.fourmessage_detail_read);
			
			fivecontent = (TextView) view.findViewById(R.id.fivemessage_detail_content);
			fivereadDetail = (TextView) view.findViewById(R.id.fivemessage_detail_read);
		}

	}
	
	//组合回调
	private void loadCombinationBaseValue(final String url, RequestParams params) {
		// Sends a GET through RequstClient with a LoadCacheResponseLoginouthandler wrapping the
		// callbacks below. onStart, onFailure and onFinish only pass through to the base handler,
		// so a failed request has no visible effect here.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(mContext,
				new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// An empty body is ignored, and only a response code of "200" with a
						// non-null message goes on.
						if(!"".equals(content)){
							RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
							if (respObj.getCode().equals("200")) {
								if(respObj.getMessage() != null){
									// The message is serialized back to JSON and parsed again as
									// CombinationBase to turn the generic message object into a
									// typed one.
									String respObjString = JsonTools.objectToJsonString(respObj.getMessage());
									try {
										CombinationBase cmbBase = JsonTools.jsonStringToObject(respObjString, CombinationBase.class);
										if (cmbBase != null) {
											// The detail screen receives the combination's id,
											// name, owner uid and deal value.
											Intent cmbDetail = new Intent(mContext,StockCombinationDetailActivity.class);
											cmbDetail.putExtra("combinationId", cmbBase.getId());
											cmbDetail.putExtra("combinationName", cmbBase.getName());
											cmbDetail.putExtra("useruid", cmbBase.getUid());
											cmbDetail.putExtra("deal", cmbBase.getDeal());
											mContext.startActivity(cmbDetail);
										}
									} catch (Exception e) {
										
									}
								}
							}
						}
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}
	
}
