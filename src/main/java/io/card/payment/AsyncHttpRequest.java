/*
 * Runs one HTTP request on whichever thread calls run and reports progress to an optional
 * ResponseHandler. I/O failures, including NullPointerExceptions from the client, are passed to
 * the client's own retry handler. Once that handler declines, the last cause is wrapped in a
 * ConnectException and delivered through onFinish and then onFailure.
 */
package io.card.payment;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

final class AsyncHttpRequest implements Runnable {
	private final AbstractHttpClient httpClient;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final ResponseHandler listener;
	/**
	 * Counts failed attempts and is never reset, so a second run continues from the earlier count.
	 */
	private int retryCount;

	public AsyncHttpRequest(AbstractHttpClient httpClient, HttpContext context, HttpUriRequest request, ResponseHandler listener) {
		this.httpClient = httpClient;
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (listener != null) {
				listener.onStart();
			}
			HttpRequestRetryHandler retryHandler = httpClient.getHttpRequestRetryHandler();

			IOException cause = null;
			boolean retry = true;
			while (retry) {
				try {
					// When interrupted, the request is skipped and the loop exits as on success,
					// so onFinish() still runs.
					if (!Thread.currentThread().isInterrupted()) {
						HttpResponse response = httpClient.execute(request, context);
						if (!Thread.currentThread().isInterrupted() && listener != null) {
							listener.onResponse(response);
						}
					}
					break;
				} catch (IOException ex) {
					cause = ex;
					String message = "problem making request... retrying: " + cause.getMessage();
					// retryCount is incremented before the call, so the handler sees 1 for the
					// first failure. If it returns false on the third call, three attempts were
					// made.
					retry = retryHandler.retryRequest(cause, ++retryCount, context);
				} catch (NullPointerException ex) {
					// an NPE from the HTTP client is treated as an I/O failure and retried
					cause = new IOException("NPE in HttpClient " + ex.getMessage());
					retry = retryHandler.retryRequest(cause, ++retryCount, context);
				}
			}
			// retry is still true after a break, so this only fires when the handler declined.
			if (!retry) {
				ConnectException ex = new ConnectException();
				ex.initCause(cause);
				throw ex;
			}
			if (listener != null) {
				listener.onFinish();
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onFinish();
				// On failure onFinish() runs before onFailure(e, null).
				listener.onFailure(e, null);
			}
		}
	}
}
