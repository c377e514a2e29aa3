/*
 * Uploads one file as a multipart POST on a background thread and drives the report's progress
 * dialog. Progress flows from ProgressMultipartEntity through UploadProgressForwarder into
 * reportProgress and publishProgress, and reaches onProgressUpdate on the UI thread; totalBytes is
 * shared with the forwarder to compute the percentage. When the post finishes, the task advances
 * the dialog's file counter and then either starts the next task over report.attachments or calls
 * report.submitReport.
 */
package biz.melrato.cncnews;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class FileUploadTask extends AsyncTask<Object, Object, Object> {
    final SendMyReport report;
    long totalBytes = 0;
    private HttpClient httpClient;
    private HttpPost httpPost;
    private String filePath;
    private boolean updateLabel;
    private int fileIndex = 0;
    private String totalSizeText = "";

    @Override
    protected final void onProgressUpdate(Object... args) {
        // values[0] is the percent and values[1] the bytes sent so far, in the order the forwarder
        // builds them.
        Integer[] values = (Integer[]) args;
        if (updateLabel)
            report.progressDialog.dismissIfDone();
        report.progressDialog
                .updateProgress(values[0]);
        report.progressDialog.setLoadingText(String.valueOf(SendMyReport.readableFileSize(values[1]))
                + "/" + totalSizeText);

    }

    // Lets the progress listener publish progress from outside the task
    final void reportProgress(Integer[] values) {
        publishProgress(values);
    }

    public FileUploadTask(SendMyReport report, String filePath, boolean updateLabel) {
        this.report = report;
        this.filePath = filePath;
        this.updateLabel = updateLabel;
        this.fileIndex = 0;

    }

    public FileUploadTask(SendMyReport report, String filePath, boolean updateLabel, int fileIndex) {
        this(report, filePath, updateLabel);
        this.fileIndex = fileIndex;
    }

    private String postFile(boolean callAgainWhenFail) {
        httpClient = new DefaultHttpClient();
        httpPost = new HttpPost(AppState.labels[0]
                + AppState.labels[27]);
        String responseString = null;
        try {
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(new UploadProgressForwarder(this));

            // Sending image file
            File imageFile = new File(filePath);
            multipartEntity.addPart("image", new FileBody(imageFile));

            // Set before execute so the forwarder has the full length to divide by from the first
            // progress callback onward.
            totalBytes = multipartEntity.getContentLength();
            totalSizeText = SendMyReport.readableFileSize(totalBytes);

            // Executing POST request
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpResponseEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // Any other status triggers one retry when allowed; the retry passes false, so a
            // second failure leaves the result null.
            if (statusCode == 200) {
                // success
                responseString = EntityUtils.toString(httpResponseEntity);
            } else {
                if(callAgainWhenFail)
                responseString = postFile(false);


            }

        } catch (ClientProtocolException e) {

            // Exceptions become their text and are returned as the result instead of being thrown.
            responseString = e.toString();
        } catch (IOException e) {
            responseString = e.toString();
        }

        return responseString;

    }

    public final void abortUpload() {
        httpPost.abort();
        // cancel(true) makes AsyncTask call onCancelled rather than onPostExecute, so no following
        // upload is chained.
        fileIndex = -1;
        this.cancel(true);

    }

    @Override
    protected final Object doInBackground(final Object... params) {

        String result = postFile(true);

        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {

        super.onPostExecute((String) result);
        report.progressDialog.advance();
        report.progressDialog.dismissIfDone();
        // Example with three attachments: a task with index 1, on finishing, starts the upload of
        // entry 1 with index 2; that task, on finishing, fails 3 < 3 and starts the upload of
        // entry 2 with index 0; that last task's completion calls submitReport.
        if (fileIndex > 0) {
            if (fileIndex + 1 < report.attachments.size()) {
                try {
                    String path = ((JSONObject) report.attachments.get(fileIndex)).getString("path");
                    report.uploadTask = new FileUploadTask(report, path, updateLabel, fileIndex + 1);
                    report.uploadTask.execute();
                } catch (Exception ignored) {

                }
            } else {
                try {
                    String path = ((JSONObject) report.attachments.get(fileIndex)).getString("path");
                    report.uploadTask = new FileUploadTask(report, path, updateLabel);
                    report.uploadTask.execute();
                } catch (Exception ignored) {

                }

            }
        } else {
            // A task with index 0 ends the chain by submitting the report.
            report.submitReport();
        }

    }

}
