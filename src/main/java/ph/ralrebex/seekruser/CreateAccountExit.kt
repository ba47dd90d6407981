/*
 * A dialog button listener that ends the whole process at once with status 0.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

object CreateAccountExit : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        //Close App
        System.exit(0)
    }
}
