/*
 * Video player screen that takes a URL and a title from the intent's map extra and plays the video
 * in a VideoView with standard media controls. It hides the loading mark once the player is
 * prepared. A tap outside the header toggles the header between shown and slid up by headerOffset.
 * A tap is a touch that moves at most 10 px sideways and lasts more than 50 ms. Window fullscreen
 * flags follow the column count AppUtils reports, applied at creation and on each configuration
 * change it receives.
 */
package biz.melrato.cncnews;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;

import java.util.HashMap;

public class VideoPlayer extends ActivityController
{

    private VideoView videoView;

    Toolbar actionBar;
    private View headerView;
    /**
     * Down time of the current touch, used to measure how long a tap lasted.
     */
    private long lastDownTime = 0;
    private int downX = 0;
    /**
     * Distance the header slides up when hidden; its translation toggles between 0 and
     * -headerOffset.
     */
    int headerOffset;
    /**
     * True while the current touch still counts as a tap; a sideways move or a completed toggle
     * clears it.
     */
    private boolean headerVisible = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        try {
            // Header bounds are rebuilt on every event, so they follow the header's current
            // layout.
            Rect headerRect = new Rect(headerView.getLeft(),
                    headerView.getTop(),
                    headerView.getRight(),
                    headerView.getBottom());

            if (!headerRect.contains((int) ev.getX(), (int) ev.getY())) {
                // The raw action is compared without masking, so multi-pointer actions fall to the
                // default case.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        headerVisible = true;
                        lastDownTime = ev.getDownTime();
                        downX = (int) ev.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: a down at x 300 and a move to x 312 give -12, which is outside
                        // ±10, so the touch no longer counts as a tap.
                        int deltaX = downX - (int) ev.getX();
                        if (deltaX > 10 || deltaX < -10) {
                            headerVisible = false;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (headerVisible) {
                            // Only touches held longer than 50 ms toggle the header. A fully shown
                            // header slides up; from any other position, including part-way, it
                            // slides back to 0.
                            if ((ev.getEventTime() - lastDownTime) > 50) {
                                headerVisible = false;
                                if (ViewTranslationCompat.getTranslationY(headerView) == 0) {
                                    //Slide upward
                                    try {
                                        ViewAnimator.animate(headerView).cancel();
                                        ViewAnimator.animate(headerView)
                                                .translationY(-headerOffset)
                                                .withDefaults()
                                                .start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //Slide downward
                                    try {
                                        ViewAnimator.animate(headerView).cancel();
                                        ViewAnimator.animate(headerView)
                                                .translationY(0)
                                                .withDefaults()
                                                .start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }

        } catch (Exception e) {
        }

        // Always dispatched onward, so the video view and media controller still get every touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reached only when the activity handles configuration changes itself rather than being
        // recreated, so the flags are re-applied after rotation.
        applyOrientationFlags();
    }

    private void applyOrientationFlags()
    {
        /* make switching orientation */
        try {
            AppUtils helper = new AppUtils();
            // A column count of 1 clears fullscreen and forces the status bar on, while 2 makes
            // the window fullscreen. Any other value, or an exception, leaves the flags unchanged.
            switch(helper.getOrientationColumns(this)) {
                case 1:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    break;
                case 2:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
            }
        } catch (Exception e) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player);

        try {
            showProgress();

            AppUtils helper = AppUtils.getInstance();
            // The extras map supplies the video URL under labels[19] and the title under
            // labels[4]. Any exception in this block silently skips the rest of the setup.
            final HashMap<String,String> params = helper.getMapExtra(this.getIntent());

            final String url = params.get(AppState.labels[19]);
            final String title = params.get(AppState.labels[4]);

            headerView = findViewById(R.id.header);
            actionBar = (Toolbar) findViewById(R.id.actionbar);
            if (actionBar != null) {
                setSupportActionBar(actionBar);
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            actionBar.getViewTreeObserver().addOnGlobalLayoutListener(new PlayerLayoutListener(this));

            videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setVideoURI(Uri.parse(url));
            videoView.setOnPreparedListener(new PreparedListener(this));
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();
            // VideoView accepts start() before preparation and begins playback once the media is
            // prepared.
            videoView.start();

            applyOrientationFlags();
        } catch (Exception e) {
        }
    }

    /**
     * The loading mark shows from onCreate until the media player is prepared.
     */
    void onPlayerPrepared()
    {
        hideProgress();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (videoView != null) {
            try {
                // Stops and releases the player and drops the controller when the screen is
                // destroyed.
                videoView.stopPlayback();
                videoView.setMediaController(null);
            } catch (Exception e) {}
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // No items are added; returning true still lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen with the app's fade.
            case android.R.id.home:
                AppUtils helper = AppUtils.getInstance();
                helper.finishWithFade(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
