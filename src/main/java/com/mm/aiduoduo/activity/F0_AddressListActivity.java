/*
 * Lists the user's shipping addresses and lets one be made the default. The list is requested
 * again in every onResume, so an address added from the "添加" screen appears on return. The adapter
 * reports a tapped address to messageHandler as what 1 with the id in arg1, which calls
 * addressDefault. A "/address/setDefault" reply sets RESULT_OK with an "address" extra and
 * finishes.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.F0_AddressListAdapter;
import com.mm.aiduoduo.model.AddressModel;

import org.json.JSONException;
import org.json.JSONObject;

public class F0_AddressListActivity extends BaseTopViewActivity implements BusinessResponse {

	private ListView listView;
	private AddressModel addressModel;
	private F0_AddressListAdapter addressManageAdapter;
	public Handler messageHandler;
	private ImageView bg;
	/**
	 * Read from the intent with a default of 0 and passed straight to the adapter.
	 */
	public int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f0_address_list);
		initTopView();
		flag = getIntent().getIntExtra("flag", 0);
		
		top_view_text.setText("我的收货地址");
		btn_right.setText("添加");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(F0_AddressListActivity.this,F1_NewAddressActivity.class);
				startActivity(intent);
			}
		});

		listView = (ListView)findViewById(R.id.address_manage_list);
		bg = (ImageView)findViewById(R.id.address_list_bg);
		addressModel = new AddressModel(this);
		addressModel.addResponseListener(this);
		
		
		// The adapter receives this handler through parentHandler in setAddress and posts
		// default-address requests to it.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Integer address_id = msg.arg1;
					addressModel.addressDefault(address_id+"");
				}
			};
		};
	}
	
	public void setAddress(){
		// An empty list hides the ListView, toasts and shows the background image instead.
		if(addressModel.addressList.size()==0){
			listView.setVisibility(View.GONE);
			String noAddress = this.getBaseContext().getResources().getString(R.string.non_address);
			ToastView toast = new ToastView(F0_AddressListActivity.this, noAddress);				
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
			bg.setVisibility(View.VISIBLE);
		}else
		{
			bg.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			addressManageAdapter = new F0_AddressListAdapter(this, addressModel.addressList,flag);
			listView.setAdapter(addressManageAdapter);
			addressManageAdapter.parentHandler = messageHandler;
			
			// RESULT_OK is set as soon as a non-empty list loads, so the caller gets it even when
			// the user just backs out.
			Intent intent = new Intent();
			intent.putExtra("address", "address");
			this.setResult(RESULT_OK, intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		addressModel.getAddressList();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if(url.endsWith("/address/list")){
			setAddress();

		} else if(url.endsWith("/address/setDefault")){
			Intent intent = new Intent();
			intent.putExtra("address", "address");
			this.setResult(RESULT_OK, intent);
			F0_AddressListActivity.this.finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			F0_AddressListActivity.this.finish();
		}
		// Back is consumed after finishing, and other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
