/*
 * Turns query-style strings such as a=1&b=2 into a little-endian binary record, using table
 * layouts read once from the kfmt.dat asset. The single instance comes from Holder, and callers
 * set context before the first encode, which then runs init to fill tables through LineLoader.
 * encode reserves a 13-byte header, then writes the public tuple and one or more data tuples via
 * TableDefinition.write. Finally it patches the header with total length, flag, version, tuple
 * count and a CRC32 of the tuple bytes, and returns exactly the bytes written.
 */
package infoc.codec;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

public final class InfocEncoder {

    /**
     * Layouts keyed by table name, filled only during init by LineLoader.
     */
    HashMap<String, TableDefinition> tables;
    /**
     * Goes from false to true once and is never reset; it is set even when reading the asset
     * fails, so a failed load is not retried.
     */
    private AtomicBoolean initialized;
    public Context context;

    private InfocEncoder() {
        this.initialized = new AtomicBoolean(false);
        this.tables = new HashMap(700);
    }

    /*从assets中的kfmt.dat读取表定义, 每行一个表*/
    private synchronized void init(Context ctx) {
        // Rechecked under the method's lock so two threads making their first encode at once load
        // the asset only once.
        if (!initialized.get()) {
            this.context = ctx;
            if (this.context != null) {
                try {
                    NumberParser.LineListener listener = new LineLoader(this);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("kfmt.dat")));
                    StringBuilder builder = new StringBuilder();
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        listener.onLine(line);
                        builder.append(line);
                    }
                    reader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            initialized.set(true);
        }
    }

    /* 获得二进制的byte[], 每个元组为 field字节数 + flag +version + fieldCount + 每个field的数据byte[]
     */
    public final byte[] encode(final String tableName, String dataString, final List<String> dataStringList, final String publicString) {
        // Without a context, init is skipped and the check below throws.
        if (!initialized.get() && context != null) {
            init(context);
        }
        if (!initialized.get()) {
            throw new RuntimeException("Infoc lib has not been initialized");
        } else if (tables.containsKey(tableName)) {
            RecordHeader header = new RecordHeader();
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // The header is all zero here; these 13 bytes (2+1+4+2+4) only reserve room and are
            // overwritten once the real values are known.
            buffer.putShort(header.length);
            buffer.put(header.flag);
            buffer.putInt(header.version);
            buffer.putShort(header.fieldCount);
            buffer.putInt(header.checksum);
            // An "melratec_public" table must be defined; its tuple always comes first.
            buffer = tables.get("melratec_public").write(buffer, parseQuery(publicString));
            int tupleNums = 1;
            long crcVal = 0;
            if (dataString != null) {
                // write may return a larger buffer, so the returned reference must replace the old
                // one before further writes.
                buffer = tables.get(tableName).write(buffer, parseQuery(dataString));
                final CRC32 crc = new CRC32();
                // Checksums everything after the header, the public tuple included; for example,
                // position 60 covers bytes 13 through 59.
                crc.update(buffer.array(), 13, buffer.position() - 13);
                crcVal = crc.getValue();
                tupleNums += 1;
            } else {
                //每个元组对应一个dataString
                for (String dataS : dataStringList) {
                    buffer = tables.get(tableName).write(buffer, parseQuery(dataS));
                    final CRC32 crc = new CRC32();
                    // Recomputed after each tuple so the final value covers them all; the list
                    // must be non-null here, and an empty list leaves the checksum 0 and the count
                    // 1.
                    crc.update(buffer.array(), 13, buffer.position() - 13);
                    crcVal = crc.getValue();
                }
                tupleNums = dataStringList.size() + 1; //多出1个是公共的元组
            }
            header.length = (short) buffer.position();
            header.flag = 0x01;
            header.version = 306;
            header.fieldCount = (short) tupleNums;
            header.checksum = (int) crcVal;
            ByteBuffer.allocate(2);
            // Absolute puts leave the position, and so the end of the data, unchanged.
            buffer.putShort(0, header.length);
            buffer.put(2, header.flag);
            buffer.putInt(3, header.version);
            buffer.putShort(7, header.fieldCount);
            buffer.putInt(9, header.checksum);
            final byte[] seed = buffer.array();
            buffer.limit(buffer.position());

            // Copies only the written prefix and drops spare capacity; for example, position 87 in
            // a 1024-byte buffer gives an 87-byte result.
            final ByteBuffer fba = ByteBuffer.allocate(buffer.position());
            fba.order(ByteOrder.LITTLE_ENDIAN);
            fba.put(seed, 0, buffer.position());
            final byte[] fbytes = fba.array();
            if (fbytes == null) {
                throw new RuntimeException("fail to get encrypted data: " + tableName + " dataString: " + dataString + " publicString: " + publicString);
            }
            return fbytes;

        } else {
            throw new RuntimeException("No table definition for " + tableName);
        }
    }


    /**
     * Splits on & then on =, keeping the key and only the piece right after the first =;
     * a=1&b&c=2=3 gives a→1, b→empty, c→2, and a repeated key keeps its last value; query must not
     * be null.
     */
    private static Map<String, String> parseQuery(String query) {
        String[] lines = query.split("&");
        int len = 0;
        if (lines != null) {
            len = lines.length;
        }
        if (len > 0) {
            Map<String, String> map = new HashMap(len);
            for (String element : lines) {
                if (element != null) {
                    String[] options = element.split("=");
                    int size = 0;
                    if (options != null) {
                        size = options.length;
                    }
                    if (size > 0) {
                        String param = "";
                        if (size > 1) {
                            param = options[1];
                        }
                        map.put(options[0], param);
                    }
                }
            }
            return map;
        }
        return new HashMap();
    }

    /**
     * The JVM runs the static block once, when Holder is first initialized, so every caller gets
     * the same instance.
     */
    public static final class Holder {
        private static final InfocEncoder instance;

        public static InfocEncoder getInstance() {
            return instance;
        }

        static {
            instance = new InfocEncoder();
        }
    }

}
