/*
 * Turns a JSON array of order records into a list of MyOrders, reading eight string fields from
 * each object by key and logging supplier, total and date for each one.
 */
package ph.ralrebex.seekruser.model

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

class DatasourceMyOrders {
    companion object {

        fun createMyOrderSet(jsondata: JSONArray): ArrayList<MyOrders> {
            var list = ArrayList<MyOrders>()
            var startindex = 0;
            var endindex = jsondata.length()
            var jsonObj: JSONObject
            // Runs over indices 0 to length minus one, so an empty array gives an empty range and
            // an empty list is returned.
            for (x in startindex..endindex - 1) {
                jsonObj = jsondata.getJSONObject(x)

                // getString throws a JSONException when a key is absent, so one incomplete object
                // stops the whole conversion.
                val supplier_name = jsonObj.getString("supplier_name")
                val price = jsonObj.getString("grand_total")
                val datetime = jsonObj.getString("date_created")
                val status = jsonObj.getString("order_stat")
                val cart_id = jsonObj.getString("cart_id")
                val payment_status = jsonObj.getString("pay_status")
                val order_status = jsonObj.getString("order_status")
                val paysource = jsonObj.getString("paysource")
                Log.i("ContentValues", supplier_name + " " + price + " " + datetime + "  ")
                list.add(
                    MyOrders(
                        supplier_name, price, datetime, status, cart_id, payment_status,
                        order_status,paysource
                    )
                )

            }

            return list
        }
    }
}
