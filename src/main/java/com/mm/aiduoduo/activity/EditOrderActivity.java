/*
 * Loads an existing order by the id passed in the intent, shows its goods, total and the available
 * payment methods as checkboxes, and lets the user pick a different payment method and resubmit.
 * onCreate requests the order through OrderModel, and OnMessageResponse calls setInfo when
 * "/order/info" succeeds. setInfo builds the payment checkboxes and goods rows, then preselects a
 * payment. Checking a box runs pickShipping, which unchecks the others, stores payment, derives
 * shipping from the payment name and recomputes total_price_show. Submit validates the choice and
 * calls updateOrderInfo; a successful "/order/update" returns result code 30 and finishes.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.OrderModel;
import com.mm.aiduoduo.model.ShippingModel;
import com.mm.aiduoduo.protocol.BONUS;
import com.mm.aiduoduo.protocol.ORDER_INFO;
import com.mm.aiduoduo.protocol.PAYMENT;
import com.mm.aiduoduo.protocol.SHIPPING;
import com.mm.aiduoduo.protocol.STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOrderActivity extends BaseTopViewActivity implements View.OnClickListener, BusinessResponse {
	private static final int REQUEST_ADDRESS_LIST = 1;
	private static final int REQUEST_PAYMENT = 2; // 支付方式
	private static final int REQUEST_Distribution = 3; // 配送方式
	private static final int REQUEST_BONUS = 4;// 使用红包
	private static final int REQUEST_INVOICE = 5; // 使用发票
	private static final int REQUEST_RedEnvelope = 6; // 使用红包
	private static final int REQUEST_ALIPAY = 7;
	private static final int REQUEST_Pay_Web = 8;

	private static final int REQUEST_UPPay = 10; // 银联

	private static final int REQUEST_NEW_ADDRESS = 13; // 添加收货地址返回收货地址列表页面

	private TextView totalPriceTextView;

	private FrameLayout submit;
	private LinearLayout pay_section;
	private LinearLayout user;
	private LinearLayout body;
	private TextView fees;
	private TextView ship_fee_tips;
	private EditText text_oder_comment;
	private OrderModel orderModel;
	/**
	 * Holds every payment checkbox built by setInfo, so pickShipping can walk it and keep only one
	 * checked.
	 */
	private List<CheckBox> pay_checkboxs = new ArrayList<CheckBox>();

	private float totalGoodsPrice;
	private String scoreNum = null;
	private String scoreChangedMoney = null;
	private String scoreChangedMoneyFormated = null;
	private int inv_type = -1;
	private int inv_content = -1;
	private String inv_payee = null;
	private String UPPay_mMode = "00";
	private String order_id;
	private ORDER_INFO order_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_order);
		initTopView();
		top_view_text.setText("修改订单支付方式");
		order_id = getIntent().getStringExtra("order_id");

		pay_section = (LinearLayout) this.findViewById(R.id.pay_section);
		fees = (TextView) this.findViewById(R.id.balance_fees);
		ship_fee_tips = (TextView) this.findViewById(R.id.ship_fee_tips);
		totalPriceTextView = (TextView) this.findViewById(R.id.balance_total);
		submit = (FrameLayout) this.findViewById(R.id.balance_submit);
		text_oder_comment = (EditText) this.findViewById(R.id.text_oder_comment);
		body = (LinearLayout) this.findViewById(R.id.balance_body);
		submit.setOnClickListener(this);
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
		orderModel.retrieveOrderInfo(order_id);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.balance_goods:
		{
			String list = this.getBaseContext().getResources().getString(R.string.balance_list);
			ToastView toast = new ToastView(EditOrderActivity.this, list);				
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
			break;
		case R.id.balance_submit: {
			Resources resources = this.getBaseContext().getResources();
			// payment and shipping are assigned only in pickShipping, so both stay null until a
			// payment checkbox has been checked.
			if (payment == null) {
				ToastView toast = new ToastView(EditOrderActivity.this, resources.getString(R.string.warn_no_pay));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			} else if (shipping == null) {
				ToastView toast = new ToastView(EditOrderActivity.this, resources.getString(R.string.warn_no_shipping));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}

			if (!checkCashOnDeliverOk(payment, shipping)) {
				ToastView toast = new ToastView(EditOrderActivity.this, "该配送方式不支持货到付款");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} 
			else {
				if(orderModel.good_order != null)
				{			
					// Sends total_price_show as last computed by refreshTotalPrice, together with
					// the edited comment text.
					orderModel.updateOrderInfo(orderModel.good_order.order_id,payment,shipping,total_price_show,text_oder_comment.getText().toString());
				}
				else
				{
					ToastView toast = new ToastView(EditOrderActivity.this, "更新失败，请联系客服．");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

		}
			break;

		}
	}

	/**
	 * Returns false only when the payment is cash on delivery (is_cod "1") and the shipping does
	 * not support it (support_cod "0"); a null argument passes. For example, is_cod "1" with
	 * support_cod "0" gives false, and with support_cod "1" gives true.
	 */
	public boolean checkCashOnDeliverOk(PAYMENT payment, SHIPPING shipping) {
		if (payment == null || shipping == null) {
			return true;
		}
		if (payment.is_cod.equals("1") && shipping.support_cod.equals("0"))
			return false;
		return true;
	}

	float total_price_show = 0;
	/**
	 * Rebuilds both the payment section and the goods list from orderModel. Old views and
	 * checkboxes are removed first, so calling it again does not duplicate rows.
	 */
	public void setInfo() {
		CheckBox daofuPayment = null;
		CheckBox zfbPayment = null;
		if (orderModel.payment_list != null) {
			if (orderModel.payment_list.size() > 0) {
				pay_section.removeAllViews();
				pay_checkboxs.clear();

				for (PAYMENT payment : orderModel.payment_list) {
					View payitem = View.inflate(this, R.layout.payment_item, null);
					TextView tv_pay_name = (TextView) payitem.findViewById(R.id.tv_pay_name);
					TextView tv_pay_info = (TextView) payitem.findViewById(R.id.tv_pay_info);
					CheckBox check_pay_sel = (CheckBox) payitem.findViewById(R.id.check_pay_sel);
					tv_pay_name.setText(payment.pay_name);
					tv_pay_info.setText(payment.pay_desc);
					check_pay_sel.setTag(payment);
					check_pay_sel.setOnCheckedChangeListener(new PayCheckChangeListener());

					// A name containing "到付" is tested first, so it wins over "支付宝". If several
					// names match, the last one in the list is kept as the default.
					if (payment.pay_name.contains("到付")) {
						daofuPayment = check_pay_sel;
					}
					else if (payment.pay_name.contains("支付宝")) {
						zfbPayment = check_pay_sel;
					}
					pay_checkboxs.add(check_pay_sel);
					pay_section.addView(payitem);

				}
			}
		}

		// 清空列表
		totalGoodsPrice = 0;
		// Goods rows are cleared because this runs on every successful "/order/info" response.
		body.removeAllViews();
		for (int i = 0; i < orderModel.good_order.goods_list.size(); i++) {
			// body
			View view = LayoutInflater.from(this).inflate(R.layout.c1_check_out_body_item, null);
			TextView goods_name = (TextView) view.findViewById(R.id.body_goods_name);
			TextView goods_num = (TextView) view.findViewById(R.id.body_goods_num);
			TextView goods_total = (TextView) view.findViewById(R.id.body_goods_total);
			
			goods_name.setText(orderModel.good_order.goods_list.get(i).goods_name);
			goods_num.setText("X " + orderModel.good_order.goods_list.get(i).goods_number);
			goods_total.setText("￥" + orderModel.good_order.goods_list.get(i).subtotal);
			body.addView(view);
			
			// The subtotal strings are parsed and summed. For example, subtotals "12.50" and
			// "7.50" give totalGoodsPrice 20.0, shown as "￥20.0".
			totalGoodsPrice +=Float.valueOf(orderModel.good_order.goods_list.get(i).subtotal);
		}
		
		// This goods-only total is replaced by refreshTotalPrice once a payment is picked.
		totalPriceTextView.setText("￥"+totalGoodsPrice);
		
		if(TextUtils.isEmpty(orderModel.good_order.comment))
		{
			text_oder_comment.setHint("给我们留言...");
		}
		else
		{
		 text_oder_comment.setText(orderModel.good_order.comment);
		}
		// Reselects Alipay when the order was paid with "支付宝", otherwise the cash-on-delivery box.
		// pickShipping ignores null, so nothing is preselected when no name matched.
		if ("支付宝".equals(orderModel.good_order.pay_name)) {
			pickShipping(zfbPayment);
		} else {
			// default select
			pickShipping(daofuPayment);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Both requests report to this one listener and are told apart by URL suffix.
		if (url.endsWith("/order/info")) {
			STATUS res_status = new STATUS();
			res_status.fromJson(jo.optJSONObject("status"));

			if (res_status.succeed == 1) {
				setInfo();
			} else {
				ToastView toast = new ToastView(EditOrderActivity.this, "获取订单信息失败，请稍后再试或联系客服!");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} 
		else if (url.endsWith("/order/update")) {
			STATUS res_status = new STATUS();
			res_status.fromJson(jo.optJSONObject("status"));

			if (res_status.succeed == 1) {
				ToastView toast = new ToastView(EditOrderActivity.this, "更新订单成功!");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Intent data = new Intent();
				data.putExtra("update_result","success");
				// The caller receives result code 30 with update_result "success".
				EditOrderActivity.this.setResult(30,data);
				EditOrderActivity.this.finish();
			} else {
				ToastView toast = new ToastView(EditOrderActivity.this, "更新订单信息失败，请稍后再试或联系客服!");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} 
	}

	/**
	 * Total is goods plus shipping fee, minus score money and bonus when they are set. For
	 * example, goods 20.0 with a fee of 10 gives 30.0, and a bonus type_money of "5" brings it to
	 * 25.0.
	 */
	void refreshTotalPrice() {
		total_price_show = totalGoodsPrice;
		if(shipping != null)
		{
			if(shipping.shipping_fee != 0)
			{
				total_price_show +=Float.valueOf(shipping.shipping_fee);
			}
		}
		
		
		if (scoreChangedMoney != null) {
			total_price_show -= Float.valueOf(scoreChangedMoney);
		}
		if (selectedBONUS != null && selectedBONUS.type_money != null) {
			total_price_show -= Float.valueOf(selectedBONUS.type_money);
		}
		totalPriceTextView.setText("￥"+total_price_show);
		// The tip shows the included fee when it is positive and reads as free shipping otherwise.
		if(shipping.shipping_fee > 0)
		{
			ship_fee_tips.setText("(已含运费" + shipping.shipping_fee +"元)");
		}
		else
		{
			ship_fee_tips.setText("(已免运费)");
		}
	}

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

	// Models
	private PAYMENT payment;
	private SHIPPING shipping;

	private BONUS selectedBONUS;

	/**
	 * Enforces single selection by hand over pay_checkboxs rather than through a RadioGroup.
	 */
	private void pickShipping(CompoundButton checkbox) {
		if (checkbox != null) {
			for (CheckBox cb : pay_checkboxs) {
				if (!cb.equals(checkbox)) {
					// Unchecking fires PayCheckChangeListener with ischecked false, which it
					// ignores.
					cb.setChecked(false);
				}

			}
			// When called from setInfo on an unchecked box, this fires the listener, which
			// reenters pickShipping once. The nested call finds the box already checked, so the
			// recursion stops there.
			checkbox.setChecked(true);
			payment = (PAYMENT) checkbox.getTag();
			// 货到付款用到付配送，其它为普通快递
			if (payment.pay_name.contains("货到")) {
				shipping = ShippingModel.codShipping(orderModel.shipping_list);
			} else {
				shipping = ShippingModel.normalShipping(orderModel.shipping_list);
			}
			fees.setText(shipping.format_shipping_fee);
			refreshTotalPrice();
		}
	}

	/**
	 * Only a change to checked triggers a selection; unchecks coming from pickShipping itself are
	 * ignored.
	 */
	class PayCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton checkbox, boolean ischecked) {

			if (ischecked) {
				pickShipping(checkbox);
			}

		}
	}

}
