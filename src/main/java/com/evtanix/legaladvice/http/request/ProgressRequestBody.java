package com.evtanix.legaladvice.http.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.evtanix.legaladvice.http.callback.ProgressListener;

/**
 * Wraps another body and reports the percentage of bytes written to a ProgressListener.
 */
public final class ProgressRequestBody extends RequestBody {

	private final RequestBody delegate;
	private final ProgressListener listener;

	public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
		super();
		delegate = requestBody;
		this.listener = listener;
	}

	private Sink wrapSink(Sink sink) {
		return new ForwardingSink(sink) {
			private long totalWrite;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				try {
					totalWrite += byteCount;
					// For example 512 of 2048 bytes gives 25. An unknown length of -1 gives a
					// negative value, and a length of 0 throws, which the catch swallows.
					long percent = (totalWrite * 100) / contentLength();
					listener.onProgress(percent);
				} catch (Exception err) {
				}
			}
		};
	}

	@Override
	public long contentLength() throws IOException {
		return delegate.contentLength();
	}

	@Override
	public MediaType contentType() {
		return delegate.contentType();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Each write wraps the sink it is given, so a second write (a retry, an interceptor that
		// reads the body first) reaches its own sink with a fresh running total.
		BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
		// Write errors reach the caller, so a broken upload fails instead of passing as sent.
		delegate.writeTo(bufferedSink);
		bufferedSink.flush();
	}
}
