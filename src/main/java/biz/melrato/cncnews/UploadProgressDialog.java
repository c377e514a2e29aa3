/*
 * Progress dialog for report uploads, with a bar and a text that shows either a percent or a file
 * counter. In count mode, advance moves the counter and dismissIfDone closes the dialog once the
 * counter passes the total; otherwise it closes when the bar reaches its maximum. Back opens a
 * confirmation whose OK closes both dialogs and calls cancelListener.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

@SuppressLint("HandlerLeak")
final class UploadProgressDialog extends Dialog {

    private TextView titleText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Context context;
    /**
     * True shows "current/total" files; false shows the bar's percent.
     */
    private boolean countMode;
    /**
     * Starts at 1 and stays one past the number of finished files, so it reads as the file now in
     * progress.
     */
    private int currentCount;
    private int totalCount;
    private CustomAlertDialog confirmDialog;
    UploadCancelListener cancelListener;
    final SendMyReport report;

    /**
     * Shared setup; the public constructor replaces the "0%" text with a counter.
     */
    private UploadProgressDialog(SendMyReport report, Context context) {
        super(context);
        this.report = report;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upload);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.context = context;
        titleText = (TextView) findViewById(R.id.tvDownloadLoading);
        percentText = (TextView) findViewById(R.id.tvPercentDownload);
        progressBar = (ProgressBar) findViewById(R.id.pbDownload);
        percentText.setText("0%");
    }

    public UploadProgressDialog(SendMyReport report, Context context, int numFiles, boolean countMode) {

        this(report, context);
        this.countMode = countMode;
        // Example: numFiles 3 starts at "1/3"; after three advance calls currentCount is 4, which
        // equals totalCount + 1, so dismissIfDone closes the dialog.
        percentText.setText("1/" + numFiles);
        currentCount = 1;
        totalCount = numFiles;

    }

    public final void advance() {
        currentCount++;
        // The counter text is written in both modes.
        percentText.setText(currentCount + "/" + totalCount);
    }

    public final void updateProgress(int percent) {
        progressBar.setProgress(percent);
        // In count mode the counter text is left alone and only the bar moves.
        if (!countMode) {
            percentText.setText(percent + "%");
        }
    }

    public final void setCancelListener(UploadCancelListener listener) {
        this.cancelListener = listener;
    }

    public final void setLoadingText(String text) {
        titleText.setText(text);
    }

    public final void dismissIfDone() {
        if (countMode) {
            if (currentCount == totalCount + 1) {
                dismiss();
            }
        } else {
            if (progressBar.getMax() == progressBar.getProgress()) {
                dismiss();
            }
        }
    }

    /**
     * Back asks for confirmation and is kept from the dialog, which stays until the answer;
     * repeats from a held key are ignored.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // OK runs UploadCancelConfirmListener, and Cancel runs DismissDialogListener, which
            // closes only the confirmation.
            confirmDialog = new CustomAlertDialog(context,
                    report.getString(R.string.cancel_upload),
                    report.getString(R.string.cancel_upload_des),
                    context.getString(android.R.string.ok),
                    context.getString(android.R.string.cancel),
                    new UploadCancelConfirmListener(this),
                    new DismissDialogListener(this));
            confirmDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
