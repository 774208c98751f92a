/*
 * Stand-in for card.io's response handler (obfuscated there, and not available from any registry):
 * the listener that AsyncHttpRequest, the retrying request runnable, reports to.
 */
package io.card.payment;

import org.apache.http.HttpResponse;

interface ResponseHandler {
	/** 请求开始 */
	void onStart();

	/** 收到应答 */
	void onResponse(HttpResponse response);

	/** 请求结束（成功或失败都会调用） */
	void onFinish();

	/** 请求失败：原因及应答内容（没有时为null） */
	void onFailure(Throwable error, String content);
}
