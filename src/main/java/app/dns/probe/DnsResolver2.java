/*
 * Declares a resolver that maps one DNS query in a given environment to a list of results.
 */
package app.dns.probe;

import app.discovery.query.DnsQuery;
import app.discovery.query.DnsResult;
import app.discovery.query.QueryEnvironment;

import java.util.List;

public interface DnsResolver2 {
    List<DnsResult> resolve(DnsQuery query, QueryEnvironment environment);
}
