package app.discovery.query;

/**
 * Supported DNS record types: A (IPv4) and AAAA (IPv6).
 */
public enum RecordType {
    A,
    AAAA,
}
