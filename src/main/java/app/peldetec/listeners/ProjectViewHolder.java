package app.peldetec.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import compass.flashlight.speedometer.databinding.ItemProjectCardBinding;

/**
 * View holder for a project card; its root view is the binding's {@code MaterialCardView}.
 */
public final class ProjectViewHolder extends RecyclerView.ViewHolder {
    public final ProjectAdapter callbacks;
    public final ItemProjectCardBinding binding;

    public ProjectViewHolder(ProjectAdapter callbacks, ItemProjectCardBinding binding) {
        // The binding's root must be a MaterialCardView, or the cast fails on construction.
        super((MaterialCardView) binding.getRoot());
        this.callbacks = callbacks;
        this.binding = binding;
    }
}
