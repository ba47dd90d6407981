/*
 * A shared dialog button listener that cancels the dialog it is attached to.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

object CheckOutCardCancel : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.cancel()
    }
}
