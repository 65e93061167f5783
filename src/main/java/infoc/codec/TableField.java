/*
 * Holds one column's name and type and writes a value string into a ByteBuffer in that type's
 * encoding, growing the buffer when needed. Callers must continue with the buffer that writeValue
 * returns, because growth replaces it.
 */
package infoc.codec;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.nio.ByteBuffer;
import java.util.Locale;

public final class TableField {

    /*bit: 1 bit
      byte: 8 bits
      short: 16 bits
      int: 32 bits
      int64: 64 bits
      string: length: 16bits data: length bytes
      binary: length: 16bits data*/
    String name;
    /**
     * Known types are stored as the exact strings that writeValue compares; any other type is kept
     * as given and writes nothing.
     */
    String type;

    /*构造函数*/
    public TableField(String name, String type) {
        this.name = name;
        if (type.equals("bit")) {
            this.type = "bit";
        } else if (type.equals("short")) {
            this.type = "short";
        } else if (type.equals("byte")) {
            this.type = "byte";
        } else if (type.equals("int")) {
            this.type = "int";
        } else if (type.equals("int64")) {
            this.type = "int64";
        } else if (type.equals("string")) {
            this.type = "string";
        } else if (type.equals("binary")) {
            this.type = "binary";
        } else
            this.type = type;

    }


    /*write不同格式的数据*/
    public final ByteBuffer writeValue(ByteBuffer vvv, String avvv) {
        byte b;
        byte[] bytes1;
        short x;
        int i;
        // In the int, int64, byte and short branches, null or empty text counts as 0.
        if (this.type.equals("int")) {
            if (TextUtils.isEmpty(avvv)) {
                avvv = "0";
            }
            i = NumberParser.parseIntOrMax(avvv);
            // The length requested is the type's bit width, which is never less than the bytes
            // written, so the put always fits.
            vvv = ensureCapacity(vvv, 32);
            vvv.putInt(i);
            return vvv;
        } else if (this.type.equals("int64")) {
            if (TextUtils.isEmpty(avvv)) {
                avvv = "0";
            }
            long l = Long.parseLong(avvv);
            vvv = ensureCapacity(vvv, 64);
            vvv.putLong(l);
            return vvv;
        } else if (this.type.equals("byte")) {
            if (TextUtils.isEmpty(avvv)) {
                avvv = "0";
            }
            // The value is parsed as an int and narrowed, so 300 becomes 44 and 255 becomes -1.
            b = (byte) Integer.parseInt(avvv, 10);
            vvv = ensureCapacity(vvv, 8);
            vvv.put(b);
            return vvv;
        } else if (this.type.equals("bit")) {
            // Bits write no bytes here; TableDefinition packs them into its flag bytes.
            return vvv;
        } else if (this.type.equals("short")) {
            if (TextUtils.isEmpty(avvv)) {
                avvv = "0";
            }
            x = NumberParser.parseShortOrMax(avvv);
            vvv = ensureCapacity(vvv, 16);
            vvv.putShort(x);
            return vvv;
        } else if (this.type.equals("string")) {
            if (TextUtils.isEmpty(avvv)) {
                x = (short) 0;
                vvv = ensureCapacity(vvv, 16);
                vvv.putShort(x);
                return vvv;
            }
            bytes1 = avvv.getBytes();
            for (int k = 0; k < bytes1.length; k++) {
                // Each byte is XORed with 0x88 (-120), so 0x41 becomes 0xC9; the short length
                // prefix counts these bytes.
                bytes1[k] = (byte) (bytes1[k] ^ -120);
            }
            x = (short) bytes1.length;
            vvv = ensureCapacity(vvv, 16);
            vvv.putShort(x);
            ByteBuffer newbuf = ensureCapacity(vvv, bytes1.length);
            newbuf.put(bytes1);
            return newbuf;
        } else if (!this.type.equals("binary")) {
            return vvv;
        } else if (TextUtils.isEmpty(avvv)) {
            x = (short) 0;
            vvv = ensureCapacity(vvv, 16);
            vvv.putShort(x);
            return vvv;
        } else {
            bytes1 = avvv.getBytes();
            // The value is hex text, so 0aFF becomes the bytes 0x0A and 0xFF, after a short length
            // of 2.
            bytes1 = hexToBytes(bytes1);
            x = (short) bytes1.length;
            vvv = ensureCapacity(vvv, 16);
            vvv.putShort(x);
            ByteBuffer newvvv = ensureCapacity(vvv, bytes1.length);
            newvvv.put(bytes1);
            return newvvv;
        }
    }

    private static byte[] hexToBytes(byte[] vvv) {
        // An odd trailing digit is dropped, because cnt is the length halved and rounded down.
        int cnt = vvv.length / 2;
        byte[] bytes = new byte[cnt];
        for (int i = 0; i < cnt; i += 1) {
            byte bi0 = vvv[i * 2];
            byte bi1 = vvv[(i * 2) + 1];
            try {
                bytes[i] = Integer.valueOf(String.format(Locale.US, "%c%c", Byte.valueOf(bi0), Byte.valueOf(bi1)), 16).byteValue();
            } catch (Throwable x) {
                ThrowableExtension.printStackTrace(x);
            }
        }
        return bytes;
    }

    private static ByteBuffer ensureCapacity(ByteBuffer vvv, int len) {
        if (vvv.capacity() < vvv.position() + len) {
            // Grows to the larger of triple the capacity and capacity plus len, so 1024 with 16
            // more needed becomes 3072; the byte order is copied to keep puts little-endian.
            ByteBuffer newvvv = ByteBuffer.allocate(Math.max(vvv.capacity() + (vvv.capacity() * 2), vvv.capacity() + len));
            newvvv.order(vvv.order());
            // Flip then put copies bytes 0 to position, so the new position matches the old one
            // and absolute offsets stay valid.
            vvv.flip();
            newvvv.put(vvv);
            return newvvv;
        }
        return vvv;
    }
}
