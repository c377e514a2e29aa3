/*
 * Turns every failed load-more request into a call to handleMoreResponse with the string "-1" in
 * place of page text, so a failure still gets an answer.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class EndlessErrorListener implements Response.ErrorListener {
    final NewsScrollListener scrollListener;

    EndlessErrorListener(NewsScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        scrollListener.news.handleMoreResponse("-1");
    }
}
