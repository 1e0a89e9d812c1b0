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
        // From Q on this is the external images collection; earlier it is a file URI of the app's
        // external files directory, or null if that storage is unavailable.
        contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            context.getExternalFilesDir(null)?.let {
                Uri.fromFile(it)
            }
        }
    }

    suspend fun resolveDataPath(): String? {
        val uri = contentUri ?: return null
        val cursor = queryDataPath(uri)
        cursor?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            return data
        }

        return null
    }

    suspend fun deleteImage(uri: Uri): Boolean {
        contentUri?.let {
            withContext(Dispatchers.IO) {
                context.contentResolver.delete(uri, null, null)
            }
        } ?: return false
        return true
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
