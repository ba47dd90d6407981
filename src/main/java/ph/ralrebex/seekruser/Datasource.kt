/*
 * Turns a backend JSON reply into the flat storedata list shown to the user. For the "ads"
 * category, every entry of the "adds" array is added first, then each entry of "stores" is parsed,
 * its distance formatted, its name shortened and its state reduced to a meta code. Stores are kept
 * only when their category_name equals the requested category and their supp_status is one of two
 * known values. The returned list keeps server order: ads first, then stores.
 */
package ph.ralrebex.seekruser

import android.util.Log

import java.text.DecimalFormat
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

import ph.ralrebex.seekruser.model.storedata

class Datasource() {

    companion object {
        /**
         * Any missing key makes getJSONArray or getString throw JSONException, and a non-numeric
         * latitude, longitude, distance, originkm or freedl throws NumberFormatException, so one
         * bad entry aborts the whole list rather than being skipped.
         */
        fun createDataSet(jsondata: JSONObject, lat1: Double, lon1: Double,category:String):ArrayList<storedata>{
            //store data acts as datastructures to be used for storing json data
            //from backend for display
            val list = ArrayList<storedata>()

            // Only the "ads" category reads the "adds" array, so other categories never need that
            // key.
            if(category == "ads"){
                //add add in first index
                var jsonArray: JSONArray = jsondata.getJSONArray("adds")
                val listSize = jsonArray.length()
                var i:Int = 0
                while(i<listSize){
                    var jsonObject:JSONObject = jsonArray.getJSONObject(i)

                    val imagename : String = jsonObject.getString("imagename")
                    val urladd : String = jsonObject.getString("urladd")
                    val supp_id : String = jsonObject.getString("supp_id")
                    val isgeneral = jsonObject.getString("isgeneral")
                    val ads_id : String = jsonObject.getString("ads_id")

                    // Ads reuse the 28-field storedata shape with most fields blank: supp_id is
                    // the 2nd argument, imagename the 9th, meta "0" the 11th, urladd the 20th,
                    // isgeneral the 23rd and ads_id the 24th. Stores get meta 1 through 6, so "0"
                    // marks an ad entry.
                    list.add(storedata("",
                        supp_id.toString(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        imagename.toString(),
                        "",
                        "0",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        urladd.toString(),
                        "",
                        "",
                        isgeneral.toString(),
                        ads_id.toString(),
                        "",
                        "",
                        "",
                        ""))

                    i++
                }
            }


            //loop to parse json list of data
            var jsonArray: JSONArray = jsondata.getJSONArray("stores")
            val listSize = jsonArray.length()
            var i:Int = 0
            while(i<listSize){
                var jsonObject:JSONObject = jsonArray.getJSONObject(i)

                var supplier_name = jsonObject.getString("supplier_name")
                val supp_id : String = jsonObject.getString("supp_id")
                val supplierRating : String = jsonObject.getString("supplierRating")
                val supplierDesc: String = jsonObject.getString("supplierDesc")
                val supplierTIn : String = jsonObject.getString("supplierTIn")
                val supplierOut : String = jsonObject.getString("supplierOut")
                var foodPromo :String = jsonObject.getString("foodPromo")
                var delPromo : String = jsonObject.getString("delPromo")
                val imagename : String = jsonObject.getString("imagename")
                // Coordinates arrive as text and are parsed to Double here, then turned back into
                // strings when the storedata is built.
                val latitude : Double = jsonObject.getString("latitude").toDouble()
                val longitude : Double = jsonObject.getString("longitude").toDouble()
                val processTime = jsonObject.getString("processTime")
                val supp_status = jsonObject.getString("supp_status")
                val storestat = jsonObject.getString("storestat")
                val disc_percentage = jsonObject.getString("disc_percentage")
                val distance = jsonObject.getString("distance").toDouble()
                val area = jsonObject.getString("area")
                val group_id = jsonObject.getString("group_id")
                val category_name = jsonObject.getString("category_name")   //category name in db
                val hasclass = jsonObject.getString("hasclass")
                val fdl = jsonObject.getString("freedl")
                val numlikes = jsonObject.getString("numlikes")
                val youlike = jsonObject.getString("youlike")
                var istieup = jsonObject.getString("istieup")
                var pagelocation = jsonObject.getString("location")
                var hasnote = jsonObject.getString("hasnote")
                // originkm, not distance, is the value formatted for display below.
                var originkm = jsonObject.getString("originkm").toDouble()
                var nocart = jsonObject.getString("nocart")

                // Format Distance
                var distanceFormatted : String = "0.0"
                // One decimal place with at least one integer digit: 1.26 becomes "1.3", 0.04
                // becomes "0.0" and 12.0 stays "12.0".
                val df = DecimalFormat("#0.0")
                distanceFormatted = df.format(originkm)

                Log.i("ContentValues",supplier_name+" hasclass is : "+hasclass +  "   checking.... isliked " + youlike +
                " numlike " + numlikes + " \n")


                // Names over 23 characters keep their first 22 characters plus "...": a
                // 30-character name becomes 25 characters.
                var length : Int = supplier_name.length
                if(supplier_name.length > 23){
                    supplier_name = supplier_name.replaceRange(22,length,"...")
                }

                // A JSON null read with getString comes back as the text "null", so it is reset to
                // "0", which the meta checks below treat as no promo.
                if(jsonObject.isNull("foodPromo")){
                    foodPromo = "0"
                }

                if(jsonObject.isNull("delPromo")){
                    delPromo = "0"
                }

                // No else branch, so any status other than the two handled texts drops the store.
                // "Temporarily  Not Available" must match exactly, double space included.
                when(supp_status){
                    "Active" -> {
                        // Meta for an active store: open with freedl 0 and no promo gives 1,
                        // freedl 1 and no promo gives 2, freedl 0 with a promo gives 3, freedl 1
                        // with a promo gives 4, and not open gives 5. For example, "Store Open"
                        // with freedl "1" and foodPromo "15" yields "4". A freedl other than 0 or
                        // 1 leaves the default "1".
                        var meta="1"
                        if(storestat == "Store Open"){
                            if(fdl.toInt() == 0 && foodPromo == "0"){
                                meta = "1"
                            }
                            if(fdl.toInt() ==1 && foodPromo == "0"){
                                meta = "2"
                            }
                            if(fdl.toInt() == 0 && foodPromo != "0"){
                                meta = "3"
                            }
                            if(fdl.toInt() == 1 && foodPromo != "0"){
                                meta = "4"
                            }
                        }else{
                            meta = "5"
                        }

                        // Exact, case-sensitive match of the backend category against the caller's
                        // category.
                        if (category_name == category){
                            // The blank 20th, 23rd and 24th arguments are the ad-only fields
                            // urladd, isgeneral and ads_id.
                            list.add(storedata(supplier_name.toString(),
                                supp_id.toString(),
                                supplierRating.toString(),
                                supplierDesc.toString(),
                                supplierTIn.toString(),
                                supplierOut.toString(),
                                foodPromo.toString(),
                                delPromo.toString(),
                                imagename.toString(),
                                processTime.toString(),
                                meta,
                                disc_percentage.toString(),
                                latitude.toString(),
                                longitude.toString(),
                                area.toString(),
                                group_id.toString(),
                                hasclass.toString(),
                                fdl.toString(),
                                distanceFormatted.toString(),
                                "",
                                numlikes.toString(),
                                youlike.toString(),
                                "",
                                "",
                                istieup.toString(),
                                pagelocation.toString(),
                                hasnote.toString(),
                                nocart.toString()))
                        }

                    }

                    "Deactivated" -> {
                        //deactivated means that store is not intended to be shown
                    }
                    "Temporarily  Not Available" -> {
                        // Unavailable stores skip the open/promo checks and always get meta 6.
                        var meta = "6"
                        if (category_name == category){
                            list.add(storedata(supplier_name.toString(),
                                supp_id.toString(),
                                supplierRating.toString(),
                                supplierDesc.toString(),
                                supplierTIn.toString(),
                                supplierOut.toString(),
                                foodPromo.toString(),
                                delPromo.toString(),
                                imagename.toString(),
                                processTime.toString(),
                                meta,
                                disc_percentage.toString(),
                                latitude.toString(),
                                longitude.toString(),
                                area.toString(),
                                group_id.toString(),
                                hasclass.toString(),
                                fdl.toString(),
                                distanceFormatted.toString(),
                                "",
                                numlikes.toString(),
                                youlike.toString(),
                                "",
                                "",
                                istieup.toString(),
                                pagelocation.toString(),
                                hasnote.toString(),
                                nocart.toString()))
                        }


                    }
                }

                    // Logged for every store, including ones dropped by status or category.
                    Log.i("ContentValues","isliked datasoruce $youlike" +
                            ", numlike $numlikes" + " \n")

                i++
            }
            // Returns an empty list when both arrays are empty or no store matches the category.
            return list
        }
    }
}
