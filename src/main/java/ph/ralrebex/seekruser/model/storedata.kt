/*
 * Holds one store's listing details, every field a mutable string; its one method marks the store
 * liked and takes a new like count.
 */
package ph.ralrebex.seekruser.model

data class storedata(var storeName: String,var storeId: String,var storeRating: String,var storeDesc: String,var storeTin: String,var storeTout: String,var foodPromo: String,var delPromo: String, var imageLoc: String,var processTime: String,var storeStatus : String,var disc_percentage : String,
                     var storeLat : String,var storeLong : String,var area : String,var group_id : String,var has_class : String,var free_dl : String,var distance : String,var url_add : String,var numlikes : String,var isliked : String,var isgeneral : String,
                     var ads_id : String,var istieup : String,var location : String,var hasnote : String,var nocart : String) {

    fun changehearttext(text: String?) {
        // Null leaves both fields unchanged; otherwise numlikes takes the text verbatim, say "12",
        // without parsing or incrementing.
        if (text != null) {
            this.isliked="1"
            this.numlikes=text
        }
    } }
