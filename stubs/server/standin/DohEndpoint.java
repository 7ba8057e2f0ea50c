package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn.Reply;
import standin.StandIn.Req;

/**
 * Stand-in DNS-over-HTTPS endpoint (RFC 8484 POST, application/dns-message) at
 * https://doh.example/dns-query, for the DNS SDK. It answers A and AAAA questions from the names
 * this JVM resolves, which in runs and tests is the hosts file (stubs/hosts): a listed name gets
 * its addresses (TTL 60 s), an unlisted one NXDOMAIN. Every question is kept with the collected
 * requests (path /dns-query, params.name and params.type). Setting standin.doh.delay.ms (0): how
 * long each answer is held after its question came, as a slow network would hold it.
 */
final class DohEndpoint {
    private DohEndpoint() {
    }

    static Reply answer(Req r) throws IOException {
        if (!"POST".equals(r.method) || !r.path.equals("/dns-query")) return Reply.fail(404, "no such DoH path").status(404);
        ByteBuffer in = ByteBuffer.wrap(r.body);
        int id = in.getShort() & 0xffff;
        int flags = in.getShort() & 0xffff;
        in.position(12);
        StringBuilder name = new StringBuilder();
        for (int len = in.get() & 0xff; len > 0; len = in.get() & 0xff) {
            byte[] label = new byte[len];
            in.get(label);
            name.append(name.length() == 0 ? "" : ".").append(new String(label, java.nio.charset.StandardCharsets.UTF_8));
        }
        int type = in.getShort() & 0xffff;
        int questionEnd = in.position() + 2;
        StandIn.state.collected.add(Json.map("host", r.host, "path", r.path, "method", r.method,
                "params", Json.map("name", name.toString(), "type", type == 1 ? "A" : type == 28 ? "AAAA" : String.valueOf(type))));
        try {
            Thread.sleep(Long.getLong("standin.doh.delay.ms", 0));
        } catch (InterruptedException e) {
            throw new InterruptedIOException("stand-in stopped");
        }

        List<byte[]> addresses = new ArrayList<>();
        int rcode = 0;
        try {
            for (InetAddress a : InetAddress.getAllByName(name.toString()))
                if (type == 1 && a instanceof Inet4Address || type == 28 && a instanceof Inet6Address) addresses.add(a.getAddress());
        } catch (UnknownHostException e) {
            rcode = 3;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(0x8000 | (flags & 0x0100) | 0x0080 | rcode);
        out.writeShort(1);
        out.writeShort(addresses.size());
        out.writeShort(0);
        out.writeShort(0);
        out.write(r.body, 12, questionEnd - 12);
        for (byte[] a : addresses) {
            out.writeShort(0xc00c);
            out.writeShort(type);
            out.writeShort(1);
            out.writeInt(60);
            out.writeShort(a.length);
            out.write(a);
        }
        return Reply.of("application/dns-message", bytes.toByteArray());
    }
}
