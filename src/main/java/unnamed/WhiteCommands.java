package unnamed;

/**
 * 白光按钮发送的数据, 与颜色数据同为{R, G, B, W}
 */
public class WhiteCommands {

    /**
     * 打开白光: 白光最亮
     */
    public static final byte[] normal = { 0, 0, 0, (byte) 0xFF };

    /**
     * 再按一次关闭白光
     */
    public static final byte[] pressed = { 0, 0, 0, 0 };
}
