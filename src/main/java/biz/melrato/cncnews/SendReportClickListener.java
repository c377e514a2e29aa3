/*
 * Click listener that opens the SendMyReport screen from the given activity, using the app's fade
 * transition.
 */
package biz.melrato.cncnews;

import android.view.View;

final class SendReportClickListener implements View.OnClickListener {

    final ActivityController activity;

    SendReportClickListener(ActivityController activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        /* Open my report */
        AppUtils.startActivityWithFade(activity, SendMyReport.class);
    }

}
