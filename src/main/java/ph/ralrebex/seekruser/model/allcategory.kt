/*
 * Pairs a category title with its list of storedata entries.
 */
package ph.ralrebex.seekruser.model

class allcategory(var category_title: String,var categoryItem: List<storedata>) {
}
