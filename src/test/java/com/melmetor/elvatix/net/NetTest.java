package com.melmetor.elvatix.net;

import com.melmetor.elvatix.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Section;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static List<InetAddress> query(String url) {
        // dnsQuery gets the URL and the resolver address 127.0.0.1. blockingFirst waits for the
        // first emission and rethrows an error if one comes.
        return new DNSUtils().dnsQuery(url, "127.0.0.1").subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** A resolver on 127.0.0.1:53 that knows one made-up host, refuses 127.0.0.1 and ignores the rest. */
    @Test
    public void dnsQueryAsksResolverElseSystem() throws Exception {
        // The test fails here if port 53 on loopback is taken or may not be bound.
        final DatagramSocket socket = new DatagramSocket(53, InetAddress.getByName("127.0.0.1"));
        final Name host = Name.fromString("merge.example.test.");
        Thread responder = new Thread(() -> {
            // One 512-byte buffer is reused for every query, and only the received length is
            // parsed.
            byte[] buf = new byte[512];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    Message q = new Message(java.util.Arrays.copyOf(buf, packet.getLength()));
                    Name name = q.getQuestion().getName();
                    // The reply copies the query's id and question and sets QR, so the client can
                    // pair it with its query as a response.
                    Message r = new Message(q.getHeader().getID());
                    r.getHeader().setFlag(Flags.QR);
                    r.addRecord(q.getQuestion(), Section.QUESTION);
                    // There are three outcomes: the made-up host gets one A record, the name
                    // "127.0.0.1." gets NXDOMAIN, and any other name gets no reply, so the client
                    // must time out.
                    if (name.equals(host)) {
                        r.addRecord(new ARecord(name, DClass.IN, 60, InetAddress.getByName("127.1.2.3")), Section.ANSWER);
                    } else if (name.toString().equals("127.0.0.1.")) {
                        r.getHeader().setRcode(Rcode.NXDOMAIN);
                    } else {
                        continue;
                    }
                    byte[] out = r.toWire();
                    socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (Exception closed) {
                // socket closed: done
            }
        });
        responder.start();
        try {
            List<InetAddress> ips = query("http://merge.example.test:18080");
            assertEquals(1, ips.size());
            assertEquals("127.1.2.3", ips.get(0).getHostAddress());

            // an error answer: the system resolver
            assertEquals("127.0.0.1", query("http://127.0.0.1:18080").get(0).getHostAddress());

            // no answer: the system resolver after the 5 s timeout
            long start = System.currentTimeMillis();
            assertEquals("127.0.0.2", query("http://127.0.0.2:18080").get(0).getHostAddress());
            // The 9 s bound leaves room over the 5 s timeout but catches a wait much longer than
            // one timeout.
            assertTrue(System.currentTimeMillis() - start < 9000);
        } finally {
            socket.close();
        }
        // The join has a limit so that a responder still blocked cannot hang the test.
        responder.join(2000);
    }

    @Test
    public void httpRequestGetPostAndParams() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The echo packs the method, raw query, X-Test header and body into the reply, so
            // every assertion sees exactly what HttpUtil sent; a missing query or header shows as
            // "null".
            String reply = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("X-Test") + " " + new String(read(ex.getRequestBody()), "UTF-8");
            byte[] out = reply.getBytes("UTF-8");
            // Any path but /echo gets a 404 with the same body, and httpRequest gives null for it.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/echo") ? 200 : 404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("n", "张三");
            params.put("k", "a&b");
            String url = HttpUtil.formatUrlWithParas(base + "/echo", Collections.singletonMap("n", "张三"));
            // A GET with no params sends no body, and its query carries the UTF-8 percent-encoded
            // value.
            assertEquals("GET n=%E5%BC%A0%E4%B8%89 null ",
                    new String(HttpUtil.httpRequest(url, "GET", null, 3000, 3000, null), "UTF-8"));
            byte[] post = HttpUtil.httpRequest(base + "/echo", "POST", Collections.singletonMap("X-Test", "1"), 3000, 3000, params);
            // The POST body also encodes the & inside a value, unlike joinParas below.
            assertEquals("POST null 1 n=%E5%BC%A0%E4%B8%89&k=a%26b", new String(post, "UTF-8"));
            assertNull(HttpUtil.httpRequest(base + "/missing", "GET", null, 3000, 3000, null));
            // joined as they are: only non-ASCII values are encoded
            assertEquals("n=%E5%BC%A0%E4%B8%89&k=a&b", HttpUtil.joinParas(params));
            // An empty map leaves the URL unchanged.
            assertEquals("u", HttpUtil.formatUrlWithParas("u", new LinkedHashMap<String, String>()));
        } finally {
            server.stop(0);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until the stream ends.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
