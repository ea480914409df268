/*
 * Prepares an APK file under a folder on external storage that is named after the app's app_name
 * string, and creates the folder and an empty file when they are missing. The results go into
 * three static fields that callers read afterwards: appDir, apkFile and available. available ends
 * false when storage is not mounted or when creating the file throws.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.syridor.coreslight.ui.R;

import java.io.File;
import java.io.IOException;

public class ApkStorage {
    public static File appDir = null;
    public static File apkFile = null;
    public static boolean available = false;

    public static void prepareApkFile(Context context, String newVersionName) {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            available = true;
            appDir = new File(Environment.getExternalStorageDirectory()
                    + "/" + context.getString(R.string.app_name) + "/");
            String apkName;
            // A name such as "1.2" becomes "<appDir>/1.2.apk", while "1.2.apk" is kept as it is,
            // so the extension is never doubled.
            if (newVersionName.endsWith(".apk")) {
                apkName = appDir + "/" + newVersionName;
            } else {
                apkName = appDir + "/" + newVersionName + ".apk";
            }
            apkFile = new File(apkName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            if (!apkFile.exists()) {
                try {
                    apkFile.createNewFile();
                } catch (IOException e) {
                    // available was already set true above, so a failed create has to reset it
                    // here.
                    available = false;
                    e.printStackTrace();
                }
            }
        } else {
            available = false;
        }
    }
}
