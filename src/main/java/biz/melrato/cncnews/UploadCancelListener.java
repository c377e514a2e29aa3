/*
 * Callback run once the user confirms cancelling an upload.
 */
package biz.melrato.cncnews;

interface UploadCancelListener {
    void onCancel();
}
