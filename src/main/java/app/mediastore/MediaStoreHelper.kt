/*
 * Wraps MediaStore access for the external images collection: it looks up the file path of the
 * most recently added image and deletes a given image URI. Both resolver calls switch to
 * Dispatchers.IO, so callers run them from a coroutine.
 */
package app.mediastore

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaStoreHelper(private val context: Context) {

    private val contentUri: Uri?

    init {
        // The external images collection, where the camera saves its photos on every version;
        // VOLUME_EXTERNAL is new in Q, so below it the fixed external collection URI is used.
        contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    }

    /**
     * Reads only the first row of the newest-first query, which gives the DATA path of the latest
     * image. Returns null when there is no collection URI, no cursor or no rows.
     */
    suspend fun resolveDataPath(): String? {
        val uri = contentUri ?: return null
        val cursor = queryDataPath(uri)
        // use closes the cursor on every exit, including the early returns inside the block.
        cursor?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            return data
        }

        return null
    }

    /**
     * Returns true only if at least one row was removed; a null collection URI gives false without
     * a resolver call.
     */
    suspend fun deleteImage(uri: Uri): Boolean {
        val deleted = contentUri?.let {
            withContext(Dispatchers.IO) {
                context.contentResolver.delete(uri, null, null)
            }
        } ?: return false
        return deleted > 0
    }

    private suspend fun queryDataPath(contentUri: Uri) =
        withContext(Dispatchers.IO) {
            context.contentResolver.query(
                contentUri,
                arrayOf(MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns._ID),
                null,
                null,
                "DATE_ADDED DESC"//-- newest entries first
            )
    }

}
