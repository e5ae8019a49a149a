/*
 * Functions passed to the editor sheet's updateState. Each one returns a new object built from the
 * one it receives, with every field carried over except the single float it replaces. The received
 * object is not modified. The mode must match the type updateState hands in, or the cast throws
 * ClassCastException.
 */
package app.editor;

import app.stamp.template.BrandLogo;
import app.stamp.template.TemplateCustomization;

import kotlin.jvm.functions.Function1;

/**
 * Builds a state copy with one float replaced: mode 0 the background opacity, the default mode the
 * stamp's size; mode 1 sets the BrandLogo's size.
 */
public final class SliderValueUpdater implements Function1 {
    public final int mode;
    /**
     * The replacement float; its range comes from the caller, for example 0.5..1.0 from the
     * opacity bar.
     */
    public final float value;

    public SliderValueUpdater(float value, int mode) {
        this.mode = mode;
        this.value = value;
    }


    @Override
    public final Object invoke(Object t) {
        Object current = t;
        switch (mode) {
            case 0: {
                TemplateCustomization form = (TemplateCustomization) current;
                // Opacity is the fourth constructor argument. The arguments must follow
                // TemplateCustomization's constructor order exactly, because swapping two
                // parameters of the same type would still compile.
                return new TemplateCustomization(
                        form.getTemplateId(), form.getAccentColor(), form.getBackgroundStyle(), value,
                        form.getEnabledOptionalFields(), form.getDefaultPosition(),
                        form.getSizeScale(), form.getEdgePadding(), form.getAvoidFaces(),
                        form.getLockPosition(), form.getUserValues(), form.getTimeFormat(),
                        form.getFontStyle(), form.getReportType(), form.getBgColorHex(),
                        form.getMapType(), form.getMapPlacement(), form.getTags(),
                        form.getBrandLabel());
            }
            case 1: {
                BrandLogo logo = (BrandLogo) current;
                // Path, shape and tint flag are carried over; only the last argument, the size,
                // changes.
                return new BrandLogo(logo.getFilePath(), logo.getShape(), logo.getTintToTemplate(), value);
            }
            default: {
                TemplateCustomization form = (TemplateCustomization) current;
                // value goes in the seventh slot, where mode 0 passes getSizeScale. Every mode
                // other than 0 and 1 lands here, including the 2 that SeekBarListener uses.
                return new TemplateCustomization(
                        form.getTemplateId(), form.getAccentColor(), form.getBackgroundStyle(),
                        form.getBackgroundOpacity(), form.getEnabledOptionalFields(),
                        form.getDefaultPosition(), value, form.getEdgePadding(), form.getAvoidFaces(),
                        form.getLockPosition(), form.getUserValues(), form.getTimeFormat(),
                        form.getFontStyle(), form.getReportType(), form.getBgColorHex(),
                        form.getMapType(), form.getMapPlacement(), form.getTags(),
                        form.getBrandLabel());
            }
        }
    }
}
