/*
 * Robolectric tests of the SendMyReport form against the local news server. openForm() adds two
 * device accounts and opens the form from Home's report icon. fillForm() fills the four required
 * fields. takePhoto() plays the camera by writing a PNG at the URI the form asked for. pickVideo()
 * picks a file through the Gallery picker. The tests check that attachments are uploaded before
 * the report is posted, the order in which empty fields are rejected, the camera when its folder
 * cannot be made, the one-video limit, cancelling during an upload, and the mail link.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReportTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    static SendMyReport openForm() throws Exception {
        // Only the second account has an address for a name, and the submit test expects that one
        // in the email field.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("reader", "com.example"));
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("reader@example.org", "com.example"));
        Home home = startHome();
        home.findViewById(R.id.ivIReport).performClick();
        return next(home, SendMyReport.class);
    }

    static void fill(SendMyReport report, int id, String text) {
        ((EditText) report.findViewById(id)).setText(text);
    }

    static void fillForm(SendMyReport report) {
        fill(report, R.id.txtName, "Ana");
        fill(report, R.id.txtPhone, "555 0100");
        fill(report, R.id.txtTitle, "Flooded road");
        fill(report, R.id.txtDescription, "The road to the north is under water.");
    }

    /**
     * A solid, known colour lets the thumbnail test read one pixel and tell that the picture was
     * really decoded.
     */
    static final int PICTURE_COLOUR = 0xFF2E7D32;

    /**
     * Writes a 40x30 PNG filled with PICTURE_COLOUR; it is used as the photo and also as the
     * "clip.mp4" video, whatever the file name says.
     */
    static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(PICTURE_COLOUR);
            // PNG is lossless, so every pixel read back is exactly PICTURE_COLOUR.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Takes a photo with the camera: the camera app writes the file the form asked for. */
    static File takePhoto(SendMyReport report) throws Exception {
        report.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        // The "output" extra is the file URI the form chose; the test writes the picture there
        // because the form reads that file, not the result intent.
        Uri output = camera.getParcelableExtra("output");
        File photo = picture(new File(output.getPath()).getParentFile(), new File(output.getPath()).getName());
        // The result intent is empty because the form already knows which file it asked for.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return photo;
    }

    /** Picks the video in the shared Movies folder with the picker. */
    static void pickVideo(SendMyReport report) throws Exception {
        // The picker lists the shared Movies folder for video types, so clip.mp4 must exist there
        // before the button is tapped.
        picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        report.findViewById(R.id.btnVideoGallery).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        com.kishore.gallery.app.Gallery picker = Robolectric.buildActivity(com.kishore.gallery.app.Gallery.class, pick).setup().get();
        // Row 0 is clip.mp4 only while it is the sole file in Movies, and a tap returns a file
        // only if the form asked for a single pick.
        findList(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        // The picker's result code and intent are passed back to the form as if the system had
        // delivered them.
        shadowOf(report).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Depth-first search that returns the first ListView under view, or null if there is none.
     */
    private static android.widget.ListView findList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitUploadsEachFileThenPostsTheReportAndClearsTheForm() throws Exception {
        SendMyReport report = openForm();
        assertEquals("reader@example.org", ((EditText) report.findViewById(R.id.txtEmail)).getText().toString());
        fillForm(report);
        String photo = takePhoto(report).getName();
        pickVideo(report);
        // Two items: the photo and the video.
        assertEquals(2, report.recyclerView.getAdapter().getItemCount());
        // The row is laid out later, so the test waits for its holder before reading the
        // thumbnail.
        waitFor(() -> report.recyclerView.findViewHolderForAdapterPosition(0) != null);
        Bitmap thumbnail = ((BitmapDrawable) ((MediaViewHolder) report.recyclerView.findViewHolderForAdapterPosition(0)).imageView.getDrawable()).getBitmap();
        // (20, 15) is the centre of the 40x30 picture; any pixel would do because the fill is
        // solid.
        assertEquals(PICTURE_COLOUR, thumbnail.getPixel(20, 15));
        // Once media is attached, the list takes the fixed description_height.
        assertEquals(report.getResources().getDimensionPixelSize(R.dimen.description_height), report.recyclerView.getLayoutParams().height);
        report.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(report.getString(R.string.upload_success), shadowOf(done).getMessage().toString());
        JSONArray reports = news.server.records("report");
        assertEquals(1, reports.length());
        JSONObject sent = reports.getJSONObject(0);
        assertEquals("Flooded road", sent.getString("title"));
        assertEquals("Ana", sent.getString("name"));
        assertEquals("reader@example.org", sent.getString("email"));
        // The photo is referenced by its server URL under /uploads/ and its own file name, which
        // shows it was uploaded before the report was built.
        assertTrue(sent.getString("content").contains("<img src=\"http://localhost:8080/uploads/" + photo + "\" />"));
        assertTrue(sent.getString("videos").contains("src=\"http://localhost:8080/uploads/clip.mp4\""));
        // The description comes last in the content, after the image tags, wrapped in a paragraph.
        assertTrue(sent.getString("content").endsWith("<p>The road to the north is under water.</p>"));
        assertTrue(new File(news.server.uploadsDir(), "clip.mp4").isFile());
        assertTrue(new File(news.server.uploadsDir(), photo).isFile());
        // A successful submit clears the text fields and the attachment list.
        assertEquals("", ((EditText) report.findViewById(R.id.txtName)).getText().toString());
        assertEquals(0, report.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void eachEmptyFieldIsMarkedAndAMissingEmailIsAskedForBeforeAnythingIsSent() throws Exception {
        SendMyReport report = openForm();
        String[][] fields = {{"Name", "Ana"}, {"Phone", "555"}, {"Title", "Road"}, {"Description", "Water"}};
        int[] ids = {R.id.txtName, R.id.txtPhone, R.id.txtTitle, R.id.txtDescription};
        // Each submit marks only the first empty field, in the order name, phone, title,
        // description; filling it moves the next submit on to the following field.
        for (int i = 0; i < ids.length; i++) {
            report.findViewById(R.id.btnSubmit).performClick();
            assertEquals(fields[i][0] + " cannot be empty", ((EditText) report.findViewById(ids[i])).getError().toString());
            fill(report, ids[i], fields[i][1]);
        }
        // The email field was filled from the account, so it is emptied to reach the last check.
        fill(report, R.id.txtEmail, "");
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals(report.getString(R.string.fill_in),
                ((android.widget.TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString().trim());
        // The pause and the wait give any late request time to be recorded before the test checks
        // that neither an upload nor a report was sent.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(news.server.requests.stream().noneMatch(path -> path.equals("report") || path.equals("upload")));
    }

    @Test
    public void theCameraStillOpensWhenThePicturesFolderCantBeMade() throws Exception {
        SendMyReport report = openForm();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A link to nothing stands where the app's folder goes, so the folder can't be made.
        java.nio.file.Files.createSymbolicLink(new File(pictures, report.getString(R.string.app_name)).toPath(), new File(pictures, "gone").toPath());
        report.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Without a folder the form still starts the camera, only without an output file.
        assertEquals(null, camera.getParcelableExtra("output"));
    }

    @Test
    public void onlyOneVideoCanBeAttached() throws Exception {
        SendMyReport report = openForm();
        pickVideo(report);
        report.findViewById(R.id.btnVideoCamera).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(report.getString(R.string.fail_add_video), shadowOf(warning).getMessage().toString());
        report.findViewById(R.id.btnVideoGallery).performClick();
        // Counting from the warning, exactly one more dialog was shown after it; for example, with
        // the warning at index 3 of 5 shown dialogs, 5 - 3 = 2.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size() - ShadowAlertDialog.getShownDialogs().indexOf(warning));
    }

    @Test
    public void backDuringTheUploadAsksAndOkStopsItWithNothingPosted() throws Exception {
        SendMyReport report = openForm();
        fillForm(report);
        takePhoto(report);
        // The latch holds the upload request inside the server until countDown(), so the upload is
        // still running when back is pressed.
        news.server.uploadGate = new java.util.concurrent.CountDownLatch(1);
        report.findViewById(R.id.btnSubmit).performClick();
        // The test waits until the upload has reached the server, so the cancel happens mid-upload
        // and not before it starts.
        waitFor(() -> news.server.requests.contains("upload"));
        report.progressDialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(report.getString(R.string.cancel_upload_des), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> report.uploadTask.isCancelled());
        // Releasing the gate lets the held upload finish on the server; the report post that would
        // follow must not happen.
        news.server.uploadGate.countDown();
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(news.server.requests.stream().noneMatch(path -> path.equals("report")));
        // Cancelling also dismisses the progress dialog.
        assertTrue(!report.progressDialog.isShowing());
    }

    @Test
    public void mailLinkOpensAComposerToTheNewsroom() throws Exception {
        SendMyReport report = openForm();
        report.findViewById(R.id.openMail).performClick();
        Intent mail = shadowOf(report).getNextStartedActivity();
        // The mail link targets a fixed composer component rather than letting the system choose
        // an app.
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals(Arrays.asList("newsroom@localhost"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }
}
