/*
 * Callback for storedata rows that reports a row tap or a heart tap with the row's position.
 */
package ph.ralrebex.seekruser

import ph.ralrebex.seekruser.model.storedata

interface onStoreItemClickListenter{
    fun onItemClick(item: storedata, position: Int)
    fun onHeartClick(item: storedata, position: Int)
}
