/*
 * Holds the progress bar and text of the load-more footer, the row NewsAdapter inflates for any
 * view type other than big news, news or ads.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class FooterViewHolder
  extends RecyclerView.ViewHolder
{
  public TextView loadMoreText;
  public ProgressBar progressBar;
  
  public FooterViewHolder(View paramView)
  {
    super(paramView);
    this.progressBar = ((ProgressBar)paramView.findViewById(R.id.pbLoadmore));
    this.loadMoreText = ((TextView)paramView.findViewById(R.id.tvLoadmore));
  }
}
