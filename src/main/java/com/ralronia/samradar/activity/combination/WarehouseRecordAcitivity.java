/*
 * Shows a list of adjustment records grouped by date in an expandable list. onCreate builds the
 * list and title, then requests Constant.ADJUST_RECORD with the "id" intent extra. On success the
 * JSON is parsed into AdjustRecord: each record's date becomes a group, and its secus become that
 * group's children, each wrapped in a one-entry map under "record". The activity hands its own
 * groupDatas and childDatas lists to the inner adapter, so group i's children are always
 * childDatas.get(i). The group click listener opens groups one at a time and tracks the open one
 * in lastItem.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.GsonParser;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.AdjustRecord;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仓位调整类
 */
public class WarehouseRecordAcitivity extends Activity {

	/**头标**/
	private MySearchTitle title;
	private ExpandableListView record_explist;
	private MyExpandableListAdapter adapter;
	/**
	 * Position of the group opened by the last click, or -1 when clicks have left no group open.
	 */
	int	lastItem = -1;
	
	private List<String> groupDatas = new ArrayList<String>();
	/**
	 * One inner list per group, in the same order as groupDatas; each child is a map holding a
	 * single "record" entry.
	 */
	List<List<Map<String, AdjustRecord.Message.Record.Secu>>> childDatas = new ArrayList<List<Map<String, AdjustRecord.Message.Record.Secu>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_wasehouse_record_expandablelistview);
		// initView must run before the request is sent, because the success callback uses adapter.
		initView();
		
		initTitle();
		String id = getIntent().getStringExtra("id");
		RequestParams params = new RequestParams();
		params.put("id", id);
		loadAdjustRecordsData(Constant.ADJUST_RECORD,params);
		
	}
	
	private void initTitle(){
		
		title = (MySearchTitle) findViewById(R.id.warehouse_record_title);
		title.setShowOrHideRightBtn(false);
		title.setSingleTextTtile("调仓记录");
		title.setLeftLayoutListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initView(){
		record_explist = (ExpandableListView) findViewById(R.id.record_explist);
		record_explist.setGroupIndicator(null);
		adapter = new MyExpandableListAdapter();
		record_explist.setAdapter(adapter);
		
		record_explist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				
				//如果之前没有点击
				if(lastItem==-1){
					//展开被选的group
					record_explist.expandGroup(groupPosition);
					//设置被选中的group置于顶端
					record_explist.setSelectedGroup(groupPosition);
					lastItem = groupPosition;
				}else if(lastItem==groupPosition){//如果已经展开
					//收缩被点的组
					record_explist.collapseGroup(lastItem);
					lastItem = -1;
				}else{
					//收缩上次点的组
					record_explist.collapseGroup(lastItem);
					record_explist.expandGroup(groupPosition);
					record_explist.setSelectedGroup(groupPosition);
					lastItem = groupPosition;
				}
				
				adapter.notifyDataSetChanged();
				
				// Returning true marks the click as handled, so the list does not toggle the group
				// again after the manual expand or collapse above.
				return true;
			}
		});
		
	}
	
	private void loadAdjustRecordsData(String url,RequestParams params){
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try{
							// An empty body is skipped, and the list keeps whatever it already
							// shows.
							if(!"".equals(data)){
								AdjustRecord recordBean = GsonParser.getJsonToBean(data.toString(),AdjustRecord.class);
								List<AdjustRecord.Message.Record> recods = recordBean.message.records;
								
								// Each record appends one group and one child list, so group and
								// child indices stay aligned.
								for(AdjustRecord.Message.Record record : recods){
									groupDatas.add(record.date);
									List<AdjustRecord.Message.Record.Secu> secus = record.secus;
									List<Map<String, AdjustRecord.Message.Record.Secu>> childs = new ArrayList<Map<String, AdjustRecord.Message.Record.Secu>>();
									for(AdjustRecord.Message.Record.Secu secu : secus){
										Map<String, AdjustRecord.Message.Record.Secu> map = new HashMap<String, AdjustRecord.Message.Record.Secu>();
										map.put("record", secu);
										childs.add(map);
									}
									childDatas.add(childs);
								}
								// The adapter gets the lists only when at least one record was
								// parsed. With zero records it keeps its initial empty lists.
								if(groupDatas!= null && groupDatas.size() > 0){
									if(childDatas != null && childDatas.size() > 0){
										adapter.setChilds(childDatas);
									}
									adapter.setGroupLists(groupDatas);
									adapter.notifyDataSetChanged();
								}
							}
						}catch(Exception e){
							// Any failure while parsing or building the lists lands here. It is
							// logged, and the adapter is not updated.
							Log.e("WarehouseRecordAcitivity", "failed to parse adjust records", e);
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
	 * Reads whatever lists the setters last stored. The setters assign the references, so later
	 * changes to the activity's lists show up after notifyDataSetChanged.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter{
		
		private List<String> groupLists = new ArrayList<String>();
		List<List<Map<String, AdjustRecord.Message.Record.Secu>>> childs = new ArrayList<List<Map<String, AdjustRecord.Message.Record.Secu>>>();
		
		
		public MyExpandableListAdapter(){}
		
		public void setGroupLists(List<String> groupLists) {
			this.groupLists = groupLists;
		}
		public void setChilds(
				List<List<Map<String, AdjustRecord.Message.Record.Secu>>> childs) {
			this.childs = childs;
		}
		@Override
		public int getGroupCount() {
			return groupLists.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupLists.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 until child lists are set; after that it indexes by group position,
			// relying on the alignment with groupLists.
			return childs!= null && childs.size() > 0 ? childs.get(groupPosition).size() : 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childs.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions, so they stay stable only while the lists are not reordered.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call; convertView is not reused.
			convertView = (LinearLayout) LinearLayout.inflate(getBaseContext(),
					R.layout.warehouse_record_expand_group_layout, null);

			TextView groupTo = (TextView) convertView.findViewById(R.id.groupTo);
			ImageView tc_icon_up = (ImageView) convertView.findViewById(R.id.tc_icon_up);
			
			groupTo.setText(groupLists.get(groupPosition));
			// The arrow icon follows the expanded state that the list passes in.
			if(isExpanded){
				tc_icon_up.setImageResource(R.drawable.tc_icon_up);
				
			}else{
				tc_icon_up.setImageResource(R.drawable.tc_icon_down);
				
			}
			return convertView;
			
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			convertView = (LinearLayout) LinearLayout.inflate(getBaseContext(),
					R.layout.item_expandablelistview_child_layout, null);
			
			TextView record_stocksname = (TextView) convertView.findViewById(R.id.record_stocksname);
			TextView record_stockscode = (TextView) convertView.findViewById(R.id.record_stockscode);
			TextView record_before = (TextView) convertView.findViewById(R.id.record_before);
			TextView record_after = (TextView) convertView.findViewById(R.id.record_after);
			
			// Children are stored in a map, so the entry is fetched by its "record" key.
			AdjustRecord.Message.Record.Secu record = childs.get(groupPosition).get(childPosition).get("record");
			
			// When name is null, the row keeps its layout defaults, and code, before and after are
			// not filled in.
			if(record.name != null){
				record_stocksname.setText(record.name.szh);
				if(record.code != null){
					// Only the part before the first underscore is shown; for example, "ABC_XY"
					// displays as "ABC".
					record_stockscode.setText(record.code.split("_")[0]);
				}
				// before and after are fractions scaled to percent. For example, 0.125 becomes
				// 12.5, is passed through Tools.formatNum, and gets a "%" suffix.
				record_before.setText(Tools.formatNum(record.before*100)+"%");
				record_after.setText(Tools.formatNum(record.after*100)+"%");
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition,
				int childPosition) {
			return true;
		}
		
	}
	
}
