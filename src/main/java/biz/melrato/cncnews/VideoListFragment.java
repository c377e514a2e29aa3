/*
 * Shows one video category as a two-column grid. loadCategory asks for the category's version
 * through CacheCheckListener, which either fetches new content or falls back to loadFromCache.
 * Both routes end in parseVideos, which fills the videos list and creates or notifies the adapter.
 * The refresh flag travels along the chain and decides which spinner stops and whether the list is
 * replaced or appended to.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoListFragment extends Fragment {
    private VideoAdapter adapter;
    String categoryUrl;
    private GridLayoutManager layoutManager;
    /**
     * Index into AppState.videoCategories, read from argument "1" in onCreate. It is -1 when the
     * fragment has no arguments.
     */
    private int position = 0;
    private ProgressBar progressBar;
    ObservableRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The adapter is given this list, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<JSONObject> videos = new ArrayList<>();

    public static final VideoListFragment newInstance() {
        final VideoListFragment fragment = new VideoListFragment();
        return fragment;
    }

    /**
     * Shows the matching spinner, builds categoryUrl from the category's JSON and sends the
     * version request. When an adapter already exists and this is not a refresh, no request is
     * sent.
     */
    private void loadCategory(int position, boolean refresh) {
        try {
            if (refresh)
                refreshLayout.setRefreshing(true);
            else
                progressBar.setVisibility(View.VISIBLE);

            final JSONObject topObject = AppState.videoCategories.getJSONObject(position);
            categoryUrl = AppState.labels[36] + topObject.getString(AppState.labels[5]) + AppState.labels[37];

            if (adapter == null || refresh) {
                if (!refresh) {
                    // A first load that isRequestAllowed rejects for this key goes straight to the
                    // cache, while a refresh always sends the request.
                    if (!AppUtils.getInstance().isRequestAllowed(AppState.labels[0] + categoryUrl)) {
                        loadFromCache(refresh);
                        return;
                    }
                }

                final Map<String, String> params = new HashMap<>();
                params.put(AppState.labels[4], categoryUrl);
                // The category path is sent under labels[4], and the string reply is the version
                // that CacheCheckListener compares.
                MyNetworkRequest.getInstance().makeStringRequest(getActivity(), AppState.labels[0] + AppState.labels[3], null, params, new CacheCheckListener(this, refresh), new FragmentErrorListener(this, refresh), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the grid from a JSON array. On a refresh (handleUpdate), shouldResetNoContent true
     * replaces the list with the new content. The false value, which loadFromCache passes, only
     * reports that the data is up to date. On a first load, the items are appended and a new
     * adapter is set.
     */
    final void parseVideos(String responseString, boolean handleUpdate, boolean shouldResetNoContent) {
        try {
            if (responseString != null && responseString.length() > 0) {
                if (handleUpdate) {
                    if (shouldResetNoContent) {
                        final JSONArray newList = new JSONArray(responseString);
                        // The list is cleared only after parsing, so a parse error keeps the grid.
                        videos.clear();
                        if (newList.length() > 0) {
                            // noContentView is a static field of VideoGallery, so every page's
                            // fragment toggles the same view.
                            VideoGallery.noContentView.setVisibility(View.GONE);
                            for (int i = 0; i < newList.length(); i++) {
                                final JSONObject forumTopic = newList.getJSONObject(i);
                                videos.add(forumTopic);
                            }
                            // A first load that showed nothing left no adapter to notify.
                            if (adapter == null) {
                                adapter = new VideoAdapter(getActivity(), videos);
                                recyclerView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();
                        } else
                            VideoGallery.noContentView.setVisibility(View.VISIBLE);
                    } else
                        AppUtils.getInstance().showMessageOnUiThread(getActivity(), getString(R.string.data_uptodate));
                } else {
                    final JSONArray videoList = new JSONArray(responseString);
                    if (videoList.length() > 0) {
                        VideoGallery.noContentView.setVisibility(View.GONE);
                        for (int i = 0; i < videoList.length(); i++) {
                            final JSONObject video = videoList.getJSONObject(i);
                            videos.add(video);
                        }
                        adapter = new VideoAdapter(getActivity(), videos);
                        recyclerView.setAdapter(adapter);
                        // Only the first successful load records a time for this key, and later
                        // loads keep it.
                        if (!AppState.cacheTimestamps.containsKey(AppState.labels[0] + categoryUrl))
                            AppState.cacheTimestamps.put(AppState.labels[0] + categoryUrl, System.currentTimeMillis());
                    } else
                        VideoGallery.noContentView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs even after a parse error, so the spinner started in loadCategory is stopped.
            if (handleUpdate)
                refreshLayout.setRefreshing(false);
            else
                progressBar.setVisibility(View.GONE);
        }
    }

    final void loadFromCache(boolean handleUpdate) {
        // Look up the stored key for this category and show the cached response
        final String topicData = AppUtils.getInstance().readCachedText(getActivity(), AppState.labels[0] + categoryUrl);
        // The key combines the URL with the stored version text read above.
        String cacheKey = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + categoryUrl, topicData);
        String cachedResponse = MyNetworkRequest.getInstance().getCache(getActivity(), cacheKey);
        // Passing false means a refresh that lands here only shows the up-to-date message and
        // leaves the grid unchanged.
        parseVideos(cachedResponse, handleUpdate, false);
    }

    /**
     * A swipe while the first load's progress bar is showing only stops the swipe spinner, so two
     * loads do not run at once.
     */
    public final void refresh() {
        if (progressBar.getVisibility() != View.VISIBLE)
            loadCategory(position, true);
        else
            refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only under VideoGallery, because parseVideos uses VideoGallery's static
        // noContentView.
        if (VideoGallery.class.isInstance(getActivity()))
            loadCategory(position, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Argument "1" is set by VideoPagerAdapter.createFragment, and a missing bundle gives
            // -1.
            this.position = getArguments() != null ? getArguments().getInt("1") : -1;
        } catch (Exception e) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.viewpager_fragment, container, false);
        try {
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView = (ObservableRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 2));
            // Only a host that implements NewsListCallback gets the initial scroll to argument "2"
            // and the scroll callbacks.
            if (getActivity() instanceof NewsListCallback) {
                final Bundle args = getArguments();
                if (args != null && args.containsKey("2")) {
                    final int selectedTab = args.getInt("2", 0);
                    ViewUtils.whenLaidOut(recyclerView, new ScrollToTabRunnable(this, selectedTab));
                }
                recyclerView.setScrollCallbacks((NewsListCallback) getActivity());
            }
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            refreshLayout.setColorSchemeResources(R.color.red_cnc, R.color.blue_cnc, R.color.black);
            refreshLayout.setOnRefreshListener(new RefreshListener3(this));
        } catch (Exception e) {
        }
        return view;
    }
}
