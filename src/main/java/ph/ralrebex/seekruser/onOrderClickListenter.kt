/*
 * Callback that reports which MyOrders row was tapped and at which position.
 */
package ph.ralrebex.seekruser

import ph.ralrebex.seekruser.model.MyOrders

interface onOrderClickListenter {
    fun onItemClickMyOrders(item: MyOrders, position: Int)
}
