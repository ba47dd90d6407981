/*
 * Converts a JSON array of menu records into MenuItems, one per element and in array order. Every
 * field is read with getString, so a missing key throws a JSONException and no list is returned.
 * The price is reformatted to two decimals. Blank details become ".", and a blank food promo
 * becomes "0". A positive food promo sets the tappable flag that is passed to MenuItems.
 */
package ph.ralrebex.seekruser

import android.content.ContentValues.TAG
import android.util.Log
import java.text.DecimalFormat
import org.json.JSONArray
import org.json.JSONObject
import ph.ralrebex.seekruser.model.MenuItems

class datasourceSummaryMenu {

    companion object {

        fun createSummaryMenuList(jsondata:JSONArray): ArrayList<MenuItems> {

            val menu:ArrayList<MenuItems> =  ArrayList<MenuItems>()

            for (i in 0..jsondata.length() -1) {

                val mnu: JSONObject = jsondata.getJSONObject(i)

                val  menu_id= mnu.getString("menu_id")
                val  supp_id= mnu.getString("supp_id")
                val  item= mnu.getString("item")
                val  menu_cat= mnu.getString("menu_cat")
                var  details: String? = mnu.getString("details")
                val  price= mnu.getString("price")
                var  delPromo: String? = mnu.getString("delPromo")
                var  foodPromo: String? = mnu.getString("foodPromo")
                val  pic_catsize= mnu.getString("pic_catsize")
                val  imagename= mnu.getString("imagename")

                val  cost= mnu.getString("cost")
                val  menustat_id= mnu.getString("menustat_id")
                val  qty = mnu.getString("qty")


                // The pattern always gives two decimal places and at least one integer digit, so
                // "7" becomes "7.00" and "45.5" becomes "45.50"; the separator follows the device
                // locale, and a non-numeric price throws on the line below.
                val format = DecimalFormat("#####0.00")
                val priceresult = format.format((price).toDouble())
                val priceformatted = priceresult.toString()




                // Logs details and foodPromo as they arrived, before the normalisation below.
                Log.i(TAG,"menulist "+ menu_id + " " + supp_id + " " + menu_id + " " + menu_cat + " " + details + " " + priceformatted + " " + foodPromo + " " + delPromo+ " cost is " + cost + " end")

                // server may send null or empty details; use "." instead

                if (details == null || details == "" || details == "null")  details = "."

                if (foodPromo == "" || foodPromo == null || foodPromo=="null")  {
                    foodPromo = "0"
                }

                var tappable: Int = 0

                // Only a promo above zero sets the flag, so "5" gives 1 while "0", "0.00" or a
                // negative value leave 0.
                if (foodPromo.toDouble() > 0) {
                    tappable = 1
                }

                menu.add (
                        MenuItems(menu_id.toString(), supp_id.toString(), item.toString(),
                                menu_cat.toString(), details.toString(), priceformatted.toString(),
                                foodPromo.toString(), delPromo.toString(),
                                tappable.toString(), qty.toString(), pic_catsize.toString(),
                                imagename.toString(), cost.toString(), menustat_id.toString()
                        ))
            }
            return menu
        }
    }
}
