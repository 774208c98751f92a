/*
 * Stand-in for card.io's obfuscated io.card.payment.f (not available from any registry): the
 * listener that the retrying request runnable ai reports to.
 */
package io.card.payment;

import org.apache.http.HttpResponse;

interface f {
	/** 请求开始 */
	void a();

	/** 收到应答 */
	void a(HttpResponse response);

	/** 请求结束（成功或失败都会调用） */
	void b();

	/** 请求失败：原因及应答内容（没有时为null） */
	void a(Throwable error, String content);
}
