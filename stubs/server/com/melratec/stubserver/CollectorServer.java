/*
 * Stand-in for the stats ("infoc") collector the app posts its records to (infoc.InfocPoster,
 * "https://collect.example/c/v2/"). Plain HTTP on 127.0.0.1 (okhttp3 mockwebserver); point the app
 * at it with -DInfocPoster.url=<url()>.
 *   POST /c/v2/ with an encoded record (infoc.codec.InfocEncoder: 13-byte header, CRC32, one tuple
 *   per table) -> decoded with the table definitions of kfmt.dat; the reply is the collector's
 *   "[common]\r\nresult=1\r\ntime=<seconds>" when the record decodes and its checksum matches,
 *   "result=0" otherwise. Decoded records are kept in records.
 */
package com.melratec.stubserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CollectorServer extends Dispatcher {

    /** One decoded tuple: its table and its fields as text. */
    public static final class Record {
        public final String table;
        public final Map<String, String> fields;

        Record(String table, Map<String, String> fields) {
            this.table = table;
            this.fields = fields;
        }
    }

    private static final class Table {
        final String name;
        final List<String[]> fields = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }
    }

    private final Map<Integer, Table> tables = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    /** Data tuples (the public tuple of each record left out), in arrival order. */
    public final BlockingQueue<Record> records = new LinkedBlockingQueue<>();

    /** Reads the table definitions ("name:id field:type ...", one table a line). */
    public CollectorServer(String kfmtPath) throws IOException {
        for (String line : Files.readAllLines(Paths.get(kfmtPath), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] tokens = line.trim().split(" ");
            String[] head = tokens[0].split(":");
            Table table = new Table(head[0]);
            for (int i = 1; i < tokens.length; i++) {
                table.fields.add(tokens[i].split(":"));
            }
            tables.put(Integer.parseInt(head[1]), table);
        }
        server.setDispatcher(this);
    }

    private static CollectorServer shared;

    /** One collector for the tests of this JVM, started on first use; sets the app's InfocPoster.url. */
    public static synchronized CollectorServer shared() throws IOException {
        if (shared == null) {
            shared = new CollectorServer("src/main/assets/kfmt.dat");
            System.setProperty("InfocPoster.url", shared.start(0));
        }
        return shared;
    }

    public String start(int port) throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        return url();
    }

    public String url() {
        return server.url("/c/v2/").toString();
    }

    public int port() {
        return server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public Record takeRecord(long seconds) throws InterruptedException {
        return records.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !request.getPath().startsWith("/c/v2/")) {
            return new MockResponse().setResponseCode(404);
        }
        List<Record> decoded = decode(request.getBody().readByteArray());
        if (decoded != null) {
            records.addAll(decoded);
        }
        return new MockResponse().setBody("[common]\r\nresult=" + (decoded != null ? 1 : 0)
                + "\r\ntime=" + (System.currentTimeMillis() / 1000));
    }

    /** The data tuples of a record, or null when it does not decode. */
    List<Record> decode(byte[] body) {
        try {
            ByteBuffer buf = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            int length = buf.getShort() & 0xffff;
            buf.get();
            buf.getInt();
            int tuples = buf.getShort();
            int checksum = buf.getInt();
            CRC32 crc = new CRC32();
            crc.update(body, 13, body.length - 13);
            if (length != body.length || (int) crc.getValue() != checksum) {
                return null;
            }
            List<Record> result = new ArrayList<>();
            for (int t = 0; t < tuples; t++) {
                Table table = tables.get((int) buf.getShort());
                int bits = 0;
                for (String[] f : table.fields) {
                    if (f[1].equals("bit")) {
                        bits++;
                    }
                }
                int flagPos = buf.position();
                buf.position(flagPos + (bits + 7) / 8);
                Map<String, String> values = new LinkedHashMap<>();
                int bit = 0;
                for (String[] f : table.fields) {
                    values.put(f[0], readValue(buf, f[1], body[flagPos + bit / 8], bit % 8));
                    if (f[1].equals("bit")) {
                        bit++;
                    }
                }
                if (t > 0) {
                    result.add(new Record(table.name, values));
                }
            }
            return buf.remaining() == 0 ? result : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readValue(ByteBuffer buf, String type, byte flags, int bit) {
        switch (type) {
            case "bit": return String.valueOf((flags >> bit) & 1);
            case "byte": return String.valueOf(buf.get());
            case "short": return String.valueOf(buf.getShort());
            case "int": return String.valueOf(buf.getInt());
            case "int64": return String.valueOf(buf.getLong());
            case "string": {
                byte[] bytes = new byte[buf.getShort() & 0xffff];
                buf.get(bytes);
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (bytes[i] ^ 0x88);
                }
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case "binary": {
                byte[] bytes = new byte[buf.getShort() & 0xffff];
                buf.get(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : bytes) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            }
            default: return "";
        }
    }

    public static void main(String[] args) throws Exception {
        CollectorServer collector = new CollectorServer(args.length > 1 ? args[1] : "src/main/assets/kfmt.dat");
        System.out.println("stats collector stand-in at " + collector.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        while (true) {
            Record r = collector.records.take();
            System.out.println(r.table + " " + r.fields);
        }
    }
}
