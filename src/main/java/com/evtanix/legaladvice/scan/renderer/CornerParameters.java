/*
 * Immutable value holding a corner mark's width, arm length and half-width, compared by value.
 * equals checks each field with Float.compare, and hashCode mixes the same fields' bit patterns,
 * so the two stay consistent: NaN equals NaN, and 0.0 differs from -0.0.
 */
package com.evtanix.legaladvice.scan.renderer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data structure for corner parameters.
 */
public final class CornerParameters {
    private final float width;
    private final float length;
    private final float halfWidth;

    @Override
    public String toString() {
        return "CornerParameters(width=" + this.width + ", length=" + this.length + ", halfWidth=" + this.halfWidth + ")";
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(this.width);
        result = result * 31 + Float.floatToIntBits(this.length);
        result = result * 31 + Float.floatToIntBits(this.halfWidth);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CornerParameters) {
                CornerParameters that = (CornerParameters) other;
                if (Float.compare(this.width, that.width) == 0 && Float.compare(this.length, that.length) == 0 && Float.compare(this.halfWidth, that.halfWidth) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public CornerParameters(float width, float length, float halfWidth) {
        super();
        this.width = width;
        this.length = length;
        this.halfWidth = halfWidth;
    }

    // Bits in mask select the default value for the matching argument
    public CornerParameters(float width, float length, float halfWidth, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 defaults width to 10, bit 2 defaults length to 50 and bit 4 defaults halfWidth to
        // 5; for example, mask 2 keeps the given width and halfWidth and sets length to 50.
        this((mask & 1) != 0 ? 10.0F : width, (mask & 2) != 0 ? 50.0F : length, (mask & 4) != 0 ? 5.0F : halfWidth);
    }

    public CornerParameters() {
        // Mask 7 sets all three bits, so the zero arguments are ignored and the result is (10, 50,
        // 5).
        this(0.0F, 0.0F, 0.0F, 7, null);
    }

    public final float getLength() {
        return this.length;
    }

    public final float getHalfWidth() {
        return this.halfWidth;
    }
}
