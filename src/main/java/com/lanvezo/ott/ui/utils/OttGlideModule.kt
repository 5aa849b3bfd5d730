/*
 * Sets up Glide for the whole app. When external storage is mounted, the image disk cache is sized
 * from the free space there; otherwise a fixed 30 MiB internal cache is used. A loader backed by
 * OkHttp with a 300 ms connect timeout is registered for GlideUrl requests. Manifest parsing is
 * turned off, so Glide does not look for modules declared in the manifest.
 */
package com.lanvezo.ott.ui.utils

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.lanvezo.ott.utils.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

class OttGlideModule: AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val internalCacheSizeBytes = 30 * 1024 * 1024
        if (builder != null) {
            if (isExternalStorageAvailable()) {
                var cacheSize = calCacheSize()
                LogUtils.showLog("OttGlideModule", "disk cacheSize=$cacheSize")
                // This factory uses the external cache directory when it is usable and falls back
                // to internal storage otherwise.
                builder.setDiskCache(
                        ExternalPreferredCacheDiskCacheFactory(context, "BesTVOTTImages", cacheSize)
                )
            }
            else
                builder.setDiskCache(
                        InternalCacheDiskCacheFactory(context, "BesTVOTTImages", internalCacheSizeBytes.toLong())
                )
        }
    }

    override fun isManifestParsingEnabled() = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        LogUtils.showLog("OttGlideModule", "registerComponents")
        val client = OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.MILLISECONDS)
                .build()
        val factory = OkHttpUrlLoader.Factory(client)
        // Registers the OkHttp-backed loader for GlideUrl to InputStream, using the client built
        // above.
        registry.append(GlideUrl::class.java, InputStream::class.java, factory)
    }

    private fun isExternalStorageAvailable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Takes 20% of free space above 500 MiB and 30% below it, then lifts results under 10 MiB to
     * 40% and caps the size at 500 MiB. Examples: 1000 MiB free gives 200 MiB, 3000 MiB gives 600
     * capped to 500, 20 MiB gives 6 MiB lifted to 8 MiB, and -1 gives 0.
     */
    private fun calCacheSize(): Long {
        var cacheSize = 0L
        val freeSize = externalStorageFreeSize
        if (freeSize > 500 * 1024 * 1024) {
            cacheSize = (freeSize * 0.2).toLong()
        } else {
            cacheSize = (freeSize * 0.3).toLong()
        }

        val MAX_SIZE = 500 * 1024 * 1024L

        if (cacheSize < 10 * 1024 * 1024) {
            cacheSize = (freeSize * 0.4).toLong()
        } else if (cacheSize >= MAX_SIZE) {
            cacheSize = MAX_SIZE
        }

        return cacheSize
    }

    /**
     * Returns -1 when external storage is not mounted or has no directory.
     */
    private val externalStorageFreeSize: Long
        get() {
            val path = externalStorageDirectory?.absolutePath
            return path?.let {
                getDirFreeSize(path)
            } ?: -1L
        }

    private val externalStorageDirectory: File?
        get() {
            var storageDir: File? = null
            return if (isExternalStorageAvailable()) {
                storageDir = Environment.getExternalStorageDirectory()
                storageDir
            } else storageDir
        }

    private fun getDirFreeSize(path: String): Long {
        val statfs = StatFs(path)
        // Both values are widened to Long before multiplying, so the product cannot overflow Int.
        // For example, 4096 × 256000 gives 1,048,576,000 bytes.
        val blockSize = statfs.blockSize.toLong()
        val availableBlocks = statfs.getAvailableBlocks().toLong()
        return blockSize * availableBlocks
    }

}
