/*
 * Enum of two service scopes, BUSINESS and DISCOVERY, in that declaration order.
 */
package app.discovery.query;

public enum ServiceScope {
    BUSINESS,
    DISCOVERY;
}
