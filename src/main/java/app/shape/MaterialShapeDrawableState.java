/*
 * Shared constant state for a shape drawable, holding its shape model, tints, stroke, scaling,
 * padding and elevation. newDrawable creates a SensorSample bound to this state. The copy
 * constructor copies every field, sharing object references except for padding, which gets its own
 * Rect.
 */
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import shadow.ShadowHelper;

public class MaterialShapeDrawableState extends Drawable.ConstantState {
    /**
     * 255 is fully opaque.
     */
    public int alpha = 255;
    public ElevationOverlay elevationOverlay;
    public float elevation = 0.0f;
    public ColorStateList fillTintList = null;
    /**
     * A scale of 1.0 leaves the shape unscaled.
     */
    public float horizontalScale = 1.0f;
    public Anchor2 shapeAppearanceModel;

    @Override
    public final int getChangingConfigurations() {
        // Reports no configuration changes for this state.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        SensorSample sensorSample = new SensorSample(this);
        // Both paths are marked dirty so the first draw rebuilds the fill and stroke paths.
        sensorSample.pathDirty = true;
        sensorSample.strokePathDirty = true;
        return sensorSample;
    }

    public MaterialShapeDrawableState(Anchor2 anchor2) {
        this.shapeAppearanceModel = anchor2;
        this.shadowHelper = null;
    }

    public MaterialShapeDrawableState(MaterialShapeDrawableState materialShapeDrawableState) {
        this.shapeAppearanceModel = materialShapeDrawableState.shapeAppearanceModel;
        this.elevationOverlay = materialShapeDrawableState.elevationOverlay;
        this.shadowHelper = materialShapeDrawableState.shadowHelper;
        this.strokeWidth = materialShapeDrawableState.strokeWidth;
        this.tintList = materialShapeDrawableState.tintList;
        this.strokeTintList = materialShapeDrawableState.strokeTintList;
        this.tintMode = materialShapeDrawableState.tintMode;
        this.fillTintList = materialShapeDrawableState.fillTintList;
        this.alpha = materialShapeDrawableState.alpha;
        this.horizontalScale = materialShapeDrawableState.horizontalScale;
        this.paddingTop = materialShapeDrawableState.paddingTop;
        this.verticalScale = materialShapeDrawableState.verticalScale;
        this.elevation = materialShapeDrawableState.elevation;
        this.parentElevation = materialShapeDrawableState.parentElevation;
        this.paddingLeft = materialShapeDrawableState.paddingLeft;
        this.paintStyle = materialShapeDrawableState.paintStyle;
        // The padding Rect is duplicated so edits to the copy do not change the original; a null
        // padding stays null.
        if (materialShapeDrawableState.padding != null) {
            this.padding = new Rect(materialShapeDrawableState.padding);
        }
    }

    public ColorStateList strokeTintList = null;
    /**
     * Default tint mode is SRC_IN.
     */
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public ColorStateList tintList = null;
    public float parentElevation = 0.0f;
    public Rect padding = null;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;
    public int paddingTop = 0;
    public int paddingLeft = 0;
    public float verticalScale = 1.0f;
    public ShadowHelper shadowHelper;
    public float strokeWidth;
}
