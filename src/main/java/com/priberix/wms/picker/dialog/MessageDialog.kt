/*
 * Shows a message in a dialog with a close icon and a submit button. Close only dismisses, while
 * submit dismisses and then runs the listener given to setOnConfirmListener. show adds the
 * fragment to the given activity's fragment manager in one transaction.
 */
package com.priberix.wms.picker.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.priberix.wms.picker.R

class MessageDialog(private val message: String): BaseDialogFragment() {

    companion object{
        fun create(message: String): MessageDialog {
            val messageDialog = MessageDialog(message)
            return messageDialog
        }
    }

    /**
     * Must be set through setOnConfirmListener before the submit button is tapped, because it is
     * lateinit and read there.
     */
    lateinit var listener: () -> Unit
    override fun getLayoutId(): Int {
        return R.layout.picker_alert_dialog
    }

    override fun onInitView(view: View) {
        view.findViewById<ImageView>(R.id.dialog_btn_right).setOnClickListener{
            dismiss()
        }
        view.findViewById<TextView>(R.id.dialog_content_txt).text = message
        view.findViewById<TextView>(R.id.dialog_btn_submit).setOnClickListener{
            dismiss()
            listener()
        }
    }

    fun setOnConfirmListener(listenerT: () -> Unit) {
        listener = listenerT
    }

     fun show(ctx: FragmentActivity?) {
        ctx?.run {
            val manager = supportFragmentManager
            try {
                manager.run {
                    beginTransaction().run {
                        // Removing first, in the same transaction, makes a repeated show call
                        // replace the fragment rather than add it twice; the instance's toString
                        // serves as its tag.
                        remove(this@MessageDialog)
                        add(this@MessageDialog, this@MessageDialog.toString())
                        commit()
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

}
