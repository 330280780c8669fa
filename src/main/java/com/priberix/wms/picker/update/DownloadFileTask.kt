/*
 * Downloads a URL into a file on the IO dispatcher and reports progress, success or failure to a
 * DownloadListener on the main dispatcher. downloadFile launches one job at a time in GlobalScope,
 * ignoring calls while that job is still active, and cancel stops it. The body is written to a
 * sibling ".tmp" file and renamed onto the target when the stream ends. An existing target whose
 * length equals the response contentLength is reported as success without being rewritten.
 */
package com.priberix.wms.picker.update

import com.priberix.wms.picker.api.HttpClientFactory
import com.priberix.wms.picker.ktx.closeQuietly
import com.priberix.wms.picker.ktx.ensureParent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DownloadFileTask(private val listener: DownloadListener) {

    /**
     * Holds the most recently launched job, which isActive and cancel both read.
     */
    private var job: Job? = null

    fun cancel() {
        job?.cancel()
    }

    fun isActive(): Boolean {
        return job?.isActive == true
    }

    fun downloadFile(url: String, file: File) {
        if (isActive()) {
            println("downloadFile isActive,return")
            return
        }
        // GlobalScope ties the job to no caller's lifecycle, so only cancel stops it.
        job = GlobalScope.launch(Dispatchers.IO) {
            download(url, file)
        }
    }

    /**
     * contentLength比之于url，可以避免下载重复文件
     */
    private suspend fun download(url: String, file: File) {
        withContext(Dispatchers.IO) {
            val response = try {
                HttpClientFactory.get(url)
            } catch (e: IOException) {
                onMainThread { listener.onDownloadFail(e) }
                return@withContext
            }
            if (!response.isSuccessful) {
                response.body()?.close()
                onMainThread { listener.onDownloadFail(IOException(response.message())) }
                return@withContext
            }
            val body = response.body()
            if (body == null) {
                onMainThread { listener.onDownloadFail(IOException("Empty response body")) }
                return@withContext
            }
            // An existing 5000-byte file with contentLength 5000 succeeds at once; an unknown
            // length of -1 never matches, so the download proceeds.
            if (file.exists() && file.length() == body.contentLength()) {
                body.close()
                onMainThread { listener.onDownloadSuccess(file) }
                return@withContext
            }
            file.ensureParent()
            val tmp = File(file.parentFile, file.name + ".tmp")
            var inputStream: InputStream? = null
            var os: OutputStream? = null
            try {
                val contentLength = body.contentLength()
                var current = 0L
                os = BufferedOutputStream(FileOutputStream(tmp))
                inputStream = BufferedInputStream(body.byteStream())
                val data = ByteArray(2048)
                var len = 0
                // A cancelled job stops the download without keeping the partial file
                while (coroutineContext[Job]?.isCancelled != true) {
                    len = inputStream.read(data)
                    if (len != -1) {
                        os.write(data, 0, len)
                        current += len
                        // Unknown (-1) or zero lengths skip progress; 1024 of 4096 bytes gives 25.
                        if (contentLength > 0) {
                            val progress = (current.toFloat() / contentLength * 100).toInt()
                            onMainThread { listener.onProgress(progress) }
                        }
                    } else {
                        os.flush()
                        // The file is renamed first, so the length check below measures the target
                        // file and not the temporary one.
                        tmp.renameTo(file)
                        if (contentLength >= 0 && file.length() != contentLength) {
                            throw IOException("Bad contentLength")
                        }
                        onMainThread { listener.onDownloadSuccess(file) }
                        break
                    }
                }
            } catch (e: Throwable) {
                onMainThread {
                    listener.onDownloadFail(e)
                }
            } finally {
                // Both streams are closed whether the loop broke or threw.
                os?.closeQuietly()
                inputStream?.closeQuietly()
            }
        }
    }

    /**
     * withContext suspends the download until the listener block returns, so callbacks arrive in
     * loop order.
     */
    private suspend fun onMainThread(block: suspend CoroutineScope.() -> Unit) {
        withContext(Dispatchers.Main) {
            block()
        }
    }
}
