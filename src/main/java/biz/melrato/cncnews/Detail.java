/*
 * Shows one news article whose JSON arrives in the intent's string map. onCreate fills the
 * toolbar, header image, headline, relative publish time and body, and shows the video and image
 * rows only for non-blank URLs. Scroll callbacks from the ObservableScrollView feed
 * onScrollChanged, which fades the toolbar from transparent to the brand blue and moves the header
 * at half the scroll speed. When AdMob is off, cached items for the article's category fill a
 * ViewPager that startAutoScroll advances through a Handler-posted task; otherwise an AdView is
 * loaded and follows the activity's pause, resume and destroy. The menu toggles the favorite state
 * and, when the screen was opened from the bookmark list, flags HistoryBookmark to reload.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings({ "unchecked", "deprecation" })
public class Detail extends ActivityController implements NewsListCallback
{
	// Its height is the scroll distance over which the toolbar fades in, and it receives the
	// parallax translation in onScrollChanged.
	View headerView;
	private Toolbar headerToolbar;
	private ObservableScrollView scrollView;
	// Parsed once in onCreate and reused by the menu for the favorite check, the favorite toggle
	// and sharing; if parsing fails it stays null and those calls end in their catch blocks.
	JSONObject articleJson;
	AdView adView;
	ViewPager adPager;
	ArrayList<JSONObject> adItems;
	CategoryPagerAdapter2 adPagerAdapter;
	boolean destroyed, autoScrollEnabled;
	private boolean fromBookmark;
	// Filled once the ad pager exists; startAutoScroll reads the delay from the item at
	// currentAdIndex.
	int currentAdIndex = 0, adCount = 0;
	
	/**
	 * Sizes the header image to the given height, the loaded bitmap's height at screen width.
	 */
	final void setMyParams(int height)
	{
		View imageView = findViewById(R.id.image_header);
		// Changing the params alone does not re-measure the view; requestLayout makes the new
		// height take effect.
		imageView.getLayoutParams().height = height;
		imageView.requestLayout();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		try
		{
			// Any missing key or bad JSON from here on jumps to the catch at the end of onCreate
			// and skips the rest of the setup, fonts included.
			HashMap<String, String> map = AppUtils.getInstance().getMapExtra(getIntent());
			// Only the exact string "1" sets the flag; notifications built by GCMIntentService put
			// "0" under the same key.
			fromBookmark = map.get(AppState.labels[48]).equals("1");
			articleJson = new JSONObject(map.get(AppState.labels[19]));
			
			String title = articleJson.getString(AppState.labels[10]);
			String videoUrl = articleJson.getString(AppState.labels[15]);
	    	String imageUrl = articleJson.getString(AppState.labels[16]);
	    	String detail = articleJson.getString(AppState.labels[14]);
	    	String date = articleJson.getString(AppState.labels[18]);
	    	// This id is the same field GCMIntentService uses as the notification id, so opening
	    	// the article removes its notification.
	    	int newsId = articleJson.getInt(AppState.labels[4]);
	    	
	    	AppUtils.getInstance().cancelNotification(Detail.this, newsId);
	    	
	    	// ACTIONBAR
			headerToolbar = (Toolbar) findViewById(R.id.actionbar);
	        if(headerToolbar != null)
	        {
	            setSupportActionBar(headerToolbar);
	            getSupportActionBar().setTitle(title);
	            headerToolbar.setTitleTextColor(getResources().getColor(R.color.white));
	            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The toolbar starts fully transparent; onScrollChanged raises its alpha as the page
                // scrolls.
                headerToolbar.getBackground().mutate().setAlpha(0);
	        }
			
			headerView = findViewById(R.id.relativeImgHeader);
			// The image is requested at a URL resized to the smaller screen dimension, and that
			// dimension is also passed as the target size.
			ImageView imageView = (ImageView) findViewById(R.id.image_header);
			// IMAGE
			MyImageLoader.getInstance().setImage(imageView, 
					AppUtils.getInstance().resizeImageUrl(imageUrl, AppUtils.getInstance().getMinScreenDimension(Detail.this)), 
					date, 
					AppUtils.getInstance().getMinScreenDimension(Detail.this), 
					0, 
		    		-1, 
		    		R.drawable.loading, 
		    		R.drawable.noimage, 
		    		null, 
		    		new DetailImageListener(this));
			
			// HEADLINE
			TextView headline = (TextView) findViewById(R.id.tvTitle);
			headline.setText(title);
			
			AppUtils.getInstance().setTouchFeedback(headline, false);
			// Tapping the headline shares the article.
			headline.setOnClickListener(new DetailShareClickListener(Detail.this));
			
			// PUBLISH DATE
			TextView publish = (TextView) findViewById(R.id.tvPublish);
			publish.setText(AppUtils.getInstance().getRelativeTime(Detail.this, date));
			
			// DETAIL CONTENT
			TextView content = (TextView) findViewById(R.id.tvDetail);
			content.setText(detail);
			
			// VIEW VIDEO OPTION
			View videoView = findViewById(R.id.relativeVideo);
			
			// trim() makes a whitespace-only URL count as empty, so the video row is hidden for
			// it.
			if(videoUrl.trim().length() > 0)
			{
				videoView.setVisibility(View.VISIBLE);
				
				AppUtils.getInstance().setTouchFeedback(videoView, false);
				videoView.setOnClickListener(new PlayVideoClickListener(this, videoUrl, title));
			}
			else
			{
				videoView.setVisibility(View.GONE);
			}
			
			// VIEW IMAGES OPTION
			View imgSeeImageLayout = findViewById(R.id.relativeImage);
			
			if(imageUrl.trim().length() > 0)
			{
				imgSeeImageLayout.setVisibility(View.VISIBLE);
				
				AppUtils.getInstance().setTouchFeedback(imgSeeImageLayout, false);
				imgSeeImageLayout.setOnClickListener(new ImageClickListener(this, imageUrl, title));
			}
			else
			{
				imgSeeImageLayout.setVisibility(View.GONE);
				
				// With the image row gone, the video row's left padding is replaced by its right
				// padding; top, right and bottom stay as they were.
				videoView.setPadding(videoView.getPaddingRight(), 
									videoView.getPaddingTop(), 
									videoView.getPaddingRight(), 
									videoView.getPaddingBottom());
			}
			
			scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
			// From here on, scrolling calls onScrollChanged, which needs headerView and
			// headerToolbar set above.
			scrollView.setScrollCallbacks(this);
			
			// initialize the ads
			adView = (AdView) findViewById(R.id.adView);
			
			// Without AdMob, ads come from cached items for the article's "catid"; any exception
			// here is swallowed so the article still shows, just without the ad pager.
			if(!AppState.admobEnabled)
			{
				try
				{
					String cat = articleJson.getString("catid");
					
					adItems = AppUtils.getInstance().getCachedItems(Detail.this, AppState.labels[43], cat);
					
					// The pager is built only when the cache has at least one item.
					if(adItems.size() > 0 && adPagerAdapter == null)
					{
						adPagerAdapter = new CategoryPagerAdapter2(getSupportFragmentManager(), adItems);

						adPager = (ViewPager) findViewById(R.id.vpAds);
						adPager.setVisibility(View.VISIBLE);
						adPager.setAdapter(adPagerAdapter);
						adPager.setPageMargin(10);
						adPager.setOnPageChangeListener(new DetailPageChangeListener(this));
						adPager.setOnTouchListener(new DetailTouchListener(this));

						// A fresh pager reports item 0, so the first delay comes from the first
						// cached ad.
						currentAdIndex = adPager.getCurrentItem();
						adCount = adPagerAdapter.getCount();
						
						startAutoScroll();
					}
				}
				catch(Exception ex)
	    		{
	    		}
			}
			else
			{
			    adView.setAdListener(new AdVisibilityListener(this));
	
			    // A default request with no targeting; AdVisibilityListener receives the load
			    // result.
			    AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
			}
			
			// Runs last so the font reaches every view set above.
			TypefaceManager.getInstance().applyFont(Detail.this, getWindow().getDecorView().findViewById(android.R.id.content));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main, menu);
	    
	    MenuItem favMenuItem = menu.findItem(R.id.favorite);
	    
	    try
	    {
	    	// favorite_ico marks a saved article and favorite_yet an unsaved one, the same pairing
	    	// onOptionsItemSelected uses when toggling.
	    	boolean hasItem = AppUtils.getInstance().isFavorite(Detail.this, articleJson);
	    	
	    	favMenuItem.setIcon((hasItem ? R.drawable.favorite_ico : R.drawable.favorite_yet));
	    	favMenuItem.setVisible(true);
	    	
	    	menu.findItem(R.id.search).setVisible(false);
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	    
	    // Share stays visible even when the favorite check throws.
	    menu.findItem(R.id.action_share).setVisible(true);
	    
		return true;
	}

	@Override
	protected void onDestroy() 
	{
		// Set before the ad is torn down and before super.onDestroy.
		destroyed = true;
		
		if(adView != null)
		{
	        adView.destroy();
		}
		
	    super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.favorite:
				
				try
				{
					// Toggles the stored state and swaps the icon to match; a failure leaves both
					// unchanged.
					if(AppUtils.getInstance().isFavorite(Detail.this, articleJson))
					{
						AppUtils.getInstance().removeFromFavorites(Detail.this, articleJson);
						item.setIcon(R.drawable.favorite_yet);
					}
					else
					{
						AppUtils.getInstance().addToFavorites(Detail.this, articleJson);
						item.setIcon(R.drawable.favorite_ico);
					}
				}
				catch(Exception ex)
				{
				}
				
				// for refresh bookmark when changed
				if(fromBookmark)
				{
					// HistoryBookmark reloads in onResume when this static flag is true. The flag
					// is set on every tap from a bookmark-opened screen, even if the toggle
					// failed.
					HistoryBookmark.refreshPending = true;
				}

				break;
			
			case R.id.action_share:
				try
				{
					String title = articleJson.getString(AppState.labels[10]);
					
					// Shares the title together with a URL built from the article JSON.
					AppUtils.getInstance().shareText(Detail.this, title, AppUtils.getInstance().buildNewsUrl(Detail.this, articleJson));
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				break;
				
			case R.id.contact_cnc:
				AppUtils.getInstance().startActivityWithFade(Detail.this, ContactUS.class);
				break;
				
			case R.id.share_app:
				AppUtils.getInstance().shareText(Detail.this, getString(R.string.app_name), getString(R.string.contentprovider, getPackageName()));
				break;
				
			case R.id.rate_app:
				AppUtils.getInstance().openInPlayStore(Detail.this, getPackageName());
				break;
				
			case android.R.id.home:
				AppUtils.getInstance().finishWithFade(Detail.this);
				break;
				
			default:
				return super.onOptionsItemSelected(item);
		}

	    // Every case handled above consumes the event; only unknown items reach the superclass.
	    return true;
	}
	
	@Override
	public void onPause() 
	{
	    if(adView != null)
	    {
	        // The ad is paused before the activity's own pause and resumed after its resume.
	        adView.pause();
	    }
	    
	    super.onPause();
	}

	@Override
	public void onResume() 
	{
	    super.onResume();
	    
	    if (adView != null) 
	    {
	        adView.resume();
	    }
	}
	
	@Override
	public void onScrollChanged(int verticalOffset, boolean dragging) 
	{
		// Example: header 400 px, offset 100 → rMax 300 → alpha (1 − 0.75) × 255 = 63, about 25%
		// opaque. An offset of 400 or more gives 255; overscroll (negative offset) gives a
		// negative value, which is clamped to 0.
		float max_height = headerView.getHeight();
		float rMax = Math.max(0, max_height - verticalOffset);
		
		int newAlpha = (int) ( (1 - (rMax / max_height)) * 255);
		newAlpha = Math.min(255, Math.max(0, newAlpha));
		// Shifting moves the 0–255 value into the ARGB alpha byte, e.g. 63 → 0x3F000000.
		newAlpha = newAlpha << 24;
		
		int blueColor = getResources().getColor(R.color.blue_cnc);
		// Clearing the colour's own alpha byte first makes the addition equal to a bitwise OR,
		// because the two parts share no bits.
		blueColor = blueColor & 0x00FFFFFF;
		blueColor = blueColor + newAlpha;
		
		headerToolbar.setBackgroundColor(blueColor);
		
		// Integer division halves the offset, e.g. 101 → 50, so the header moves at half the
		// scroll speed.
		ViewTranslationCompat.setTranslationY(headerView, verticalOffset / 2);
	}
	
	// Not needed here: Detail reacts only to scroll changes.
	@Override
	public void onDownMotionEvent() 
	{
		// N/A
	}
	
	@Override
	public void onUpOrCancelMotionEvent() 
	{
		// N/A
	}
	
	final void startAutoScroll() 
	{
		try 
		{
			// The cached value is in seconds; × 1000 gives the milliseconds postDelayed expects,
			// e.g. 5 → 5000. A bad index or a missing key lands in the catch, no task is posted,
			// and auto-scrolling stops.
			int intervalSecs = adItems.get(currentAdIndex).getInt(AppState.labels[39]) * 1000;
			
			// A Handler created this way posts to the looper of the calling thread, the main
			// thread when called from onCreate.
			Handler h = new Handler();
			h.postDelayed(new AutoScrollTask(this), intervalSecs);
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}
}
