/*
 * Singleton dialog click handler that ignores every click, for any button.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

object OrderOnBackPressedNoOpListener: DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
