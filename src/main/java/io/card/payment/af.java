package io.card.payment;

import java.util.Set;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Copies every entry of headerSource.g onto each outgoing request as a header.
 */
final class af implements HttpRequestInterceptor {
	private a headerSource;

	af(a headerSource) {
		this.headerSource = headerSource;
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		Set<String> headers = headerSource.g.keySet();
		for (String headerName : headers) {
			// addHeader appends, so a name already on the request ends up present twice.
			request.addHeader(headerName, headerSource.g.get(headerName));
		}
	}
}
