/*
 * Parses one definition line into a table name, a numeric id and an ordered field list, then
 * writes a tuple of column values in that field order.
 */
package infoc.codec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
* 一个表的定义: 表名, 表id和字段列表
* */
public final class TableDefinition {

    private List<TableField> fields;
    private int tableId;
    String tableName;

    public TableDefinition(String line) {
        this.fields = new ArrayList<>();
        parseDefinition(line);
    }

    /*格式: 表名:表id 字段名:类型 字段名:类型 ...
    * */
    private void parseDefinition(String line) {
        // Tokens are split on single spaces, and each must contain a colon or fieldItems[1] throws
        // ArrayIndexOutOfBoundsException; the id must parse as an int.
        int i = 0;
        for (String s : line.split(" ")) {
            String[] fieldItems = s.split(":");
            if (i == 0) {
                this.tableName = fieldItems[0];
                this.tableId = Integer.parseInt(fieldItems[1]);
            } else {
                TableField field = new TableField(fieldItems[0], fieldItems[1]);
                this.fields.add(field);
            }
            i++;
        }
    }

    /*做的事情是把一个完整的元组存入buf中:
     * [2byte 表id] [bit字段占位字节] [各字段的数据]
     */
    public final ByteBuffer write(ByteBuffer buf, Map<String, String> columns) {
        int i;
        int size = fields.size();
        buf = buf.putShort((short) tableId);
        // This is the offset just past the id, where the packed bit flags go; it is an absolute
        // index, so it stays valid when writeValue copies into a larger buffer.
        int position = buf.position();
        int bitsNum = 0;
        for (TableField f : fields) {
            if (f.type.equals("bit")) {
                bitsNum++;
            }
        }
        // Rounds up to whole bytes; for example, 10 bit fields give 17 / 8 = 2 reserved bytes.
        bitsNum += 7;
        int bitsBytes = bitsNum / 8;

        for (i = 0; i < bitsBytes; i++) {
            buf.put((byte) 0);
        }
        byte placeHolder = (byte) 0;
        int number = 0;
        int index = 0;

        // Every field must appear in columns or an exception is thrown; extra columns are ignored.
        for (TableField fd : fields) {
            String name = fd.name;
            if (!columns.containsKey(name)) {
                throw new RuntimeException("No field match " + name);
            }
            String val = columns.get(fd.name);
            buf = fd.writeValue(buf, val);
            if (fd.type.equals("bit")) {
                // Only the exact value 1 sets a flag, and flags fill each byte from bit 0 upward.
                if (val.equals("1")) {
                    placeHolder = (byte) (placeHolder + (1 << (number % 8)));
                }
                number++;
                if (number % 8 == 0) {
                    // A full byte of eight flags goes to its reserved slot; for example, the
                    // eighth flag stores the byte at position + 0.
                    buf.put(position + number / 8 - 1, placeHolder);
                    placeHolder = (byte) 0;
                }
            }

            index++;
        }
        if (number % 8 > 0) {
            // The remaining flags go into the last reserved byte, counted from the offset
            // saved before the placeholders were written.
            buf.put(position + number / 8, placeHolder);
        }
        if (index < size) {
            throw new RuntimeException("Did not fill all fields for " + tableName);
        }
        return buf;

    }

}
