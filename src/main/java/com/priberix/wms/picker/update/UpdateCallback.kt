package com.priberix.wms.picker.update

/**
 * 更新流程回调，把检查结果、下载结果与强制更新状态交给外部业务。
 */
open class UpdateCallback {
    /**
     * 版本检查完成后回调，携带是否存在更新与是否强制的组合状态。
     *
     * @param hasUpdate 是否有新版本可下载。
     * @param forced    新版本是否为强制更新。
     */
    open fun onUpdateChecked(hasUpdate: Boolean, forced: Boolean) {

    }

    /**
     * 下载地址为空或下载失败时回调。
     */
    open fun onUpdateConfirmed() {

    }

    /**
     * 下载完成、即将拉起安装时回调。
     */
    open fun onCancel() {

    }

    /**
     * 更新弹窗的 onConfirm 回调或取消下载时回调，通知调用方当前版本是否为强制更新。
     *
     * @param forced true 表示必须更新才可继续业务，false 表示可稍后提示。
     */
    open fun onForcedUpdate(forced: Boolean) {

    }
}
