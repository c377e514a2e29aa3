package biz.melrato.cncnews;

/**
 * Told how many bytes of an upload have been written so far.
 */
interface UploadProgressListener {
    /**
     * progress is the running total of bytes written so far, not the size of the last write.
     */
    void onProgress(long progress);
}
