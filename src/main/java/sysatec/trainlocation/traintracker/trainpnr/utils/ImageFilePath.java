package sysatec.trainlocation.traintracker.trainpnr.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageFilePath {

    /**
     * The file path behind a file: uri, or behind a content: uri from the gallery; null when the
     * provider does not tell it.
     */
    public static String getPath(Context context, Uri uri) {
        // File uris carry the path themselves, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources accepts a null cursor and only closes one that exists.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A provider without the DATA column makes getColumnIndexOrThrow throw instead of
                // returning null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }
}
