/*
 * Search screen that loads suggested keywords through SearchModel, lists them, and opens the
 * product list for either a typed query or a tapped keyword. Both paths wrap the keyword in a
 * FILTER and pass it as a JSON string under the "filter" extra. The keyword list is filled once
 * the "/searchKeywords" reply arrives in OnMessageResponse. The soft keyboard is raised about a
 * second after creation and hidden again whenever the screen pauses.
 */
package com.mm.aiduoduo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.mm.BeeFramework.activity.BaseActivity;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.D2_SearchKeyListAdapter;
import com.mm.aiduoduo.model.SearchModel;
import com.mm.aiduoduo.protocol.FILTER;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class D2_SearchActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener, View.OnClickListener {
    private SearchModel searchModel;
    private ListView keywords_list;
    /**
     * Rebuilt on each keyword reply, wrapping the model's list directly.
     */
    D2_SearchKeyListAdapter adapter;
    private EditText input;
    private Button search_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.d2_search);

        this.search_cancel = (Button) this.findViewById(R.id.search_cancel);
        this.search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                D2_SearchActivity.this.finish();
            }
        });
        this.input = (EditText) this.findViewById(R.id.search_input);
        this.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a search, and it returns true to
                // consume the key. If building the filter JSON throws, nothing opens and false
                // lets the editor handle the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {                                // 正常搜索：确定搜索
                    try {
                        Intent intent = new Intent(D2_SearchActivity.this, B1_ProductListActivity2.class);
                        FILTER filter = new FILTER();
                        filter.keywords = D2_SearchActivity.this.input.getText().toString();
                        intent.putExtra("filter", filter.toJson().toString());
                        D2_SearchActivity.this.startActivity(intent);
                        D2_SearchActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return true;
                    } catch (JSONException e) {

                    }
                }
                return false;
            }
        });
        this.keywords_list = (ListView) this.findViewById(R.id.keywords_list);
        this.keywords_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(D2_SearchActivity.this, B1_ProductListActivity2.class);
                    FILTER filter = new FILTER();
                    // The position indexes searchModel.list, the same list handed to the adapter,
                    // so list rows and keywords line up.
                    String searchkey = searchModel.list.get(position);
                    filter.keywords = searchkey;
                    intent.putExtra("filter", filter.toJson().toString());
                    D2_SearchActivity.this.startActivity(intent);
                    D2_SearchActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } catch (JSONException e) {

                }
            }
        });

        if(this.searchModel != null && this.searchModel.list != null && this.searchModel.list.size() > 0) {
            this.initSearchKeyList(this.searchModel.list);
        }
        else {
            this.searchModel = new SearchModel(this);
            // The listener is registered before the request so the keyword reply reaches
            // OnMessageResponse.
            this.searchModel.addResponseListener(this);
            this.searchModel.searchkeywords();
        }
        this.input.setFocusableInTouchMode(true);
        // Fires once after 998 ms on the Timer's own thread to show the keyboard. It then cancels
        // the Timer so that thread does not linger.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) D2_SearchActivity.this.input.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(D2_SearchActivity.this.input, 0);
                timer.cancel();
            }

        }, 998);
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onClick(View view) {

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses the foreground, including when a search
        // opens the product list.
        this.CloseKeyBoard();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if(url.endsWith("/searchKeywords")) {
            this.initSearchKeyList(this.searchModel.list);
        }
    }

    /**
     * Each call creates a fresh adapter over the given list, replacing any earlier one.
     */
    private void initSearchKeyList(ArrayList<String> list) {
        this.adapter = new D2_SearchKeyListAdapter(this, list);
        this.keywords_list.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    public void CloseKeyBoard() {
        // Focus is cleared first so the field does not bring the keyboard back after it is hidden.
        this.input.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
    }
}
