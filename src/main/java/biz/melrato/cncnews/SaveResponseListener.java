package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Volley success callback for the categories request; saves the token they came under and passes
 * them to the activity.
 */
final class SaveResponseListener implements Response.Listener {
  final CategoriesResponseListener parent;
  private final String token;

  SaveResponseListener(final CategoriesResponseListener parent, final String token) {
    this.parent = parent;
    this.token = token;
  }

  @Override
  public final void onResponse(final Object responseObj) {
    final String response = (String) responseObj;
    // Skips a null reply, an empty one and the literal text "null", so none of them reaches the
    // cache or the categories handler.
    if (response != null && !response.equals("null") && response.length() > 0) {
      AppUtils.getInstance()
          .writeToFile(this.parent.main, AppState.labels[0] + AppState.labels[2], this.token);
      // Runs after the cache write, so the cached copy exists before the activity acts on the
      // response.
      this.parent.main.handleCategoriesResponse(response);
    }
  }
}
