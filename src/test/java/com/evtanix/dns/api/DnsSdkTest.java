package com.evtanix.dns.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanix.dns.api.model.ResolveError;
import com.evtanix.dns.api.model.ResolveResult;
import com.evtanix.dns.api.model.ResolveSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import standin.StandIn;

/**
 * The DNS SDK as a caller uses it (DnsApiHolder.getClient, init, resolve): names under .example are
 * asked of the DoH node (the stand-in endpoint answering from the hosts file), then come from the
 * cache; others, and DoH failures that allow it, go to the system resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsSdkTest {
    private DnsResolver2 client;

    @Before
    public void setUp() {
        StandIn.start();
        client = DnsApiHolder.getClient();
        client.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private static ResolveResult.Success success(ResolveResult result) {
        assertTrue(String.valueOf(result), result instanceof ResolveResult.Success);
        return (ResolveResult.Success) result;
    }

    @Test
    public void resolvesOverDohThenFromTheCacheThenTimesOut() throws Exception {
        ResolveResult.Success first = success(client.resolve("collector.example"));
        assertEquals(ResolveSource.DOH, first.getSource());
        assertEquals(InetAddress.getByName("collector.example"), first.getAddresses().get(0));
        assertEquals(1, StandIn.collected("/dns-query").size());
        assertEquals("collector.example", ((java.util.Map<?, ?>) StandIn.collected("/dns-query").get(0).get("params")).get("name"));

        ResolveResult.Success again = success(client.resolve("collector.example"));
        assertEquals(ResolveSource.DOH, again.getSource());
        assertEquals("the second answer came from the cache", 1, StandIn.collected("/dns-query").size());

        // the DoH node holds its answer far beyond the deadline asked for
        System.setProperty("standin.doh.delay.ms", "10000");
        try {
            ResolveResult late = client.resolveWithTimeout("review.example", 200);
            assertTrue(String.valueOf(late), late instanceof ResolveResult.Failure);
            assertEquals(ResolveError.TIMEOUT, ((ResolveResult.Failure) late).getError());
        } finally {
            System.clearProperty("standin.doh.delay.ms");
        }
    }

    @Test
    public void unknownNamesFailAndOthersGoToTheSystemResolver() {
        ResolveResult missing = client.resolve("nowhere.example");
        assertEquals("the DoH node's NXDOMAIN stands", ResolveError.NO_ADDRESS, ((ResolveResult.Failure) missing).getError());

        assertEquals("an unmanaged name", ResolveSource.SYSTEM, success(client.resolve("localhost")).getSource());

        StandIn.stop();
        assertEquals("the DoH node is down", ResolveSource.SYSTEM, success(client.resolve("crash.example")).getSource());
    }
}
