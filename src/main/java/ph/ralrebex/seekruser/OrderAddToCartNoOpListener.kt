/*
 * Singleton dialog click handler that takes no action for any button.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

object OrderAddToCartNoOpListener: DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
