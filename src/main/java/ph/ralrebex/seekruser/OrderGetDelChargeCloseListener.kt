/*
 * Finishes the Order activity, reached through the response listener, when the store-closed
 * dialog's Ok button is clicked.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

class OrderGetDelChargeCloseListener(val responseListener: OrderGetDelChargeResponseListener) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        responseListener.activity.finish()
    }
}
