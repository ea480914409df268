/*
 * Passes a finished request's response and error to its callback; HttpPostThread posts it to the
 * activity's UI thread when available.
 */
package unnamed;

/**
* 目的: 处理请求服务器被回调
*/
class CallbackNotifier implements Runnable {
    /**
     * 所属线程
     */
    final HttpPostThread request;

    /**
     * 构造器
     *
     * @param request 所属线程
     */
    CallbackNotifier(HttpPostThread request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.callback.onResult(request.response, request.error);
    }
}
