/*
 * Builds the local file an update APK is downloaded into and launches the system installer for it.
 * getDownloadFile takes a name from the URL through getFileNameFromUrl and falls back to an
 * encoded-URL name when that name would resolve outside the external cache directory;
 * AppUpdateManager hands the result to its download task and later to installApk.
 */
package com.priberix.wms.picker.update

import android.content.Context
import android.content.Intent
import com.priberix.wms.fileprovider.FileUris
import com.priberix.wms.picker.ktx.ensureParent
import com.priberix.wms.picker.util.PasswordEncoder
import java.io.File

/**
 * APK 更新相关的通用工具集合，负责生成下载文件、解析文件名称并触发安装流程。
 *
 * 与 [AppUpdateManager] 协同构成完整的升级链路。
 */
object ApkUtil {

    /**
     * 依据下载地址生成本地文件，并确保父目录已经创建以免写入失败。
     *
     * @param context     用于获取缓存目录的上下文。
     * @param downloadURL 下载链接，通常来自服务端提供的安装包地址。
     * @return 需写入的目标文件。
     */
    @JvmStatic
    fun getDownloadFile(context: Context, downloadURL: String): File {
        val baseDir = context.externalCacheDir
        var downloadFile = File(baseDir, getFileNameFromUrl(downloadURL))
        // The name is used verbatim, so it is checked by canonical path: a URL ending in "/" gives
        // an empty name that resolves to baseDir itself, and one ending in "/.." resolves to its
        // parent, so neither matches the prefix and both get the encoded-URL name.
        if (!isInsideDir(baseDir, downloadFile)) {
            downloadFile = File(baseDir, PasswordEncoder.encode(downloadURL) + ".apk")
        }
        downloadFile.ensureParent()
        return downloadFile
    }

    private fun isInsideDir(dir: File?, file: File): Boolean {
        // externalCacheDir can be null, and the empty File then resolves against the process
        // working directory.
        val basePath = (dir ?: File("")).canonicalPath
        // The trailing separator stops a sibling such as "cache2" from matching a base of "cache".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    /**
     * 从 URL 中取出最后一个 "/" 之后的部分作为文件名；找不到 "/" 时以编码后的链接加 ".apk" 作为文件名。
     *
     * @param downloadURL 下载链接。
     * @return 解析得到的文件名称。
     */
    @JvmStatic
    fun getFileNameFromUrl(downloadURL: String): String {
        val startIndex = downloadURL.lastIndexOf("/")
        return if (startIndex >= 0) {
            downloadURL.substring(startIndex + 1)
        } else {
            PasswordEncoder.encode(downloadURL) + ".apk"
        }
    }


    /**
     * 构造安装意图并启动系统安装流程。
     *
     * @param context 用于启动系统安装页的上下文（需具备 startActivity 能力）。
     * @param file    由更新流程下载得到的 APK 文件。
     */
    @JvmStatic
    fun installApk(context: Context, file: File) {
        val install = Intent("android.intent.action.VIEW")
        // Required because onDownloadSuccess passes an application context, and Android needs a
        // new task to start an activity from a non-activity context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val type = "application/vnd.android.package-archive"
        FileUris.setIntentDataAndType(context, install, type, file)
        context.startActivity(install)
    }
}
