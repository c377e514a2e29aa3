/*
 * Multipart entity whose writeTo wraps the target stream, counting every byte that passes through
 * and passing the running total to the listener after each write.
 */
package biz.melrato.cncnews;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that reports the bytes written so far to its listener while it is sent.
 */
final class ProgressMultipartEntity extends MultipartEntity {
    private final UploadProgressListener listener;

    ProgressMultipartEntity(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            // A fresh wrapper per writeTo call, so a second send counts again from zero.
            private long written;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                written += len;
                listener.onProgress(written);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written++;
                listener.onProgress(written);
            }
        });
    }
}
