/*
 * Handles clicks in three modes: mode 0 opens the image picker for a logo, mode 1 launches a
 * DraftSaveTask coroutine, and any other mode only calls launchProSheet. Modes 0 and 1 act through
 * the EditTemplateSheet that host.getLogoEditor returns, and do nothing until its templateLoaded
 * flag is set.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import app.tasks.DraftSaveTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Click handler for the logo editor's buttons; {@code mode} selects the action.
 */
public final class LogoClickListener implements android.view.View.OnClickListener {
  public final int mode;

  public final LogoEditFragment host;

  public final void onClick(final View it) {
    switch (mode) {
      case 0: {
        // A true result from launchProSheet ends the click before the picker is considered.
        if (host.launchProSheet()) return;
        EditTemplateSheet fragment = host.getLogoEditor();
        if (fragment == null) return;
        // Before the template has loaded, the picker is not opened; the user gets a toast and a
        // warning is logged.
        if (!fragment.templateLoaded) {
          android.widget.Toast.makeText(
            fragment.requireContext(), "Loading template — try again in a moment",
            android.widget.Toast.LENGTH_SHORT
          ).show();
          android.util.Log.w("StampLogo", "pickLogo() called before initial load completed");
          return;
        }
        android.util.Log.i("StampLogo", "pickLogo: launching system image picker");
        try {
          fragment.pickLogoLauncher.launch("image/*", null);
        } catch (Throwable e) {
          android.util.Log.w("StampLogo", "pickLogo: launch failed", e);
          android.widget.Toast.makeText(
            fragment.requireContext(), "No app available to pick an image",
            android.widget.Toast.LENGTH_SHORT
          ).show();
        }
        break;
      }
      case 1: {
        EditTemplateSheet fragment = host.getLogoEditor();
        if (fragment == null) return;
        // Unlike mode 0, an unloaded template is ignored silently, and there is no pro-sheet
        // check.
        if (!fragment.templateLoaded) return;
        Context ctx = fragment.requireContext();
        LifecycleOwner owner = fragment.getViewLifecycleOwner();
        // run the task on the view lifecycle scope
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DraftSaveTask(ctx, fragment, null, 25));
        break;
      }
      default: {
        host.launchProSheet();
        break;
      }
    }
  }

  public LogoClickListener(
    final LogoEditFragment host,
    final int mode) {
    this.mode = mode;
    this.host = host;
  }
}
