/*
 * Requests one page of a product's comments and stores three results from the reply. These are the
 * comment list, the paging info and the comment totals. Listeners are notified through
 * OnMessageResponse only after all three parse and the status succeed field is 1.
 */
package com.mm.aiduoduo.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BaseModel;
import com.mm.aiduoduo.protocol.COMMENTS;
import com.mm.aiduoduo.protocol.JUDGESUM;
import com.mm.aiduoduo.protocol.PAGINATED;
import com.mm.aiduoduo.protocol.PAGINATION;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.AiduoduoCallback;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品的评论列表及评论统计信息
 */
public class CommentModel extends BaseModel {
	/**
	 * Null until the first successful reply.
	 */
	public PAGINATED paginated;
	public ArrayList<COMMENTS> comment_list = new ArrayList<COMMENTS>();//所有的评论
	/**
	 * Starts as an empty JUDGESUM and is replaced, not updated, on each success.
	 */
	public JUDGESUM judgesum = new JUDGESUM();//该商品相关评论统计信息

	private String TAG = "CommentModel.getCommentList";
	public CommentModel(Context context) {
		super(context);
	}

	/**
	 * 需要参数 goods_id 商品id
	 * 			 page 页码（每页5条）
	 * level 评价等级（为0时不传）
	 */
	public void getCommentList(int goods_id, int page, int level) {

		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (jo == null)
					return;
				try {
					STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);

					if(s!=null && s.succeed==1){
						// The comments are stored before "paginated" and "alljudges" are read. If
						// either key is missing, the JSONException leaves the new comments in
						// place but skips the notification.
						JSONArray array = jo.getJSONObject("data").getJSONArray("comments");
						List<COMMENTS> _comment_list = JSONContext.instance().parseList(array, COMMENTS.class);
						comment_list.clear();
						comment_list.addAll(_comment_list);

						paginated = JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("paginated"), PAGINATED.class);
						judgesum =  JSONContext.instance().parseItem(jo.getJSONObject("data").getJSONObject("alljudges"), JUDGESUM.class);
						OnMessageResponse(url, jo, status);
					}

				} catch (JSONException e) {
					Log.w(TAG, e.getMessage());
				}

			}
		};
		// The page size is fixed at 5. For example, goods 12, page 2, level 0 sends goods_id "12"
		// and a pagination of page 2, count 5, with no level parameter.
		PAGINATION pagination = new PAGINATION();
		pagination.page = page;
		pagination.count = 5;

		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", ""+goods_id);
		params.put("paginationstr",pagination.toJsonString());
		// Level 0 means no filter, so the parameter is left out rather than sent as "0".
		if(level !=0){
			params.put("level",""+level);
		}

		cb.url("/goods_comment").type(JSONObject.class).params(params);
		aq.ajax(cb);
	}
}
