/*
 * Holds an ID, label and image location, all as strings.
 */
package ph.ralrebex.seekruser.model

class SupClassItems(
    var supClassID: String,
    var supClassItem: String,
    var supClassImageLoc: String
) {
}
