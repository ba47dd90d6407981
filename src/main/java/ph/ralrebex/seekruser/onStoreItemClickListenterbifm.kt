/*
 * Single-callback variant that reports only a tapped storedata item and its position.
 */
package ph.ralrebex.seekruser

import ph.ralrebex.seekruser.model.storedata

interface onStoreItemClickListenterbifm{
    fun onItemClick(item: storedata, position: Int)
}
