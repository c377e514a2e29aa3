/*
 * Media scanner completion callback that builds a text from the scanned path and the URI the
 * scanner returned for it.
 */
package biz.melrato.cncnews;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanLogger implements MediaScannerConnection.OnScanCompletedListener {
    final SendMyReport report;

    MediaScanLogger(SendMyReport report) {
        this.report = report;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        String message = "Scanned " + path + ":";
        message += "-> uri=" + uri;
    }
}
