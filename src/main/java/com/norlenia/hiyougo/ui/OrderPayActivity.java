/*
 * Pays an order with Alipay or WeChat. setRootView takes the order code from a serialized
 * SubmitOrder when present, else from the orderCode extra. It shows the code, description and
 * amount, and pre-checks one payment box from paymentId or PaymentTypeName. In onClick the two
 * boxes act as a radio pair, and the pay button picks WeChat when its box is checked and Alipay
 * otherwise. MobclickAgent gets page start and end calls in onResume and onPause.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.SubmitOrder;
import com.norlenia.hiyougo.utils.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.kymjs.kjframe.ui.ViewInject;

/**
 * 订单支付。来自提交订单（paymentId、order、body、num、totalPriceFinal），
 * 或订单列表 / 订单详情的“去支付”（body、orderCode、PaymentTypeName、totalPriceFinal、orderListFlag）。
 * 支付宝支付成功后进入 PaySuccessActivity；微信支付的结果由 wxapi.WXPayEntryActivity 显示。
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	CheckBox alipayCb;
	CheckBox wxpayCb;
	String orderCode;
	String body;
	/**
	 * Defaults to 0 when the extra is missing. It is formatted with Utils.get2Double both for
	 * display and for the Alipay amount.
	 */
	double totalPriceFinal;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderpay_layout);
		Intent intent = getIntent();
		SubmitOrder order = (SubmitOrder) intent.getSerializableExtra("order");
		// The serialized order wins, so a caller that sends both gets the SubmitOrder's code.
		orderCode = order != null ? order.getOrderCode() : intent.getStringExtra("orderCode");
		body = intent.getStringExtra("body");
		totalPriceFinal = intent.getDoubleExtra("totalPriceFinal", 0);
		// Only the submit-order path sends num. When it is 0 the count suffix is left off; for
		// example, num 3 appends （共3件商品） to body.
		int num = intent.getIntExtra("num", 0);

		((TextView) findViewById(R.id.orderpay_code_tv)).setText("订单号：" + orderCode);
		((TextView) findViewById(R.id.orderpay_body_tv)).setText(num > 0 ? body + "（共" + num + "件商品）" : body);
		((TextView) findViewById(R.id.orderpay_total_tv)).setText("应付金额：￥" + Utils.get2Double(totalPriceFinal));
		alipayCb = (CheckBox) findViewById(R.id.orderpay_alipay_cb);
		wxpayCb = (CheckBox) findViewById(R.id.orderpay_wxpay_cb);
		// 提交订单传 paymentId（3 支付宝，6 微信）；订单列表与订单详情传支付方式名称
		boolean weixin = "6".equals(intent.getStringExtra("paymentId")) || "微信支付".equals(intent.getStringExtra("PaymentTypeName"));
		alipayCb.setChecked(!weixin);
		wxpayCb.setChecked(weixin);
		alipayCb.setOnClickListener(this);
		wxpayCb.setOnClickListener(this);
		findViewById(R.id.orderpay_back).setOnClickListener(this);
		findViewById(R.id.orderpay_pay_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.orderpay_back:
				finish();
				break;
			case R.id.orderpay_alipay_cb:
			case R.id.orderpay_wxpay_cb:
				// The clicked box ends up checked and the other unchecked, so clicking an
				// already-checked box keeps it checked and exactly one stays selected.
				alipayCb.setChecked(v.getId() == R.id.orderpay_alipay_cb);
				wxpayCb.setChecked(v.getId() == R.id.orderpay_wxpay_cb);
				break;
			case R.id.orderpay_pay_tv:
				// Any state other than the WeChat box being checked goes to Alipay.
				if (wxpayCb.isChecked()) {
					payByWeixin();
				} else {
					payByAlipay();
				}
				break;
		}
	}

	/** 微信支付：结果回到 wxapi.WXPayEntryActivity */
	private void payByWeixin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		// The order code is sent as prepayId, while the nonce (nano time) and the seconds
		// timestamp are generated here.
		req.prepayId = orderCode;
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = body;
		api.sendReq(req);
		// Finishes right after sending, so this screen does not see the outcome.
		finish();
	}

	/** 支付宝支付：9000 为支付成功 */
	private void payByAlipay() {
		// Fields are joined with & and = as given, with no URL encoding of body or the code.
		final String orderInfo = "out_trade_no=" + orderCode + "&subject=" + body + "&total_amount=" + Utils.get2Double(totalPriceFinal);
		new AsyncTask<String, Void, Map<String, String>>() {
			@Override
			protected Map<String, String> doInBackground(String... params) {
				// payV2 blocks until the user is done, so it must run off the UI thread; true asks
				// the SDK to show its loading UI.
				return new PayTask(OrderPayActivity.this).payV2(orderInfo, true);
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				super.onPostExecute(result);
				// Any status other than 9000, including a cancelled payment, shows the same
				// failure toast and keeps this screen open.
				if ("9000".equals(result.get("resultStatus"))) {
					startActivity(new Intent(OrderPayActivity.this, PaySuccessActivity.class));
					finish();
				} else {
					ViewInject.toast(OrderPayActivity.this, "支付失败,请稍后再试!");
				}
			}
		}.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so the recorded page time covers only the visible
		// period.
		MobclickAgent.onPageEnd("订单支付");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单支付");
	}
}
