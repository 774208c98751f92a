/*
 * Stand-in for card.io's obfuscated io.card.payment.a (not available from any registry): the async
 * HTTP client whose default request headers (g) the interceptor af copies onto every request.
 */
package io.card.payment;

import java.util.HashMap;
import java.util.Map;

class a {
	/** 每个请求都要带的头（名称 → 值） */
	final Map<String, String> g = new HashMap<String, String>();
}
