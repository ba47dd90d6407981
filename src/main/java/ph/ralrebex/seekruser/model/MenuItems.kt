/*
 * Holds one menu entry with every field kept as a string, including quantity, which changetext can
 * overwrite.
 */
package ph.ralrebex.seekruser.model

data class MenuItems(var menuId: String, var storeId: String,
                     var menuItem: String, var menuCat: String,
                     var details: String, var price: String,
                     var foodPromo: String,  var delPromo: String,
                     var cat_counter: String,
                     var qty: String,
                     var picCat: String,
                     var imageName: String, var cost: String, var menustat: String){

    /**
     * A null text leaves qty unchanged.
     */
    fun changetext(text: String?){
        if (text != null) {
            qty = text
        }

    }

}
