/*
 * Pairs an integer item ID with an integer image value.
 */
package ph.ralrebex.seekruser.model

data class catItemTest(var itemId: Int, var imageUrl: Int)
