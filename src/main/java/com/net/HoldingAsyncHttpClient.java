package com.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * AsyncHttpClient (loopj 1.4.4) hands each reply to its handler through a WeakReference, so a
 * handler that nothing else holds, like the engines' anonymous ones, can be garbage-collected
 * before the main thread handles its reply, and the reply is lost. This client holds each handler
 * until the main thread has handled the last message of its request.
 */
class HoldingAsyncHttpClient extends AsyncHttpClient {

	private static final Set<ResponseHandlerInterface> held = Collections
			.synchronizedSet(new HashSet<ResponseHandlerInterface>());

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		held.add(responseHandler);
		return super.sendRequest(client, httpContext, uriRequest, contentType, new Holder(responseHandler), context);
	}

	/** Passes everything on; after the finish message it lets the handler go, on the main thread. */
	private static class Holder implements ResponseHandlerInterface {
		private final ResponseHandlerInterface handler;

		Holder(ResponseHandlerInterface handler) {
			this.handler = handler;
		}

		@Override
		public void sendFinishMessage() {
			handler.sendFinishMessage();
			// queued behind the messages just sent, so it runs after they were handled
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					held.remove(handler);
				}
			});
		}

		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
			handler.sendResponseMessage(response);
		}

		@Override
		public void sendStartMessage() {
			handler.sendStartMessage();
		}

		@Override
		public void sendProgressMessage(int bytesWritten, int bytesTotal) {
			handler.sendProgressMessage(bytesWritten, bytesTotal);
		}

		@Override
		public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
			handler.sendSuccessMessage(statusCode, headers, responseBody);
		}

		@Override
		public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			handler.sendFailureMessage(statusCode, headers, responseBody, error);
		}

		@Override
		public void sendRetryMessage() {
			handler.sendRetryMessage();
		}

		@Override
		public URI getRequestURI() {
			return handler.getRequestURI();
		}

		@Override
		public Header[] getRequestHeaders() {
			return handler.getRequestHeaders();
		}

		@Override
		public void setRequestURI(URI requestURI) {
			handler.setRequestURI(requestURI);
		}

		@Override
		public void setRequestHeaders(Header[] requestHeaders) {
			handler.setRequestHeaders(requestHeaders);
		}

		@Override
		public void setUseSynchronousMode(boolean useSynchronousMode) {
			handler.setUseSynchronousMode(useSynchronousMode);
		}
	}
}
