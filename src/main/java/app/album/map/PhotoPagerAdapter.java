package app.album.map;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.h1_2;
import androidx.recyclerview.widget.k2_2;

import app.dispatch.CallbackDispatcher;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Objects;

import np.NPFog;

public final class PhotoPagerAdapter extends h1_2 {
    public final DeferredTask listener;
    public final ArrayList uris;

    public PhotoPagerAdapter(ArrayList<Uri> arrayList, DeferredTask runnable) {
        super();
        arrayList.getClass();
        listener = runnable;
        // The list is copied, so later changes to the caller's list do not change the item count.
        uris = new ArrayList(arrayList);
    }

    @Override
    public final int getItemCount() {
        return uris.size();
    }

    @Override
    public final void onBindViewHolder(k2_2 viewHolder, int i) {
        PhotoViewHolder2 holder = (PhotoViewHolder2) viewHolder;
        holder.getClass();
        Uri uri = (Uri) uris.get(i);
        uri.getClass();
        PhotoView photoView = holder.photoView;
        b6.a_2 request = com.bumptech.glide.b_2.c(photoView).j(uri);
        request.getClass();
        ((com.bumptech.glide.l_2) request.l(s5.m_2.b, new s5.t_2(), true)).z(photoView);
        // A tap on the photo is passed on to the holder.
        photoView.setOnPhotoTapListener(new CallbackDispatcher(20, holder));
    }

    @Override
    public final k2_2 onCreateViewHolder(ViewGroup viewGroup, int i) {
        viewGroup.getClass();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(NPFog.d(2139554168), viewGroup, false);
        return new PhotoViewHolder2(Objects.requireNonNull(itemView), listener);
    }
}
