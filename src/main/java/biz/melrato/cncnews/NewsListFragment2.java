/*
 * Shows one news category as a paged list, with cached items mixed in at a fixed step.
 * onActivityCreated starts loadCategory only inside a NewsCategory activity. loadCategory reads
 * the category's title, key and step from the JSON array, then either reads a cached page or
 * requests one, and applyResponse builds or refreshes the list. appendPage adds later pages of 30,
 * offset tracks how far the list has reached, and endReached stops paging once a page comes back
 * short. RefreshListener2 re-enters loadCategory with isRefresh set.
 */
package biz.melrato.cncnews;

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

public final class NewsListFragment2 extends Fragment {
    /**
     * Spacing of the inserted cached items: every pageStep-th row is one of them, so a step of 5
     * gives four news rows and then one cached row.
     */
    private int pageStep;
    private int adSlotCount;
    /**
     * Read with getCachedItems on the first load and reused by a later refresh.
     */
    private ArrayList<JSONObject> cachedItems;

    ObservableRecyclerView recyclerView;
    private JSONArray categories;

    private LinearLayoutManager layoutManager;

    String cacheKey;
    NewsAdapter adapter;
    /**
     * Passed to NewsAdapter, and every change here is followed by a notify call; appendPage treats
     * its last entry as a loading placeholder.
     */
    ArrayList<JSONObject> listItems = new ArrayList<JSONObject>();
    int categoryIndex = 0;
    /**
     * Offset of the next page to request; it grows by 30 for each full page.
     */
    int offset = 0;
    private String title = "";
    /**
     * Set once a page returns fewer than 30 items or no usable text.
     */
    boolean endReached;

    ProgressBar progressBar;

    public static final NewsListFragment2 newInstance(JSONArray items){
        NewsListFragment2 f = new NewsListFragment2();
        f.categories = items;
        return f;
    }

    final void loadCategory(int position, boolean isRefresh){
        try {
            if(isRefresh){
               refreshLayout.setRefreshing(true);
            }else{
                progressBar.setVisibility(View.VISIBLE);
            }
            JSONObject c = categories.getJSONObject(position);
            title = c.getString(AppState.labels[6]);
            cacheKey = c.getString(AppState.labels[5]);
            // The step is the int stored under labels[44] with labels[37] removed, plus one: a
            // stored 4 gives pageStep 5.
            pageStep = c.getInt(AppState.labels[44].replace(AppState.labels[37], "")) + 1;
            // Equivalent to adapter == null || isRefresh, so after the first load only a refresh
            // reaches the cache or the network.
            if(!(adapter != null && !isRefresh)){
                // When isRequestAllowed refuses this key on a non-refresh load, the page cached at
                // the current offset is shown instead of making a request.
                if(!isRefresh && !AppUtils.getInstance().isRequestAllowed(AppState.labels[0] + cacheKey)){
                    String cachedResponse = AppUtils.getInstance().readCachedText(getActivity(), AppState.labels[0] + cacheKey + "-" + offset);
                    this.applyResponse(cachedResponse, isRefresh, false);
                }else{
                    Map<String, String> params = new HashMap<>();
                    params.put(AppState.labels[4], cacheKey);
                    // The cache key goes under labels[4], and both listeners receive isRefresh.
                    MyNetworkRequest.getInstance().makeStringRequest(getActivity(), AppState.labels[0] + AppState.labels[3], null, params, new NewsFetchListener(this, isRefresh), new CacheFallbackErrorListener(this, isRefresh), false);
                }
            }
        }catch (Exception e){
            // A category that can't be read stops the indicator this load started.
            if(isRefresh){
                refreshLayout.setRefreshing(false);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // Drops the loading placeholder row, then adds the next page of items.
    static void appendPage(NewsListFragment2 fragment, String response){
        try{
            // On an empty list this remove throws, the catch skips the append, and the finally
            // still notifies the adapter.
            fragment.listItems.remove(fragment.listItems.size() - 1);
            fragment.adapter.notifyDataSetChanged();
            // "-1" counts as no data, like null, empty or "null", and ends paging.
            if(response != null && response.length() > 0 && !response.equals("null") && !response.equals("-1")){
                JSONArray page = new JSONArray(response);
                for(int i = 0; i < page.length(); i++){
                    fragment.listItems.add(page.getJSONObject(i));
                }
                // Example: at offset 30, a page of 30 moves the offset to 60, while a page of 12
                // sets endReached and leaves the offset alone.
                if(page.length() < 30){
                    fragment.endReached = true;
                }else{
                    fragment.offset += 30;
                }
                // The return still runs the finally, so the adapter is notified after the append.
                return;
            }
            fragment.endReached = true;
        }catch (Exception ex){
        }finally {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a category page in one of three ways. A first load builds the list and the adapter.
     * A refresh with newCategory true rebuilds the rows in place. A refresh without it only
     * reports the list as up to date. The finally hides the indicator matching refresh, which is
     * the one loadCategory showed.
     */
    final void applyResponse(String response, boolean refresh, boolean newCategory){
        try{
            if(!refresh){
                JSONArray mItems = new JSONArray(response);
                for(int i = 0; i < mItems.length(); i++){
                    listItems.add(mItems.getJSONObject(i));
                }
                // cachedItems are read after the new rows are added, and adSlotCount is computed
                // from the counts before any insertion.
                cachedItems = AppUtils.getInstance().getCachedItems(getActivity(), AppState.labels[44], cacheKey);
                adSlotCount = AppUtils.getInstance().countAdSlots(listItems.size(), cachedItems.size(), pageStep);
                try{
                    int index = pageStep;
                    // The slot is checked only before the first insert, and each insert shifts
                    // later rows, which index - 1 accounts for. With 12 rows and a step of 5,
                    // items go in at 4, 9 and 14 (an append), and a fourth at 19 throws
                    // IndexOutOfBoundsException. The inner catch absorbs that, so setup continues
                    // with the items inserted so far.
                    if(index <= listItems.size()){
                        for(int k = 0; k < cachedItems.size(); k++){
                            listItems.add(index - 1, cachedItems.get(k));
                            index += pageStep;
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                if(mItems.length() < 30){
                    endReached = true;
                }else{
                    offset += 30;
                }
                adapter = new NewsAdapter(getActivity(), listItems, adSlotCount, pageStep, title, cacheKey);
                recyclerView.setAdapter(adapter);
                try {
                    // Attached only here, when the adapter is first made, so a refresh keeps the
                    // same scroll listener.
                    recyclerView.setOnScrollListener(new LoadMoreListener(this, layoutManager));
                }catch (Exception e){
                }
                // The timestamp is recorded only the first time this key loads, under the same key
                // loadCategory passes to isRequestAllowed.
                if(!AppState.cacheTimestamps.containsKey(AppState.labels[0] + cacheKey)){
                    AppState.cacheTimestamps.put(AppState.labels[0] + cacheKey, System.currentTimeMillis());
                }
            }else if(newCategory){
                listItems.clear();
                // A refresh that returns data reopens paging before the rows are rebuilt.
                endReached = false;
                JSONArray mArray = new JSONArray(response);
                for(int i = 0; i < mArray.length(); i++){
                    JSONObject item = mArray.getJSONObject(i);
                    listItems.add(item);
                }
                // Uses cachedItems from the first load; a refresh before one throws and is caught.
                // As there, a cached item goes in only at a slot the list reaches.
                int activeItem = pageStep;
                for(int k = 0; k < cachedItems.size() && activeItem <= listItems.size(); k++){
                    listItems.add(activeItem - 1, cachedItems.get(k));
                    activeItem += pageStep;
                }
                if(mArray.length() < 30){
                    endReached = true;
                }else{
                    offset += 30;
                }
                adapter.notifyDataSetChanged();
            }else{
                // No new data: the rows are kept and only a message is shown.
                AppUtils.getInstance().showMessageOnUiThread(getActivity(), getString(R.string.news_uptodate));
                adapter.notifyDataSetChanged();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(refresh){
                refreshLayout.setRefreshing(false);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static helper that puts the fragment's paging back at the first page.
     */
    static void resetOffset(NewsListFragment2 fragment){
        fragment.offset = 0;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts only when the host is a NewsCategory; elsewhere the list stays empty.
        if(NewsCategory.class.isInstance(getActivity())){
            loadCategory(categoryIndex, false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The category index comes from argument key "1", or -1 without arguments. In that
            // case getJSONObject(-1) in loadCategory throws, and its catch hides the indicator.
            categoryIndex = getArguments() != null ? getArguments().getInt("1") : -1;
        }catch (Exception e){

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_fragment, container, false);
        try {
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 1));
            // Scroll restore and scroll callbacks are set only when the host implements
            // NewsListCallback. The saved value under key "2" goes to ScrollToPositionRunnable
            // through ViewUtils.whenLaidOut.
            if (getActivity() instanceof NewsListCallback) {
                Bundle args = getArguments();
                if (args != null && args.containsKey("2")) {
                    final int scrollY = args.getInt("2", 0);
                    ViewUtils.whenLaidOut(recyclerView, new ScrollToPositionRunnable(this, scrollY));
                }
                recyclerView.setScrollCallbacks((NewsListCallback) getActivity());
            }
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            refreshLayout.setColorSchemeResources(R.color.red_cnc, R.color.blue_cnc, R.color.black);
            refreshLayout.setOnRefreshListener(new RefreshListener2(this));
        }catch (Exception e){

        }
        return view;
    }

    /**
     * Assigned in onCreateView; loadCategory and applyResponse use it whenever the load is a
     * refresh.
     */
    SwipeRefreshLayout refreshLayout;
}
