/*
 * Stand-in for card.io's async HTTP client (obfuscated there, and not available from any registry):
 * the client whose default request headers DefaultHeadersInterceptor copies onto every request.
 */
package io.card.payment;

import java.util.HashMap;
import java.util.Map;

class AsyncHttpClient {
	/** 每个请求都要带的头（名称 → 值） */
	final Map<String, String> defaultHeaders = new HashMap<String, String>();
}
