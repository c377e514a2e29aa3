/*
 * Binds a list of news JSON objects to a RecyclerView with four row kinds: a big first story,
 * regular stories, ads at a fixed interval and a load-more footer. getItemViewType picks the kind
 * for each position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * the holder by checking its class. Ads share the list with news, so the object at each ad
 * position is read as an ad with an image and a link. Tapping a story goes through
 * NewsClickListener, and tapping an ad opens its link through UrlClickListener.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.my.MyImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NewsAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * View type ids. onCreateViewHolder treats any value other than 0, 1 and 3 as the footer.
   */
  private final int TYPE_ADS = 3;
  private final int TYPE_BIG_NEWS = 0;
  private final int TYPE_FOOTER = 2;
  private final int TYPE_NEWS = 1;
  /**
   * Ad placement set by the constructor: one ad at every adsInterval-th row, up to adsCount ads.
   */
  private int adsCount = 0;
  private int adsInterval = 0;
  Context context;
  private ArrayList<JSONObject> items;
  /**
   * Width used for the big story image, ad image loading and the ad height calculation.
   */
  int screenWidth;
  String categoryName;
  String categoryKey;
  
  /**
   * adsCount and adsInterval of zero or less turn ads off; categoryName and categoryKey are written
   * into each clicked news item.
   */
  public NewsAdapter(Context context, ArrayList<JSONObject> items, int adsCount,int adsInterval,String categoryName,String categoryKey)
  {
    this.context = context;
    this.items = items;
    this.adsInterval = adsInterval;
    this.adsCount = adsCount;
    this.screenWidth = AppUtils.getMinScreenDimension(context);
    this.categoryName = categoryName;
    this.categoryKey = categoryKey;
  }
  
  /**
   * isBigNews only changes the touch feedback style; the click handler gets the row's own JSON
   * object, which it later changes.
   */
  private void setupClick(View view, final JSONObject obj, boolean isBigNews)
  {
    AppUtils.getInstance().setTouchFeedback(view, isBigNews);
    view.setOnClickListener(new NewsClickListener(this, obj));
  }
  
  @Override
  public final int getItemCount()
  {
    // A null list counts as zero rows.
    if (this.items != null) {
      return this.items.size();
    }
    return 0;
  }
  
  @Override
  public final int getItemViewType(int position)
  {
    // Position 0 always wins. With adsInterval 1, position 0 would also pass the ad test ((0+1)%1
    // == 0), but it stays the big story.
    if (position == 0) {
      return TYPE_BIG_NEWS;
    }
    // Only the last position can be the footer, and only when its entry is null. A null anywhere
    // else falls through to the news or ad rule.
    if (position == getItemCount() - 1)
    {
      try
      {
        // a null entry at the end marks the "load more" footer
        if ((this.items != null) && (this.items.get(position) == null)) {
          return this.TYPE_FOOTER;
        }
      }
      catch (Exception e)
      {
      }
    }
    // With adsInterval 5 and adsCount 2, positions 4 and 9 are ads ((4+1)/5 = 1 and (9+1)/5 = 2).
    // Position 14 is news, because 15/5 = 3 exceeds the count.
    if ((this.adsInterval > 0) && (this.adsCount > 0) && ((position + 1) % this.adsInterval == 0) && ((position + 1) / this.adsInterval <= this.adsCount)) {
      return this.TYPE_ADS;
    }
    return this.TYPE_NEWS;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
  {
    // Position 0 is bound as the big story further down. Other positions dispatch on the holder
    // class, and a footer holder gets no binding.
    if (position != 0)
    {
      if ((holder instanceof NewsViewHolder))
      {
        try
        {
          final NewsViewHolder newsViewHolder = (NewsViewHolder)holder;
          final JSONObject jsonObject = this.items.get(position);
          final String title = jsonObject.getString(AppState.labels[10]).trim();
          String videoUrl = jsonObject.getString(AppState.labels[15]);
          String imageUrl = jsonObject.getString(AppState.labels[16]);
          // Regular rows request the image at the fixed news image width, not at screenWidth.
          imageUrl = AppUtils.resizeImageUrl(imageUrl, this.context.getResources().getDimensionPixelSize(R.dimen.img_news_width));
          final String postDateRaw = jsonObject.getString(AppState.labels[18]);
          final String postDate = AppUtils.getInstance().getRelativeTime(this.context, postDateRaw);
          newsViewHolder.title.setText(title);
          newsViewHolder.publishDate.setText(postDate);
          // The play icon shows only when the video field holds non-blank text.
          if (videoUrl.trim().length() > 0) {
            newsViewHolder.playIcon.setVisibility(View.VISIBLE);
          } else {
            newsViewHolder.playIcon.setVisibility(View.GONE);
          }
          // Recycled views show different positions over time, so the view is tagged with its
          // current position before the loader is called with that same position.
          newsViewHolder.newsImage.setTag(MyImageLoader.getInstance().getPositionTag(), Integer.valueOf(position));
          MyImageLoader.getInstance().setImage(newsViewHolder.newsImage, imageUrl, postDateRaw, this.context.getResources().getDimensionPixelSize(R.dimen.img_news_width), 0, position, R.drawable.loading, R.drawable.noimage);
          setupClick(newsViewHolder.itemView, jsonObject, false);
          TypefaceManager.getInstance().applyFont(this.context, newsViewHolder.title);
          return;
        }
        catch (Exception e)
        {
          // A missing key or null entry silently ends binding, and a recycled row can keep content
          // from its earlier use.
          return;
        }
      }
      // Ad rows reuse the image key for the picture and open the link field when tapped.
      if ((holder instanceof AdsViewHolder)) {
        try
        {
          final AdsViewHolder adsViewHolder = (AdsViewHolder)holder;
          final JSONObject jsonObject2 = this.items.get(position);
          final String imgUrl = jsonObject2.getString(AppState.labels[16]);
          final String link = jsonObject2.getString(AppState.labels[38]);
          adsViewHolder.image.setTag(MyImageLoader.getInstance().getPositionTag(), Integer.valueOf(position));
          // The ad image URL is loaded without resizing at screenWidth. AdsImageListener then sets
          // the view height once the bitmap arrives.
          MyImageLoader.getInstance().setImage(adsViewHolder.image, imgUrl, "", this.screenWidth, 0, position, R.drawable.loading, R.drawable.noimage, null, new AdsImageListener(this, adsViewHolder));
          View v = adsViewHolder.itemView;
          AppUtils.getInstance().setTouchFeedback(v, false);
          v.setOnClickListener(new UrlClickListener(this, link));
          return;
        }
        catch (Exception e)
        {
          return;
        }
      }
      // Footer holders get no binding.
      return;
    }
    try
    {
      final BigNewsViewHolder bigNewsViewHolder = (BigNewsViewHolder)holder;
      bigNewsViewHolder.description.setVisibility(View.VISIBLE);
      final JSONObject jsonObject1 = this.items.get(position);
      // Unlike regular rows, the big title is not trimmed.
      final String title1 = jsonObject1.getString(AppState.labels[10]);
      final String description = jsonObject1.getString(AppState.labels[14]);
      String videoUrl1 = jsonObject1.getString(AppState.labels[15]);
      String imageUrl1 = jsonObject1.getString(AppState.labels[16]);
      // The big image is requested at the full screenWidth.
      imageUrl1 = AppUtils.resizeImageUrl(imageUrl1, this.screenWidth);
      final String postDateRaw1 = jsonObject1.getString(AppState.labels[18]);
      final String postDate1 = AppUtils.getInstance().getRelativeTime(this.context, postDateRaw1);
      bigNewsViewHolder.title.setText(title1);
      bigNewsViewHolder.description.setText(description);
      bigNewsViewHolder.publishDate.setText(postDate1);
      if (videoUrl1.trim().length() > 0) {
        bigNewsViewHolder.playIcon.setVisibility(View.VISIBLE);
      } else {
        bigNewsViewHolder.playIcon.setVisibility(View.GONE);
      }
      bigNewsViewHolder.newsImage.setTag(MyImageLoader.getInstance().getPositionTag(), Integer.valueOf(position));
      MyImageLoader.getInstance().setImage(bigNewsViewHolder.newsImage, imageUrl1, postDateRaw1, this.screenWidth, 0, position, R.drawable.loading, R.drawable.noimage);
      // Passing true gives this row the big-story touch feedback.
      setupClick(bigNewsViewHolder.itemView, jsonObject1, true);
      TypefaceManager.getInstance().applyFont(this.context, bigNewsViewHolder.title);
      TypefaceManager.getInstance().applyFont(this.context, bigNewsViewHolder.description);
      return;
    }
    catch (Exception e)
    {
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // Inflation mirrors getItemViewType; anything unmatched, including TYPE_FOOTER, gets the
    // footer layout.
    if (viewType == this.TYPE_BIG_NEWS) {
      return new BigNewsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_news_big, parent, false));
    }
    if (viewType == this.TYPE_NEWS) {
      return new NewsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_news, parent, false));
    }
    if (viewType == this.TYPE_ADS) {
      return new AdsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_news_ads, parent, false));
    }
    return new FooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_footer, parent, false));
  }
}
