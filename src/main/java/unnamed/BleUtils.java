/*
 * Collects static helpers shared by the Bluetooth and screen code: service state checks, adapter
 * lookup, shutting Bluetooth down, sleeping, byte conversion, screen metrics and scenario image
 * paths and sizes. Several helpers read shared static state: API17And18ParentService.instance for
 * the running service, and MyApp's displayMetrics, density and photoPath, so initDisplayMetrics
 * must run before scaleBitmap.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.syridor.coreslight.serv.API17And18ParentService;
import com.syridor.coreslight.serv.API17GalaxyService;
import com.syridor.coreslight.serv.API18Service;
import com.syridor.coreslight.ui.MyApp;

import java.util.HashSet;

/**
 * 蓝牙及通用工具方法
 */
public class BleUtils {

    /**
     * 没有运行中的蓝牙服务,或服务正在连接设备时为true
     */
    public static boolean isBusy() {
        API17And18ParentService service = API17And18ParentService.instance;
        // Reads instance once into a local so the null check and the busy read see the same
        // service.
        return service == null || service.busy;
    }

    /**
     * 取得蓝牙适配器; API17没有BluetoothManager, 只能用默认适配器
     *
     * @return 设备不支持蓝牙时为null
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return BluetoothAdapter.getDefaultAdapter();
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService may return null, which is passed on as no adapter.
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * 有蓝牙服务运行时: 断开所有已连接的灯, 停止服务并关闭界面; 没有服务时什么都不做
     */
    public static void resetBle(Activity activity) {
        API17And18ParentService service = API17And18ParentService.instance;
        if (service == null) {
            return;
        }
        // 两种服务各自登记了已注册设备的连接, 先收集地址再逐个断开
        HashSet<String> addresses = new HashSet<String>();
        if (service instanceof API18Service) {
            // API18Service keys its map by BluetoothGatt, so each address comes from the gatt's
            // device.
            for (Object gatt : API18Service.getGattConnections((API18Service) service).keySet()) {
                addresses.add(((BluetoothGatt) gatt).getDevice().getAddress());
            }
        } else {
            // Any other service is cast to API17GalaxyService, whose map is keyed by
            // BluetoothDevice.
            for (Object device : API17GalaxyService.getGattConnections((API17GalaxyService) service).keySet()) {
                addresses.add(((BluetoothDevice) device).getAddress());
            }
        }
        for (String address : addresses) {
            // Addresses no longer connected are skipped.
            if (service.isConnected(address)) {
                service.disconnect(address);
            }
        }
        // The service is stopped by its runtime class, so the same call works for either
        // implementation, and only after every disconnect has been issued.
        activity.stopService(new Intent(activity, service.getClass()));
        activity.finish();
    }

    /**
     * 休眠, 被中断时提前返回
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 无符号字节转为0-255的整数
     */
    public static int toUnsignedInt(byte b) {
        // Masking removes sign extension: byte -1 becomes 255, byte 10 stays 10.
        return b & 0xFF;
    }

    /**
     * 整数取低8位转为字节, 例如255转为-1
     */
    public static byte toByte(int value) {
        return (byte) value;
    }

    /**
     * 读取屏幕尺寸及密度
     */
    public static void initDisplayMetrics(Context context) {
        MyApp.displayMetrics = context.getResources().getDisplayMetrics();
        MyApp.density = MyApp.displayMetrics.density;
    }

    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * 新照片的保存路径: 照片目录下以当前时间命名
     */
    public static String createImagePath() {
        // For example, photoPath P and a clock of 1700 give P/1700.jpg.
        return MyApp.photoPath + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 缩放为情景模式格子的大小(与ScenarioGridItemRenderer相同), 图片为null时返回null
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Four cells share the screen width minus three gaps of one density unit each: on a
        // 1080-pixel screen at density 3, (1080 - 9) / 4 = 267.75, truncated to 267 pixels per
        // side.
        int size = (int) ((MyApp.displayMetrics.widthPixels - 3 * MyApp.density) / 4);
        // Width and height are equal, so a non-square bitmap is stretched to a square.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
