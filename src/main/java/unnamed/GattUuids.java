/*
 * Parses once the bulb's service UUID and its color, command and timing characteristic UUIDs,
 * which the Bluetooth code and tests look up by these constants. notifyCharacteristicUuid refers
 * to the same UUID as the timing characteristic, so timing data is both written and notified on
 * that one characteristic.
 */
package unnamed;

import java.util.UUID;

/**
 * 灯的GATT服务及特性的UUID
 */
public class GattUuids {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    /**
     * 颜色数据(4字节)
     */
    public static final UUID CHARACTERISTIC_UUID_COLOR = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * 设置命令(连接开灯/断开关灯)
     */
    public static final UUID CHARACTERISTIC_UUID_COMMAND = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    /**
     * 定时的设置、查询及读回
     */
    public static final UUID CHARACTERISTIC_UUID_TIMING = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    /**
     * 通知定时数据的特性, 即定时特性
     */
    public static final UUID notifyCharacteristicUuid = CHARACTERISTIC_UUID_TIMING;
}
