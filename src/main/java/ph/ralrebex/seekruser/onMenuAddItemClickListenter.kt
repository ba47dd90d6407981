/*
 * Callbacks for menu rows: a row tap plus separate add and minus taps, each given the item and its
 * position.
 */
package ph.ralrebex.seekruser

import ph.ralrebex.seekruser.model.MenuItems

interface onMenuAddItemClickListenter{
    fun onItemClick(item: MenuItems, position: Int)
    fun onMenuAddClick(item: MenuItems, position: Int)
    fun onMenuMinClick(item: MenuItems, position: Int)
}
