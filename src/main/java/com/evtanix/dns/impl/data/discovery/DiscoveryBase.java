/*
 * Empty concrete public class with no fields or methods of its own.
 */
package com.evtanix.dns.impl.data.discovery;

public class DiscoveryBase {
}
