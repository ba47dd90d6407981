/*
 * Builds a flat MenuItems list from a JSON array of menu rows for search results, with one entry
 * per row whose pic_catsize is 1 to 4. Field reading, price formatting, defaults and the promo
 * flag match datasourceMenu.createMenuList. There are no category headers, and rows with
 * menustat_id 3 are kept, so every entry is an item in input order.
 */
package ph.ralrebex.seekruser

import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ph.ralrebex.seekruser.model.MenuItems

class datasourceMenusearch {
    companion object {
        /**
         * Declares JSONException for Java callers; it is thrown when a row lacks any of the read
         * keys. NumberFormatException from the numeric conversions is not declared.
         */
        @Throws(JSONException::class)
        fun createMenuListSearch(jsondata: JSONArray): ArrayList<MenuItems> {
            val storelist = ArrayList<MenuItems>()
            var menu_id: String
            var supp_id: String
            var item: String
            var menu_cat: String
            var details: String
            var price: String
            var delPromo: String
            var foodPromo: String
            var pic_catsize: String
            var imgName: String?
            var cost: String
            var menu_stat: String
            // Two fixed decimals with the default locale separator, for example "8" becomes
            // "8.00".
            val df = DecimalFormat("#####0.00")
            var formattedPrice = ""
            for (i in 0 until jsondata.length()) {
                val jsonobject = jsondata.getJSONObject(i)
                menu_id = jsonobject.getString("menu_id")
                supp_id = jsonobject.getString("supp_id")
                item = jsonobject.getString("item")
                menu_cat = jsonobject.getString("menu_cat")
                details = jsonobject.getString("details")
                price = jsonobject.getString("price")
                delPromo = jsonobject.getString("delPromo")
                foodPromo = jsonobject.getString("foodPromo")
                pic_catsize = jsonobject.getString("pic_catsize")
                imgName = jsonobject.getString("imagename")
                cost = jsonobject.getString("cost")
                menu_stat = jsonobject.getString("menustat_id")
                // A price that is not a number, including a JSON null read as "null", throws here
                // before any defaults apply.
                formattedPrice = df.format(price.toDouble()).toString()

                // A JSON null arrives as the text "null"; it and the empty string become ".".
                if (details == null || details == "" || details == "null"){
                    details = "."
                }
                // Defaulting to "0" keeps foodPromo.toInt from failing on null or empty values.
                if (foodPromo == "null" || foodPromo == "" || foodPromo == null){
                    foodPromo = "0"
                }
                // For example, a promo of "10" gives 1, while "0" gives 0. The flag goes in as
                // text in the ninth argument.
                val isPromo: Int = if (foodPromo.toInt() > 0){
                    //promo na sya selected.
                    1
                }else{
                    0
                }



                // Only 1 to 4 produce an entry; other integers are silently skipped.
                when (pic_catsize.toInt()){
                    1 -> {
                        // Size 1 drops the image name and passes an empty string instead.
                        storelist.add(
                            MenuItems(
                                "${menu_id}",
                                "${supp_id}",
                                "${item}",
                                "${menu_cat}",
                                "${details}",
                                "${formattedPrice}",
                                "${foodPromo}",
                                "${delPromo}",
                                "${isPromo}",
                                "0",
                                "${pic_catsize}",
                                "",
                                "${cost}",
                                "${menu_stat}"
                            )
                        )
                    }
                    // Sizes 2 to 4 build identical entries that keep the image name; only the
                    // pic_catsize text differs.
                    2 -> {
                        storelist.add(
                            MenuItems(
                                "${menu_id}",
                                "${supp_id}",
                                "${item}",
                                "${menu_cat}",
                                "${details}",
                                "${formattedPrice}",
                                "${foodPromo}",
                                "${delPromo}",
                                "${isPromo}",
                                "0",
                                "${pic_catsize}",
                                "${imgName}",
                                "${cost}",
                                "${menu_stat}"
                            )
                        )
                    }
                    3 -> {
                        storelist.add(
                            MenuItems(
                                "${menu_id}",
                                "${supp_id}",
                                "${item}",
                                "${menu_cat}",
                                "${details}",
                                "${formattedPrice}",
                                "${foodPromo}",
                                "${delPromo}",
                                "${isPromo}",
                                "0",
                                "${pic_catsize}",
                                "${imgName}",
                                "${cost}",
                                "${menu_stat}"
                            )
                        )
                    }
                    4 -> {
                        storelist.add(
                            MenuItems(
                                "${menu_id}",
                                "${supp_id}",
                                "${item}",
                                "${menu_cat}",
                                "${details}",
                                "${formattedPrice}",
                                "${foodPromo}",
                                "${delPromo}",
                                "${isPromo}",
                                "0",
                                "${pic_catsize}",
                                "${imgName}",
                                "${cost}",
                                "${menu_stat}"
                            )
                        )
                    }
                }
            }

            // An empty array gives an empty list; the order matches the input rows.
            return storelist
        }

    }
}
