/*
 * Immutable value naming a catalog by environment, audience, generation number and digest. All
 * four fields are non-null, and two watermarks are equal only when every field matches.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
public final class CatalogWatermark {
    private final String environmentID;
    private final String audience;
    /**
     * No range is enforced here; equals compares it as a plain long.
     */
    private final long generation;
    private final String digest;

    public CatalogWatermark(String environmentID, String audience, long generation, String digest) {
        Intrinsics.checkNotNullParameter(environmentID, "environmentID");
        Intrinsics.checkNotNullParameter(audience, "audience");
        Intrinsics.checkNotNullParameter(digest, "digest");
        this.environmentID = environmentID;
        this.audience = audience;
        this.generation = generation;
        this.digest = digest;
    }

    public final String getEnvironmentID() {
        return this.environmentID;
    }

    public final String getAudience() {
        return this.audience;
    }

    public final long getGeneration() {
        return this.generation;
    }

    public final String getDigest() {
        return this.digest;
    }

    @Override
    public String toString() {
        return "CatalogWatermark(environmentID=" + this.environmentID + ", audience=" + this.audience + ", generation=" + this.generation + ", digest=" + this.digest + ')';
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes by multiplying by 31 at each step, in the same field
        // order as equals.
        int result = this.environmentID.hashCode();
        result = result * 31 + this.audience.hashCode();
        result = result * 31 + Long.hashCode(this.generation);
        result = result * 31 + this.digest.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CatalogWatermark)) {
            return false;
        }
        CatalogWatermark catalogWatermark = (CatalogWatermark)other;
        if (!Intrinsics.areEqual(this.environmentID, catalogWatermark.environmentID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audience, catalogWatermark.audience)) {
            return false;
        }
        if (this.generation != catalogWatermark.generation) {
            return false;
        }
        if (!Intrinsics.areEqual(this.digest, catalogWatermark.digest)) {
            return false;
        }
        return true;
    }
}
