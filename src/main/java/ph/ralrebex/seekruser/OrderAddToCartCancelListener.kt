/*
 * Singleton dialog click handler that cancels the dialog, whichever button was pressed.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

object OrderAddToCartCancelListener: DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }
}
