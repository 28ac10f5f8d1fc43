/*
 * Stand-in for the Alipay Android SDK (com.alipay.sdk.app.PayTask, served by no registry): a
 * billing stand-in. payV2 answers unpaid (resultStatus "6001", the user left the cashier) unless a
 * test has set paidByTest (only code among the tests may set it), then "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** Set only by tests: Alipay then answers paid. */
	public static boolean paidByTest = false;

	public PayTask(Activity activity) {
	}

	/** Pays the signed order string; call it off the main thread. Keys: resultStatus, result, memo. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> answer = new HashMap<>();
		answer.put("resultStatus", paidByTest ? "9000" : "6001");
		answer.put("result", paidByTest ? orderInfo : "");
		answer.put("memo", paidByTest ? "" : "用户取消");
		return answer;
	}
}
