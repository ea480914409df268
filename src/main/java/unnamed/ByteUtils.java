/*
 * Helpers for colour byte arrays whose bytes are read as unsigned values from 0 to 255: finding
 * the strongest component, making a random colour and rescaling the components in proportion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public class ByteUtils {

    /**
     * Values are compared after toUnsignedInt, and on a tie the first index wins. An empty array makes
     * Collections.max throw.
     */
    public static int indexOfMaxValue(byte[] bytes) {
        ArrayList<Integer> values = new ArrayList<>();
        for (byte b : bytes) {
            values.add(BleUtils.toUnsignedInt(b));
        }
        return values.indexOf(Collections.max(values));
    }

    /**
     * Each of the first three bytes is (int)(random*255), which gives 0 to 254; the fourth byte is
     * always 0.
     */
    public static byte[] randomBytes() {
        return new byte[]{
                (BleUtils.toByte((int) (Math.random() * 255))),
                (BleUtils.toByte((int) (Math.random() * 255))),
                (BleUtils.toByte((int) (Math.random() * 255))),
                0
        };
    }

    /**
     * 以 baseIndex 处的分量为基准，将其设为 targetValue，其余分量按相同比例缩放
     */
    public static byte[] scaleBytes(int targetValue, int baseIndex, byte[] bytes) {
        byte[] result = new byte[bytes.length];
        int baseValue = BleUtils.toUnsignedInt(bytes[baseIndex]);
        // A zero base becomes 1 so the division cannot throw; the base slot is still set to
        // targetValue.
        baseValue = baseValue == 0 ? 1 : baseValue;
        for (int i = 0; i < bytes.length; i++) {
            if (i != baseIndex) {
                // Example: bytes {100, 50, 20} with baseIndex 0 and targetValue 200 give {200,
                // 100, 40}; integer division truncates any fraction.
                result[i] = BleUtils.toByte(BleUtils.toUnsignedInt(bytes[i]) * targetValue / baseValue);
            } else {
                result[i] = BleUtils.toByte(targetValue);
            }
        }
        return result;
    }
}
