/*
 * An immutable value of eleven floats: a container size, a preview rectangle, a stamp rectangle
 * and a stamp rotation. equals, hashCode and toString each cover all eleven fields, so two
 * geometries compare field by field.
 */
package app.callbacks.live;


// Geometry data for stamp positioning including container and preview bounds
public final class StampGeometry {
    /**
     * Sizes and positions are stored as given. The constructor checks no range, so negative, zero
     * or NaN values are kept.
     */
    public final float containerWidth;
    public final float containerHeight;
    public final float previewWidth;
    public final float previewHeight;
    public final float previewX;
    public final float previewY;
    public final float stampLeft;
    public final float stampTop;
    public final float stampWidth;
    public final float stampHeight;
    /**
     * Rotation is kept in whatever unit the caller passes, and it takes part in equality like
     * every other field.
     */
    public final float stampRotation;

    // Creates geometry with container, preview, stamp dimensions and rotation
    public StampGeometry(float containerWidth, float containerHeight, float previewWidth, float previewHeight, float previewX, float previewY, float stampLeft, float stampTop, float stampWidth, float stampHeight, float stampRotation) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.previewX = previewX;
        this.previewY = previewY;
        this.stampLeft = stampLeft;
        this.stampTop = stampTop;
        this.stampWidth = stampWidth;
        this.stampHeight = stampHeight;
        this.stampRotation = stampRotation;
    }

    // Returns hash code for geometry comparison
    @Override
    public int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 after each of the first ten.
        // The rotation's hash is added last without a multiply, and int overflow simply wraps.
        int result = Float.hashCode(this.containerWidth) * 31;
        result = (result + Float.hashCode(this.containerHeight)) * 31;
        result = (result + Float.hashCode(this.previewWidth)) * 31;
        result = (result + Float.hashCode(this.previewHeight)) * 31;
        result = (result + Float.hashCode(this.previewX)) * 31;
        result = (result + Float.hashCode(this.previewY)) * 31;
        result = (result + Float.hashCode(this.stampLeft)) * 31;
        result = (result + Float.hashCode(this.stampTop)) * 31;
        result = (result + Float.hashCode(this.stampWidth)) * 31;
        result = (result + Float.hashCode(this.stampHeight)) * 31;
        return Float.hashCode(this.stampRotation) + result;
    }

    // Checks equality with component-wise float comparison
    @Override
    public boolean equals(Object obj) {
        // A reference match returns true at once. Null or any non-StampGeometry object is unequal.
        if (this == obj) return true;
        if (!(obj instanceof StampGeometry)) return false;
        StampGeometry other = (StampGeometry) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        // Float.hashCode works on the same bit patterns, so equal objects always get equal hash
        // codes.
        if (Float.compare(this.containerWidth, other.containerWidth) != 0) return false;
        if (Float.compare(this.containerHeight, other.containerHeight) != 0) return false;
        if (Float.compare(this.previewWidth, other.previewWidth) != 0) return false;
        if (Float.compare(this.previewHeight, other.previewHeight) != 0) return false;
        if (Float.compare(this.previewX, other.previewX) != 0) return false;
        if (Float.compare(this.previewY, other.previewY) != 0) return false;
        if (Float.compare(this.stampLeft, other.stampLeft) != 0) return false;
        if (Float.compare(this.stampTop, other.stampTop) != 0) return false;
        if (Float.compare(this.stampWidth, other.stampWidth) != 0) return false;
        if (Float.compare(this.stampHeight, other.stampHeight) != 0) return false;
        return Float.compare(this.stampRotation, other.stampRotation) == 0;
    }

    // Returns string representation for debugging
    @Override
    public String toString() {
        // Lists every field by name in declaration order, for example
        // StampGeometry(containerWidth=1080.0, containerHeight=1920.0, ...).
        return "StampGeometry(containerWidth=" + this.containerWidth + ", containerHeight=" + this.containerHeight + ", previewWidth=" + this.previewWidth + ", previewHeight=" + this.previewHeight + ", previewX=" + this.previewX + ", previewY=" + this.previewY + ", stampLeft=" + this.stampLeft + ", stampTop=" + this.stampTop + ", stampWidth=" + this.stampWidth + ", stampHeight=" + this.stampHeight + ", stampRotation=" + this.stampRotation + ')';
    }
}
