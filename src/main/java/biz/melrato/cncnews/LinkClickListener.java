/*
 * On each click of the view it is attached to, opens the stored link with the stored context
 * through the static AppUtils.openUrl.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.view.View;

final class LinkClickListener implements View.OnClickListener {
    final AppUtils helper;

    private final String link;
    private final Context context;

    LinkClickListener(AppUtils newsHelper, String link, Context context){
        helper = newsHelper;
        this.link = link;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.openUrl(context, link);
    }
}
