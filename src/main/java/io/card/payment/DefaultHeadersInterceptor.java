/*
 * Lets a shared AsyncHttpClient header map be applied through the HTTP client's interceptor chain,
 * reading the map anew on each request.
 */
package io.card.payment;

import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Copies every entry of headerSource.defaultHeaders onto each outgoing request as a header.
 */
final class DefaultHeadersInterceptor implements HttpRequestInterceptor {
	private AsyncHttpClient headerSource;

	DefaultHeadersInterceptor(AsyncHttpClient headerSource) {
		this.headerSource = headerSource;
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		Set<String> headers = headerSource.defaultHeaders.keySet();
		for (String headerName : headers) {
			// addHeader appends, so a name already on the request gains a second value instead of
			// being replaced.
			request.addHeader(headerName, headerSource.defaultHeaders.get(headerName));
		}
	}
}
