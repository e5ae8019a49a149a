/*
 * Supplies a RecyclerView pager with one page per photo Uri, and Glide loads each photo into a
 * zoomable PhotoView. Tapping any photo runs the single DeferredTask given at construction,
 * through the holder's listener.
 */
package app.album.map;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Objects;

import np.NPFog;

public final class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoViewHolder2> {
    public final DeferredTask listener;
    public final ArrayList uris;

    public PhotoPagerAdapter(ArrayList<Uri> arrayList, DeferredTask runnable) {
        super();
        arrayList.getClass();
        listener = runnable;
        // Copied, so later changes to the caller's list do not affect this adapter's item count or
        // positions.
        uris = new ArrayList(arrayList);
    }

    @Override
    public final int getItemCount() {
        return uris.size();
    }

    @Override
    public final void onBindViewHolder(PhotoViewHolder2 holder, int i) {
        holder.getClass();
        Uri uri = (Uri) uris.get(i);
        uri.getClass();
        PhotoView photoView = holder.photoView;
        // fitCenter shows the whole image inside the view. Loading into the recycled view replaces
        // any earlier request still pending for it.
        Glide.with(photoView).load(uri).fitCenter().into(photoView);
        // Set again on each bind, replacing the previous page's listener. The tap coordinates are
        // ignored.
        photoView.setOnPhotoTapListener((view, x, y) -> holder.listener.invoke());
    }

    @Override
    public final PhotoViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.getClass();
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(NPFog.d(2139554168), viewGroup, false);
        return new PhotoViewHolder2(Objects.requireNonNull(itemView), listener);
    }
}
