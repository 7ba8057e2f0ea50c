/*
 * Client contract whose fetch, send and poll calls each return a DiscoverySnapshot. sendRequest
 * takes a payload, a base URL, a path and a timeout, plus success and failure callbacks, and may
 * throw DiscoveryError or IOException.
 */
package net.zalrorix.resolver.spi;

public interface DnsClient {
    public app.discovery.query.DiscoverySnapshot fetchResult();

    public app.discovery.query.DiscoverySnapshot sendRequest(byte[] bytes, String baseUrl, long timeoutMillis, String path, kotlin.jvm.functions.Function0<kotlin.Unit> onSuccess, kotlin.jvm.functions.Function0<kotlin.Unit> onFailure) throws com.evtanix.dns.impl.data.discovery.DiscoveryError, java.io.IOException;

    public app.discovery.query.DiscoverySnapshot poll(long currentWallMillis);

    public app.discovery.query.CatalogWatermark getCache();

    public java.util.List<app.discovery.query.BootstrapEndpoint> getServers();
}
