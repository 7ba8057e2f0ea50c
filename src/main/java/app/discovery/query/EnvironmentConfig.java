/*
 * Validates the settings of one discovery environment and then builds a signed JSON payload from
 * them in the same constructor. Identifiers are checked against HostValidator's domain pattern,
 * and the root key is Base64-decoded. The bootstrap and fallback endpoint lists are checked for
 * size and uniqueness. Only after all checks pass is a seven-entry map encoded by JsonEncoder and
 * signed by PayloadSigner. Each failed check throws IllegalArgumentException, so a constructed
 * instance has passed every check and carries the signature of its own inputs.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import kotlin.Pair;
import app.shared.network.core.encoding.Base64Decoder;
import app.shared.network.core.encoding.JsonEncoder;
import app.shared.network.core.encoding.PayloadSigner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EnvironmentConfig {
    private final String environmentID;
    private final String audience;
    private final String rootKeyID;
    private final String rootPublicKeyBase64;
    private final long minimumCatalogGeneration;
    private final List<BootstrapEndpoint> bootstrapEndpoints;
    private final List<BootstrapEndpoint> fallbackHosts;
    private final String environmentAudience;
    private final byte[] rootPublicKey;
    private final String signedPayload;

    public EnvironmentConfig(String environmentID, String audience, String rootKeyID, String rootPublicKeyBase64, long minimumCatalogGeneration, List<BootstrapEndpoint> bootstrapEndpoints, List<BootstrapEndpoint> fallbackHosts) {
        Intrinsics.checkNotNullParameter(environmentID, "environmentID");
        Intrinsics.checkNotNullParameter(audience, "audience");
        Intrinsics.checkNotNullParameter(rootKeyID, "rootKeyID");
        Intrinsics.checkNotNullParameter(rootPublicKeyBase64, "rootPublicKeyBase64");
        Intrinsics.checkNotNullParameter(bootstrapEndpoints, "bootstrapEndpoints");
        Intrinsics.checkNotNullParameter(fallbackHosts, "fallbackHosts");
        this.environmentID = environmentID;
        this.audience = audience;
        this.rootKeyID = rootKeyID;
        this.rootPublicKeyBase64 = rootPublicKeyBase64;
        this.minimumCatalogGeneration = minimumCatalogGeneration;
        this.bootstrapEndpoints = bootstrapEndpoints;
        this.fallbackHosts = fallbackHosts;
        // Built before validation by joining the raw strings with a slash; for example,
        // environmentID prod and audience web give prod/web.
        this.environmentAudience = environmentID + "/" + audience;
        if (!HostValidator.INSTANCE.getDomainPattern().matches(environmentID)) {
            throw new IllegalArgumentException("Invalid environmentID".toString());
        }
        if (!HostValidator.INSTANCE.getDomainPattern().matches(audience)) {
            throw new IllegalArgumentException("Invalid audience".toString());
        }
        if (!HostValidator.INSTANCE.getDomainPattern().matches(rootKeyID)) {
            throw new IllegalArgumentException("Invalid rootKeyID".toString());
        }
        // Decoded once here; the payload below carries the original Base64 text, not these bytes.
        this.rootPublicKey = Base64Decoder.decode(rootPublicKeyBase64);
        int size = bootstrapEndpoints.size();
        // Between 1 and 16 bootstrap endpoints are required; an empty list fails.
        if (!(1 <= size && size <= 16)) {
            throw new IllegalArgumentException("bootstrapEndpoints must contain 1..16 entries".toString());
        }
        boolean everyEndpointHasAddress = true;
        // Every bootstrap endpoint needs at least one address; fallback hosts are not checked for
        // this.
        for (BootstrapEndpoint endpoint : bootstrapEndpoints) {
            if (endpoint.getAddresses().isEmpty()) {
                everyEndpointHasAddress = false;
                break;
            }
        }
        if (!everyEndpointHasAddress) {
            throw new IllegalArgumentException("Every bootstrap endpoint needs at least one IP".toString());
        }
        Collection hostPorts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.bootstrapEndpoints, 10));
        for (BootstrapEndpoint endpoint : this.bootstrapEndpoints) {
            hostPorts.add(endpoint.getHost() + ":" + endpoint.getPort());
        }
        // Uniqueness is by host:port text. One host on ports 443 and 8443 is allowed, but two
        // entries with the same host and port fail even if their paths or addresses differ.
        if (!(CollectionsKt.distinct(hostPorts).size() == this.bootstrapEndpoints.size())) {
            throw new IllegalArgumentException("Duplicate bootstrap host:port".toString());
        }
        // Exactly two fallback hosts are required, and their host strings must differ by plain
        // string equality; their ports and paths may match.
        if (!(this.fallbackHosts.size() == 2 && !Intrinsics.areEqual(this.fallbackHosts.get(0).getHost(), this.fallbackHosts.get(1).getHost()))) {
            throw new IllegalArgumentException("fallbackHosts must be two different hosts".toString());
        }
        PayloadSigner payloadSigner = PayloadSigner.instance;
        JsonEncoder jsonEncoder = JsonEncoder.instance;
        Pair[] pairArray = new Pair[7];
        pairArray[0] = TuplesKt.to("environmentID", this.environmentID);
        pairArray[1] = TuplesKt.to("audience", this.audience);
        pairArray[2] = TuplesKt.to("rootKeyID", this.rootKeyID);
        pairArray[3] = TuplesKt.to("rootPublicKey", this.rootPublicKeyBase64);
        // Written as the string from Uint64Codec.toUnsignedString rather than as a JSON number.
        pairArray[4] = TuplesKt.to("minimumCatalogGeneration", Uint64Codec.INSTANCE.toUnsignedString(this.minimumCatalogGeneration));
        Collection bootstrapMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.bootstrapEndpoints, 10));
        for (BootstrapEndpoint endpoint : this.bootstrapEndpoints) {
            bootstrapMaps.add(endpoint.toMap());
        }
        pairArray[5] = TuplesKt.to("bootstrapEndpoints", bootstrapMaps);
        Collection fallbackMaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.fallbackHosts, 10));
        for (BootstrapEndpoint endpoint : this.fallbackHosts) {
            fallbackMaps.add(endpoint.toMap());
        }
        pairArray[6] = TuplesKt.to("fallbackHosts", fallbackMaps);
        // Signing happens once, here; the result is only read back through getSignedPayload.
        this.signedPayload = payloadSigner.sign(jsonEncoder.encode(MapsKt.mapOf(pairArray)));
    }

    public final String getEnvironmentID() {
        return this.environmentID;
    }

    public final String getAudience() {
        return this.audience;
    }

    public final String getRootKeyID() {
        return this.rootKeyID;
    }

    public final String getRootPublicKeyBase64() {
        return this.rootPublicKeyBase64;
    }

    public final long getMinimumCatalogGeneration() {
        return this.minimumCatalogGeneration;
    }

    public final List<BootstrapEndpoint> getBootstrapEndpoints() {
        return this.bootstrapEndpoints;
    }

    public final List<BootstrapEndpoint> getFallbackHosts() {
        return this.fallbackHosts;
    }

    public final String getEnvironmentAudience() {
        return this.environmentAudience;
    }

    public final byte[] getRootPublicKey() {
        return this.rootPublicKey;
    }

    public final String getSignedPayload() {
        return this.signedPayload;
    }
}
