package unnamed;

import android.os.Binder;

import com.syridor.coreslight.serv.API17GalaxyService;

/**
 * 目的: 继承自Binder, 供绑定服务使用
 */
public class GalaxyServiceBinder extends Binder {
	/**
	 * 所属服务
	 */
	final API17GalaxyService service;

	/**
	 * 构造器
	 *
	 * @param service 所属服务
	 */
	public GalaxyServiceBinder(API17GalaxyService service) {
		// Bound clients reach the service through this package-private field.
		this.service = service;
	}
}
