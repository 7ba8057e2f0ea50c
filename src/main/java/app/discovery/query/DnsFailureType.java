/*
 * Two DNS lookup failure outcomes: a nonexistent name, or no matching records.
 */
package app.discovery.query;

public enum DnsFailureType {
  NXDOMAIN,
  NODATA
}
