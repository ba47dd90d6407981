package ph.ralrebex.seekruser.model

/**
 * The type of searchStore's display1 field, which nothing fills yet.
 */
class display
