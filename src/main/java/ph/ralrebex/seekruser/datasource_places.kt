/*
 * Builds storedata entries for a places list from a JSON array, keeping only name, coordinates,
 * address and distance and filling every other positional field with an empty string.
 */
package ph.ralrebex.seekruser

import org.json.JSONArray
import org.json.JSONObject
import ph.ralrebex.seekruser.model.storedata

class datasource_places {

    companion object {

        fun createDataSet(jsondata:JSONArray, lat1: Double, lon1: Double): ArrayList<storedata> {
            val storedata = ArrayList<storedata>()



            for (i in 0..jsondata.length() -1) {
                val store: JSONObject = jsondata.getJSONObject(i)

                val  supplier_name= store.getString("supplier_name")
                // Parsing to Double throws on non-numeric text and normalises the output, so "14"
                // is stored as "14.0".
                val  latitude: Double = store.getString("latitude").toDouble()
                val  longitude: Double = store.getString("longitude").toDouble()
                val  distance: Double = store.getString("distance").toDouble()
                val address = store.getString("address")




                // The address goes in the fifteenth slot, the one datasource_search fills with
                // area, and the distance goes in the nineteenth.
                storedata.add(
                        storedata(
                                supplier_name.toString(), "", "", "",
                                "", "", "", "", "", "", "",
                                "", latitude.toString(), longitude.toString(),  address.toString(), "", "", "", distance.toString(),"", "", "", "", "", "", "", "", ""
                        )
                )
            }
            return storedata
        }
    }
}
