/*
 * Turns the "stores" array of a JSON search response into storedata entries for display. For each
 * store it shortens long names and derives a display status code from the supplier status, the
 * open state and the two promo values. Stores whose status is "Inactive" are dropped. Every field
 * is read with getString, and several are parsed as numbers, so one missing key or a non-numeric
 * latitude, longitude, processTime, distance or delPromo throws and aborts the whole result.
 */
package ph.ralrebex.seekruser

import android.content.ContentValues.TAG
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import ph.ralrebex.seekruser.model.storedata

class datasource_search {

    companion object {

        fun createDataSet(jsondata:JSONObject, lat1: Double, lon1: Double): ArrayList<storedata> {
            val storedata = ArrayList<storedata>()



            // A response without a "stores" key throws a JSONException here.
            var jsonarr: JSONArray = jsondata.getJSONArray("stores")




            for (i in 0..jsonarr.length() -1) {

                val store: JSONObject = jsonarr.getJSONObject(i)

                var  supplier_name= store.getString("supplier_name")
                val  supp_id= store.getString("supp_id")
                val  supplierRating= store.getString("supplierRating")
                val  supplierDesc= store.getString("supplierDesc")
                val  supplierTIn= store.getString("supplierTIn")
                val  supplierOut= store.getString("supplierOut")
                var  foodPromo: String? = store.getString("foodPromo")
                var  delPromo: String? = store.getString("delPromo")
                val  imagename= store.getString("imagename")
                val  latitude: Double = store.getString("latitude").toDouble()
                val  longitude: Double = store.getString("longitude").toDouble()
                // toInt accepts whole numbers only, so "15.5" would throw.
                val  processTime: Int = store.getString("processTime").toInt()
                val  supp_status= store.getString("supp_status")
                val  storestat= store.getString("storestat")
                val  disc_percentage = store.getString("disc_percentage")
                val  distance: Double = store.getString("distance").toDouble()
                val area = store.getString("area")
                val group_id = store.getString("group_id")
                var category_name = store.getString("category_name")
                val hasclass = store.getString("hasclass")
                val freedl = store.getString("freedl")
                val istieup = store.getString("istieup")
                val location = store.getString("location")
                val hasnote = store.getString("hasnote")

                val nocart = store.getString("nocart")


                Log.i("storesearch",supplier_name + " ," + latitude + " , " + longitude)

                // shorten long store names
                if (supplier_name.length > 18) {
                    // Keeps the first 17 characters and appends "...", so a 25-character name
                    // becomes 20 characters; a name of exactly 18 characters stays unchanged.
                    supplier_name = supplier_name.replaceRange(17, supplier_name.length, "...").toString()
                }


                if (foodPromo == null) {
                    foodPromo = "0"
                }

                if (delPromo == null) {
                    delPromo = "0"
                }



                // The status code stays "1" unless changed below. For an Active, open store,
                // delPromo above zero with foodPromo "0" keeps 1, both at zero gives 2, both set
                // gives 3, and a food promo alone gives 4. An Active store that is not "Store
                // Open" gives 5. "Temporarily  Not Available", written with two spaces, gives 6.
                // Any other supp_status keeps 1.
                var var_stat: String = "1"

                if (supp_status == "Active") {



                    if (storestat == "Store Open") {


                        // delPromo is compared as an integer, so a value such as "" or "1.5"
                        // throws NumberFormatException here; foodPromo is compared only as text,
                        // so "0.00" counts as a promo.
                        if (delPromo.toInt() > 0 && foodPromo == "0") {
                        }
                        if (delPromo.toInt() == 0 && foodPromo == "0" ) {
                            var_stat = "2"
                        }
                        if (delPromo.toInt() > 0 && foodPromo != "0") {
                            var_stat = "3"
                        }
                        if (delPromo.toInt() == 0 && foodPromo != "0") {
                            var_stat = "4"
                        }
                    }
                    else {
                        var_stat = "5"
                    }

                }

                if (supp_status == "Temporarily  Not Available" ) {
                    var_stat = "6"
                }


                // Inactive stores are skipped but still reach the log line below.
                if (supp_status != "Inactive" ) {


                    // Arguments are positional; slots 20 to 24 receive empty strings.
                    storedata.add(

                            storedata(
                                    supplier_name.toString(), supp_id.toString(),
                                    supplierRating.toString(), supplierDesc.toString(),
                                    supplierTIn.toString(), supplierOut.toString(),
                                    foodPromo.toString(), delPromo.toString(),
                                    imagename.toString(), processTime.toString(), var_stat,
                                    disc_percentage.toString(),
                                    latitude.toString(), longitude.toString(),
                                    area.toString(), group_id.toString(), hasclass.toString(),
                                    freedl.toString(),distance.toString(),
                                    "", "", "", "", "", istieup.toString(), location.toString(),
                                    hasnote.toString(), nocart.toString()
                            )

                    )
                }

                Log.i(TAG,"Store Status is delprom is " + delPromo + ", foodpromo is "
                        + foodPromo + ", store stat is " + var_stat)

            }


            return storedata
        }
    }
}
