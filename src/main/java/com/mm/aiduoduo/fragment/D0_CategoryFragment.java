/*
 * Builds a browse screen with three header sections: popular categories, a brand wall and popular
 * search keywords. Each section is filled in three-item rows once its network response arrives.
 * When the view is created, it starts the category, keyword and brand requests. The shared
 * response callback then routes each reply by URL suffix to the matching relayout method. Tapping
 * any item serializes a FILTER to JSON and opens the product list activity with it.
 */
package com.mm.aiduoduo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.B1_ProductListActivity2;
import com.mm.aiduoduo.adapter.NullAdapter;
import com.mm.aiduoduo.model.AdvanceSearchModel;
import com.mm.aiduoduo.model.SearchModel;
import com.mm.aiduoduo.protocol.BRAND;
import com.mm.aiduoduo.protocol.CATEGORY;
import com.mm.aiduoduo.protocol.FILTER;
import com.mm.aiduoduo.util.AiduoduoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network replies as a BusinessResponse listener of both models; all three sections live
 * in list header views rather than adapter rows.
 */
public class D0_CategoryFragment  extends  BaseSearchFragment implements
		BusinessResponse {
	private static String TAG = D0_CategoryFragment.class.getSimpleName();
	/**
	 * Pull-to-refresh and load-more are disabled, so this list only hosts the header sections.
	 */
	XListView category_listview;
	private LinearLayout search_category_layout,search_brand_layout,search_keywords_layout;
	private NullAdapter nullAdapter;
	/**
	 * Created in onCreate and used by every relayout method to inflate titles and rows.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Holds the category and keyword results that the relayout methods read; it is kept across
	 * view recreation by the null check in onCreateView.
	 */
	private SearchModel searchModel;
	private AdvanceSearchModel advanceSearchModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent because the fragment framework attaches the
		// returned view itself.
		View mainview = inflater.inflate(R.layout.d0_category, null);
		super.initSearchView(mainview);
		if (null == searchModel) {
			searchModel = new SearchModel(getActivity());
		}
		// This runs on every view creation, while the advance model below registers only when it
		// is first constructed.
		searchModel.addResponseListener(this);
		// The requests are sent before the header layouts exist; the layouts are created later in
		// this same method, and the replies that fill them come through OnMessageResponse.
		searchModel.searchCategory();
		searchModel.searchkeywords();
		if (null == advanceSearchModel) {
			advanceSearchModel = new AdvanceSearchModel(getActivity());
			advanceSearchModel.addResponseListener(this);
		}
		// A null argument asks the advance model for brands without any extra filter argument.
		advanceSearchModel.getAllBrand(null);
		search_category_layout=new LinearLayout(getActivity());
		search_category_layout.setOrientation(LinearLayout.VERTICAL);
		search_category_layout.setBackgroundResource(R.color.main_bg);
		
		search_brand_layout=new LinearLayout(getActivity());
		search_brand_layout.setOrientation(LinearLayout.VERTICAL);
		search_brand_layout.setBackgroundResource(R.color.main_bg);
		
		
		search_keywords_layout=new LinearLayout(getActivity());
		search_keywords_layout.setOrientation(LinearLayout.VERTICAL);
		search_keywords_layout.setBackgroundResource(R.color.main_bg);
		
		nullAdapter = new NullAdapter(getActivity());
		category_listview=(XListView)mainview.findViewById(R.id.category_listview);		
		category_listview.setPullLoadEnable(false);
		category_listview.setPullRefreshEnable(false);
		// Header order fixes the on-screen order: categories first, then brands, then keywords.
		category_listview.addHeaderView(search_category_layout);
		category_listview.addHeaderView(search_brand_layout);
		category_listview.addHeaderView(search_keywords_layout);
		category_listview.setAdapter(nullAdapter);
		// Each relayout method calls notifyDataSetChanged on this adapter after changing a header,
		// so the list remeasures.
		category_listview.setRefreshTime();
		return mainview;
	}

	public void addKeywords() {
		if (searchModel.list.size() > 0) {
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status) {
		// Routes by URL suffix; a reply whose URL matches none of the three suffixes is ignored.
		if (url.endsWith("/searchKeywords")) {
			RelayoutKeywordsView();
		} else if (url.endsWith("/category")) {
			RelayoutCategoryView();
		} else if(url.endsWith("/brand")){
			RelayoutBrandView();
		}
	}
	
	
	private void RelayoutCategoryView(){
		 // Clears earlier rows so a repeated reply replaces the section instead of appending to
		 // it.
		 search_category_layout.removeAllViewsInLayout();
	       View view_title = layoutInflater.inflate(R.layout.item_category_title, null);
	       TextView tvTitle=(TextView) view_title.findViewById(R.id.tvTitle);
		   tvTitle.setText("热门分类");
		   search_category_layout.addView(view_title);		
	       // Steps by three, one inflated row per step. For example, 7 categories give rows at i =
	       // 0, 3 and 6. The last row fills only slot 1; slots 2 and 3 keep the visibility set in
	       // the row layout.
	       for (int i = 0; i < searchModel.categoryArrayList.size(); i+=3) {
	           View view = layoutInflater.inflate(R.layout.item_category, null);
	           View vc1=view.findViewById(R.id.relContent1);
			   ImageView imgCategory1=(ImageView) view.findViewById(R.id.imgCategory1);
			   TextView textName1=(TextView) view.findViewById(R.id.textName1);
			   CATEGORY category1=searchModel.categoryArrayList.get(i);
			   // A null entry leaves its slot unbound and at the layout's default visibility; the
			   // row is still added.
			   if (category1!=null) {
				AiduoduoUtils.displayImage(category1.icon,imgCategory1);
				textName1.setText(category1.name);
				vc1.setVisibility(View.VISIBLE);
				bindCategoryClick(vc1,category1);
			   }
			   // Bounds check so a short final row never reads past the list's end.
			   if(i+1<searchModel.categoryArrayList.size()){
				   View vc2=view.findViewById(R.id.relContent2);	
				   ImageView imgCategory2=(ImageView) view.findViewById(R.id.imgCategory2);
				   TextView textName2=(TextView) view.findViewById(R.id.textName2);
				   CATEGORY category2=searchModel.categoryArrayList.get(i+1);
				   if (category2!=null) {
					   AiduoduoUtils.displayImage(category2.icon,imgCategory2);
					    textName2.setText(category2.name);
					    vc2.setVisibility(View.VISIBLE);
					    bindCategoryClick(vc2,category2);
				   }
			   }
			   if((i+2)<searchModel.categoryArrayList.size()){
				   View vc3=view.findViewById(R.id.relContent3);	
				   ImageView imgCategory3=(ImageView) view.findViewById(R.id.imgCategory3);
					TextView textName3=(TextView) view.findViewById(R.id.textName3);
					CATEGORY category3=searchModel.categoryArrayList.get(i+2);
					if (category3!=null) {
						AiduoduoUtils.displayImage(category3.icon,imgCategory3);
						textName3.setText(category3.name);	
						vc3.setVisibility(View.VISIBLE);
						bindCategoryClick(vc3,category3);
					}
			   }
			   search_category_layout.addView(view);
			 
	       }
	       nullAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Captures the category in the listener, so each slot opens the product list filtered by that
	 * category's id and name.
	 */
	private void bindCategoryClick(View view,final CATEGORY category){
		view.setOnClickListener(new View.OnClickListener() {	
		    	@Override
		    	public void onClick(View v) {
		    		try {
						Intent intent=new Intent(getActivity(),B1_ProductListActivity2.class);
						FILTER filter=new FILTER();
						// The id is converted to a string because the filter stores it as text.
						filter.category_id=String.valueOf(category.id);
						filter.category_name=category.name;
						// The filter goes across as a JSON string under the "filter" extra. If
						// toJson throws, the exception is printed and no activity starts.
						intent.putExtra("filter",filter.toJson().toString());
						startActivity(intent);
						// Applies the push animation to the transition that startActivity has just
						// begun.
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
		});
	}
	
	private void RelayoutBrandView(){
		search_brand_layout.removeAllViewsInLayout();
	    View view_title = layoutInflater.inflate(R.layout.item_category_title, null);
	    TextView tvTitle=(TextView) view_title.findViewById(R.id.tvTitle);
	    tvTitle.setText("品牌墙");
	    search_brand_layout.addView(view_title);
	    // drop the first brand entry before laying out the rest
	    if(advanceSearchModel.brandList.size()>0){
	    	advanceSearchModel.brandList.remove(0);
	    }
	    // Same three-per-row layout as categories, but rows come from item_tag_category and show
	    // names only, with no icon.
	    for (int i = 0; i < advanceSearchModel.brandList.size(); i+=3) {
	           View view = layoutInflater.inflate(R.layout.item_tag_category, null);
	           View vc1=view.findViewById(R.id.relContent1);
			   TextView textName1=(TextView) view.findViewById(R.id.tvName1);
			   BRAND brand1=advanceSearchModel.brandList.get(i);
			   if (brand1!=null) {
				textName1.setText(brand1.brand_name);
				vc1.setVisibility(View.VISIBLE);
				bindBrandClick(vc1,brand1);
			   }
			   if(i+1<advanceSearchModel.brandList.size()){
				   View vc2=view.findViewById(R.id.relContent2);	
				   TextView textName2=(TextView) view.findViewById(R.id.tvName2);
				   BRAND brand2=advanceSearchModel.brandList.get(i+1);
				   if (brand2!=null) {
					    textName2.setText(brand2.brand_name);
					    vc2.setVisibility(View.VISIBLE);
					    bindBrandClick(vc2,brand2);
				   }
			   }
			   if((i+2)<advanceSearchModel.brandList.size()){
				   View vc3=view.findViewById(R.id.relContent3);	
				   TextView textName3=(TextView) view.findViewById(R.id.tvName3);
					BRAND brand3=advanceSearchModel.brandList.get(i+2);
					if (brand3!=null) {
						textName3.setText(brand3.brand_name);	
						vc3.setVisibility(View.VISIBLE);
						bindBrandClick(vc3,brand3);
					}
			   }
			   search_brand_layout.addView(view);
			 
	       }
	    nullAdapter.notifyDataSetChanged();
	}
	/**
	 * Brand taps send an empty keyword string together with the brand id and name, so the product
	 * list filters by brand alone.
	 */
	private void bindBrandClick(View view,final BRAND brand){
		view.setOnClickListener(new View.OnClickListener() {	
		    	@Override
		    	public void onClick(View v) {
		    		try {
						Intent intent=new Intent(getActivity(),B1_ProductListActivity2.class);
						FILTER filter=new FILTER();
						filter.keywords="";
						filter.brand_id=brand.brand_id;
						filter.brand_name=brand.brand_name;
						intent.putExtra("filter",filter.toJson().toString());
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
		});
	}

	
	/**
	 * Keywords use the same tag-style rows as brands and read strings from searchModel.list.
	 */
	private void RelayoutKeywordsView(){
		search_keywords_layout.removeAllViewsInLayout();
	    View view_title = layoutInflater.inflate(R.layout.item_category_title, null);
	    TextView tvTitle=(TextView) view_title.findViewById(R.id.tvTitle);
	    tvTitle.setText("热门搜索");
	    search_keywords_layout.addView(view_title);
	    if(searchModel.list.size()<=0){
	    	System.out.println("dfdfs");
	    }
	    // Same stepping as the other sections. For example, 4 keywords give rows at i = 0 and 3,
	    // and the second row shows one tag.
	    for (int i = 0; i < searchModel.list.size(); i+=3) {
	           View view = layoutInflater.inflate(R.layout.item_tag_category, null);
	           View vc1=view.findViewById(R.id.relContent1);
			   TextView textName1=(TextView) view.findViewById(R.id.tvName1);
			   String kv1=searchModel.list.get(i);
			   // TextUtils.isEmpty covers both null and "", so blank keywords leave their slot
			   // unbound.
			   if (!TextUtils.isEmpty(kv1)) {
			    textName1.setText(kv1);
				vc1.setVisibility(View.VISIBLE);
				bindKeywordClick(vc1,kv1);
			   }
			   if(i+1<searchModel.list.size()){
				   View vc2=view.findViewById(R.id.relContent2);	
				   TextView textName2=(TextView) view.findViewById(R.id.tvName2);
				   String kv2=searchModel.list.get(i+1);
				   if (!TextUtils.isEmpty(kv2)) {
					    textName2.setText(kv2);
					    vc2.setVisibility(View.VISIBLE);
					    bindKeywordClick(vc2,kv2);
				   }
			   }
			   if((i+2)<searchModel.list.size()){
				   View vc3=view.findViewById(R.id.relContent3);	
				   TextView textName3=(TextView) view.findViewById(R.id.tvName3);
					String kv3=searchModel.list.get(i+2);
					if (!TextUtils.isEmpty(kv3)) {
						textName3.setText(kv3);	
						vc3.setVisibility(View.VISIBLE);
						bindKeywordClick(vc3,kv3);
					}
			   }
			   search_keywords_layout.addView(view);
			 
	       }
	       nullAdapter.notifyDataSetChanged();
	}
	/**
	 * Only the keyword is set on the filter; the category and brand fields are left at FILTER's
	 * defaults.
	 */
	private void bindKeywordClick(View view,final String keyword){
		view.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		try {
						Intent intent=new Intent(getActivity(),B1_ProductListActivity2.class);
						FILTER filter=new FILTER();
						filter.keywords=keyword;
						intent.putExtra("filter",filter.toJson().toString());
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
		});
	}
	
	/**
	 * These lifecycle overrides only delegate to the base fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
}
