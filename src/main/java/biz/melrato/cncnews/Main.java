/*
 * Runs the launch sequence. onCreate asks the server for a configuration object, and
 * handleConfigResponse reads its flags: it stops at a maintenance or update dialog, or moves on to
 * fetchCategories. handleCategoriesResponse sorts the returned categories into the shared AppState
 * lists and then opens Home. loadCachedConfig feeds a cached configuration into the same handler.
 * showOfflineDialog offers cached category data in a dialog, or a plain no-network notice when
 * nothing is cached. fetchCategories, showOfflineDialog and the navigation step check destroyed
 * first, because network callbacks can arrive after the activity has finished.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.view.WindowManager;

import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main extends ActivityController {
    /**
     * Set once in onDestroy and never cleared, so late callbacks do not start requests, dialogs or
     * activities for a finished activity.
     */
    boolean destroyed;
    // Falls back to the cached configuration response
    void loadCachedConfig() {
        // The lookup takes two steps: the text readCachedText returns for the configuration URL is
        // combined with that URL by getCacheKey into the key under which MyNetworkRequest holds
        // the response.
        String cachedText = AppUtils.getInstance().readCachedText(Main.this, AppState.labels[0] + AppState.labels[50]);
        String cacheKey = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + AppState.labels[50], cachedText);
        // Whatever getCache returns goes straight to handleConfigResponse, whose catch turns a
        // missing or unreadable response into a categories fetch.
        handleConfigResponse(MyNetworkRequest.getInstance().getCache(Main.this, cacheKey));
    }
    final void handleConfigResponse(String string) {
        JSONObject jsonObject;
        int maintenance;
        int version;
        String message;
        try {
            // All five fields must parse; if any is missing or not a number, the catch skips both
            // dialogs and the two flags below keep their previous values.
            jsonObject = new JSONObject(string);
            maintenance = jsonObject.getInt(AppState.labels[51]);
            message = jsonObject.getString(AppState.labels[54]);
            version = jsonObject.getInt(AppState.labels[52]);
            int admob = jsonObject.getInt(AppState.labels[53]);
            int popup = jsonObject.getInt(AppState.labels[55]);
            // Only the exact value 1 turns a feature on; 0, 2 or any other number turns it off.
            AppState.admobEnabled = admob == 1;
            AppState.popupEnabled = popup == 1;
            // Maintenance is checked before the version, so a maintenance flag hides an available
            // update; neither dialog branch calls fetchCategories, and an empty message falls back
            // to the title text.
            if(maintenance == 1) {
                new CustomAlertDialog(Main.this, getString(R.string.maintenance), message.length() <= 0?getString(R.string.maintenance):message, getString(R.string.retry), getString(R.string.close), new RetryClickListener(Main.this), new CloseClickListener(Main.this)).show();
            } else {
                // Only a strictly greater server version prompts: server 13 against installed 12
                // shows the dialog, while 12 against 12 goes on to fetchCategories.
                if(version > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                    new CustomAlertDialog(Main.this, getString(R.string.new_version), getString(R.string.new_version_message), getString(R.string.update), getString(R.string.close), new UpdateClickListener(Main.this), new UpdateCloseClickListener(Main.this)).show();
                } else {
                    fetchCategories();
                }
            }
        } catch (Exception e) {
            // A failed parse places no restriction on the user, and the launch continues to the
            // categories.
            fetchCategories();
        }
    }
    // Offers cached content when the categories could not be loaded
    void showOfflineDialog() {
        if(destroyed) return;
        String cachedText = AppUtils.getInstance().readCachedText(Main.this, AppState.labels[0] + AppState.labels[2]);
        String cacheKey = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + AppState.labels[2], cachedText);
        String cache = MyNetworkRequest.getInstance().getCache(Main.this, cacheKey);
        // A null or empty cached string counts as no cache, so only the no-network dialog without
        // retry or offline buttons is shown.
        if(cache != null && cache.length() > 0) {
            new CustomAlertDialog(Main.this, getString(R.string.warning), getString(R.string.offine_warning), getString(R.string.retry), getString(R.string.offline), new ExitDialogListener(Main.this), new ShowCacheClickListener(Main.this, cache)).show();
        } else {
            new CustomAlertDialog(Main.this, getString(R.string.no_network), getString(R.string.nonetworkcontent)).show();
        }
    }
    /**
     * Categories whose parent field is 0 go to categories and all others, the sub-categories, to
     * subCategories. Both lists are replaced on every call, not appended to.
     */
    void handleCategoriesResponse(String string) {
        try {
            AppState.categories = new JSONArray();
            AppState.subCategories = new JSONArray();
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry without this field throws and ends the loop; categories then keeps what
                // was sorted so far and lacks the five entries appended below.
                if(jsonObject.getInt(AppState.labels[7]) == 0)
                    AppState.categories.put(jsonObject);
                else
                    AppState.subCategories.put(jsonObject);
            }
            // The fixed menu entries carry only the name field and always follow the server
            // categories, in this order.
            JSONObject myReport = new JSONObject();
            myReport.put(AppState.labels[6], getString(R.string.myreport));
            AppState.categories.put(myReport);
            JSONObject imageGallery = new JSONObject();
            imageGallery.put(AppState.labels[6], getString(R.string.image_gallery));
            AppState.categories.put(imageGallery);
            JSONObject videoGallery = new JSONObject();
            videoGallery.put(AppState.labels[6], getString(R.string.video_gallery));
            AppState.categories.put(videoGallery);
            JSONObject bookmark = new JSONObject();
            bookmark.put(AppState.labels[6], getString(R.string.bookmark));
            AppState.categories.put(bookmark);
            JSONObject history = new JSONObject();
            history.put(AppState.labels[6], getString(R.string.history));
            AppState.categories.put(history);
        } catch (Exception e) {
            // the home screen is opened even if the response could not be parsed
        } finally {
            // Navigation sits in finally so Home opens whether or not parsing succeeded, unless
            // the activity was destroyed in the meantime.
            if(!destroyed) {
                try {
                    AppUtils.getInstance().prepareLaunch(Main.this);
                    HashMap<String, String> extras = AppUtils.getInstance().getMapExtra(getIntent());
                    if(extras == null) {
                        AppUtils.getInstance().startActivityWithFade(Main.this, Home.class);
                    } else if(extras.size() > 1) {
                        AppUtils.getInstance().startActivityWithMap(Main.this, Home.class, extras);
                    } else {
                        // An empty map also reaches this line: get returns null, parseInt throws,
                        // and the catch resets the launch state and opens Home plainly; a
                        // non-numeric value takes the same path.
                        AppUtils.getInstance().openCategory(Main.this, Integer.parseInt(extras.get(AppState.labels[4])));
                        AppUtils.getInstance().startActivityWithFade(Main.this, Home.class);
                    }
                } catch (Exception e) {
                    AppUtils.getInstance().resetLaunch(Main.this);
                    AppUtils.getInstance().startActivityWithFade(Main.this, Home.class);
                }
            }
        }
    }
    /**
     * Uses the same URL and parameter name as the configuration request in onCreate; only the
     * parameter value differs.
     */
    void fetchCategories() {
        Map<String, String> map;
        if(destroyed) return;
        map = new HashMap<String, String>();
        map.put(AppState.labels[4], AppState.labels[2]);
        MyNetworkRequest.getInstance().makeStringRequest(this, AppState.labels[0]+AppState.labels[3], null, map, new CategoriesResponseListener(Main.this), new MainErrorListener2(Main.this), false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        GcmRegistrar.getInstance().register(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put(AppState.labels[4], AppState.labels[50]);
        // labels[50] sent here is also the suffix loadCachedConfig appends to build its cache
        // lookup.
        MyNetworkRequest.getInstance().makeStringRequest(this, AppState.labels[0] + AppState.labels[3], null, map, new MainConfigResponseListener(Main.this), new MainConfigErrorListener(Main.this), false);
        // The font is applied after setContentView, since the content views must exist first.
        TypefaceManager.getInstance().applyFont(this, getWindow().getDecorView().findViewById(android.R.id.content));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any callback arriving after this point sees the flag and stops before acting.
        destroyed = true;
    }
}
