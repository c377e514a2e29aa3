/*
 * Shows one full-width image from a JSON image array as a page of the gallery viewer pager. The
 * position and the array, serialized to a string, travel in the argument bundle. onCreate parses
 * them back, onCreateView finds the image and progress views, and onActivityCreated starts the
 * image load if the host is an ImageGalleryViewer. Errors at each step are swallowed, so a bad
 * entry leaves the page without a loaded image.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.my.MyImageLoader;

import org.json.JSONArray;

@SuppressLint("HandlerLeak") public final class ImagePageFragment extends Fragment {
    private ImageView imageView;
    /**
     * Index into images of the picture this page shows.
     */
    private int position = 0;
    private JSONArray images;
    private ProgressBar progressBar;

    public static final ImagePageFragment newInstance(int position, JSONArray images) {
        ImagePageFragment f = new ImagePageFragment();
        // The array goes in the arguments, so a fragment the system rebuilds still has it.
        try {
            Bundle b = new Bundle();
            b.putInt("1", position);
            b.putString("2", String.valueOf(images));
            f.setArguments(b);
        } catch (Exception e) { } catch (OutOfMemoryError e) { }
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The image load is skipped when the fragment is hosted by any other activity.
        if (ImageGalleryViewer.class.isInstance(getActivity())) {
            int pos = position;
            try {
                String img = images.getJSONObject(pos).getString(AppState.labels[16]);
                imageView.setTag(MyImageLoader.getInstance().getPositionTag(), pos);
                // The image is requested at the screen's width, and the page's progress bar is
                // passed to the loader.
                MyImageLoader.getInstance().setImage(imageView, img, "", AppUtils.getInstance().getScreenWidth(getActivity()), 0, pos, R.drawable.loading, R.drawable.noimage, progressBar);
            } catch (Exception e) { }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position is -1 and images stays null, so the lookup in
        // onActivityCreated throws and no image loads.
        this.position = getArguments() != null ? getArguments().getInt("1") : -1;
        try {
            // The text written by String.valueOf in newInstance is parsed into a new array for
            // this fragment.
            images = new JSONArray(getArguments().getString("2"));
        } catch (Exception e) { }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_gallery_viewer_fragment, container, false);
        try {
            imageView = (ImageView) v.findViewById(R.id.ivGalleryPage);
            progressBar = (ProgressBar) v.findViewById(R.id.pbLoading);
        } catch (Exception e) {
        }
        return v;
    }
}
