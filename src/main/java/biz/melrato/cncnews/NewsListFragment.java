/*
 * Shows one news category in a recycler list. loadCategory takes one of two paths. A category with
 * sub-categories sends one version request per sub-category and builds a grid only after
 * applyArrayResponse has counted enough answers. A plain category sends a single version request
 * and builds a paged list in applyNewsResponse. The listeners call back through the static helpers
 * and share offset, forceReload and endReached with this fragment. Each apply method stops the
 * progress bar, or the swipe spinner on a refresh, once it acts.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.my.MyNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"HandlerLeak"})
public final class NewsListFragment
  extends Fragment
{
  String categoryKey;
  // Entries spliced between news rows; they are read on the first load and reused by a changed
  // refresh.
  private ArrayList<JSONObject> cachedItems;
  private NewsGridAdapter arrayAdapter;
  // One more than the integer read from the category. It sets the spacing of cached entries and is
  // not set for the myreport category.
  private int stride;
  private String categoryName = "";
  // Set once a page returns fewer than 30 rows, or when appendNextPage gets an empty, "null" or
  // "-1" answer.
  boolean endReached;
  // Passed on as the changed flag. DetailResponseListener sets it after storing a new page, and a
  // swipe refresh clears it.
  boolean forceReload = false;
  ArrayList<JSONObject> items = new ArrayList();
  private LinearLayoutManager layoutManager;
  NewsAdapter listAdapter;
  // Counts sub-category answers; applyArrayResponse acts only once this count reaches the array
  // length.
  private int loadedCount = 0;
  // Row offset of the next page to request; it moves forward by 30 after each full page.
  int offset = 0;
  ProgressBar progressBar;
  int position = 0;
  ObservableRecyclerView recyclerView;
  SwipeRefreshLayout refreshLayout;
  private int slotCount;
  
  public static final NewsListFragment newInstance()
  {
    return new NewsListFragment();
  }
  
  // Loads category categoryIndex from categories. refreshing true means a swipe refresh: it resets
  // the counters and drives the refresh spinner instead of the progress bar.
  final void loadCategory(int categoryIndex, boolean refreshing)
  {
    try
    {
      if (refreshing)
      {
        this.forceReload = false;
        this.loadedCount = 0;
        this.refreshLayout.setRefreshing(true);
      }
      else
      {
        this.progressBar.setVisibility(View.VISIBLE);
      }
      JSONObject category = AppState.categories.getJSONObject(categoryIndex);
      this.categoryName = category.getString(AppState.labels[6]);
      if (this.categoryName.equals(getString(R.string.myreport)))
      {
        this.categoryKey = AppState.labels[24];
      }
      else
      {
        this.categoryKey = category.getString(AppState.labels[5]);
        // The field name is built by removing labels[37] from labels[44]. For example, a stored
        // value of 5 gives a stride of 6.
        this.stride = (1 + category.getInt(AppState.labels[44].replace(AppState.labels[37], "")));
      }
      JSONArray subCategories = AppUtils.getItemsByCategory(categoryIndex);
      if ((subCategories != null) && (subCategories.length() > 0))
      {
        // The grid is built once on a first load. A later non-refresh call with an adapter already
        // present sends no request.
        if ((this.arrayAdapter == null) || (refreshing))
        {
          if (!refreshing)
          {
            // When no request is allowed, the grid is built straight from the stored array.
            // loadedCount is preset to the array length, so the single applyArrayResponse call
            // already meets the count.
            if (!AppUtils.isRequestAllowed(AppState.labels[0] + this.categoryKey))
            {
              this.loadedCount = subCategories.length();
              applyArrayResponse(subCategories, refreshing, this.forceReload);
              return;
            }
          }
          // The listeners for these requests lead to applyArrayResponse, which waits for the count
          // to reach the array length.
          for (int i = 0; i < subCategories.length(); i++)
          {
            String subCategoryKey = subCategories.getJSONObject(i).getString(AppState.labels[5]);
            Map<String, String> params = new HashMap<>();
            params.put(AppState.labels[4], "" + subCategoryKey);
            MyNetworkRequest.getInstance().makeStringRequest(getActivity(), AppState.labels[0] + AppState.labels[3], null, params, new ListResponseListener(this, subCategoryKey, refreshing, subCategories), new FallbackErrorListener(this, subCategories, refreshing), false);
          }
        }
      }
      else if ((this.listAdapter == null) || (refreshing))
      {
        if (!refreshing)
        {
          // When no request is allowed, the stored page file for the current offset is shown, with
          // changed false.
          if (!AppUtils.isRequestAllowed(AppState.labels[0] + this.categoryKey))
          {
            applyNewsResponse(AppUtils.readCachedText(getActivity(), AppState.labels[0] + this.categoryKey + "-" + this.offset), refreshing, false);
            return;
          }
        }
        // The version answer for the plain category goes to ReloadResponseListener, which compares
        // it with the stored version.
        Map<String, String> params = new HashMap<>();
        params.put(AppState.labels[4], this.categoryKey);
        MyNetworkRequest.getInstance().makeStringRequest(getActivity(), AppState.labels[0] + AppState.labels[3], null, params, new ReloadResponseListener(this, refreshing), new ListFallbackErrorListener(this, refreshing), false);
      }
    }
    catch (Exception e)
    {
      // A category that can't be read stops the indicator this load started.
      if (refreshing) {
        this.refreshLayout.setRefreshing(false);
      } else {
        this.progressBar.setVisibility(View.GONE);
      }
    }
  }
  
  // Starts a swipe refresh of the current category. If the progress bar of a first load is still
  // visible, it only stops the spinner and reloads nothing.
  static void refresh(NewsListFragment fragment)
  {
    if (fragment.progressBar.getVisibility() != View.VISIBLE)
    {
      fragment.loadCategory(fragment.position, true);
      return;
    }
    fragment.refreshLayout.setRefreshing(false);
  }
  
  // Adds the next page after a load-more request: it removes the last row first, then appends the
  // rows of a JSON array answer. A page shorter than 30 rows, or an empty, "null" or "-1" answer,
  // marks the end; a full page moves offset on by 30. The adapter is notified again in finally,
  // even when parsing fails.
  static void appendNextPage(NewsListFragment fragment, String response)
  {
    try
    {
      // drop the loading row at the end of the list
      fragment.items.remove(fragment.items.size() - 1);
      fragment.listAdapter.notifyDataSetChanged();
      if ((response != null) && (response.length() > 0) && (!response.equals("null")) && (!response.equals("-1")))
      {
        JSONArray page = new JSONArray(response);
        for (int i = 0; i < page.length(); i++) {
          fragment.items.add(page.getJSONObject(i));
        }
        // For example, 30 rows at offset 0 give offset 30 and keep loading open, while 12 rows end
        // the list.
        if (page.length() < 30) {
          fragment.endReached = true;
        } else {
          fragment.offset += 30;
        }
        return;
      }
      fragment.endReached = true;
    }
    catch (Exception e) {}
    finally
    {
      fragment.listAdapter.notifyDataSetChanged();
    }
  }
  
  // These static entry points let the listeners reach the private apply methods and the shared
  // offset and forceReload state.
  static void deliverNewsResponse(NewsListFragment fragment, String response, boolean refreshing, boolean changed)
  {
    fragment.applyNewsResponse(response, refreshing, changed);
  }
  
  static void deliverArrayResponse(NewsListFragment fragment, JSONArray subCategories, boolean refreshing, boolean changed)
  {
    fragment.applyArrayResponse(subCategories, refreshing, changed);
  }
  
  static void resetOffset(NewsListFragment fragment)
  {
    fragment.offset = 0;
  }
  
  static void markForceReload(NewsListFragment fragment)
  {
    fragment.forceReload = true;
  }
  
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Loading starts here only when the host activity is Home.
    if (Home.class.isInstance(getActivity())) {
      loadCategory(this.position, false);
    }
  }
  
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // The position comes from argument key "1"; without arguments it is -1, which makes the
      // categories lookup fail.
      this.position = (getArguments() != null ? getArguments().getInt("1") : -1);
    }
    catch (Exception e) {}
  }
  
  // Inflates the list layout and wires up the recycler view and the swipe container. When the host
  // implements NewsListCallback, it receives scroll callbacks. An argument under key "2" also
  // schedules LoadPageRunnable with that page once the recycler view has been laid out.
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.viewpager_fragment, container, false);
    try
    {
      this.progressBar = ((ProgressBar)view.findViewById(R.id.progressBar1));
      this.layoutManager = new LinearLayoutManager(getActivity());
      this.recyclerView = ((ObservableRecyclerView)view.findViewById(R.id.recycler_view));
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 1));
      Bundle args;
      int page;
      if ((getActivity() instanceof NewsListCallback))
      {
        args = getArguments();
        if ((args != null) && (args.containsKey("2")))
        {
          page = args.getInt("2", 0);
          ViewUtils.whenLaidOut(this.recyclerView, new LoadPageRunnable(this, page));
        }
        this.recyclerView.setScrollCallbacks((NewsListCallback)getActivity());
      }
      this.refreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.swipe_container));
      this.refreshLayout.setColorSchemeResources(R.color.red_cnc, R.color.blue_cnc, R.color.black);
      this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
    }
    catch (Exception e) {}
    return view;
  }
  
  // Counts one sub-category answer and acts only when loadedCount reaches the array length. On a
  // refresh it notifies the existing grid adapter; otherwise it creates the grid adapter and
  // records the load time for the category key. Until the count is reached, the indicator keeps
  // running.
  private void applyArrayResponse(JSONArray subCategories, boolean refreshing, boolean changed)
  {
    try
    {
      // With three sub-categories on a first load, the first two calls raise loadedCount to 1 and
      // 2 and do nothing more; the third reaches 3 and builds the grid.
      this.loadedCount = (1 + this.loadedCount);
      // wait until every sub-category request has answered
      if (this.loadedCount >= subCategories.length())
      {
        try
        {
          if (refreshing)
          {
            // changed set means new data was written, so the data is refreshed without the
            // "up to date" message.
            if (changed)
            {
              this.arrayAdapter.notifyDataSetChanged();
            }
            else
            {
              this.arrayAdapter.notifyDataSetChanged();
              AppUtils.getInstance().showMessageOnUiThread(getActivity(), getString(R.string.news_uptodate));
            }
          }
          else
          {
            this.arrayAdapter = new NewsGridAdapter(getActivity(), subCategories, this.position, this.categoryName, this.categoryKey);
            this.recyclerView.setAdapter(this.arrayAdapter);
            // The time is stored only when none exists, so it keeps the first load time, not the
            // latest one.
            if ((subCategories != null) && (!AppState.cacheTimestamps.containsKey(AppState.labels[0] + this.categoryKey))) {
              AppState.cacheTimestamps.put(AppState.labels[0] + this.categoryKey, System.currentTimeMillis());
            }
          }
        }
        catch (Exception e) {}
        finally
        {
          if (refreshing) {
            this.refreshLayout.setRefreshing(false);
          } else {
            this.progressBar.setVisibility(View.GONE);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Turns a JSON page into list rows. A first load appends the page, splices in cached entries,
  // then creates the NewsAdapter and the load-more scroll listener. A changed refresh rebuilds
  // items from the page and keeps the adapter; an unchanged refresh only notifies and shows the
  // up-to-date message. The indicator stops in finally on every path.
  private void applyNewsResponse(String response, boolean refreshing, boolean changed)
  {
    try
    {
      if ((response != null) && (response.length() > 0) && (!response.equals("null")))
      {
        if (!refreshing)
        {
          JSONArray page = new JSONArray(response);
          for (int i = 0; i < page.length(); i++) {
            this.items.add(page.getJSONObject(i));
          }
          this.cachedItems = AppUtils.getCachedItems(getActivity(), AppState.labels[44], this.categoryKey);
          // The slot count is computed before the insertion below changes the size of items.
          this.slotCount = AppUtils.countAdSlots(this.items.size(), this.cachedItems.size(), this.stride);
          try
          {
            // place one cached entry after every stride items
            int k = this.stride;
            // Insertion happens only when items holds at least stride rows. With stride 6, cached
            // entries go to indexes 5, 11, 17 and so on, so each block of six slots holds five
            // rows and one cached entry. An index past the end throws, and the catch stops further
            // insertion.
            if (k <= this.items.size()) {
              for (int j = 0; j < this.cachedItems.size(); j++)
              {
                this.items.add(k - 1, this.cachedItems.get(j));
                k += this.stride;
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          if (page.length() < 30) {
            this.endReached = true;
          } else {
            this.offset += 30;
          }
          this.listAdapter = new NewsAdapter(getActivity(), this.items, this.slotCount, this.stride, this.categoryName, this.categoryKey);
          this.recyclerView.setAdapter(this.listAdapter);
          try
          {
            this.recyclerView.setOnScrollListener(new ScrollLoadMoreListener(this, this.layoutManager));
          }
          catch (Exception e) {}
          if (!AppState.cacheTimestamps.containsKey(AppState.labels[0] + this.categoryKey)) {
            AppState.cacheTimestamps.put(AppState.labels[0] + this.categoryKey, System.currentTimeMillis());
          }
        }
        else if (changed)
        {
          // A changed refresh rebuilds the list from the new page, so endReached is cleared before
          // the page length sets it again.
          this.items.clear();
          this.endReached = false;
          JSONArray page = new JSONArray(response);
          int k = 0;
          while (k < page.length())
          {
            this.items.add(page.getJSONObject(k));
            k++;
          }
          try
          {
            int m = this.stride;
            if (m <= this.items.size())
            {
              int n = 0;
              while (n < this.cachedItems.size())
              {
                this.items.add(m - 1, this.cachedItems.get(n));
                m += this.stride;
                n++;
              }
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          if (page.length() < 30) {
            this.endReached = true;
          } else {
            // ReloadResponseListener has already reset offset to 0 for a refresh, so a full page
            // here leaves it at 30.
            this.offset += 30;
          }
          this.listAdapter.notifyDataSetChanged();
        }
        else
        {
          this.listAdapter.notifyDataSetChanged();
          AppUtils.getInstance().showMessageOnUiThread(getActivity(), getString(R.string.news_uptodate));
        }
      }
      else if ((this.listAdapter != null) && (!changed))
      {
        this.listAdapter.notifyDataSetChanged();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (refreshing) {
        this.refreshLayout.setRefreshing(false);
      } else {
        this.progressBar.setVisibility(View.GONE);
      }
    }
  }
}
