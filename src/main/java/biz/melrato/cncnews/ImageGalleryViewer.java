/*
 * Pages through one set of full-size images, shows a current/total counter, and hides or shows its
 * header when the user taps outside it. The image list comes from the launch intent. For the
 * image-gallery title it is loaded by ImageUrlLoadTask; otherwise it is built here from a single
 * URL or a JSON array, and showImages sets up the pager. Landscape switches the window to full
 * screen and portrait switches it back.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ImageGalleryViewer extends ActivityController {
    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    TextView counterText;
    private View header;

    Toolbar toolbar;

    /**
     * The distance the header moves up when hidden. It is not assigned in this class.
     */
    int offset;

    private long downTime = 0;
    private int downX = 0;
    /**
     * Tap state for the current gesture: the down time, the down X, and whether the gesture still
     * counts as a tap.
     */
    private boolean isTap = true;

    /**
     * Builds the pager over the array and opens currentPage. The counter is 1-based, so page 2 of
     * 5 shows "3/5". The page-change listener receives the same array.
     */
    final void showImages(JSONArray array, int currentPage) {
        try {
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), array);
            viewPager = (ViewPager) findViewById(R.id.vpGallery);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageMargin(15);
            viewPager.setCurrentItem(currentPage);
            counterText.setText((currentPage + 1) + "/" + array.length());
            viewPager.setOnPageChangeListener(new ImagePageChangeListener(this, array));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            Rect headerBounds = new Rect(header.getLeft(), header.getTop(), header.getRight(), header.getBottom());
            // Touches inside the header's layout box are passed on without tap handling.
            if (!headerBounds.contains((int) ev.getX(), (int) ev.getY())) {
                switch ((ev.getAction())) {
                    case MotionEvent.ACTION_DOWN:
                        isTap = true;
                        downTime = ev.getDownTime();
                        downX = (int) ev.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = downX - (int) ev.getX();
                        // Horizontal travel over 10 px turns the gesture into a swipe; for
                        // example, a down at x 200 followed by a move to 215 gives dx -15.
                        // Vertical travel is not checked.
                        if (dx > 10 || dx < -10) {
                            isTap = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap must last more than 50 ms from the down event, and anything
                        // shorter is ignored. A qualifying tap hides a fully shown header by
                        // moving it to -offset; at any other position the header is brought back
                        // to 0.
                        if (isTap && ev.getEventTime() - downTime > 50) {
                            isTap = false;
                            if (ViewTranslationCompat.getTranslationY(header) == 0f) {
                                try {
                                    ViewAnimator.animate(header).cancel();
                                    ViewAnimator.animate(header).translationY(-offset).withDefaults().start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    ViewAnimator.animate(header).cancel();
                                    ViewAnimator.animate(header).translationY(0f).withDefaults().start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The value from getOrientationColumns is compared with the orientation constants. The
            // opposite flag is cleared first so the fullscreen and force-not-fullscreen flags are
            // never set together.
            switch (new AppUtils().getOrientationColumns(ImageGalleryViewer.this)) {
                case Configuration.ORIENTATION_PORTRAIT:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery_viewer);
        try {
            HashMap<String, String> getData = AppUtils.getInstance().getMapExtra(getIntent());
            // The page index arrives as text. A missing or malformed value throws, and the outer
            // catch skips the rest of setup.
            int currentPage = Integer.parseInt(getData.get(AppState.labels[4]));
            String title = getData.get(AppState.labels[10]);

            header = findViewById(R.id.header);
            counterText = (TextView) findViewById(R.id.tvGallery);

            toolbar = (Toolbar) findViewById(R.id.actionbar);
            if (null != toolbar) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewerLayoutListener(this));
            // For the image-gallery title, the images load asynchronously starting at currentPage.
            // Any other title takes its data from the intent entry under AppState.labels[19].
            if (title.equals(getString(R.string.image_gallery))) {
                new ImageUrlLoadTask(ImageGalleryViewer.this, currentPage).execute();
            } else {
                String data = getData.get(AppState.labels[19]);
                try {
                    JSONArray array = new JSONArray();
                    // A value starting with "http" is treated as one image URL and wrapped as a
                    // one-item array. Anything else is parsed as a JSON array whose image URLs are
                    // resized to the screen width.
                    if (data.startsWith("http")) {
                        JSONObject json = new JSONObject();
                        json.put(AppState.labels[16], data);
                        array.put(json);
                    } else {
                        JSONArray temp = new JSONArray(data);
                        for (int i = 0; i < temp.length(); i++) {
                            JSONObject element = temp.getJSONObject(i);
                            String urlHd = AppUtils.getInstance().resizeImageUrl(element.getString(AppState.labels[16]),
                                    AppUtils.getInstance().getScreenWidth(ImageGalleryViewer.this));
                            JSONObject json = new JSONObject();
                            json.put(AppState.labels[16], urlHd);
                            array.put(json);
                        }
                    }
                    showImages(array, currentPage);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage() + "-";
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the options menu be shown, empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the viewer with a fade; every other item goes to the
            // base class.
            case android.R.id.home:
                AppUtils.getInstance().finishWithFade(this);
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
