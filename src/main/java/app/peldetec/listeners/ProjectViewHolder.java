package app.peldetec.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.z30;
import com.google.android.material.card.MaterialCardView;

/**
 * View holder for a project card; its root view is the binding's {@code MaterialCardView}.
 */
public final class ProjectViewHolder extends RecyclerView.ViewHolder {
    public final ProjectAdapter callbacks;
    public final z30 binding;

    public ProjectViewHolder(ProjectAdapter callbacks, z30 binding) {
        // The binding's root must be a MaterialCardView, or the cast fails on construction.
        super((MaterialCardView) binding.f);
        this.callbacks = callbacks;
        this.binding = binding;
    }
}
