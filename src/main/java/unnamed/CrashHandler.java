/*
 * Handles an uncaught exception once: it prints the stack trace and logs it after MyApp's device
 * info, through UiUtils.logInfo or, while MyApp.initialized is false, by appending it to
 * CoresLight_log.txt via FileLogger, then asks MyApp to exit. A second crash skips the logging and
 * exits straight away.
 */
package unnamed;

import com.syridor.coreslight.ui.MyApp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Number of crashes handled so far; only ever tested against zero.
     */
    private int crashCount;

    public CrashHandler(MyApp myApp) {
        super();
        this.myApp = myApp;
        this.crashCount = 0;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // a further crash while handling the first one exits at once
        if (this.crashCount > 0) {
            MyApp.exitAppOf(this.myApp);
            return;
        }

        // Raised before any logging, so an exception thrown while handling this one takes the
        // early exit above.
        this.crashCount++;
        ex.printStackTrace();
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();
        StringBuilder sb = new StringBuilder();
        MyApp.appendDeviceInfoOf(this.myApp, sb);
        sb.append(stringWriter.toString());
        if (MyApp.initialized) {
            UiUtils.logInfo("%s异常 结束: \r\n%s", "CoresLight", sb.toString());
        } else {
            FileLogger.appendLog(String.format("%s_log.txt", "CoresLight"), sb.toString());
        }
        try {
            StackTraceElement[] ste = ex.getStackTrace();
            int length = ste.length;
            for (int i = 0; i < length; i++) {
                String className = ste[i].getClassName();
                if (className.indexOf("syridor") != -1) {
                    int lastIndexOf = className.lastIndexOf(".");
                    if (lastIndexOf != -1) {
                        className.substring(lastIndexOf + 1);
                    }
                    break;
                }
            }
            MyApp.exitAppOf(this.myApp);
        } catch (Exception e) {
            // If anything in the try block throws, that error is only logged here.
            UiUtils.logInfo("异常结束处理出错: \r\n%s", e);
        }
    }

    final MyApp myApp;
}
