package biz.melrato.cncnews;

import android.view.View;

/**
 * Opens the article's own web page, built from the detail's JSON.
 */
final class DetailShareClickListener implements View.OnClickListener {

    final Detail detail;

    DetailShareClickListener(Detail detail)
    {
        this.detail = detail;
    }

    @Override
    public final void onClick(View view)
    {
        /* Go to original webpage */
        // The URL is built from the article JSON held by the activity.
        String articleUrl = AppUtils.buildNewsUrl(detail, detail.articleJson);

        AppUtils.getInstance().openUrl(detail, articleUrl);
    }
}
