/*
 * Handler owned by API17And18ParentService. handleMessage is empty, so any Message sent to it is
 * dropped, while posted Runnables still run on its looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.syridor.coreslight.serv.API17And18ParentService;

/**
* 目的: 继承自Handler, 实现自定义handleMessage
*/
public class ParentServiceHandler extends Handler {
    /**
     * 所属服务
     */
    final API17And18ParentService service;

    /**
     * 构造器
     *
     * @param service 所属服务
     */
    public ParentServiceHandler(API17And18ParentService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
