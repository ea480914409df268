/*
 * Appends timestamped entries to a text file at the root of external storage. Each entry is a
 * CRLF, the local time to the millisecond, another CRLF, and then the text followed by a CRLF.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地日志记录工具类
 */
public class FileLogger {

    /**
     * 记录information
     */
    public static void appendLog(String filename, String information) {
        try {
            // When storage is not mounted, nothing is written and nothing is reported.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                String path = sdcardDir.getCanonicalPath() + "/" + filename;
                StringBuilder builder = new StringBuilder();
                builder.append("\r\n");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
                builder.append(dateFormat.format(new Date()));
                builder.append("\r\n");
                builder.append(information + "\r\n");
                File file = new File(path);
                // Opening in "rw" mode creates the file when it is absent, and seeking to its
                // length turns each write into an append.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.seek(file.length());
                    // getBytes encodes the text with the platform default charset.
                    raf.write(builder.toString().getBytes());
                } finally {
                    // close runs in finally, so the file handle is released even when the write
                    // throws.
                    raf.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
