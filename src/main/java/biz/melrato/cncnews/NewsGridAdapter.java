/*
 * Shows one grid row for each category in a JSON array. Each row takes its title from the array
 * and fills its two news cells from that category's cached first page of news, so the rows depend
 * on cached text written elsewhere. A tap on a cell opens that story through
 * GridItemClickListener, which reads categoryName and categoryKey from this adapter. The More
 * button goes through MoreClickListener, which reads categoryId from this adapter and also gets
 * the row position.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.my.MyImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
private JSONArray items;
/**
 * The one categoryId set in the constructor is used by every row's More button; only the position
 * passed along differs between rows.
 */
int categoryId;
Context context;
/**
 * Half the smaller screen dimension, used as each cell's image width. With a minimum dimension of
 * 1080 or 1081 pixels, each image is requested at 540.
 */
private int halfWidth;
String categoryName;
String categoryKey;

public NewsGridAdapter(Context context,JSONArray items,int categoryId,String categoryName,String categoryKey)
        {
        this.context = context;
        this.items = items;
        this.halfWidth = (AppUtils.getMinScreenDimension(context) / 2);
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryKey = categoryKey;
        }

private void setupClick(View view,JSONObject obj)
        {
        AppUtils.getInstance().setTouchFeedback(view,false);
        view.setOnClickListener(new GridItemClickListener(this, obj));
        }

@Override
public final int getItemCount()
        {
        // The array must be non-null; a null array throws here.
        return items.length();
        }

@Override
public final long getItemId(int position)
        {
        return position;
        }

@Override
public final int getItemViewType(int position)
        {
        // Every row has the same view type, so onCreateViewHolder ignores viewType.
        return 1;
        }

@Override
public final void onBindViewHolder(RecyclerView.ViewHolder holder,int position)
        {
        try
        {
        // A holder of any other class is left unbound.
        if (!(holder instanceof GridViewHolder)) {
        return;
        }
        GridViewHolder gridHolder = (GridViewHolder) holder;
        JSONObject categoryObj = items.getJSONObject(position);
        String title = categoryObj.getString(AppState.labels[6]);
        gridHolder.categoryTitle.setText(title);   /////////////////Set Category title

        // Both title views are restyled on every bind: exactly two lines, black text, cut with an
        // ellipsis at the end.
        TextView leftTitle = (TextView) gridHolder.leftItem.findViewById(R.id.tvTitle);/////left item title
        leftTitle.setSingleLine(false);
        leftTitle.setMaxLines(2);
        leftTitle.setMinLines(2);
        // Unit 0 is pixels, which matches the pixel size read from the dimension.
        leftTitle.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.font_size14));
        leftTitle.setTextColor(context.getResources().getColor(R.color.black));
        leftTitle.setEllipsize(TextUtils.TruncateAt.END);

        TextView leftDesc = (TextView) gridHolder.leftItem.findViewById(R.id.tvDescription);
        TextView leftPublish = (TextView) gridHolder.leftItem.findViewById(R.id.tvPublish);
        ImageView leftPlay = (ImageView) gridHolder.leftItem.findViewById(R.id.ivPlay);
        ImageView leftImage = (ImageView) gridHolder.leftItem.findViewById(R.id.ivNews);

        TextView rightTitle = (TextView) gridHolder.rightItem.findViewById(R.id.tvTitle);/////Right item title
        rightTitle.setSingleLine(false);
        rightTitle.setMaxLines(2);
        rightTitle.setMinLines(2);
        rightTitle.setTextSize(0, context.getResources().getDimensionPixelSize(R.dimen.font_size14));
        rightTitle.setTextColor(context.getResources().getColor(R.color.black));
        rightTitle.setEllipsize(TextUtils.TruncateAt.END);
        TextView rightDesc = (TextView) gridHolder.rightItem.findViewById(R.id.tvDescription);
        TextView rightPublish = (TextView) gridHolder.rightItem.findViewById(R.id.tvPublish);
        ImageView rightPlay = (ImageView) gridHolder.rightItem.findViewById(R.id.ivPlay);
        ImageView rightImage = (ImageView) gridHolder.rightItem.findViewById(R.id.ivNews);

        // The cache key is the category's key field followed by "-0", which reads the cached first
        // page of that category.
        String key = categoryObj.getString(AppState.labels[5]) + "-0";
        // The cache file name is the labels[0] prefix plus the key. If the text does not parse as
        // a JSON array, the constructor throws and the row stays unbound.
        String jsonText = AppUtils.readCachedText(context, AppState.labels[0] + key);/////read cached json
        JSONArray news = new JSONArray(jsonText);
        // the first two cached news items of the category fill the left and right cells
        for (int i = 0; i < 2; i++)
        {
        // A category with fewer than two cached items throws here. At most the left cell gets
        // bound, and the fonts and the More handler below are skipped.
        JSONObject itemObj = news.getJSONObject(i);
        String newsTitle = itemObj.getString(AppState.labels[10]);
        String desc = itemObj.getString(AppState.labels[14]);
        String video = itemObj.getString(AppState.labels[15]);
        String imgUrl = itemObj.getString(AppState.labels[16]);
        // Each cell's image is requested at halfWidth.
        imgUrl = AppUtils.resizeImageUrl(imgUrl, this.halfWidth);
        String date = itemObj.getString(AppState.labels[18]);
        String text = AppUtils.getInstance().getRelativeTime(context, date);
        if (i == 0)
        {
        leftTitle.setText(newsTitle);
        leftDesc.setText(desc);
        leftPublish.setText(text);
        if (video.trim().length() > 0) {
        leftPlay.setVisibility(View.VISIBLE);
        } else {
        leftPlay.setVisibility(View.GONE);
        }
        // The loader gets position -1, and no position tag is set here, unlike in NewsAdapter.
        MyImageLoader.getInstance().setImage(leftImage, imgUrl, date, this.halfWidth, 0, -1, R.drawable.loading, R.drawable.noimage);
        setupClick(gridHolder.leftItem, itemObj);
        }
        else
        {
        rightTitle.setText(newsTitle);
        rightDesc.setText(desc);
        rightPublish.setText(text);
        if (video.trim().length() > 0) {
        rightPlay.setVisibility(View.VISIBLE);
        } else {
        rightPlay.setVisibility(View.GONE);
        }
        MyImageLoader.getInstance().setImage(rightImage, imgUrl, date, this.halfWidth, 0, -1, R.drawable.loading, R.drawable.noimage);
        setupClick(gridHolder.rightItem, itemObj);
        }
        }
        // Fonts and the More handler are applied only after both cells bind, so any earlier
        // exception leaves the More button with whatever handler a recycled view already had.
        TypefaceManager.getInstance().applyFont(context,gridHolder.categoryTitle);
        TypefaceManager.getInstance().applyFont(context,leftTitle);
        TypefaceManager.getInstance().applyFont(context,rightTitle);
        View moreButton = gridHolder.moreButton;
        AppUtils.getInstance().setTouchFeedback(moreButton, false);
        // The row position is passed along with the adapter's shared categoryId.
        moreButton.setOnClickListener(new MoreClickListener(this, position));
        return;
        }catch(Exception e){}
        }

@Override
public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
        {
        View convertView = LayoutInflater.from(context).inflate(R.layout.list_item_news_grid, parent, false);
        return new GridViewHolder(convertView);
        }
        }
