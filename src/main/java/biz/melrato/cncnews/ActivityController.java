package biz.melrato.cncnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of every screen: fills the label table, holds the loading indicator, the report button's
 * action and the shared options menu (search, share app, rate app, contact, Up).
 */
public class ActivityController extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate, so anything the framework restores inside super.onCreate
        // can already read AppState.labels.
        fillLabels(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the label table once per process; the screens and the push receiver are its ways in.
     */
    static void fillLabels(Context context) {
        // Read from resources only while still null, so later screens and pushes reuse the same
        // array.
        if (AppState.labels == null) {
            AppState.labels = context.getResources().getStringArray(R.array.labels);
        }
    }

    /**
     * Gives the report button its pressed feedback and opens the report form on a tap.
     */
    void iReportActionPerform(View view) {
        AppUtils.getInstance().setTouchFeedback(view, false);
        view.setOnClickListener(new SendReportClickListener(this));
    }

    void showProgress() {
        // One dialog per activity, made on first use and reused after.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }
        // Not shown while the activity is finishing, when its window may already be going away.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    boolean isBusy() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnSearchClickListener(new SearchClickListener(this, searchItem, searchView));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, searchItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_app:
                AppUtils.shareText(this, getString(R.string.app_name), getString(R.string.contentprovider, getPackageName()));
                return true;
            case R.id.rate_app:
                AppUtils.openInPlayStore(this, getPackageName());
                return true;
            case R.id.contact_cnc:
                AppUtils.startActivityWithFade(this, ContactUS.class);
                return true;
            // Up closes this screen with a fade rather than opening a parent screen.
            case android.R.id.home:
                AppUtils.finishWithFade(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
