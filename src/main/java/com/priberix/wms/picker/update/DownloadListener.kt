package com.priberix.wms.picker.update

import java.io.File

/**
 * 下载过程回调接口，将下载进度、成功与失败事件分发给 UI 层。
 */
interface DownloadListener {
    /**
     * 下载过程中的进度回调，百分比区间为 0-100。
     *
     * @param percent 最新下载进度百分比。
     */
    fun onProgress(percent: Int)

    /**
     * 下载失败时的回调。
     *
     * @param e 包含失败原因的异常对象，方便日志记录或提示。
     */
    fun onDownloadFail(e: Throwable)

    /**
     * 下载成功后的回调，返回最终的文件句柄以便安装或存储。
     *
     * @param file 下载完成的目标文件，调用方可直接读取或执行安装。
     */
    fun onDownloadSuccess(file: File)
}
