package unnamed;

/**
 * 开灯/关灯数据, 与颜色数据同为{R, G, B, W}
 */
public class SwitchCommand {

    /**
     * 开灯: 白光最亮
     */
    public static final byte[] ON = { 0, 0, 0, (byte) 0xFF };

    /**
     * 关灯: 全部熄灭
     */
    public static final byte[] OFF = { 0, 0, 0, 0 };
}
