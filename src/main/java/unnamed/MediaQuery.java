/*
 * Passes a media query straight to the context's ContentResolver with the same arguments and
 * result; the caller owns and closes the returned cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 目的: 通过ContentResolver查询媒体库
 */
class MediaQuery {
    /**
     * Values are bound through selectionArgs. May return null when the provider is missing.
     */
    static Cursor query(Context context, Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
