/*
 * Load-more handler for the News list. When onLoadMore is called and paging hasn't ended, it
 * appends a null placeholder row. It then serves the page at the current offset from the file
 * cache if present, and otherwise requests it with the category and offset.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.LinearLayoutManager;

import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

final class NewsScrollListener extends EndlessScrollListener{
    final News news;

    NewsScrollListener(News news, LinearLayoutManager linearLayoutManager){
        super(linearLayoutManager);
        this.news = news;
    }

    @Override
    public final void onLoadMore() {
        if(!news.endReached){
                news.items.add(null);
                news.adapter.notifyItemInserted(news.items.size() - 1);
                String text = AppUtils.getInstance().readCachedText(news, AppState.labels[0] + news.currentCategory + "-" + news.offset);
                // Null, empty or "null" text counts as no cache, the same values
                // EndlessResponseListener declines to store.
                if(text != null && text.length() > 0 && !text.equals("null")){
                    news.handleMoreResponse(text);
                }else{

                    Map<String, String> params = new HashMap<>();
                    params.put(AppState.labels[4], news.currentCategory);
                    params.put(AppState.labels[17], String.valueOf(news.offset));
                    MyNetworkRequest.getInstance().makeStringRequest(news, AppState.labels[0] + AppState.labels[13], null, params, new EndlessResponseListener(this), new EndlessErrorListener(this), false);
                }
            }
    }
}
