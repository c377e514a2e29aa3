package biz.melrato.cncnews;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class MediaOpenClickListener implements View.OnClickListener {
    final MediaAdapter adapter;
    private final String path;
    private final boolean isVideo;

    MediaOpenClickListener(MediaAdapter adapter, String path, boolean isVideo) {
        this.adapter = adapter;
        this.path = path;
        this.isVideo = isVideo;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(new File(path)));
        // setDataAndType sets data and type together, replacing the URI set just before with the
        // same one.
        if (isVideo)
            intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        else
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        adapter.report.startActivity(Intent.createChooser(intent, "Open As"));
    }
}
