/*
 * Tracks the GATT profile proxy for API17GalaxyService. On connect it stores the proxy in
 * service.gatt and registers the service's callback; on disconnect it unregisters and nulls that
 * field. Other code reads service.gatt, so it depends on these two callbacks for a usable proxy.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;

import com.syridor.coreslight.serv.API17GalaxyService;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;

/**
* 目的: 继承自BluetoothProfile.ServiceListener, 实现Profile回调通知服务
*/
public class GalaxyProfileListener implements BluetoothProfile.ServiceListener {
    /**
     * 所属服务
     */
    final API17GalaxyService service;

    /**
     * 构造器
     *
     * @param service 所属服务
     */
    public GalaxyProfileListener(API17GalaxyService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // A null proxy or any profile other than GATT is ignored, leaving service.gatt unchanged.
        if (proxy != null && profile == BluetoothProfile.GATT) {
            // 设置GATT代理,注册GATT应用
            service.gatt = (BluetoothGatt) proxy;
            service.gatt.registerApp(API17GalaxyService.getCallback(service));
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // 断开GATT服务
        if (service.gatt != null) {
            service.gatt.unregisterApp();
            service.gatt = null;
        }
    }
}
