/*
 * Checks how TableDefinition parses a spec of the form "table:id column:type ..." and writes a map
 * of column values as a little-endian record. The first test traces the byte layout: the id as a
 * short, the bit columns packed into one byte, an int, then a string as a short length followed by
 * each character XORed with 0x88. The second test checks that a column missing from the map is
 * refused with a message that names it.
 */
package infoc.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableDefinitionTest {

    private static ByteBuffer buffer() {
        // Only 8 bytes, yet the record below takes 11 (2+1+4+2+1+1), so the assertions read the
        // buffer that write returns.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void writesTableIdBitFlagsAndXoredStrings() {
        TableDefinition table = new TableDefinition("game_play:42 won:bit left:bit score:int name:string");
        Map<String, String> columns = new HashMap<>();
        columns.put("won", "1");
        columns.put("left", "0");
        columns.put("score", "300");
        columns.put("name", "ab");
        // A key that the definition does not name is left out of the record.
        columns.put("extra", "ignored");

        ByteBuffer out = table.write(buffer(), columns);

        out.flip();
        assertEquals(42, out.getShort());
        // won=1 and left=0 give the byte 1, so the first bit column takes the lowest bit.
        assertEquals(1, out.get());
        assertEquals(300, out.getInt());
        assertEquals(2, out.getShort());
        assertEquals((byte) ('a' ^ 0x88), out.get());
        assertEquals((byte) ('b' ^ 0x88), out.get());
        assertEquals(0, out.remaining());
    }

    @Test
    public void missingFieldIsRefused() {
        TableDefinition table = new TableDefinition("t:1 a:int b:byte");
        Map<String, String> columns = new HashMap<>();
        columns.put("a", "1");
        RuntimeException e = assertThrows(RuntimeException.class, () -> table.write(buffer(), columns));
        // The exception names the first defined column that has no value in the map.
        assertEquals("No field match b", e.getMessage());
    }
}
