/*
 * Mutable fields for the 13-byte record header; encode fills them after writing the tuples, then
 * writes them little-endian at the buffer's start.
 */
package infoc.codec;

public final class RecordHeader {

    /*相对于这个record里面对应的是多少字节*/
    public short length;

    public byte flag;

    public int version;

    /*这个record包含了多少个icfun_myevent, 即多少个元组*/
    public short fieldCount;

    public int checksum;

    public RecordHeader() {
        this.length = 0;
        this.flag = 0;
        this.version = 0; //比如 版本号306
        this.fieldCount = 0;
        this.checksum = 0;
    }
}
