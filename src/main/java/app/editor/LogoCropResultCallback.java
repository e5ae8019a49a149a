/*
 * Receives two kinds of activity results for the logo: kind 0 takes the Uri chosen in the image
 * picker and starts uCrop's UCropActivity through fragment.logoCropLauncher, and any other kind
 * takes that cropper's ActivityResult. A successful crop ends in fragment.handleLogoPicked with
 * the cropped Uri. Cancellations return quietly, and failures are logged under the StampLogo tag
 * and mostly shown as toasts.
 */
package app.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.yalantis.ucrop.UCropActivity;

import np.NPFog;

/**
 * Handles the picked image (kind 0) by opening the uCrop cropper, and otherwise the cropper's result.
 */
public final class LogoCropResultCallback implements ActivityResultCallback {
  public final int kind;

  public final EditTemplateSheet fragment;

  @Override
  public final void onActivityResult(final Object it) {
    switch (kind) {
      case 0: {
        Uri source = (Uri) it;
        android.util.Log.i("StampLogo", "pickLogoLauncher result: uri=" + source);
        // A null Uri means the picker closed without a choice, so nothing more happens.
        if (source == null) {
          android.util.Log.i("StampLogo", "pickLogoLauncher: user cancelled");
          return;
        }
        Context ctx = fragment.requireContext();
        FragmentActivity host = fragment.getActivity();
        // Without an attached activity, the explicit intent below cannot be built, so the user is
        // told and the crop is skipped.
        if (host == null) {
          android.util.Log.w("StampLogo", "launchLogoCropper: activity null; source=" + source);
          android.widget.Toast.makeText(
            ctx, ctx.getString(NPFog.d(2140734231)),
            android.widget.Toast.LENGTH_SHORT
          ).show();
          return;
        }
        android.util.Log.i("StampLogo", "launchLogoCropper: source=" + source);
        // Crops are written under the app cache in logo_crops; mkdirs creates the folder on first
        // use and leaves an existing one as it is.
        java.io.File cropCache = new java.io.File(ctx.getCacheDir(), "logo_crops");
        cropCache.mkdirs();
        // The millisecond timestamp gives each crop its own file name, logo_<millis>.png, so an
        // earlier crop is not overwritten.
        Uri outputUri = Uri.fromFile(
          new java.io.File(cropCache, "logo_" + java.lang.System.currentTimeMillis() + ".png")
        );
        // These display and output settings are merged into the same extras bundle by putAll
        // below, using the key names UCropActivity reads.
        Bundle options = new Bundle();
        options.putString(
          "com.yalantis.ucrop.CompressionFormatName",
          Bitmap.CompressFormat.PNG.name()
        );
        options.putInt("com.yalantis.ucrop.CompressionQuality", 100);
        options.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
        options.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Crop logo");
        options.putInt("com.yalantis.ucrop.ToolbarColor", -15656921);
        options.putInt("com.yalantis.ucrop.StatusBarColor", -16051680);
        options.putInt(
          "com.yalantis.ucrop.UcropToolbarWidgetColor", -1
        );
        options.putInt(
          "com.yalantis.ucrop.UcropColorControlsWidgetActive", -14326805
        );
        Intent intent = new Intent();
        Bundle payload = new Bundle();
        payload.putParcelable("com.yalantis.ucrop.InputUri", source);
        payload.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
        // A 1:1 aspect ratio with a 1024 by 1024 cap asks for a square logo of at most 1024 pixels
        // per side.
        payload.putFloat("com.yalantis.ucrop.AspectRatioX", 1.0F);
        payload.putFloat("com.yalantis.ucrop.AspectRatioY", 1.0F);
        payload.putInt("com.yalantis.ucrop.MaxSizeX", 1024);
        payload.putInt("com.yalantis.ucrop.MaxSizeY", 1024);
        payload.putAll(options);
        intent.setClass(host, UCropActivity.class);
        intent.putExtras(payload);
        // The launch error is kept and reported after the try, so the toast can include its
        // message, or unknown error when it has none.
        Throwable launchError = null;
        try {
          fragment.logoCropLauncher.launch(intent, null);
        } catch (Throwable e) {
          launchError = e;
        }
        if (launchError != null) {
          android.util.Log.w("StampLogo", "logoCropLauncher.launch failed", launchError);
          android.widget.Toast.makeText(
            ctx, "Couldn't open the crop tool — " + (launchError.getMessage() != null ? launchError.getMessage() : "unknown error"),
            android.widget.Toast.LENGTH_LONG
          ).show();
        }
        break;
      }
      default: {
        ActivityResult result = (ActivityResult) it;
        Intent data = result.getData();
        int code = result.getResultCode();
        android.util.Log.i("StampLogo", "logoCropLauncher result: code=" + code);
        // -1 is Activity.RESULT_OK; only this branch delivers a logo.
        if (code == -1) {
          // Missing data or a missing output Uri both abort with a toast, using getContext so
          // nothing is shown if the fragment has detached.
          if (data == null) {
            android.util.Log.w("StampLogo", "logoCropLauncher: RESULT_OK but no data");
            Context ctx = fragment.getContext();
            if (ctx != null) {
              android.widget.Toast.makeText(
                ctx, "Crop returned no data — try again",
                android.widget.Toast.LENGTH_LONG
              ).show();
            }
            return;
          }
          // The cropper reports its output under the same OutputUri key that was set in the
          // request.
          Uri cropped = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
          if (cropped == null) {
            android.util.Log.w("StampLogo", "logoCropLauncher: UCrop.getOutput null");
            Context ctx = fragment.getContext();
            if (ctx != null) {
              android.widget.Toast.makeText(
                ctx, "Couldn't read the cropped image",
                android.widget.Toast.LENGTH_LONG
              ).show();
            }
            return;
          }
          Context ctx = fragment.requireContext();
          android.util.Log.i("StampLogo", "handleLogoPicked: cropped uri=" + cropped);
          EditTemplateSheet editor = fragment;
          // The logo is saved on the sheet's view lifecycle scope (MultiTaskCoroutine kind 10's
          // work, which the sheet does: that merged class is not built).
          editor.handleLogoPicked(cropped);
          return;
        }
        // 96 is the result code uCrop uses for errors, with the Throwable stored as a Serializable
        // extra. Any other code, such as a cancel, only gets the log line above.
        if (code == 96) {
          Throwable cause = data != null
            ? ((Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error"))
            : null;
          android.util.Log.w("StampLogo", "logoCropLauncher: UCrop error", cause);
          String message = "Crop failed — " + (cause != null ? (cause.getMessage() != null ? cause.getMessage() : "unknown error") : "unknown error");
          Context ctx = fragment.getContext();
          if (ctx != null) {
            android.widget.Toast.makeText(ctx, message, android.widget.Toast.LENGTH_LONG).show();
          }
        }
        break;
      }
    }
  }

  public LogoCropResultCallback(final EditTemplateSheet fragment, final int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
}
