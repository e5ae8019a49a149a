/*
 * Holds one pager page. It finds the PhotoView once at construction, so binds do not search the
 * view tree, and it keeps the tap callback the adapter invokes.
 */
package app.album.map;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

import kotlin.jvm.functions.Function0;
import np.NPFog;

public final class PhotoViewHolder2 extends RecyclerView.ViewHolder {
    public final Function0 listener;
    public final PhotoView photoView;

    public PhotoViewHolder2(View view, DeferredTask runnable) {
        super(view);
        runnable.getClass();
        listener = runnable;
        View foundView = view.findViewById(NPFog.d(2139096308));
        foundView.getClass();
        photoView = (PhotoView) foundView;
    }
}
