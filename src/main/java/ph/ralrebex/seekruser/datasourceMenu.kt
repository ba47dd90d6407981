/*
 * Turns a JSON array of menu rows into a flat list of MenuItems in which a header entry comes
 * before each run of rows sharing a menu_cat. Each row's fields are read as strings, the price is
 * reformatted to two decimals, empty details and foodPromo get defaults, and a promo flag is
 * derived. Rows with menustat_id 3 are dropped, but their category header is still added. Rows are
 * kept only for pic_catsize 1 to 4. Headers carry "A" as the ninth constructor argument, while
 * items carry "0" or "1".
 */
package ph.ralrebex.seekruser

import android.util.Log

import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONObject

import ph.ralrebex.seekruser.model.MenuItems

class datasourceMenu {

    companion object {
        /**
         * Headers follow input order rather than grouping. For categories A, A, B, A the result is
         * header A, two A items, header B, a B item, then header A again and the last A item. A
         * missing key throws JSONException, and a non-numeric price, foodPromo or pic_catsize
         * throws NumberFormatException.
         */
        fun createMenuList(jsondata: JSONArray): ArrayList<MenuItems> {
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

            // Gives at least one integer digit and exactly two decimals, for example "45" to
            // "45.00" and "0.5" to "0.50". The decimal separator follows the default locale.
            val df = DecimalFormat("#####0.00")
            var formattedPrice = ""
            var prevcat = ""
            // Zero means the next row starts a new category run. Because it starts at 0, the first
            // row always gets a header, even when its menu_cat is empty and matches prevcat.
            var cont1: Int = 0
            for (i in 0 until jsondata.length()){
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
                formattedPrice = df.format(price.toDouble()).toString()
                // Logs each row's item name and picture size under a fixed tag.
                Log.i("ContentValues", "checkingmenu "+item+" "+pic_catsize)

                // getString returns a JSON null as the text "null", so that case and the empty
                // string both become ".".
                if (details == null || details == "" || details == "null"){
                    details = "."
                }
                // Defaulting to "0" keeps the toInt below from failing on null or empty values.
                if (foodPromo == "null" || foodPromo == "" || foodPromo == null){
                    foodPromo = "0"
                }
                // A change of category resets the counter, so the next check adds a header.
                if (menu_cat != prevcat){
                    cont1 = 0
                }
                if (cont1 == 0){
                    cont1++
                    storelist.add(
                        MenuItems(
                            "",
                            "",
                            "",
                            "${menu_cat}",
                            "",
                            "",
                            "",
                            "",
                            "A",
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                    )
                    // Recorded only when a header is added. A header is written once per
                    // consecutive run.
                    prevcat = menu_cat
                }

                // For example, foodPromo "15" gives 1, while "0" or a negative value gives 0. A
                // decimal such as "2.5" throws.
                val isPromo: Int = if (foodPromo.toInt() > 0){
                    //promo na sya selected.
                    1
                }else{
                    0
                }

                // Status is compared as text, so only exactly "3" is skipped. The header for that
                // row's category has already been added.
                if (menu_stat != "3") {
                    // A value outside 1 to 4 adds no item and raises no error.
                    when (pic_catsize.toInt()){
                        1 -> {
                            // Size 1 items get an empty image name. The tenth argument is "0" in
                            // every branch.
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
                        // Sizes 2, 3 and 4 build the same entry, differing only in the pic_catsize
                        // value passed through.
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

            }

            // Contains headers and items mixed together in input order; an empty input array gives
            // an empty list.
            return storelist
        }

    }
}
