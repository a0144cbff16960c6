/*
 * Wraps an OkHttp response body so that each read of the download stream reports progress to
 * UpdateService.DownloadListener. The content type and length are passed straight through from the
 * wrapped body. source() wraps the wrapped body's stream once in a counting ForwardingSource and
 * returns that same buffered source on every call.
 */
package com.dalneno.guessprice.update.net;

import com.dalneno.guessprice.update.UpdateService;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带下载进度回调的响应体
 */
public class UpdateResponseBody extends ResponseBody {
    private final ResponseBody mResponseBody;
    private final UpdateService.DownloadListener mListener;
    private BufferedSource mBufferedSource;

    public UpdateResponseBody(ResponseBody responseBody, UpdateService.DownloadListener listener) {
        mResponseBody = responseBody;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // One source for every caller: what an earlier caller buffered through it must still be
        // there when the service reads the body.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    /**
     * 每次读取都回调已读字节数、总长度和是否读完
     */
    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The end of the stream returns -1, which must not be added to the total. For
                // example, reads of 8192, 8192 and then -1 on a 16384-byte body report 8192, then
                // 16384, and finally 16384 with done set to true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                mListener.updateProgress(totalBytesRead, mResponseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
