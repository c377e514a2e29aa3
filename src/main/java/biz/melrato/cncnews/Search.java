/*
 * Runs a search screen that posts a query to a server and lists the results, and slides a header
 * away and back as the user drags the list. performSearch sends a request only when the query
 * differs, ignoring case, from the class-wide lastQuery; otherwise it rebinds the class-wide
 * cachedResults. The list reports scrolls and touch events through the NewsListCallback methods,
 * and these feed handleScrollEvent. That method resizes contentView through applyScrollOffset,
 * derives the header's translation from the new height, and on finger lift snaps the header fully
 * shown or fully hidden. The iReport view is moved down while the header is hidden and moved back
 * when it shows.
 */
package biz.melrato.cncnews;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Search extends ActivityController implements NewsListCallback {

	TextView								noContentText;
	SearchResultAdapter adapter;
	/**
	 * These are static, so the last query and its results outlive this activity and are shared by
	 * every instance; a repeated query is served from them without a network call.
	 */
	static ArrayList<JSONObject>					cachedResults;
	static String									lastQuery					= "";
	public static String									currentQuery				= "";
	SearchView searchView;
	Toolbar			 	 toolbar;

	ObservableRecyclerView recyclerView;
	private View		headerView;

	View	   contentView;
	/**
	 * Content height with the header fully hidden; with the header fully shown, the content is
	 * headerScrollRange smaller.
	 */
	int		   expandedHeight;

	/**
	 * Distance the header travels: its translation stays between 0 (shown) and minus this value
	 * (hidden).
	 */
	int			   headerScrollRange;
	private int	   startContentHeight;
	/**
	 * Scroll position the current drag is measured from; it moves whenever the drag hits a limit,
	 * so a reversal takes effect at once.
	 */
	private float  touchDownY;
	/**
	 * Last offset passed to applyScrollOffset, folded into the next move's delta.
	 */
	private float  dragOffset;
	/**
	 * 0 after touch-down, 1 while the header sat fully shown during the drag, 2 while it sat fully
	 * hidden; a switch between 1 and 2 counts as a change of direction and re-anchors the drag.
	 */
	private int	   scrollState					= 0;
	private int scrollPosition;


	// action: 0 = touch down, 1 = move, 2 = finger lifted
	private void handleScrollEvent(int deltaScrollY, int action) {
		try {
			switch (action) {
				case 0:
					touchDownY = deltaScrollY;
					dragOffset = 0f;
					startContentHeight = contentView.getLayoutParams().height;
					scrollState = 0;
					break;
				case 1:
					float offset;
					// Distance moved since the anchor: a negative value grows the content and
					// hides the header, a positive one shrinks the content and shows the header.
					float offsetDelta = (deltaScrollY + dragOffset - touchDownY);
					// With the header fully shown, only a negative offset can move it, so a
					// positive one is clamped to 0 and the anchor follows the finger.
					if (ViewTranslationCompat.getTranslationY(headerView) == 0) {
						if (scrollState == 2) {
							//Change of direction
							touchDownY = deltaScrollY;
							dragOffset = 0f;
							startContentHeight = contentView.getLayoutParams().height;
							try {
								ViewAnimator.animate(iReportView).cancel();
								ViewAnimator.animate(iReportView).translationY(0).withDefaults().start();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						scrollState = 1;
						offset = offsetDelta > 0 ? 0f : offsetDelta;
						if (offsetDelta > 0) {
							touchDownY = deltaScrollY;
						}
					} else if (ViewTranslationCompat.getTranslationY(headerView) == -headerScrollRange) {
						if (scrollState == 1) {
							//Change of direction
							touchDownY = deltaScrollY;
							dragOffset = 0f;
							startContentHeight = contentView.getLayoutParams().height;
							try {
								int iReportSize = getResources().getDimensionPixelSize(R.dimen.ireport_size);
								int margin = getResources().getDimensionPixelSize(R.dimen.margin15);
								ViewAnimator.animate(iReportView).cancel();
								ViewAnimator.animate(iReportView).translationY(iReportSize + margin).withDefaults().start();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						scrollState = 2;
						offset = offsetDelta < 0 ? 0f : offsetDelta;
						if (offsetDelta < 0) {
							touchDownY = deltaScrollY;
						}
					} else {
						offset = offsetDelta;
					}
					if (offset != 0f) {
						boolean canExpand = applyScrollOffset(offset);
						if (canExpand) {
							// Header translation follows content height: with expandedHeight 1000
							// and headerScrollRange 200, a height of 800 gives 0, 900 gives -100
							// and 1000 gives -200.
							ViewTranslationCompat.setTranslationY(headerView, (expandedHeight - contentView.getLayoutParams().height) - headerScrollRange);
							// Reaching either end re-anchors the drag, so motion past the limit
							// builds up no backlog that a reversal would first have to undo.
							if (ViewTranslationCompat.getTranslationY(headerView) == 0 || ViewTranslationCompat.getTranslationY(headerView) == -headerScrollRange) {
								touchDownY = deltaScrollY;
							}
						}
					}
					break;
				case 2:
					//Collapse or expand on lift finger
					float translationYAddition = 0;
					try {
						// Only a header left part-way is snapped; one already at 0 or at
						// -headerScrollRange is left alone.
						if (ViewTranslationCompat.getTranslationY(headerView) != 0 && ViewTranslationCompat.getTranslationY(headerView) != -headerScrollRange) {
							// Nearer to shown snaps to shown: with a range of 200, a translation
							// of -80 is above -100 and returns to 0, while -120 goes to -200.
							if (ViewTranslationCompat.getTranslationY(headerView) > -(headerScrollRange / 2)) {
								translationYAddition = 0f;
								try {
									// Content height is set together with the header so the two
									// stay consistent: short content while the header shows, full
									// height while it is hidden.
									contentView.getLayoutParams().height = (expandedHeight - headerScrollRange);
									contentView.requestLayout();
									ViewAnimator.animate(headerView).cancel();
									ViewAnimator.animate(headerView).translationY(translationYAddition).withDefaults().start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									translationYAddition = -headerScrollRange;
									contentView.getLayoutParams().height = (expandedHeight);
									contentView.requestLayout();
									ViewAnimator.animate(headerView).cancel();
									ViewAnimator.animate(headerView).translationY(translationYAddition).withDefaults().start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					catch (Exception ignored) {
					}
					break;
				default:
					break;

			}
		}
		catch (Exception ignored) {
		}
	}

	/**
	 * Sets contentView's height to the anchored height minus the offset, clamped to the range from
	 * expandedHeight - headerScrollRange up to expandedHeight. With a start of 850 and limits of
	 * 800 and 1000, an offset of -100 gives 950 and returns true. An offset of -300 clamps to
	 * 1000, and returns false if the height was already 1000, so the caller leaves the header
	 * untouched.
	 */
	private boolean applyScrollOffset(float addYScroll) {
		try {
			dragOffset = addYScroll;
			int newContentHeight = (int) (startContentHeight - addYScroll);
			if (newContentHeight > expandedHeight) {
				if (contentView.getLayoutParams().height < expandedHeight) {
					contentView.getLayoutParams().height = (expandedHeight);
					contentView.requestLayout();
					return true;
				} else {
					return false;
				}
			} else if (newContentHeight < (expandedHeight - headerScrollRange)) {
				if (contentView.getLayoutParams().height > (expandedHeight - headerScrollRange)) {
					contentView.getLayoutParams().height = (expandedHeight - headerScrollRange);
					contentView.requestLayout();
					return true;
				} else {
					return false;
				}
			} else {
				contentView.getLayoutParams().height = (int) (startContentHeight - addYScroll);
				contentView.requestLayout();
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	private void performSearch(String query) {
		showProgress();
		if (toolbar != null) {
			getSupportActionBar().setTitle(query);
		}
		Map<String, String> postParams = new HashMap<>();
		postParams.put(AppState.labels[46], query);
		// Because the comparison ignores case, a repeat of the last query that differs only in
		// case reuses the cached results. currentQuery records the query whose request is now in
		// flight.
		if (!lastQuery.equalsIgnoreCase(query)) {
			currentQuery = query;
			noContentText.setVisibility(View.GONE);
			MyNetworkRequest.getInstance().makeStringRequest(
					Search.this,
					AppState.labels[0] + AppState.labels[45],
					null, postParams,
					new SearchResultListener(this, query),
					new SearchErrorListener(this), false);
		}
		else {
			hideProgress();
			// An empty cache leaves the list as it was.
			if (cachedResults.size() > 0) {
				adapter = new SearchResultAdapter(this, this, cachedResults);
				recyclerView.setAdapter(adapter);
			}
		}
	}


	@Override
	public final void onScrollChanged(int scrolled, boolean dragging) {
		// Negated so that scrolling further into the list gives a negative offset, which grows the
		// content and hides the header.
		scrollPosition = -scrolled;
		// Only scrolls under a finger drive the header; others just record the position for the
		// following touch-down or lift.
		if (dragging) {
			handleScrollEvent(scrollPosition, 1);
		}
	}

	@Override
	public final void onDownMotionEvent() {
		// Touch-down and lift anchor the drag and then snap the header.
		handleScrollEvent(scrollPosition, 0);
	}

	@Override
	public final void onUpOrCancelMotionEvent() {
		handleScrollEvent(scrollPosition, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_history);
		// The starting query comes from the intent's map extra under labels[19], not from
		// SearchManager.QUERY, which only onNewIntent reads.
		String query = AppUtils.getMapExtra(getIntent()).get(AppState.labels[19]);
		toolbar = (Toolbar) findViewById(R.id.actionbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);

			getSupportActionBar().setTitle(query);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		noContentText = ((TextView) findViewById(R.id.tvNoContent));
		headerView = findViewById(R.id.header);
		contentView = findViewById(R.id.content);
		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
				new SearchLayoutListener(this));
		toolbar = (Toolbar) findViewById(R.id.actionbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 1));
		recyclerView.setHasFixedSize(false);
		// Scrolling to the top is deferred until the list has been laid out.
		ViewUtils.whenLaidOut(recyclerView, new ScrollToTopRunnable(this));
		recyclerView.setScrollCallbacks(this);
		iReportView = findViewById(R.id.ivIReport);
		iReportActionPerform(iReportView);
		// Runs last because it uses toolbar, noContentText and recyclerView, all assigned above.
		performSearch(query);
	}

	private LinearLayoutManager	   layoutManager;
	private View	   iReportView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem searchItem = menu.findItem(R.id.search);
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		if (searchView != null) {
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		searchView.setOnSearchClickListener(new SearchExpandListener2(Search.this, searchItem));
		searchView.setOnQueryTextListener(new SearchQueryListener2(Search.this, searchItem));
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent; only ACTION_SEARCH intents start a
		// search, taking the query from SearchManager.QUERY.
		setIntent(intent);
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent
					.getStringExtra(SearchManager.QUERY);
			performSearch(query);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.search:
				// The search item is consumed here; typing and submitting are handled by the
				// listeners set on its SearchView in onCreateOptionsMenu.
				return true;
			case R.id.rate_app:
				AppUtils.openInPlayStore(Search.this, (getPackageName()));
				return true;
			case R.id.share_app:
				AppUtils.shareText(Search.this,
						getString(R.string.app_name),
						getString(R.string.contentprovider, getPackageName()));
				return true;
			case R.id.contact_cnc:
				AppUtils.startActivityWithFade(Search.this, ContactUS.class);
				return true;
			case android.R.id.home:
				// Home closes this screen with a fade instead of the default up navigation.
				AppUtils.finishWithFade(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
