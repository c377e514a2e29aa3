package biz.melrato.cncnews;

/**
 * Lets a list tell its host about page loads and when loading starts and ends.
 */
public interface NewsListCallback {
  void onPageLoaded(int pageSize, boolean showList);
  void onLoadStarted();
  void onLoadFinished();
}
