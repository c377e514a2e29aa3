/*
 * Lists either reading history or favorites, newest first, with an empty-state label when there
 * are none; the toolbar title from the intent decides which list. Scroll callbacks from the
 * ObservableRecyclerView are turned into down, move and up phases for handleTouch. That method
 * grows or shrinks the content view and moves the header between shown (translation 0) and hidden
 * (translation −slideRange), and slides iReportView away or back as the state flips. The static
 * refreshPending flag lets Detail request a reload, which onResume performs.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;

import org.json.JSONArray;

@SuppressWarnings("deprecation")
public class HistoryBookmark extends ActivityController implements NewsListCallback
{
	Toolbar toolbar;
	/**
	 * Shown only when the loaded list is empty; its text is "No " plus the screen title.
	 */
	protected static TextView emptyView;
	/**
	 * Detail sets this when a favorite is toggled from a bookmark-opened article; reloadItems and
	 * onDestroy clear it.
	 */
	protected static boolean refreshPending = false;

	/** LIST **/
	ObservableRecyclerView recyclerView;
	private BookmarkAdapter adapter;
	private LinearLayoutManager layoutManager;
	private JSONArray items;
	
	private View iReportView;
	private View headerView;
	View contentView;
	/**
	 * The content height ranges from headerHeight − slideRange, with the header shown, to
	 * headerHeight, with it hidden. The header translation is derived from that height.
	 */
	int headerHeight;
	/**
	 * touchStartY is the offset the current delta is measured from; scrollDelta is the last delta
	 * passed to moveContent, which handleTouch adds back in.
	 */
	private float touchStartY, scrollDelta;
	/**
	 * scrollDirection is 0 after a down event, 1 while the header sits shown and 2 while it sits
	 * hidden. scrollOffset is the negated list offset from the latest callback.
	 */
	private int scrollDirection = 0, initialContentHeight, scrollOffset;
	int slideRange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// HANDLE UNCAUGHT EXCEPTIONS
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, Main.class));
		
		setContentView(R.layout.bookmark_history);
		
		// The same title later picks the list in reloadItems.
		String title = AppUtils.getMapExtra(getIntent()).get(AppState.labels[6]);
		
		toolbar = (Toolbar) findViewById(R.id.actionbar);
		if (null != toolbar) 
		{
		    setSupportActionBar(toolbar);
		    getSupportActionBar().setTitle(title);
		    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		emptyView = (TextView) findViewById(R.id.tvNoContent);
		emptyView.setText("No " + title);
		
		headerView = findViewById(R.id.header);
		contentView = findViewById(R.id.content);
		// Setup Header Image
		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new HistoryLayoutListener(HistoryBookmark.this));
		
		// ACTIONBAR
        toolbar = (Toolbar) findViewById(R.id.actionbar);
        if(toolbar != null) 
        {
            setSupportActionBar(toolbar);
        }
        
        recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(HistoryBookmark.this);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of one shadow size around items in a single column.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 1));
        recyclerView.setHasFixedSize(false);
        
        // Runs the scroll runnable only after the list has been laid out.
        ViewUtils.whenLaidOut(recyclerView, new HistoryScrollRunnable(HistoryBookmark.this));
        recyclerView.setScrollCallbacks(HistoryBookmark.this);
        
        iReportView = findViewById(R.id.ivIReport);
        iReportActionPerform(iReportView);
        
        // LOAD LIST TO SUITABLE ITEMS
		reloadItems();
		
		TypefaceManager.getInstance().applyFont(HistoryBookmark.this, getWindow().getDecorView().findViewById(android.R.id.content));
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cleared so a stale request does not carry over to the next instance.
		refreshPending = false;
		super.onDestroy();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		/**
		 * refreshPending - this variable will be set true if the UI will re-load the items because there was a removed item from the list
		 * Example: user clicks remove from favorites
		 */
		
		if(refreshPending)
		{
			// Reloads only when Detail flagged a change, avoiding a rebuild on every resume.
			reloadItems();
		}
	}
	
	/**
	 * Scroll callbacks are mapped to touch phases: DOWN records a baseline, MOVE moves the content
	 * and header, UP snaps a half-slid header. The header's translation is 0 when shown and
	 * -slideRange when hidden.
	 */
	private void handleTouch(int newValue, int actionType)
	{
		try
		{
			switch(actionType)
			{
				case MotionEvent.ACTION_DOWN:
					// Starts a gesture: remembers the offset and the current content height that
					// later deltas apply to.
					touchStartY = newValue;
					scrollDelta = 0;
					initialContentHeight = contentView.getLayoutParams().height;
					scrollDirection = 0;
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					
					// Because scrollOffset is the negated list offset, scrolling the list down
					// makes deltaY negative, which grows the content and hides the header.
					float deltaY = newValue +scrollDelta - touchStartY;
					
					if(ViewTranslationCompat.getTranslationY(headerView) == 0)
					{
						// Coming back to the shown state from a hidden gesture: restart the
						// baseline and slide iReportView back to 0.
						if(scrollDirection == 2) // Ireport
						{
							// reset
							touchStartY = newValue;
							scrollDelta = 0;
							initialContentHeight = contentView.getLayoutParams().height;
							
							try
							{
								ViewAnimator.animate(iReportView).cancel();
								
								ViewAnimator.animate(iReportView)
									.translationY(0)
									.withDefaults()
									.start();
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						
						scrollDirection = 1;
						
						// While shown, the header cannot move further down; positive deltas are
						// dropped and the baseline follows the finger.
						if(deltaY > 0)
						{
							deltaY = 0;
							touchStartY = newValue;
						}
					}
					else if(ViewTranslationCompat.getTranslationY(headerView) == -slideRange)
					{
						// Entering the hidden state from a shown gesture: restart the baseline and
						// slide iReportView down by its size plus margin15.
						if(scrollDirection == 1)
						{
							// reset
							touchStartY = newValue;
							scrollDelta = 0;
							initialContentHeight = contentView.getLayoutParams().height;
							
							try
							{
								int iReportSize = getResources().getDimensionPixelSize(R.dimen.ireport_size);
								int margin15 = getResources().getDimensionPixelSize(R.dimen.margin15);
								
								ViewAnimator.animate(iReportView).cancel();
								
						        ViewAnimator.animate(iReportView)
						        	.translationY(iReportSize + margin15)
						        	.withDefaults()
						        	.start();
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						
						scrollDirection = 2;
						
						// While hidden, the header cannot move further up, so negative deltas are
						// dropped.
						if(deltaY < 0)
						{
							deltaY = 0;
							touchStartY = newValue;
						}
					}
					
					if(deltaY != 0)
					{
						boolean newHeader = moveContent(deltaY);

						if(newHeader)
						{
							// Example: headerHeight 600, slideRange 200 and content 500 give −100,
							// half hidden. Content 400 gives 0 and content 600 gives −200.
							int newY = headerHeight - contentView.getLayoutParams().height - slideRange;
							ViewTranslationCompat.setTranslationY(headerView, newY);
							
							if(ViewTranslationCompat.getTranslationY(headerView) == 0 // show
									|| ViewTranslationCompat.getTranslationY(headerView) == -slideRange) // hide
							{
								// On reaching either end state, the baseline resets so the next
								// movement starts from here.
								touchStartY = newValue;
							}
						}
					}
					
					break;
					
				case MotionEvent.ACTION_UP:
					
					// Only a header left between the two states is snapped on release.
					if(ViewTranslationCompat.getTranslationY(headerView) != 0 && ViewTranslationCompat.getTranslationY(headerView) != -slideRange)
					{
						// Snaps to the nearer state: with slideRange 200, −80 > −100 shows and
						// −130 hides. The content height is set at once while the header animates.
						if(ViewTranslationCompat.getTranslationY(headerView) > -(slideRange / 2))
						{
							try
							{
								contentView.getLayoutParams().height = headerHeight - slideRange;
								contentView.requestLayout();
								
								ViewAnimator.animate(headerView).cancel();
								
								ViewAnimator.animate(headerView)
									.translationY(0)
									.withDefaults()
									.start();
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						else
						{
							try
							{
								contentView.getLayoutParams().height = headerHeight;
								contentView.requestLayout();
								
								ViewAnimator.animate(headerView).cancel();
								
								ViewAnimator.animate(headerView)
									.translationY(-slideRange)
									.withDefaults()
									.start();
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
					
					break;
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	private boolean moveContent(float deltaY)
	{
		try
		{
			// Kept so the next ACTION_MOVE can add it back when computing its delta.
			scrollDelta = deltaY;
			
			// Example: headerHeight 600, slideRange 200, initial height 500 and deltaY −50 give
			// 550. That is within 400–600, so it is applied and the header moves to −150.
			int newHeight = (int) (initialContentHeight - deltaY);
			double sHeight = 0;
			
			sHeight = newHeight - headerHeight;
			
			// A proposed height above headerHeight is clamped to headerHeight, and true is
			// returned only if the height actually changed.
			if(sHeight > 0) // SCROLL DOWN
			{
				if(contentView.getLayoutParams().height < headerHeight)
				{
					contentView.getLayoutParams().height = headerHeight;
					contentView.requestLayout();
					
					return true;
				}
			}
			else // SCROLL UP
			{
				// A proposed height below the minimum is clamped to headerHeight − slideRange,
				// again reporting true only on change.
				if(newHeight < headerHeight - slideRange)
				{
					if(contentView.getLayoutParams().height > headerHeight - slideRange)
					{
						contentView.getLayoutParams().height = headerHeight - slideRange;
						contentView.requestLayout();
						
						return true;
					}
				}
				else
				{
					contentView.getLayoutParams().height = (int) (initialContentHeight - deltaY);
					contentView.requestLayout();
					
					return true;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// False tells handleTouch the height did not change, so the header is not moved.
		return false;
	}

	@Override
	public void onScrollChanged(int verticalOffset, boolean dragging) 
	{
		// Only dragging moves the header; scrolling that is not a drag only updates the stored
		// offset.
		scrollOffset = -verticalOffset;
		
		if(dragging)
		{
			handleTouch(scrollOffset, MotionEvent.ACTION_MOVE);
		}
	}
	
	@Override
	public void onDownMotionEvent() 
	{
		handleTouch(scrollOffset, MotionEvent.ACTION_DOWN);
	}
	
	@Override
	public void onUpOrCancelMotionEvent() 
	{
		// The cancel case also goes through ACTION_UP, so an interrupted gesture still snaps the
		// header.
		handleTouch(scrollOffset, MotionEvent.ACTION_UP);
	}
	
	private void reloadItems()
	{
		try
		{
			JSONArray newItems = null;
	
			// Any title other than the history string loads favorites.
			if(getSupportActionBar().getTitle().equals(getString(R.string.history)))
			{
				newItems = AppUtils.getInstance().loadHistory(HistoryBookmark.this);
			}
			else
			{
				newItems = AppUtils.getInstance().loadFavorites(HistoryBookmark.this);
			}
			
			items = newItems;
			
			// REVERSE TO DISPLAY LATEST ITEMS FIRST
			items = AppUtils.getInstance().reverseArray(items);
			
			if(items.length() > 0)
			{
				emptyView.setVisibility(View.GONE);
				
				adapter = new BookmarkAdapter(this, items, "" + getSupportActionBar().getTitle());
	        	recyclerView.setAdapter(adapter);
			}
			else
			{
				// Removing the adapter clears the old rows once the last item is gone.
				recyclerView.setAdapter(null);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			String errorMessage = "" + e.getMessage();
		}
		finally
		{
			// Cleared even when loading fails, so onResume does not retry it.
			refreshPending = false;
		}
	}
}
