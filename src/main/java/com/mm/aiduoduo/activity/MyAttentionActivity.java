/*
 * Shows a pull-to-refresh, pageable list of attention entries, with two tab buttons that pick
 * which of two cached lists is shown, though onCreate hides both buttons and starts on the first
 * tab. The flag field selects the tab: refresh and load-more requests use that tab's page counter,
 * and when the model answers, its attentions list becomes that tab's cache and the adapter's
 * currentAttentions. The adapter draws each entry from currentAttentions. Its follow button flips
 * the entry's is_friend value and sends the new value to the model, and tapping a name, portrait
 * or message icon opens another activity.
 */
package com.mm.aiduoduo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.MyAttentionModel;
import com.mm.aiduoduo.protocol.USERATTENTION;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseTopViewActivity  implements BusinessResponse,XListView.IXListViewListener {
	
	private MyAttentionModel attentionModel;
	private RadioButton radio0;
	private RadioButton radio1;
	private RadioGroup radioGroup1;
	/**
	 * Active tab, 0 or 1; it picks the page counter and the cache that requests and responses use.
	 */
	int flag = 0;
	/**
	 * The list the adapter reads; it is pointed at attentions0 or attentions1 rather than filled
	 * from them.
	 */
	private ArrayList<USERATTENTION> currentAttentions  = new ArrayList<USERATTENTION>();
	public ArrayList<USERATTENTION> attentions0 = new ArrayList<USERATTENTION>();
	public ArrayList<USERATTENTION> attentions1 = new ArrayList<USERATTENTION>();
	/**
	 * Last page requested per tab; a refresh resets it to 1 and each load-more adds one.
	 */
	private int page0;
	private int page1;
	private XListView my_attention_listview;
	AttentionAdapter attentionAdapter;
	private boolean isRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention);
		initTopView();
		iniTitle();
		iniView();

		// The model is created before the radio button is checked and before any refresh starts,
		// since either can lead to a fetch through it.
		attentionModel = new MyAttentionModel(this);
		attentionModel.addResponseListener(this);

		radio0.setChecked(true);
		radio0.setVisibility(View.GONE);
		radio1.setVisibility(View.GONE);
		flag = 0;
		attentionAdapter.notifyDataSetChanged();
		// The first tab's cache is still empty at this point, so opening the screen always starts
		// a refresh.
		if (attentions0.size() == 0) {
			my_attention_listview.startRefresh();
		}
		
	}
	private void iniView() {
		View headView = View.inflate(this, R.layout.my_attention_headview, null);
		initHeadView(headView);
		LinearLayout header_layout=(LinearLayout) findViewById(R.id.header_layout);
		header_layout.addView(headView);
		
		my_attention_listview=(XListView) findViewById(R.id.my_attention_listview);
		attentionAdapter=new AttentionAdapter(this);
		my_attention_listview.setAdapter(attentionAdapter);
		my_attention_listview.setPullLoadEnable(true);
		my_attention_listview.setPullRefreshEnable(true);
		my_attention_listview.setRefreshTime();
		my_attention_listview.setXListViewListener(this,1);
	}
	private void initHeadView(View headView) {
		radio0=(RadioButton) headView.findViewById(R.id.radio0);
		radio1=(RadioButton) headView.findViewById(R.id.radio1);
		radioGroup1=(RadioGroup) headView.findViewById(R.id.radioGroup1);
		
		radioGroup1.setOnCheckedChangeListener(headViewListener);
	}
	
	private void iniTitle() {
		top_view_text.setText("我的关注");
	}

	
	RadioGroup.OnCheckedChangeListener headViewListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup rg, int checkid) {
			// Switching tabs shows that tab's cached list at once and fetches only when the cache
			// is empty, so returning to a loaded tab does not reload it.
			switch (checkid) {
			case R.id.radio0:
				top_view_text.setText("我的关注");
				flag = 0;
				currentAttentions = attentions0;
				attentionAdapter.notifyDataSetChanged();
				if (attentions0.size() == 0) {
					my_attention_listview.startRefresh();
				}
				break;
			case R.id.radio1:
				top_view_text.setText("关注我的");
				flag = 1;
				currentAttentions = attentions1;
				attentionAdapter.notifyDataSetChanged();
				if (attentions1.size() == 0) {
					my_attention_listview.startRefresh();
				}
				break;
			default:
				break;
			}
		}
	};
	
	class AttentionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public AttentionAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return currentAttentions.size();
		}
		@Override
		public Object getItem(int arg0) {
			return currentAttentions.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			// The position doubles as the id, so ids shift whenever the list changes.
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.attention_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
				holder.focus = (TextView) convertView.findViewById(R.id.focus);
				holder.send_message = (ImageView) convertView.findViewById(R.id.send_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			AiduoduoUtils.displayImage(UrlUtils.fullPortraitUrl(currentAttentions.get(position).target.portrait), holder.portrait);
			holder.name.setText(currentAttentions.get(position).target.name);
			OnClickListener intoPostListener = intopost(currentAttentions.get(position).target.id,currentAttentions.get(position).target.name);
			holder.name.setOnClickListener(intoPostListener);
			holder.portrait.setOnClickListener(intoPostListener);
			
			
			// The follow state is kept as the focus view's tag so the click handler reads the
			// state the view has now, not the state it had when bound.
			final int is_friend = currentAttentions.get(position).is_friend;

			holder.focus.setTag(is_friend);
			if(is_friend == 0){
				holder.focus.setText("已关注");
				holder.focus.setTextColor(getResources().getColor(R.color.TextColorGray2));	
			}else {
				holder.focus.setText("+关注");
				holder.focus.setTextColor(getResources().getColor(R.color.TextColorRed3));
			}
			
			
			holder.focus.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Tapping flips the state: an entry with is_friend 0 becomes 1, shows the red
					// "+关注" text and sends attention(id, 1). The entry in currentAttentions is
					// updated as well, so a redraw keeps the new state.
					int tag = (Integer) holder.focus.getTag();
					if (tag == 0) {
						holder.focus.setTag(1);
						currentAttentions.get(position).is_friend = 1;
						holder.focus.setText("+关注");
						holder.focus.setTextColor(getResources().getColor(R.color.TextColorRed3));
						attentionModel.attention(currentAttentions.get(position).target.id, 1);

					} else {
						holder.focus.setTag(0);
						currentAttentions.get(position).is_friend = 0;
						holder.focus.setText("已关注");
						holder.focus.setTextColor(getResources().getColor(R.color.TextColorGray2));
						attentionModel.attention(currentAttentions.get(position).target.id, 0);

					}		
				}
			});
			holder.send_message.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(MyAttentionActivity.this,SendMessageActivity.class);
					intent.putExtra("target_id", currentAttentions.get(position).target.id);
					startActivity(intent);
				}
				
			});
			return convertView;
		}
		
		
		private class ViewHolder {
			public ImageView portrait;
			public ImageView send_message;
			public TextView name;
			public TextView focus;
		}
		
		/**
		 * Builds one listener, shared by the name and the portrait, that opens MyPostActivity with
		 * this user's id and display name.
		 */
		private OnClickListener intopost(final String id, final String name) {
			return new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent inten = new Intent();
					inten.setClass(MyAttentionActivity.this, MyPostActivity.class);
					inten.putExtra("user_id", id);
					inten.putExtra("displayname", name);
					startActivity(inten);
				}
			};
		}
	}
	
	@Override
	public void onRefresh(int id) {
		// Refresh restarts only the active tab at page 1; the other tab's counter is left as it
		// is.
		isRefresh = true;
		if(flag == 0){
			
			page0 = 1;
			attentionModel.fetchAttentionsList(page0, flag);
		}else {
			
			page1 = 1;
			attentionModel.fetchAttentionsList(page1, flag);
		}
		
	}
	@Override
	public void onLoadMore(int id) {
		// Example: after a refresh on tab 0, two load-mores request pages 2 and 3.
		if(flag == 0){
			page0 ++;
			attentionModel.fetchAttentionsList(page0, flag);
		}else {
			page1 ++;
			attentionModel.fetchAttentionsList(page1, flag);
		}
		
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
	
		// Both spinners are stopped whichever request finished. The whole list the model now holds
		// replaces the tab's cache, with nothing appended here, and the value of flag when the
		// response arrives decides which tab receives it.
		if (url.endsWith("/user/attentions")) {
			if(isRefresh){
				isRefresh = false;
			}
			my_attention_listview.stopLoadMore();
			my_attention_listview.stopRefresh();
			if (flag ==0) {
				attentions0 = attentionModel.attentions;
				currentAttentions = attentions0;
				attentionAdapter.notifyDataSetChanged();
			}else {
				attentions1 = attentionModel.attentions;
				currentAttentions = attentions1;
				attentionAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
