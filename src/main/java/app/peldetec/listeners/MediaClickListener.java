/*
 * Routes a click on a media cell to one of the adapter's handlers. The handler receives the media
 * item captured when the listener was built, not anything taken from the clicked view.
 */
package app.peldetec.listeners;

import android.view.View;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;

/**
 * Click listener for a media item; {@code kind} selects which adapter callback receives the item.
 */
public final class MediaClickListener implements View.OnClickListener {
    public final int kind;
    public final MediaAdapter callbacks;
    public final ProjectMediaEntity media;

    public MediaClickListener(MediaAdapter callbacks, ProjectMediaEntity media, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.media = media;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 and 1 call the click and edit handlers without a null check, so those handlers
        // must be set. Every other kind uses the delete handler, and the click does nothing while
        // that handler is null.
        switch (kind) {
            case 0 -> {
                var m = this.media;
                callbacks.clickHandler.invoke(m);
            }
            case 1 -> {
                var m = this.media;
                callbacks.editHandler.invoke(m);
            }
            default -> {
                var handler = callbacks.deleteHandler;
                if (handler != null) handler.invoke(this.media);
            }
        }
    }
}
