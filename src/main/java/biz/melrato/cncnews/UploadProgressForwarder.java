/*
 * Converts bytes sent into a percent and a byte count for the task; for example, 500 of 2000 bytes
 * gives 25 and 500.
 */
package biz.melrato.cncnews;

final class UploadProgressForwarder implements UploadProgressListener {
    final FileUploadTask task;

    UploadProgressForwarder(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(long progress) {
        task.reportProgress(new Integer[]{(int) ((progress / (float) task.totalBytes) * 100), (int) (progress)});
    }
}
