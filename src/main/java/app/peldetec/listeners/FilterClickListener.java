/*
 * Wraps a zero-argument function so it can serve as a view's click handler. The clicked view is
 * ignored and the function is invoked once per click.
 */
package app.peldetec.listeners;

import android.view.View;

import kotlin.jvm.functions.Function0;

import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity;

/**
 * Click listener that invokes the given callback; both kinds behave the same.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0 callback;

    public FilterClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                // Any value the callback returns is discarded, and an exception it throws
                // propagates out of onClick.
                callback.invoke();
            }
            default -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                callback.invoke();
            }
        }
    }
}
