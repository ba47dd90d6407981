/*
 * A shared dialog button listener whose handler is deliberately left empty, so a click runs no
 * code.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface

            object CheckOutOnCreateDismiss3 : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // nothing
                }
            }
