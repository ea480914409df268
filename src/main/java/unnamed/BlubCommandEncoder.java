/*
 * Builds the two-byte setting command; each int keeps only its low 8 bits.
 */
package unnamed;

/**
 * 组装写入命令特性的设置命令
 */
public class BlubCommandEncoder {

    /**
     * @param off 断开时关灯(1是, 0否)
     * @param on  连接时开灯(1是, 0否)
     * @return {off, on}
     */
    public static byte[] encode(int off, int on) {
        return new byte[] { (byte) off, (byte) on };
    }
}
