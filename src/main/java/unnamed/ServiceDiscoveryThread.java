/*
 * Starts service discovery for one device through the shared service.gatt proxy on a separate
 * thread. service.gatt must be non-null when run starts, and the result comes back through the
 * registered callback's onServicesDiscovered.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.syridor.coreslight.serv.API17GalaxyService;

public class ServiceDiscoveryThread extends Thread {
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
    public ServiceDiscoveryThread(API17GalaxyService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        // 发现设备服务
        service.gatt.discoverServices(device);
    }
}
