/*
 * Builds the effective policy for one hostname from the discovery snapshot and the emergency
 * snapshot at a given wall time. The emergency snapshot counts only when it is active and lists
 * the normalized name; the host is managed if discovery allows it or such an emergency applies.
 * The fingerprint joins the discovery digest, or "none", with "-1", the name and the origin; for
 * example, with no discovery and no emergency, "example.com" gives "none|-1|example.com|" followed
 * by the SYSTEM origin.
 */
package app.dns.probe;

import app.discovery.query.ConfigOrigin;
import app.discovery.query.DiscoverySnapshot;
import app.discovery.query.EffectivePolicy;
import app.discovery.query.EmergencySnapshot;
import app.discovery.query.HostnameValidator;

import kotlin.jvm.internal.Intrinsics;

public final class ResolutionPlanner {
    public final EffectivePolicy resolve(String hostname, DiscoverySnapshot discovery, EmergencySnapshot emergency, long wallMs) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        String normalized = HostnameValidator.INSTANCE.normalizeHostname(hostname);
        if (emergency != null && !emergency.isActiveAt(wallMs)) {
            emergency = null;
        } else if (emergency != null && !emergency.getDomains().contains(normalized)) {
            emergency = null;
        }
        boolean managed = (discovery != null && discovery.isAllowedHost(normalized)) || emergency != null;
        ConfigOrigin origin = managed ? ConfigOrigin.MANAGED : ConfigOrigin.SYSTEM;
        StringBuilder fingerprintPayload = new StringBuilder();
        String digest = discovery != null ? discovery.getDigest() : null;
        if (digest == null) {
            digest = "none";
        }
        String fingerprint = fingerprintPayload.append(digest).append("|-1|").append(normalized).append('|').append(origin).toString();
        // Stale only applies to a managed host when a discovery snapshot exists and is not
        // time-valid, even if the host is managed through an emergency.
        boolean stale = origin == ConfigOrigin.MANAGED && discovery != null && !discovery.isTimeValid(wallMs);
        return new EffectivePolicy(
                origin,
                fingerprint,
                emergency != null ? Long.valueOf(emergency.getVersion()) : null,
                stale
        );
    }
}
