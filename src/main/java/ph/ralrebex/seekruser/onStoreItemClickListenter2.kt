/*
 * Callback for storedata rows; the heart callback carries a category position as well as the
 * adapter position.
 */
package ph.ralrebex.seekruser

import ph.ralrebex.seekruser.model.storedata

interface onStoreItemClickListenter2{
    fun onItemClick2(item: storedata, position: Int)
    fun onHeartClick2(storedata: storedata, adapterPosition: Int, catPosition: Int)
    fun onAddClick2(storedata: storedata)
}
