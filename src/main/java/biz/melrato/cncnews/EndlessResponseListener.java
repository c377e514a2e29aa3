/*
 * Handles the text of a load-more page. Non-empty text other than "null" is saved under the
 * category-and-offset key that NewsScrollListener checks first, then passed to handleMoreResponse.
 * Null, empty or "null" text triggers nothing.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;

final class EndlessResponseListener implements Response.Listener {
    final NewsScrollListener scrollListener;

    EndlessResponseListener(NewsScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public final void onResponse(Object response) {
        String page = (String)response;
        if(page == null){
            return;
        }
        try{
            if(!page.equals("null") && page.length() > 0){
                AppUtils.getInstance().writeToFile(scrollListener.news, AppState.labels[0] + scrollListener.news.currentCategory + "-" + scrollListener.news.offset, page);
                scrollListener.news.handleMoreResponse(page);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
