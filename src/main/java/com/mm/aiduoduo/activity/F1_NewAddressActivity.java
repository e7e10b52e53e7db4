/*
 * Collects a new shipping address and submits it through AddressModel, which reports back through
 * OnMessageResponse. Saving splits the area field into province, city and district. Only a
 * successful add response closes the screen.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.AddressModel;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址; 地址列表回来时自己重新加载
 */
public class F1_NewAddressActivity extends BaseTopViewActivity implements BusinessResponse {
	private EditText name;
	private EditText telNum;
	private EditText area;
	private EditText address;
	private AddressModel addressModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_new_address);
		initTopView();
		top_view_text.setText("新增收货地址");
		name = (EditText) findViewById(R.id.add_address_name);
		telNum = (EditText) findViewById(R.id.add_address_telNum);
		area = (EditText) findViewById(R.id.add_address_area);
		address = (EditText) findViewById(R.id.add_address_address);
		addressModel = new AddressModel(this);
		// Without this registration the add response would never reach OnMessageResponse.
		addressModel.addResponseListener(this);

		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 地区: 省 市 区, 以空格分开
				String[] areas = area.getText().toString().trim().split("\\s+", 3);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("consignee", name.getText().toString());
				params.put("mobile", telNum.getText().toString());
				// The area text is trimmed first so a leading space can't make an empty province,
				// and split with limit 3 so extra words stay in the district: "A B C D" gives A, B
				// and "C D"; an empty field gives one empty part.
				params.put("province_name", areas[0]);
				params.put("city_name", areas.length > 1 ? areas[1] : "");
				// Missing parts are sent as empty strings.
				params.put("district_name", areas.length > 2 ? areas[2] : "");
				params.put("address", address.getText().toString());
				addressModel.addAddress(params);
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only the add URL is handled; other responses from the model are ignored.
		if (url.endsWith("/address/add")) {
			STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
			if (s != null && s.succeed == 1) {
				Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// A failure shows the server's error_desc, or a fixed message when the status
				// couldn't be parsed.
				Toast.makeText(this, s == null ? "添加失败" : s.error_desc, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
