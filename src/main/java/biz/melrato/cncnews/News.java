/*
 * Shows the news list of one category, chosen by an index into AppState.categories taken from the
 * intent extras. loadCategory starts the first load or a refresh, from a request or, when
 * isRequestAllowed refuses, from cached text. handleNewsResponse fills items, mixes cached items
 * in at every insertInterval-th slot and builds the adapter. handleMoreResponse appends further
 * pages of 30 as offset advances. dispatchTouchEvent turns vertical drags into collapsing or
 * expanding the header, by resizing content and translating header, and shows or hides the report
 * button to match.
 */
package biz.melrato.cncnews;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class News extends ActivityController {
    Toolbar toolbar;
    private View iReportView;
    View header;
    View content;
	int headerHeight, collapsedOffset;
	private float touchDownY, dragDistance;
	private int startContentHeight, touchState = 0;
	private Rect headerBounds, iReportBounds;
	private MarqueeTextView breakingNewsView;
	private ObservableRecyclerView recyclerView;
    SwipeRefreshLayout swipeContainer;
	private LinearLayoutManager layoutManager;
	NewsAdapter adapter;
	/**
	 * The same list object is handed to NewsAdapter, so changes made here show after
	 * notifyDataSetChanged.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	boolean endReached;
	int offset = 0;
	String currentCategory;
	private String categoryName = "";
	int categoryId = 0;
	private ArrayList<JSONObject> cachedItems;
	private int insertInterval, adSlotCount;
	/**
	 * Loads the category at position in AppState.categories. When refreshing, the swipe indicator
	 * is used instead of the loading view.
	 */
	final void loadCategory(int position, boolean refreshing) {
		JSONObject jsonObject = null;
		try {
			if(refreshing)
				swipeContainer.setRefreshing(true);
			else
				showProgress();
			jsonObject = AppState.categories.getJSONObject(position);
			categoryName = jsonObject.getString(AppState.labels[6]);
			if( toolbar != null )
				getSupportActionBar().setTitle(categoryName);
			// Entries whose name matches the report string use a fixed category value and keep the
			// previous insertInterval.
			if(categoryName.equals(getString(R.string.myreport)))
				currentCategory = AppState.labels[24];
			else {	
				currentCategory = jsonObject.getString(AppState.labels[5]);
				// The count read here is stored plus one: a value of 4 gives insertInterval 5, so
				// cached items go at list positions 4, 9, 14 and so on.
				insertInterval = jsonObject.getInt(AppState.labels[44].replace(AppState.labels[37], "")) + 1;
			}
			// Once an adapter exists, only refreshes get past this point.
			if (adapter != null  && !refreshing)
				return;			
			// When isRequestAllowed refuses, the first load reads text cached under the category
			// URL and the current offset, and handles it as if it had just arrived.
			if(!refreshing && !AppUtils.getInstance().isRequestAllowed(AppState.labels[0]+currentCategory)) {
				handleNewsResponse(AppUtils.getInstance().readCachedText(News.this, AppState.labels[0]+currentCategory+"-"+offset), refreshing, false);
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put(AppState.labels[4], currentCategory);
			MyNetworkRequest.getInstance().makeStringRequest(News.this, AppState.labels[0]+AppState.labels[3], null, map, new NewsResponseListener(News.this, refreshing), new NewsErrorListener(News.this, refreshing), false);	
		} catch (Exception e) {}
	}
	void refresh() {
		// While isBusy() is true, a pull only stops the refresh indicator and nothing is
		// requested.
		if(!isBusy())
			loadCategory(categoryId, true);
		else
			swipeContainer.setRefreshing(false);
	}
	// Replaces the trailing placeholder item with the next page of news
	void handleMoreResponse(String string) {
		try {
			// This runs before the reply is checked, so the placeholder is dropped even for an
			// empty reply; on an empty list remove(-1) throws and only the notify in finally runs.
			items.remove(items.size() - 1);
			adapter.notifyDataSetChanged();
			// An empty reply, "null" and "-1" all mean there are no more pages.
			if(string != null && string.length() > 0 && !string.equals("null") && !string.equals("-1")) {
				JSONArray jsonArray = new JSONArray(string);
				for (int i = 0; i < jsonArray.length(); ++i)
					items.add(jsonArray.getJSONObject(i));
				// A full page of 30 moves offset on by 30, while a shorter one, such as 12, marks
				// the end; the early return still runs the notify in finally.
				if(jsonArray.length() < 30)
					endReached = true;
				else
					offset += 30;
				return;
			}
			endReached = true;
		} catch (Exception e) {
		} finally {
			adapter.notifyDataSetChanged();
		}
	}
	final void handleNewsResponse(String string, boolean refreshing, boolean deletePrevious) {
		JSONArray jsonArray;
		try {
			if(!refreshing) {
				jsonArray = new JSONArray(string);
				for (int i = 0; i < jsonArray.length(); ++i)
					items.add(jsonArray.getJSONObject(i));
				cachedItems = AppUtils.getInstance().getCachedItems(News.this, AppState.labels[44], currentCategory);
				// adSlotCount is computed from the item count before the cached items are inserted.
				adSlotCount = AppUtils.getInstance().countAdSlots(items.size(), cachedItems.size(), insertInterval);
				try {
					int index = insertInterval;
					// Only the first slot is checked against the list size, and a later slot past
					// the end throws while the catch keeps what was inserted. For example, 10
					// items, interval 5 and 3 cached items give inserts at 4 and 9, then add(14)
					// on 12 items throws.
					if(index <= items.size()) {
						for(int j = 0; j < cachedItems.size(); ++j) {
							items.add(index - 1, cachedItems.get(j));
							index += insertInterval;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(jsonArray.length() < 30)
					endReached = true;
				else
					offset += 30;
				adapter = new NewsAdapter(News.this, items, adSlotCount, insertInterval, categoryName, currentCategory);
				recyclerView.setAdapter(adapter);
				try {
					recyclerView.setOnScrollListener(new NewsScrollListener(
							News.this, layoutManager));
				} catch (Exception e) {}
				// Stored only if absent, so the timestamp keeps the time of the first load for
				// this category URL.
				if (!AppState.cacheTimestamps
						.containsKey(AppState.labels[0] + currentCategory))
					AppState.cacheTimestamps.put(AppState.labels[0]
							+ currentCategory, System.currentTimeMillis());
			} else {
				// A refresh with news replaces the whole list and clears endReached; offset is not
				// zeroed here, since resetOffset is the method that does that.
				if(deletePrevious) {
					items.clear();
					endReached = false;
					jsonArray = new JSONArray(string);
					for (int i = 0; i < jsonArray.length(); ++i)
						items.add(jsonArray.getJSONObject(i));
					int index = insertInterval;
					// Reuses the cachedItems from the first load, since this path runs only after
					// the adapter exists; as there, one goes in only at a slot the list reaches.
					for (int j = 0; j < cachedItems.size() && index <= items.size(); ++j) {
						items.add(index - 1, cachedItems.get(j));
						index += insertInterval;
					}
					if(jsonArray.length() < 30)
						endReached = true;
					else
						offset += 30;
					adapter.notifyDataSetChanged();
				} else {
					// A refresh without new news keeps the list and only tells the user it is
					// current.
					AppUtils.getInstance().showMessageOnUiThread(News.this, getString(R.string.news_uptodate));
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if(refreshing)
				swipeContainer.setRefreshing(false);
			else
				hideProgress();
		}
	}
	/**
	 * Sets the content height to startContentHeight minus offset, clamped between headerHeight −
	 * collapsedOffset and headerHeight, and returns true only when it writes a height. With
	 * headerHeight 300, collapsedOffset 100 and start 200, offset −50 gives 250, and offset −150
	 * gives 350, which is set to 300 only if the height is still below 300.
	 */
	private boolean moveHeader(float offset) {
		try {
			dragDistance = offset;
			int distance = (int) (startContentHeight - offset);
			if (distance > headerHeight) {
				if (content.getLayoutParams().height < headerHeight) {
					content.getLayoutParams().height = headerHeight;
					content.requestLayout();
					return true;
				}
			} else { 
				if (distance >= headerHeight - collapsedOffset) {
					content.getLayoutParams().height = (int) (startContentHeight - offset);
					content.requestLayout();
					return true;
				} else {
					if (content.getLayoutParams().height > headerHeight - collapsedOffset) {
						content.getLayoutParams().height = headerHeight - collapsedOffset;
						content.requestLayout();
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	private void showIReport() {
    	try {
			// Any running animation is cancelled first so a show and a hide do not run against
			// each other.
			ViewAnimator.animate(iReportView).cancel();
			ViewAnimator.animate(iReportView).translationY(0.0f).withDefaults().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void hideIReport() {
	  	try {
	  		int iReportSize = getResources().getDimensionPixelSize(R.dimen.ireport_size);
			int margin = getResources().getDimensionPixelSize(R.dimen.margin15);
			ViewAnimator.animate(iReportView).cancel();
			// Moves the button down by its own size plus a margin.
			ViewAnimator.animate(iReportView).translationY( iReportSize + margin).withDefaults().start();
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	void resetOffset() {
		offset = 0;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (headerBounds == null)
				headerBounds = new Rect(header.getLeft(), header.getTop(),
						header.getRight(), header.getBottom());
			if (iReportBounds == null)
				iReportBounds = new Rect(iReportView.getLeft(),
						iReportView.getTop(), iReportView.getRight(), iReportView.getBottom());
			// Touches on the header or the report button skip the collapse logic, but a release
			// there still snaps the header. Both bounds are captured once, on the first event.
			if (!headerBounds.contains((int)ev.getX(), (int)ev.getY()) && !iReportBounds.contains((int)ev.getX(), (int)ev.getY())
					|| (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						touchDownY = ev.getY();
						dragDistance = 0;
						startContentHeight = content.getLayoutParams().height;
						touchState = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						// Uses half the finger movement, plus the last offset given to moveHeader,
						// which is kept in dragDistance.
						float offset = (ev.getY() + dragDistance - touchDownY) * 0.5f;
						// Translation 0 is the expanded end, marked by touchState 1, and
						// −collapsedOffset is the collapsed end, marked by touchState 2. Crossing
						// from one end to the other resets the drag baseline and shows or hides
						// the report button.
						if(ViewTranslationCompat.getTranslationY(header) == 0) {
							if(touchState == 2) {
								touchDownY = ev.getY();
								dragDistance = 0;
								startContentHeight = content.getLayoutParams().height;
								showIReport();
							}
							touchState = 1;
							// At the expanded end a downward drag is dropped and its start point
							// moved, so pulling further down has no effect; the collapsed end does
							// the same for upward drags.
							if(offset > 0) {
								touchDownY = ev.getY();
								offset = 0;
							}
						} else {
							if(ViewTranslationCompat.getTranslationY(header) == -collapsedOffset) {
								if(touchState == 1) {
									
									touchDownY = ev.getY();
									dragDistance = 0;
									startContentHeight = content.getLayoutParams().height;
									hideIReport();
								}
								touchState = 2;
								if(offset < 0) {
									touchDownY = ev.getY();
									offset = 0;
								}
							}
						}
						if(offset != 0) {
							if (moveHeader(offset)) {
								// The translation is headerHeight − content height −
								// collapsedOffset. With headerHeight 300 and collapsedOffset 100,
								// height 200 gives 0 (expanded) and height 300 gives −100
								// (collapsed).
								ViewTranslationCompat.setTranslationY(
										header,
										headerHeight - content.getLayoutParams().height
												- collapsedOffset);
								if(ViewTranslationCompat.getTranslationY(header) == 0 || ViewTranslationCompat.getTranslationY(header) == -collapsedOffset ) {
									touchDownY = ev.getY();
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if(ViewTranslationCompat.getTranslationY(header) == 0 || ViewTranslationCompat.getTranslationY(header) == -collapsedOffset ) {
							break;
						}
						// A release between the ends snaps to the nearer end using integer
						// halving. With collapsedOffset 100, −30 expands, while −70 and exactly
						// −50 collapse.
						boolean moveUp = ViewTranslationCompat.getTranslationY(header) > (-(collapsedOffset / 2));
						if(moveUp) {
							try {
								content.getLayoutParams().height = headerHeight - collapsedOffset;
								content.requestLayout();
								ViewAnimator.animate(header).cancel();
								ViewAnimator.animate(header).translationY(0).withDefaults().start();
								showIReport();
							} catch (Exception e) {
								e.printStackTrace();
							}
				        	
						} else {
							try {
								content.getLayoutParams().height = headerHeight;
								content.requestLayout();
								ViewAnimator.animate(header).cancel();
								ViewAnimator.animate(header).translationY(-collapsedOffset).withDefaults().start();
								hideIReport();
							} catch (Exception e) {
								e.printStackTrace();
							}
	
						}
						break;
				}
			}
		} catch (Exception e) {}
		// The event always goes on to normal dispatch, so the list and other children still get
		// every touch.
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		// This extra holds the category index that loadCategory reads from AppState.categories.
		categoryId = Integer.parseInt(AppUtils.getInstance().getMapExtra(getIntent()).get(AppState.labels[4]));
		//toolbar
		toolbar = (Toolbar) findViewById(R.id.actionbar);
		if( toolbar != null ){
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle(getString(R.string.app_name));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		header = findViewById(R.id.header);
		content = findViewById(R.id.content);
		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(News.this));
		iReportView = findViewById(R.id.ivIReport);
		iReportActionPerform(iReportView);
		breakingNewsView = (MarqueeTextView)findViewById(R.id.tvBreakingNews);
		breakingNewsView.setSelected(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(layoutManager);
	    recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 1));
	    swipeContainer = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
	    swipeContainer.setColorSchemeResources(R.color.red_cnc, R.color.blue_cnc, R.color.black);
	    swipeContainer.setOnRefreshListener(new NewsRefreshListener(News.this));
	    loadCategory(categoryId, false);
		TypefaceManager.getInstance().applyFont(this, getWindow().getDecorView().findViewById(android.R.id.content));
	}
	@Override
	public void onResume() {
		super.onResume();
		if (breakingNewsView != null) {
			// The shared AppState.marquee points at the breaking-news view of whichever activity
			// was resumed last.
			AppState.marquee = breakingNewsView;
			AppUtils.getInstance().loadMarqueeText(News.this, breakingNewsView);
		}
	}
}
