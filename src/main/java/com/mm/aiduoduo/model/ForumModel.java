/*
 * Wraps the forum's server endpoints: each public method builds an AiduoduoCallback with a path
 * and parameters, submits it through aq.ajax, and handles the JSON reply in an anonymous callback
 * once the request completes. The read methods check that the reply's "status" object has succeed
 * equal to 1. Only then do they replace the shared public fields (forums, forum, threads, thread,
 * is_fav, is_gz, recommendGoods, threadCommentList or the static smileyList) and call
 * OnMessageResponse, so listeners read those fields after being notified. The write methods
 * (comment, post, edit, favorite, delete) store nothing and only forward the reply. Until a
 * callback runs, every field keeps the data from the previous reply.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.AiduoduoAppConst;
import com.mm.aiduoduo.protocol.FORUM;
import com.mm.aiduoduo.protocol.FORUMTHREAD;
import com.mm.aiduoduo.protocol.PAGINATION;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.protocol.THREADCOMMENT;
import com.mm.aiduoduo.protocol.USER;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;
import com.mm.aiduoduo.sys.RemoteHandler;
import com.mm.aiduoduo.util.UtilsBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumModel extends BaseModel {

    /**
     * Log tag for every JSONException warning written by the callbacks below.
     */
    private static String TAG = "ForumModel";

	/**
	 * The two delete callbacks show their failure Toast through this context, while the other
	 * failure toasts go through mContext.get().
	 */
	private Context context;
	
	// 论坛列表
	public ArrayList<FORUM> forums = new ArrayList<FORUM>();

  // 帖子列表
	public FORUM forum = new FORUM();
	/**
	 * Grows page by page: fetchThreadList clears it for page 1 and appends for any later page.
	 */
	public ArrayList<FORUMTHREAD> threads = new ArrayList<FORUMTHREAD>();
	
	// 帖子
	public FORUMTHREAD thread = new FORUMTHREAD();
  /**
   * Set by fetchThreadDetail from the "is_fav" and "is_gz" strings of the reply; only the exact
   * string "1" yields true.
   */
  public boolean is_fav;
  public boolean is_gz;
	
	// 评论
	public ArrayList<THREADCOMMENT> threadCommentList = new ArrayList<THREADCOMMENT>();
	
	// 表情
	public static ArrayList<Smiley> smileyList = new ArrayList<Smiley>();
	
	// 推荐帖商品
	public ArrayList<SIMPLEGOODS> recommendGoods = new ArrayList<SIMPLEGOODS>();
	
	/**
	 * Keeps the context both in the base model and in the local field used by the delete toasts.
	 */
	public ForumModel(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Same flow as fetchForums but against "/forum/list_simple", and without first passing the
	 * reply to the base model's callback; both methods fill the same forums list.
	 */
	public void fetchForumsSimple() {
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				try {
				
        	if (jo != null)
        	{
            STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
            if (s != null && s.succeed==1) {
            	// A null or empty forum_list clears forums, so listeners see an empty list rather
            	// than stale entries.
            	List<FORUM> forumsList = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("forum_list"), FORUM.class);
            	if (forumsList != null && forumsList.size()>0) {
            		forums.clear();
            		forums.addAll(forumsList);	
            	} else forums.clear();
            	// Listeners are notified only when succeed is 1; a non-null reply with a failed
            	// status produces neither a toast nor a notification.
            	OnMessageResponse(url, jo, status);
            }
	        } else {
	        	ToastView toast = new ToastView(mContext.get(), "获取列表出错啦，请稍后再试.");
	          toast.setGravity(Gravity.CENTER, 0, 0);
	          toast.show();
	        } 
				} catch (JSONException e) {
					// A missing "status", "data" or "forum_list" key lands here, so the failure is
					// only logged and listeners are not notified.
					Log.w(TAG, e.getMessage());
				}
			}
		};
		
		cb.url("/forum/list_simple").type(JSONObject.class);
		aq.ajax(cb);	
	}
	public void fetchForums() {
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The reply goes to the base model's callback before it is parsed here, even when
				// it is null.
				ForumModel.this.callback(url, jo, status);
				try {
				
        	if (jo != null)
        	{
            STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
            if (s != null && s.succeed==1) {
            	List<FORUM> forumsList = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("forum_list"), FORUM.class);
            	if (forumsList != null && forumsList.size()>0) {
            		forums.clear();
            		forums.addAll(forumsList);	
            	} else forums.clear();
            	OnMessageResponse(url, jo, status);
            }
	        } else {
	        	ToastView toast = new ToastView(mContext.get(), "获取列表出错啦，请稍后再试.");
	          toast.setGravity(Gravity.CENTER, 0, 0);
	          toast.show();
	        } 
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		
		cb.url("/forum/list").type(JSONObject.class);
		aq.ajax(cb);	
	}
	
	
	public void fetchThreadList(String forum_id, String order, final int page) { 
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				try {
				
        	if (jo != null)
        	{
            STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
            if (s != null && s.succeed==1) {
            	// The forum header is replaced on every page, so it always reflects the most
            	// recent reply.
            	forum = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("forum_info"), FORUM.class);
            	List<FORUMTHREAD> list = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("post_list"), FORUMTHREAD.class);
            	// With 10 items per page, loading page 1 and then page 2 leaves 20 threads, while
            	// reloading page 1 resets the list to 10.
            	if(page == 1) threads.clear();
            	threads.addAll(list);
            	OnMessageResponse(url, jo, status);
            }
	        } else {
	        	ToastView toast = new ToastView(mContext.get(), "获取列表出错啦，请稍后再试.");
	          toast.setGravity(Gravity.CENTER, 0, 0);
	          toast.show();
	        } 
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		
		// The page number and a fixed page size of 10 are serialized with toJsonString and sent as
		// "paginationstr".
		PAGINATION page_info = new PAGINATION();
		page_info.page = page;
		page_info.count = 10;
		
		cb.url("/forum/post_list").type(JSONObject.class).param("forum_id", forum_id).param("order_by", order).param("paginationstr", page_info.toJsonString());
		aq.ajax(cb);
	}
	
	public void fetchThreadDetail(String thread_id) { 
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				try {
				
         	if (jo != null)
        	{
            STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
            if (s != null && s.succeed==1) {
            	// getString throws if "is_fav" is absent; the broad catch below absorbs that, and
            	// the thread fields are then left untouched.
            	String s_is_fav = jo.getJSONObject("data").getString("is_fav");
            	if(s_is_fav != null && "1".equals(s_is_fav)) {
            		is_fav = true;
            	} else {
            		is_fav = false;
            	}
            	String s_is_gz = jo.getJSONObject("data").getString("is_gz");
            	if(s_is_gz != null && "1".equals(s_is_gz)) {
            		is_gz = true;
            	} else {
            		is_gz = false;
            	}
            	thread = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("thread_info"), FORUMTHREAD.class);
            	List<SIMPLEGOODS> recommends = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("recommend_goods"), SIMPLEGOODS.class);
            	// A null recommend_goods list still clears recommendGoods, so the goods shown
            	// always belong to the current thread.
            	if(recommends != null){
            		recommendGoods.clear();
            		recommendGoods.addAll(recommends);
            	} else {
            		recommendGoods.clear();
            	}
            	OnMessageResponse(url, jo, status);
            }
	        } else {
	        	ToastView toast = new ToastView(mContext.get(), "获取帖子详情出错啦，请稍后再试.");
	          toast.setGravity(Gravity.CENTER, 0, 0);
	          toast.show();
	        } 
				} 
				catch (Exception e) 
				{
					// Catches every Exception, not only JSONException; an exception with a null or
					// empty message is swallowed without any log line.
					if(e != null && !TextUtils.isEmpty(e.getMessage()))
						Log.w(TAG, e.getMessage());
				}
			}
		};
		cb.url("/forum/post_detail").type(JSONObject.class).param("thread_id", thread_id);
		// The uid is added only when a user is logged in, so anonymous requests omit it.
		if(null != AiduoduoApp.user)
			cb.param("uid", AiduoduoApp.user.id);
		aq.ajax(cb);
	}
	
	
	/**
	 * Replaces threadCommentList on each reply instead of appending, whatever last_id is sent.
	 */
	public void fetchThreadComment(String thread_id, int authorid, String last_id) {
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				try {
				
        	if (jo != null)
        	{
            STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
            if (s != null && s.succeed==1) {
            	List<THREADCOMMENT> tcommentList = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("comment_list"), THREADCOMMENT.class);
            	
		    	 	if (tcommentList != null && tcommentList.size()>0) {
		    	 		threadCommentList.clear();
		    	 		threadCommentList.addAll(tcommentList);	
		    	 	} else threadCommentList.clear();
		    	 	
		    	 	OnMessageResponse(url, jo, status);
            }
	        } else {
	        	ToastView toast = new ToastView(mContext.get(), "获取评论出错啦，请稍后再试.");
	          toast.setGravity(Gravity.CENTER, 0, 0);
	          toast.show();
	        } 
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};
		
		// An authorid above zero is sent as "only_lz"; zero or a negative value sends an empty
		// string.
		cb.url("/forum/post_comments").type(JSONObject.class)
		                                     .param("thread_id", thread_id)
		                                     .param("only_lz", authorid > 0 ? authorid : "")
		                                     .param("last_id", last_id);
		aq.ajax(cb);
	}

	/**
	 * Passing a null parent_id makes this a top-level comment.
	 */
	public void saveComment(FORUMTHREAD thread, THREADCOMMENT tcomment) {
		saveComment(thread, tcomment, null);
	}
	
	public void saveComment(FORUMTHREAD thread, THREADCOMMENT tcomment, String parent_id) {
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ForumModel.this.callback(url, jo, status);
				// On a null reply the toast is shown, and OnMessageResponse is still called below
				// with the null object.
				if(jo == null)
				{
		        	ToastView toast = new ToastView(mContext.get(), "评论出错啦，请稍后再试.");
		          toast.setGravity(Gravity.CENTER, 0, 0);
		          toast.show();
				}
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		}; 
		
          		// tcomment.author must be non-null, because its name and id are read while the
          		// parameters are built.
          		Map<String, Object> params = new HashMap<String, Object>(); 
		params.put("status", "a");
		params.put("forum_id", thread.fid);
		params.put("thread_id", thread.id);
		params.put("author", tcomment.author.name);
		params.put("authorid", tcomment.author.id);
		params.put("message", tcomment.message);
		// Both null and an empty parent_id leave the key out, so either one posts a top-level
		// comment.
		if(!TextUtils.isEmpty(parent_id))
			params.put("parent_id", parent_id);
		cb.url("/forum/post_add_comment").type(JSONObject.class).params(params);  
		aq.ajax(cb);
	}
	
	/**
	 * 获取表情列表
	 */
	public void fetchFaceList(final BusinessResponse target)
    {

		// smileyList is static, so once any instance has loaded it, later calls notify target at
		// once with "/faces" and null reply and status, without a request; this branch needs a
		// non-null target.
		if(smileyList != null && smileyList.size()>0){
			try {
				target.OnMessageResponse("/faces", null, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			
			AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject jo, AjaxStatus status)
				{
					// A null reply returns silently here, with no toast and no notification.
					if (jo == null)
						return;
	        		try {
	        			STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
	            if (s != null && s.succeed==1) {
	            	List<Smiley> smileyListLocal = JSONContext.instance().parseList(jo.getJSONObject("data").getJSONArray("smiley_list"), Smiley.class);
			    	 	// A null smiley_list clears the shared list, so the cache check above
			    	 	// stays false and the next call fetches again.
			    	 	if (smileyListLocal != null) {
			    	 		smileyList.clear();
			    	 		smileyList.addAll(smileyListLocal);
			    	 	} else smileyList.clear();
			    	 	//save image file to local
			    	 	RemoteHandler.instance().loadSmily(smileyList);
			    	 	// Unlike the cached branch, a null target is allowed here and only skips
			    	 	// the notification.
			    	 	if(target != null)
			    	 		target.OnMessageResponse(url, jo, status);
	            }
	        		} catch (JSONException e) {
	        			Log.w(TAG, e.getMessage());
	        		}
				}
	    	};
	    	
			cb.url("/faces").type(JSONObject.class);
			aq.ajax(cb);
		}
    }
	 
	/**
	 * 发帖
	 */
	public void sendTopic(String forum_id,  HashMap<String, Object> _params, final List<String> uploading_img)
    { 
		// Any reply, null included, is forwarded without a status check.
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		}; 
		
		Map<String, Object> params = new HashMap<String, Object>(); 
		// The caller's map is copied, not modified; it must be non-null, since putAll is called on
		// it directly.
		params.putAll(_params);
		if(uploading_img != null && uploading_img.size()>0) {
			int i = 1;
			// Each name is compressed from the upload cache directory into a "new_" copy with 800,
			// 800 as size arguments, and that copy is sent; for example ["a.jpg","b.jpg"] becomes
			// file1=new_a.jpg, file2=new_b.jpg and img="1".
			for(String ui:uploading_img){ 
				//文件压缩
				UtilsBitmap.compressSaveImage(AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG+"/"+ui, AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG+"/new_" + ui, 800, 800);
				params.put("file"+i, new File(AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG + "/new_"+ui));   
				i++;
			}  
			params.put("img", "1"); 
		} 
		// Put after the caller's values, so any "status" in _params is overwritten with "a".
		params.put("status", "a");
		
		cb.url("/forum/post").type(JSONObject.class).params(params);  
		 	 
		aq.ajax(cb);
	}
	

	 /**
	 * 编辑帖子
	 */
	public void editTopic(String fid,  HashMap<String, Object> _params, final List<String> uploading_img,String attachments)
   {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try  {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		}; 
		
		Map<String, Object> params = new HashMap<String, Object>(); 
		params.putAll(_params);
		// Unlike sendTopic, the edit also carries the serialized session.
		params.put("sessionstr", SESSION.getInstance().toJsonString()); 
		// "hasremoved" is set only when the attachments string is non-empty, and the string is
		// sent unchanged as "removed_attachments".
		if(!TextUtils.isEmpty(attachments))
		{
			params.put("hasremoved", 1);
			params.put("removed_attachments", attachments);
		}
		if(uploading_img != null && uploading_img.size()>0) {
			int i = 1;
			for(String ui:uploading_img){ 
				//文件压缩
				UtilsBitmap.compressSaveImage(AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG+"/"+ui, AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG+"/new_" + ui, 800, 800);
				params.put("file"+i, new File(AiduoduoAppConst.CACHE_DIR_UPLOADING_IMG + "/new_"+ui));   
				i++;
			}  
			params.put("img", "1"); 
		} 
		// As in sendTopic, this overrides any "status" passed by the caller.
		params.put("status", "a");
		
		cb.url("/forum/post_edit").type(JSONObject.class).params(params);  
		aq.ajax(cb);
	}
	
	/**
	 * The boolean is sent as "isfav" "1" or "0"; a null user leaves out uid and uname.
	 */
	public void setFavorite(String tid, USER user, boolean isFavorite) {

		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo,
					AjaxStatus status) {
				// Null replies and failed statuses are ignored silently, so listeners are notified
				// only on success.
				if (jo != null) {
					try {
						STATUS s = JSONContext.instance().parseItem(
								jo.getJSONObject("status"),
								STATUS.class);
						if (s != null && s.succeed == 1) {
							OnMessageResponse(url, jo, status);
						}
					} catch (JSONException e) {
						Log.w(TAG, e.getMessage());
					}
				}
			}
		};

		String favTid = isFavorite ? "1" : "0";
		cb.url("/forum/post_fav").type(JSONObject.class).param("tid", tid).param("isfav", favTid);
		if(null != user)
		{
			cb.param("uid", user.id);
			cb.param("uname", user.name);
		}
		aq.ajax(cb);
	}
	
	/**
	 * The serialized session and the thread id go in the request; a non-null reply is forwarded
	 * without a status check.
	 */
	public void delectPost(String tid) { 
		
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				
				try {
					if (jo != null)
					{
						OnMessageResponse(url, jo, status);
					}
					else
					{
						// A null reply shows a short Toast through the stored context, and
						// listeners are not notified.
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		}; 
		
		Map<String, Object> params = new HashMap<String, Object>(); 
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("tid", tid);
		
		
		cb.url("/forum/post_del").type(JSONObject.class).params(params); 
		aq.ajax(cb);
	}
	
	/**
	 * Mirrors delectPost for one comment, sending its post_id with the session string to
	 * "/forum/post_del_comment".
	 */
	public void delectComment(String post_id){
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status)
			{
				try {
					if (jo != null)
					{
						OnMessageResponse(url, jo, status);
					}
					else
					{
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionstr", SESSION.getInstance().toJsonString());
		params.put("post_id", post_id);
		cb.url("/forum/post_del_comment").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
