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

/**
 * One news category page. It shows either a grid of sub-categories or a paged list with cached
 * entries mixed in.
 */
@SuppressLint({"HandlerLeak"})
public final class NewsListFragment
  extends Fragment
{
  String categoryKey;
  private ArrayList<JSONObject> cachedItems;
  private NewsGridAdapter arrayAdapter;
  // stride is the category's interval value plus one; cached entries are placed every stride
  // items.
  private int stride;
  private String categoryName = "";
  boolean endReached;
  boolean forceReload = false;
  ArrayList<JSONObject> items = new ArrayList();
  private LinearLayoutManager layoutManager;
  NewsAdapter listAdapter;
  // Counts sub-category replies; the grid is built once this reaches the number of sub-categories.
  private int loadedCount = 0;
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
  
  // Loads category paramInt from categories. paramBoolean true means a swipe refresh: it resets the
  // counters and drives the refresh spinner instead of the progress bar.
  final void loadCategory(int paramInt, boolean paramBoolean)
  {
    try
    {
      if (paramBoolean)
      {
        this.forceReload = false;
        this.loadedCount = 0;
        this.refreshLayout.setRefreshing(true);
      }
      else
      {
        this.progressBar.setVisibility(0);
      }
      JSONObject localJSONObject = AppState.categories.getJSONObject(paramInt);
      this.categoryName = localJSONObject.getString(AppState.labels[6]);
      // The "my report" category uses a fixed key and never sets stride.
      if (this.categoryName.equals(getString(R.string.myreport)))
      {
        this.categoryKey = AppState.labels[24];
      }
      else
      {
        this.categoryKey = localJSONObject.getString(AppState.labels[5]);
        // The interval field's name is labels[44] with the labels[37] part removed.
        this.stride = (1 + localJSONObject.getInt(AppState.labels[44].replace(AppState.labels[37], "")));
      }
      new StringBuilder(String.valueOf(this.categoryName)).toString();
      new StringBuilder(String.valueOf(this.categoryKey)).toString();
      AppUtils.getInstance();
      JSONArray localJSONArray = AppUtils.getItemsByCategory(paramInt);
      if ((localJSONArray != null) && (localJSONArray.length() > 0))
      {
        if ((this.arrayAdapter == null) || (paramBoolean))
        {
          if (!paramBoolean)
          {
            AppUtils.getInstance();
            // When a new request is not allowed yet, the grid is built from cache. Setting
            // loadedCount to the full length makes the single apply call pass the wait.
            if (!AppUtils.isRequestAllowed(AppState.labels[0] + this.categoryKey))
            {
              this.loadedCount = localJSONArray.length();
              applyArrayResponse(localJSONArray, paramBoolean, this.forceReload);
              return;
            }
          }
          // One request per sub-category; every reply or error calls applyArrayResponse, which
          // counts it.
          for (int i = 0; i < localJSONArray.length(); i++)
          {
            String str = localJSONArray.getJSONObject(i).getString(AppState.labels[5]);
            Map<String, String> localHashMap2 = new HashMap<>();
            localHashMap2.put(AppState.labels[4], "" + str);
            MyNetworkRequest.getInstance().makeStringRequest(getActivity(), AppState.labels[0] + AppState.labels[3], null, localHashMap2, new ListResponseListener(this, str, paramBoolean, localJSONArray), new FallbackErrorListener(this, localJSONArray, paramBoolean), false);
          }
        }
      }
      else if ((this.listAdapter == null) || (paramBoolean))
      {
        if (!paramBoolean)
        {
          AppUtils.getInstance();
          if (!AppUtils.isRequestAllowed(AppState.labels[0] + this.categoryKey))
          {
            AppUtils.getInstance();
            // Cached pages are stored under the key plus "-" plus the offset, the same naming the
            // response listeners use when they write them.
            applyNewsResponse(AppUtils.readCachedText(getActivity(), AppState.labels[0] + this.categoryKey + "-" + this.offset), paramBoolean, false);
            return;
          }
        }
        Map<String, String> localHashMap1 = new HashMap<>();
        localHashMap1.put(AppState.labels[4], this.categoryKey);
        MyNetworkRequest.getInstance().makeStringRequest(getActivity(), AppState.labels[0] + AppState.labels[3], null, localHashMap1, new ReloadResponseListener(this, paramBoolean), new ListFallbackErrorListener(this, paramBoolean), false);
      }
    }
    catch (Exception localException)
    {
      new StringBuilder(String.valueOf(localException.getMessage())).append("-").toString();
      // A category that can't be read stops the indicator this load started.
      if (paramBoolean) {
        this.refreshLayout.setRefreshing(false);
      } else {
        this.progressBar.setVisibility(8);
      }
    }
  }
  
  // Swipe handler: if the first load is still showing its progress bar, the refresh is cancelled
  // instead of starting a second load.
  static void refresh(NewsListFragment paramNewsListFragment)
  {
    if (paramNewsListFragment.progressBar.getVisibility() != 0)
    {
      paramNewsListFragment.loadCategory(paramNewsListFragment.position, true);
      return;
    }
    paramNewsListFragment.refreshLayout.setRefreshing(false);
  }
  
  // Appends the next page of 30 items. A short page, an empty body, "null" or "-1" marks the end
  // of the list.
  static void appendNextPage(NewsListFragment paramNewsListFragment, String paramString)
  {
    try
    {
      // drop the loading row at the end of the list
      paramNewsListFragment.items.remove(paramNewsListFragment.items.size() - 1);
      paramNewsListFragment.listAdapter.notifyDataSetChanged();
      if ((paramString != null) && (paramString.length() > 0) && (!paramString.equals("null")) && (!paramString.equals("-1")))
      {
        JSONArray localJSONArray = new JSONArray(paramString);
        for (int i = 0; i < localJSONArray.length(); i++) {
          paramNewsListFragment.items.add(localJSONArray.getJSONObject(i));
        }
        // Fewer than 30 items means this was the last page; otherwise the offset moves on to the
        // next page.
        if (localJSONArray.length() < 30) {
          paramNewsListFragment.endReached = true;
        } else {
          paramNewsListFragment.offset += 30;
        }
        new StringBuilder(String.valueOf(paramNewsListFragment.items.size())).append("-").toString();
        return;
      }
      paramNewsListFragment.endReached = true;
    }
    catch (Exception localException)
    {
      new StringBuilder(String.valueOf(localException.getMessage())).append("-").toString();
    }
    finally
    {
      paramNewsListFragment.listAdapter.notifyDataSetChanged();
    }
  }
  
  // Static helpers so the listener classes can reach private members.
  static void deliverNewsResponse(NewsListFragment paramNewsListFragment, String paramString, boolean paramBoolean1, boolean paramBoolean2)
  {
    paramNewsListFragment.applyNewsResponse(paramString, paramBoolean1, paramBoolean2);
  }
  
  static void deliverArrayResponse(NewsListFragment paramNewsListFragment, JSONArray paramJSONArray, boolean paramBoolean1, boolean paramBoolean2)
  {
    paramNewsListFragment.applyArrayResponse(paramJSONArray, paramBoolean1, paramBoolean2);
  }
  
  static void resetOffset(NewsListFragment paramNewsListFragment)
  {
    paramNewsListFragment.offset = 0;
  }
  
  static void markForceReload(NewsListFragment paramNewsListFragment)
  {
    paramNewsListFragment.forceReload = true;
  }
  
  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    // Loads only when the host is Home.
    if (Home.class.isInstance(getActivity())) {
      loadCategory(this.position, false);
    }
  }
  
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    try
    {
      // The position comes from argument key "1"; without arguments it is -1, which makes the
      // categories lookup fail.
      this.position = (getArguments() != null ? getArguments().getInt("1") : -1);
    }
    catch (Exception localException) {}
  }
  
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.viewpager_fragment, paramViewGroup, false);
    try
    {
      this.progressBar = ((ProgressBar)localView.findViewById(R.id.progressBar1));
      this.layoutManager = new LinearLayoutManager(getActivity());
      this.recyclerView = ((ObservableRecyclerView)localView.findViewById(R.id.recycler_view));
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 1));
      Bundle localBundle;
      int j;
      if ((getActivity() instanceof NewsListCallback))
      {
        localBundle = getArguments();
        if ((localBundle != null) && (localBundle.containsKey("2")))
        {
          j = localBundle.getInt("2", 0);
          // Key "2" holds a page to load once the recycler view has been laid out.
          ViewUtils.whenLaidOut(this.recyclerView, new LoadPageRunnable(this, j));
        }
        this.recyclerView.setScrollCallbacks((NewsListCallback)getActivity());
      }
      this.refreshLayout = ((SwipeRefreshLayout)localView.findViewById(R.id.swipe_container));
      this.refreshLayout.setColorSchemeResources(R.color.red_cnc, R.color.blue_cnc, R.color.black);
      RefreshListener localRefreshListener = new RefreshListener(this);
      this.refreshLayout.setOnRefreshListener(localRefreshListener);
    }
    catch (Exception localException)
    {
      new StringBuilder(String.valueOf(localException.getMessage())).append(" ").toString();
    }
    return localView;
  }
  
  // Called once per sub-category reply, so the work is only done on the last one.
  private void applyArrayResponse(JSONArray paramJSONArray, boolean paramBoolean1, boolean paramBoolean2)
  {
    try
    {
      this.loadedCount = (1 + this.loadedCount);
      // wait until every sub-category request has answered
      if (this.loadedCount >= paramJSONArray.length())
      {
        try
        {
          if (paramBoolean1)
          {
            // paramBoolean2 set means new data was written, so the data is refreshed without the
            // "up to date" message.
            if (paramBoolean2)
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
            this.arrayAdapter = new NewsGridAdapter(getActivity(), paramJSONArray, this.position, this.categoryName, this.categoryKey);
            this.recyclerView.setAdapter(this.arrayAdapter);
            // The first time is recorded only once per key; this timestamp is presumably what
            // isRequestAllowed checks.
            if ((paramJSONArray != null) && (!AppState.cacheTimestamps.containsKey(AppState.labels[0] + this.categoryKey))) {
              AppState.cacheTimestamps.put(AppState.labels[0] + this.categoryKey, System.currentTimeMillis());
            }
          }
        }
        catch (Exception localException2) {}
        finally
        {
          // In finally, so the spinner or progress bar is always cleared when the wait ends.
          if (paramBoolean1) {
            this.refreshLayout.setRefreshing(false);
          } else {
            this.progressBar.setVisibility(8);
          }
        }
      }
    }
    catch (Exception localException3)
    {
      localException3.printStackTrace();
    }
  }
  
  // Applies a page of JSON. The first load builds the list; a refresh with new data rebuilds it; a
  // refresh without new data only shows "up to date".
  private void applyNewsResponse(String paramString, boolean paramBoolean1, boolean paramBoolean2)
  {
    try
    {
      if ((paramString != null) && (paramString.length() > 0) && (!paramString.equals("null")))
      {
        if (!paramBoolean1)
        {
          JSONArray localJSONArray = new JSONArray(paramString);
          for (int i = 0; i < localJSONArray.length(); i++) {
            this.items.add(localJSONArray.getJSONObject(i));
          }
          AppUtils.getInstance();
          this.cachedItems = AppUtils.getCachedItems(getActivity(), AppState.labels[44], this.categoryKey);
          AppUtils.getInstance();
          // The sample size is computed before the insertion below changes the size of items.
          this.slotCount = AppUtils.countAdSlots(this.items.size(), this.cachedItems.size(), this.stride);
          try
          {
            // place one cached entry after every stride items
            int k = this.stride;
            // Entries are inserted at stride-1, 2*stride-1 and so on. With stride 5 they land at
            // indexes 4, 9 and 14. An index beyond the list size throws and stops the rest.
            if (k <= this.items.size()) {
              for (int j = 0; j < this.cachedItems.size(); j++)
              {
                this.items.add(k - 1, this.cachedItems.get(j));
                k += this.stride;
              }
            }
          }
          catch (Exception localException4)
          {
            localException4.printStackTrace();
          }
          if (localJSONArray.length() < 30) {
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
          catch (Exception localException5) {}
          if (!AppState.cacheTimestamps.containsKey(AppState.labels[0] + this.categoryKey)) {
            AppState.cacheTimestamps.put(AppState.labels[0] + this.categoryKey, System.currentTimeMillis());
          }
        }
        else if (paramBoolean2)
        {
          // The refresh reuses cachedItems from the first load; if that load never happened, it is
          // null and only this insertion is skipped.
          this.items.clear();
          this.endReached = false;
          JSONArray localJSONArray = new JSONArray(paramString);
          int k = 0;
          while (k < localJSONArray.length())
          {
            this.items.add(localJSONArray.getJSONObject(k));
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
          catch (Exception localException6)
          {
            localException6.printStackTrace();
          }
          if (localJSONArray.length() < 30) {
            this.endReached = true;
          } else {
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
      else if ((this.listAdapter != null) && (!paramBoolean2))
      {
        this.listAdapter.notifyDataSetChanged();
      }
    }
    catch (Exception localException3)
    {
      new StringBuilder(String.valueOf(localException3.getMessage())).append("-").toString();
      localException3.printStackTrace();
    }
    finally
    {
      if (paramBoolean1) {
        this.refreshLayout.setRefreshing(false);
      } else {
        this.progressBar.setVisibility(8);
      }
    }
  }
}
