package unnamed;

import android.os.Binder;

import com.syridor.coreslight.serv.API18Service;

/**
 * 目的: 继承自Binder, 供绑定服务使用
 */
public class Api18ServiceBinder extends Binder {
	/**
	 * 所属服务
	 */
	final API18Service service;

	/**
	 * 构造器
	 *
	 * @param service 所属服务
	 */
	public Api18ServiceBinder(API18Service service) {
		// Bound clients reach the service through this package-private field.
		this.service = service;
	}
}
