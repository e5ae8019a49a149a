package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen (com.yalantis:ucrop): the registries serve it only in a build on
 * the pre-AndroidX support library. It takes the same extras and answers as uCrop does, without
 * the cropping UI: the input image is cut to the asked aspect ratio around its centre, scaled down
 * to the asked maximum size and written to the output URI in the asked format; the result carries
 * the output URI, or the error (result code 96) when the image cannot be read or written.
 */
public class UCropActivity extends Activity {
    private static final String EXTRA = "com.yalantis.ucrop.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(EXTRA + "InputUri");
        Uri output = in.getParcelableExtra(EXTRA + "OutputUri");
        try (InputStream stream = getContentResolver().openInputStream(input)) {
            Bitmap source = BitmapFactory.decodeStream(stream);
            if (source == null) throw new IllegalArgumentException("Cannot decode " + input);
            float ratioX = in.getFloatExtra(EXTRA + "AspectRatioX", 0f);
            float ratioY = in.getFloatExtra(EXTRA + "AspectRatioY", 0f);
            int w = source.getWidth();
            int h = source.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if (w * ratioY > h * ratioX) w = Math.round(h * ratioX / ratioY);
                else h = Math.round(w * ratioY / ratioX);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            int maxX = in.getIntExtra(EXTRA + "MaxSizeX", 0);
            int maxY = in.getIntExtra(EXTRA + "MaxSizeY", 0);
            float scale = 1f;
            if (maxX > 0 && w > maxX) scale = Math.min(scale, maxX / (float) w);
            if (maxY > 0 && h > maxY) scale = Math.min(scale, maxY / (float) h);
            if (scale < 1f) cropped = Bitmap.createScaledBitmap(cropped, Math.round(w * scale), Math.round(h * scale), true);
            String format = in.getStringExtra(EXTRA + "CompressionFormatName");
            Bitmap.CompressFormat compress = format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(compress, in.getIntExtra(EXTRA + "CompressionQuality", 90), out);
            }
            // Only the output URI is returned; uCrop also adds the crop's aspect ratio, width,
            // height and offsets.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA + "OutputUri", output));
        } catch (Exception e) {
            setResult(96, new Intent().putExtra(EXTRA + "Error", e));
        }
        finish();
    }
}
