/*
 * Callback that reports which SupClassItems entry was tapped and at which position.
 */
package ph.ralrebex.seekruser

import ph.ralrebex.seekruser.model.SupClassItems

interface onSuppClassItemClickListenter{
    fun onSuppClassItemClick(item: SupClassItems, position: Int)
}
