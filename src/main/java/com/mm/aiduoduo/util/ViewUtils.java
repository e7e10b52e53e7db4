/*
 * Routes promotional taps and in-app links to screens. performClick first checks the keyword
 * prefixes that open dedicated screens; otherwise the action picks an activity and its extras.
 * translateURL maps a link's path and query onto the same call. Smiley lookup and convertContent
 * turn edited rich text into plain text with smiley bbcode. startTimeChecker runs a per-second
 * countdown on three TextViews for as long as its entry in a shared flag map stays true.
 */
package com.mm.aiduoduo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.garretra.CPMethod;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.B1_ProductListActivity2;
import com.mm.aiduoduo.activity.B1_TopicActivity;
import com.mm.aiduoduo.activity.B2_ProductDetailActivity;
import com.mm.aiduoduo.activity.CheckInActivity;
import com.mm.aiduoduo.activity.F0_ForumThreadDetailActivity;
import com.mm.aiduoduo.activity.F0_ForumThreadListActivity;
import com.mm.aiduoduo.activity.NoBannerWebActivity;
import com.mm.aiduoduo.activity.SendBonusActivity;
import com.mm.aiduoduo.activity.ShakeActivity;
import com.mm.aiduoduo.component.UrlParser;
import com.mm.aiduoduo.model.ForumModel;
import com.mm.aiduoduo.model.Smiley;
import com.mm.aiduoduo.protocol.FILTER;
import com.mm.aiduoduo.protocol.HOTTOPICS;
import com.mm.aiduoduo.protocol.PLAYER;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

	public static void performClick(Activity context, HOTTOPICS ht) {
		// Topic keywords and description are passed straight through.
		performClick(context, ht.action, String.valueOf(ht.action_id), ht.keywords, ht.description);
	}
	
	public static void performClick(Activity context, PLAYER player) {
		// Player items shift fields: description is passed as keywords and url as description.
		performClick(context, player.action, String.valueOf(player.action_id), player.description, player.url);
	}
	
	public static void performClick(Context context, String action, String actionid, String keywords, String description) {
		performClick(context, action, actionid, keywords, description, false);
	}
	
	/**
	 * Keyword prefixes are tested before action, so a keyword starting with a bind, free, shake,
	 * check-in or coupon word wins over any action. Otherwise action selects the activity and
	 * actionid fills its extra. Any exception thrown along the way is logged and no screen is
	 * opened.
	 */
	public static void performClick(Context context, String action, String actionid, String keywords, String description, boolean isOutside) {
		
		if (context != null) {
			Intent intent = null;
			try {
				
				if(keywords.trim().startsWith("绑定"))
				{
					// Bound users go to the main view, others to the bind view.
					if(CPMethod.isUserBinded(context))
						CPMethod.showMainView(context);
					else
						CPMethod.showBindView(context);
				}
				else if(keywords.trim().startsWith("免费"))
					CPMethod.showMainView(context);
				else if(keywords.trim().startsWith("摇一摇") || keywords.trim().startsWith("撸一撸") || keywords.trim().startsWith("啪一啪"))
					shake(context, keywords, description, isOutside);
				else if(keywords.trim().startsWith("签到"))
					checkin(context, keywords, description, isOutside);
				else if(keywords.trim().endsWith("送劵") || keywords.trim().endsWith("派劵"))
				{
					sendBonus(context, keywords, description, isOutside);
				}
				else if(TextUtils.isEmpty(action))
				{
					// no action: the description is a web page, titled by the keywords
					if(actionid != null){
						// Opened only when actionid is non-null; the page comes from description.
						intent = new Intent(context, NoBannerWebActivity.class);
						intent.putExtra("title", keywords);
						intent.putExtra("url", description);
					}
				}
				else if (action.equals("redirect")) {
					intent = new Intent(context, NoBannerWebActivity.class);
					intent.putExtra("title", keywords);
					// The URL comes from description if it starts with http, else from actionid if
					// it does, else from a fixed fallback page.
					if(!TextUtils.isEmpty(description) && description.startsWith("http"))
						intent.putExtra("url", description);
					else if(!TextUtils.isEmpty(actionid) && actionid.startsWith("http"))
						intent.putExtra("url", actionid);
					else
						intent.putExtra("url", "http://www.mallsite.example/mobile/nopage.php");
				} else if (action.equals("goods")) {
					intent = new Intent(context, B2_ProductDetailActivity.class);
					intent.putExtra("good_id",actionid);
				} else if (action.equals("category")) {
					intent = new Intent(context, B1_ProductListActivity2.class);
					// The filter is sent as JSON text. Category and brand fill different FILTER
					// fields but open the same list screen.
					FILTER filter = new FILTER();
					filter.category_id = actionid;
					filter.category_name = keywords;
					intent.putExtra("filter", filter.toJson().toString());
				} else if (action.equals("brand")) {
					intent = new Intent(context, B1_ProductListActivity2.class);
					FILTER filter = new FILTER();
					filter.brand_id = actionid;
					filter.brand_name = keywords;
					intent.putExtra("filter", filter.toJson().toString());
				} else if (action.equals("forum")) {
					intent = new Intent(context,F0_ForumThreadListActivity.class);
					intent.putExtra("forum_id",actionid);
				} else if (action.equals("post")) {
					intent = new Intent(context,F0_ForumThreadDetailActivity.class);
					intent.putExtra("thread_id", actionid);
				} else if (action.equals("topic")) {
					intent = new Intent(context, B1_TopicActivity.class);
					intent.putExtra("topic_id", actionid);
					intent.putExtra("topic_title", keywords);
				} else {
					// Any unrecognised action only shows a toast.
					Toast.makeText(context, "亲，小爱只认地球人的指示呀呀...", Toast.LENGTH_SHORT).show();
				}
				if (intent != null) {
					if(isOutside)
					{
						intent.putExtra("isOutside", isOutside);
						// A context that is not an Activity can start an activity only with
						// FLAG_ACTIVITY_NEW_TASK, so isOutside callers get that flag plus an
						// isOutside extra.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
					// The slide animation applies only when the caller is an Activity.
					if (context instanceof Activity) {
						((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				}
			} catch (Exception e) {
				Log.e("ViewUtils", String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * The first matching path fragment sets action, and the id query parameter becomes actionid.
	 * True is returned only when both are non-empty, so false means nothing was started. Example:
	 * a url containing /goods.php?id=12 gives action goods and actionid 12, which opens product
	 * detail.
	 */
	public static boolean translateURL(Context context, String url, boolean isOutside)
	{
		String action = "";
		Map<String,String> params = UrlParser.URLRequest(url);
		String actionid = params.get("id");
		String keywords = params.get("keywords");
		String description = params.get("description");
		// Missing keywords become empty so the trim and startsWith checks in performClick get a
		// string.
		keywords = (TextUtils.isEmpty(keywords))?"":keywords;
		
		if(url.contains("/redirect.php"))
			action = "redirect";
		else if(url.contains("/goods.php"))
			action = "goods";
		else if(url.contains("/topic.php"))
			action = "topic";
		else if(url.contains("/category.php"))
			action = "category";
		else if(url.contains("/brand.php"))
			action = "brand";
		else if(url.contains("/forum.php"))
			action = "forum";
		else if(url.contains("/post.php"))
			action = "post";
		
		if(!TextUtils.isEmpty(action) && !TextUtils.isEmpty(actionid)) {
			ViewUtils.performClick(context, action, actionid, keywords, description,isOutside);
			return true;
		}
		return false;
	}
	
	private static void sendBonus(Context context, String keywords, String description, boolean isOutside) {
		// Unlike the other launchers, no url or isOutside extra is sent.
		Intent intent = new Intent(context, SendBonusActivity.class);
		intent.putExtra("title", keywords);
		if(isOutside)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
		}
		
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}

	public static void checkin(Context context, String keywords, String url, boolean isOutside) {

		Intent intent = new Intent(context, CheckInActivity.class);
		intent.putExtra("title", keywords);
		intent.putExtra("url", url);
		if(isOutside)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
	
	public static void shake(Context context, String keywords, String url, boolean isOutside) {
		Intent intent = new Intent(context, ShakeActivity.class);
		intent.putExtra("title", keywords);
		intent.putExtra("url", url);
		if(isOutside)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
	
	public static Smiley getSmiley(String url){
		// A null smiley list is treated as empty, and no match returns null.
		int size = (ForumModel.smileyList==null)?0:ForumModel.smileyList.size();
		for (int i = 0; i < size; i++) {
			Smiley smiley = ForumModel.smileyList.get(i);
			if(url.equals(smiley.path))
			{
				return smiley;
			}
		}
		return null;
	}
	
	
	/**
	 * Group 1 captures the src value of a bare img tag, with or without a closing slash.
	 */
	private static Pattern imgTagPattern = Pattern.compile(
			"<img src=\"([^<>]*)\"(/)?>", Pattern.MULTILINE);
	
	/**
	 * Converts edited text to HTML, swaps each img tag for its smiley's bbcode, then strips the
	 * remaining markup back to plain text.
	 */
	public static String convertContent(Editable content){
		String cont = Html.toHtml(content);
		
		Matcher matcher = imgTagPattern.matcher(cont);

		while (matcher.find()) {

			String pic_src = matcher.group(1);
			Smiley s = ViewUtils.getSmiley(pic_src);
			
			cont = matcher.replaceFirst(s.getBbcode());
			// replaceFirst returns a new string, so the matcher is rebuilt over it. Each pass
			// removes one tag until none match.
			matcher = imgTagPattern.matcher(cont);
		}
		
		cont = Html.fromHtml(cont).toString();
		
		return cont;
	}
	
	/**
	 * Counts down for a timed topic, keyed by its title in flags; setting that entry to false or
	 * removing it stops the loop. Start and end times are compared in seconds against
	 * getCurrentUtcTime.
	 */
	public static void startTimeChecker(final Map<String,Boolean> flags, final HOTTOPICS hottopics, final TextView txt_time_tips, 
			final TextView tvRoundHour, final TextView tvRoundMinute, final TextView tvRoundSecond){
		
		flags.put(hottopics.title,true);
		
		// The Handler is bound to the calling thread's looper, so reposted runs update the
		// TextViews on that thread.
		final Handler handler = new Handler();
		Runnable ri = new Runnable(){

			@Override
			public void run() {

				Boolean enabled = flags.get(hottopics.title);
				if(enabled != null && enabled == true){
				
					long starttime = Long.parseLong(hottopics.start_time);
					
					long current = UtilsDate.getCurrentUtcTime();
					
					// Before the start it counts down to start_time, afterwards to end_time.
					long gap = starttime - current;
					
					if(starttime > current){
						txt_time_tips.setText("活动马上开始");
					}else{
						txt_time_tips.setText("本场结束剩余");
						long end_time = Long.parseLong(hottopics.end_time);
						gap = end_time - current;
					}
					
					// An ended round shows zeros and is not reposted, which ends the loop.
					if(gap <= 0){
						txt_time_tips.setText("本场已经结束");
						tvRoundHour.setText("00");
						tvRoundMinute.setText("00");
						tvRoundSecond.setText("00");
					}else{
						
						if(gap >=3600){
							// Example: a gap of 3725 gives 1 hour, leaving 125, then 2 minutes,
							// leaving 5, shown as 01, 02, 05.
							int hours = (int) Math.floor(gap/3600);
							if(hours <=9 )
								tvRoundHour.setText("0"+hours);
							else
								tvRoundHour.setText(""+hours);
							
							gap= gap - (hours * 60 * 60);
						}else{
							tvRoundHour.setText("00");
						}
						
						if(gap >= 60){
							int minutes = (int) Math.floor(gap/60);
							if(minutes <=9 )
								tvRoundMinute.setText("0"+minutes);
							else
								tvRoundMinute.setText(""+minutes);
							gap= gap - (minutes * 60);
						}else{
							tvRoundMinute.setText("00");
						}
						
						if(gap < 60){
							if(gap <=9 )
								tvRoundSecond.setText("0"+gap);
							else
								tvRoundSecond.setText(""+gap);
						}
						
						// Reschedules itself every second while its flag stays enabled.
						handler.postDelayed(this, 1000);
					}
				}
			}};
		// The first tick runs at once on the caller's thread.
		ri.run();
	}
}
