package unnamed;

import android.bluetooth.BluetoothDevice;

import com.syridor.coreslight.serv.API17GalaxyService;

public class GalaxyConnectThread extends Thread {
    /**
     * 所属服务
     */
    final API17GalaxyService service;
    /**
     * BLUETOOTH设备
     */
    private final BluetoothDevice device;

    /**
     * 构造器
     *
     * @param service 所属服务
     * @param device  BLUETOOTH设备
     */
    public GalaxyConnectThread(API17GalaxyService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    /**
     * Connects off the caller's thread. service.gatt is read when run() starts and must be
     * non-null then. When the attempt cannot start, no callback follows, so busy is cleared here.
     */
    @Override
    public void run() {
        // 连接设备
        if (!service.gatt.connect(device, false))
            service.busy = false;
    }
}
