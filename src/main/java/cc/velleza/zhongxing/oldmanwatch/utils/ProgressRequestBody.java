/*
 * Wraps another RequestBody, passing its type and length through unchanged. Its writeTo routes the
 * wrapped body's bytes through a ForwardingSink, which adds each chunk's size to a running count
 * and reports that count with the full length to the listener.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Request body that reports how many of its bytes were written while it is uploaded.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadProgressListener {
        void onProgress(long currentWriteSize, long totalContentSize);
    }

    private final RequestBody mBody;
    private final UploadProgressListener mListener;

    public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once per write. It is -1 when the wrapped body does not know its
        // length, and the listener then gets -1 as the total.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted only after super.write returns, so a reported size has already been
                // passed on to the real sink.
                written += byteCount;
                if (mListener != null) {
                    mListener.onProgress(written, total);
                }
            }
        });
        mBody.writeTo(counting);
        // Flushing pushes out what the Okio buffer still holds, so the last progress report
        // arrives before writeTo returns.
        counting.flush();
    }
}
