/*
 * Shows one image from a list of JSON items as a tappable banner. newInstance keeps the list in a
 * field and puts the index into the arguments. onCreate reads the index back, and onCreateView
 * finds the ImageView. onActivityCreated, which runs after both, fills that view from the item,
 * but only when the host activity is a Detail. onDestroy drops the drawable from the view.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.my.MyImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AdFragment extends Fragment {
    private ArrayList<JSONObject> items;
    private int position = 0;
    private ImageView imageView;

    /**
     * The position goes into the arguments under key "1", but the list is assigned to the field
     * directly and is not part of the Bundle.
     */
    public static final AdFragment newInstance(int position, ArrayList<JSONObject> items){
        AdFragment f = new AdFragment();
        f.items = items;
        try {
            Bundle args = new Bundle();
            args.putInt("1", position);
            f.setArguments(args);
        }catch (Exception e){

        }
        return f;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure below, such as a missing key or an index outside the list, is caught and
        // leaves the view without an image or a click handler.
        if(Detail.class.isInstance(getActivity())){
            int p = this.position;
            try {
                JSONObject item = items.get(p);
                String image = item.getString(AppState.labels[16]);
                String url = item.getString(AppState.labels[38]);
                // The view is tagged with p under the loader's own tag key before the load, and
                // the load call also receives p.
                imageView.setTag(MyImageLoader.getInstance().getPositionTag(), p);
                MyImageLoader.getInstance().setImage(imageView, image, "", AppUtils.getInstance().getMinScreenDimension(getActivity()), 0, p, R.drawable.loading, R.drawable.noimage);
                View toClick = imageView;
                AppUtils.getInstance().setTouchFeedback(toClick,  false);
                toClick.setOnClickListener(new UrlClickListener2(this, url));
            }catch (Exception e){

            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the position is -1, so items.get(-1) later throws inside the caught
        // block.
        this.position = getArguments() != null ? getArguments().getInt("1") : -1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ads_fragment, container, false);
        try {
            imageView = (ImageView) view.findViewById(R.id.ivAds);
        }catch (Exception e){

        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(imageView != null){
            imageView.setImageDrawable(null);
        }
    }
}
