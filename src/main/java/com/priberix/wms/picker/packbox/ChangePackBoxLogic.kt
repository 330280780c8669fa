/*
 * Moves selected wares from one pack box into a target box picked through a dialog, then saves
 * both boxes to the server. changePackBox waits for the dialog's box, and moveWares edits both box
 * objects in place. An upload happens only if something moved; otherwise the old box is delivered
 * at once. Failed requests offer a retry dialog, and one failure code first refetches both boxes
 * by code. Success always ends in deliverBox, which hands the old box to listener.
 */
package com.priberix.wms.picker.packbox

import com.priberix.wms.picker.R
import com.priberix.wms.picker.api.ApiFailException
import com.priberix.wms.picker.base.BaseActivity
import com.priberix.wms.picker.ktx.awaitDialogEvent
import com.priberix.wms.picker.ktx.launchWithContext
import com.priberix.wms.picker.ktx.showToastInt
import com.priberix.wms.picker.rx.DialogEvent
import com.priberix.wms.picker.view.BaseDialog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ChangePackBoxLogic(private val activity: BaseActivity, private val listener: (box: OrderPackBox) -> Unit) {

    private fun deliverBox(box: OrderPackBox) {
        activity.dismissProgressDialog()
        showToastInt(R.string.music_pack_succeed)
        listener.invoke(box)
    }

    /**
     * Wares match by isContentSame, not identity. Returns false and changes nothing when box1 has
     * no ware matching any entry of wares, or has a null list. Otherwise copies of the matches,
     * re-assigned to box2's id, go before box2's own wares, and both boxes' orderIds are rebuilt
     * without duplicates. Example: box1 [A, B] with wares [B] leaves box1 [A] and box2 [B copy,
     * ...existing].
     */
    private fun moveWares(box1: OrderPackBox, box2: OrderPackBox, wares: List<PackBoxWare>): Boolean {

        val wareList1 = box1.wareList?.filter { wa ->
            wares.any { wa.isContentSame(it) }
        }
        if (wareList1.isNullOrEmpty()) return false

        val wareList2 = wareList1.map { it.copyToBox(box2.id) }.toMutableList()
        wareList2.addAll(box2.wareList ?: listOf())

        box2.wareList = wareList2
        box2.orderIds = wareList2.map { it.orderId }.distinct()
        box2.shipmentType = box1.shipmentType

        box1.wareList = box1.wareList?.filter { wa ->
            wareList1.none { wa.isContentSame(it) }
        }

        box1.orderIds = box1.wareList?.map { it.orderId }?.distinct()

        return true
    }

    internal fun changePackBox(addPackBoxDialog: AddPackBoxDialog, oldOrderPackBox: OrderPackBox, index: Int, wareList: List<PackBoxWare>) {
        activity.launchWithContext {
            val groupBatchInfo = oldOrderPackBox.toGroupBatchInfo()
            addPackBoxDialog.setGroupInfo(groupBatchInfo, index)
            addPackBoxDialog.setPreviousInput(oldOrderPackBox.boxCode)
            addPackBoxDialog.show2()

            // Suspends until the dialog yields the target box, which was prefilled from the old
            // box's group info and code.
            val newOrderBox = addPackBoxDialog.awaitResult()
            changePackBoxQuickly(oldOrderPackBox, newOrderBox, wareList)
        }
    }

    /**
     * 最快使用当前的装箱单进行修改
     * */
    private suspend fun changePackBoxQuickly(oldOrderPackBox: OrderPackBox, newOrderBox: OrderPackBox, wares: List<PackBoxWare>) {
        // The boxes are modified locally before any request, and the plain retry path resends
        // these same modified objects.
        val shouldRequest = moveWares(oldOrderPackBox, newOrderBox, wares)
        if (shouldRequest) {
            changePackBoxRequest(oldOrderPackBox, newOrderBox, wares)
        } else {
            deliverBox(oldOrderPackBox)
        }
    }

    /**
     * 普通方式请求后台修改
     * */
    private suspend fun changePackBoxRequest(oldOrderPackBox: OrderPackBox, newOrderBox: OrderPackBox, wares: List<PackBoxWare>) {

        activity.showLoadingDialog()
        try {
            PackBoxHelper.uploadBoxWares(listOf(oldOrderPackBox, newOrderBox))
            deliverBox(oldOrderPackBox)

        } catch (e: ApiFailException) {
            activity.dismissProgressDialog()

            val dlgTitle = activity.getString(R.string.music_dialog_title)
            val dlgText = activity.getString(R.string.music_client_reqfail, e.mBaseResult.message)
            val dlg = BaseDialog.newTitleDescDialog(dlgTitle, dlgText,
                    R.string.music_dlg_right_button, R.string.music_retry)
            dlg.showDialog(activity)
            val event = dlg.awaitDialogEvent()
            // Any other event ends the flow without calling listener.
            if (event == DialogEvent.Click_Right) {
                // For failure code 5021 both boxes are reloaded by box code; any other code
                // resends the local objects. Each retry is a recursive call.
                if (e.mBaseResult.code == "5021") {
                    changePackBoxRequestExt(oldOrderPackBox.boxCode, newOrderBox.boxCode, wares)
                } else {
                    changePackBoxRequest(oldOrderPackBox, newOrderBox, wares)
                }
            }
        }
    }

    /**
     * 按箱码重新获取新旧箱子后再修改
     * */
    private suspend fun changePackBoxRequestExt(oldBoxCode: String?, nwBoxCode: String?, wares: List<PackBoxWare>) {

        activity.showLoadingDialog()
        val (oldBox, newBox) = try {
            coroutineScope {
                // Both lookups run concurrently. If either throws ApiFailException, coroutineScope
                // cancels the other and the catch below handles it.
                val oldBoxNeed = async { PackBoxHelper.getBoxInfoByBoxCode(oldBoxCode) }
                val newBoxNeed = async { PackBoxHelper.getBoxInfoByBoxCode(nwBoxCode) }
                oldBoxNeed.await() to newBoxNeed.await()
            }

        } catch (e: ApiFailException) {
            activity.dismissProgressDialog()

            val dlgTitle = activity.getString(R.string.music_dialog_title)
            val dlgText = activity.getString(R.string.music_pack_failbabo, e.mBaseResult.message)
            val dlg = BaseDialog.newTitleDescDialog(dlgTitle, dlgText,
                    R.string.music_dlg_right_button, R.string.music_retry)
            dlg.showDialog(activity)
            val event = dlg.awaitDialogEvent()
            if (event == DialogEvent.Click_Right) {
                changePackBoxRequestExt(oldBoxCode, nwBoxCode, wares)
            }
            // Needed because this branch yields no pair to destructure.
            return
        }

        // Fresh server copies go through the same move check, so no request is sent if the old box
        // no longer holds matching wares.
        changePackBoxQuickly(oldBox, newBox, wares)
    }

}
