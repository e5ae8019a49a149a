// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which is not served here: the listener
// of a tap on the photo, at fractions of the view's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
