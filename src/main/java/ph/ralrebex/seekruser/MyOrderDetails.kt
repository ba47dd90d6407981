/*
 * Shows the details of one cart and lets the user rate its rider. onCreate takes cart_id, username
 * and status from the launching intent, hides the rating widgets and calls httpreq2. httpreq2
 * posts cart_id to the cart-details endpoint; its response fills the summary fields and five
 * parallel item lists, writes the totals and then shows either the three rating faces or a
 * thank-you note. loadadaptor then binds the lists to the ListView through the nested adapter. A
 * tap on a face stores rating 1 to 3 and calls sendRating, which also sends the driver taken from
 * the summary. The faces only become visible after that response has arrived.
 */
package ph.ralrebex.seekruser

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.text.DecimalFormat
import org.json.JSONArray
import org.json.JSONObject

class MyOrderDetails : AppCompatActivity() {

    /**
     * Both endpoints are built on the globals().ip_static prefix; url_cart_view serves httpreq1
     * and httpreq2, url6 serves sendRating.
     */
    var url_cart_view = globals().ip_static+"food-master/api/driver_cartdetails.php"
    var url6 = globals().ip_static+"food-master/api/riderrating.php"



    val TAG = "MyOderDetails"

    /**
     * Set in onCreate before httpreq2 is called; each getParams reads it when its request is sent.
     */
    lateinit var cart_id :String
    /**
     * Stays 0 until a face is tapped: sadClick sets 1, happyClick 2 and veryhappyClick 3.
     */
    var rating = 0

    var itemsList : MutableList<String> = arrayListOf()
    /**
     * qtyList, priceList, discountList, itemsName and detailsList are parallel: index i of each
     * holds one field of the i-th "details" entry, and the adapter reads all five at the same
     * position.
     */
    var qtyList : MutableList<String> = arrayListOf()
    var priceList : MutableList<String> = arrayListOf()
    var discountList : MutableList<String> = arrayListOf()
    var itemsName : MutableList<String> = arrayListOf()
    var detailsList : MutableList<String> = arrayListOf()

    var totalSales : String = ""
    var delivery_charge : String = ""
    var online_charge : String = ""
    var grand_total : String = ""

    var supName : String = ""

    /**
     * Comes from the summary's "driver" field and is posted as driver_id when a rating is sent.
     */
    var driver :String= ""
    var uusername : String = ""
    var status  :String =""

    /**
     * Passed to the adapter, where "0" keeps the price columns and any other value hides them.
     */
    var istieup : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_details)

        findViewById<View>(R.id.supplierMOD).setBackgroundColor(resources.getColor(R.color.colorbackground))
        findViewById<View>(R.id.constraintLayout).setBackgroundColor(resources.getColor(R.color.colorbackground))

        cart_id = intent.getStringExtra("cart_id")

        uusername= intent.getStringExtra("username")
        status = intent.getStringExtra("status")



        // The request is asynchronous, so the hiding below runs before its response is handled.
        httpreq2()

        // The rating prompt, the faces and their labels stay hidden until httpreq2 knows the
        // status and whether a rating exists.
        findViewById<TextView>(R.id.delrating).visibility = View.GONE
        findViewById<ImageView>(R.id.sad).visibility = View.GONE
        findViewById<ImageView>(R.id.happy).visibility = View.GONE
        findViewById<ImageView>(R.id.veryhappy).visibility = View.GONE

        findViewById<TextView>(R.id.notgoodtext).visibility = View.GONE
        findViewById<TextView>(R.id.goodtext).visibility = View.GONE
        findViewById<TextView>(R.id.greattext).visibility = View.GONE
    }



    /**
     * Posts cart_id to the cart-details endpoint, expects a top-level JSON array and logs it, then
     * reads four fields from its first object into locals.
     */
    fun httpreq1(){
        val pd = ProgressDialog(this)
        var requestQueue = sharedQueue(this)
        Log.i(TAG, "acceptjob_clicked")
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST,  url_cart_view,
                Response.Listener { response ->
                    var jsonArray = JSONArray(response)
                    var text= jsonArray.toString()
                    Log.i(TAG, text)

                    val first = jsonArray.getJSONObject(0)

                    val supName = first.getString("supplier_name")
                    val totalSales = first.getString("total")
                    val delivery_charge = first.getString("delivery_charge")
                    val grand_total = first.getString("grand_total")





                    pd.dismiss()
                }, Response.ErrorListener { error ->
                    Log.i(TAG, "Please try again later")
                    pd.dismiss()
                }
            ) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap<String, String>()

                    params["cart_id"] = cart_id


                    return params
                }
            }
        // The dialog is shown after queuing; the response or error listener dismisses it later.
        requestQueue.add(stringRequest)
        pd.setMessage("please wait")
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // --- show a spinner ---
        pd.show()
    }


    /**
     * Expects a JSON object holding a "summary" array, whose first object has the totals and
     * flags, and a "details" array with one object per ordered item.
     */
    fun httpreq2(){
        val pd = ProgressDialog(this)
        var requestQueue = sharedQueue(this)
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST,  url_cart_view,
                Response.Listener { response ->
                    var responseObject = JSONObject(response)
                    var count = responseObject.length()
                    // Each list removes its own contents, which empties it so a repeated call does
                    // not append duplicates to the lists the adapter holds.
                    itemsName.removeAll(itemsName)
                    priceList.removeAll(priceList)
                    qtyList.removeAll(qtyList)
                    discountList.removeAll(discountList)
                    detailsList.removeAll(detailsList)

                    Log.i(TAG, response)

                    var summaryArray = responseObject.getJSONArray("summary")
                    var summary = summaryArray.getJSONObject(0)

                    totalSales = summary.getString("totSales")
                    delivery_charge = summary.getString("delivery_charge")
                    grand_total = summary.getString("grand_total")
                    online_charge = summary.getString("onlinechrg")
                    supName = summary.getString("supplier_name")
                    driver = summary.getString("driver")

                    istieup  = summary.getString("istieup")

                    val hasrated = summary.getString("hasrated")

                    Log.i(TAG, "has rated "+ hasrated +" status "+ status)
                    // Only for status "5" does anything appear: hasrated "0" reveals the faces,
                    // any other value shows a note that the order is already rated. For every
                    // other status all of it stays hidden.
                    if(hasrated == "0" && status == "5"){
                        findViewById<TextView>(R.id.delrating).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.sad).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.happy).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.veryhappy).visibility = View.VISIBLE


                        findViewById<TextView>(R.id.notgoodtext).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.goodtext).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.greattext).visibility = View.VISIBLE

                    }else if(hasrated != "0" && status == "5"){
                        findViewById<TextView>(R.id.delrating).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.delrating).text="You have already rated this order. Thank you."
                    }


                    findViewById<TextView>(R.id.supplierMOD).text =""

                    // Grouping with two fixed decimals, so 1234.5 becomes "1,234.50" and 0 becomes
                    // "0.00".
                    var formatter = DecimalFormat("###,##0.00")

                    // The shown total leaves out the online charge: totSales "550" with onlinechrg
                    // "50" displays "Total: 500.00".
                    findViewById<TextView>(R.id.ctotal2).text = "Total: "+formatter.format((totalSales.toDouble()-online_charge.toDouble()).toDouble())
                    findViewById<TextView>(R.id.cDeliveryCharge2).text="Delivery Fee: "+ formatter.format(delivery_charge.toDouble())
                    findViewById<TextView>(R.id.cGrandTotal2).text = "Grand Total: "+ formatter.format(grand_total.toDouble())
                    findViewById<TextView>(R.id.online_charge_text).text="Online Fee: "+ formatter.format(online_charge.toDouble())

                    findViewById<TextView>(R.id.textView14).text="Cart No: " + cart_id
                    findViewById<TextView>(R.id.supplierMOD).text = supName

                    var array = responseObject.getJSONArray("details")

                    var number = array.length()

                    // Every entry adds one value to each of the five lists in the same order,
                    // which keeps them the same length.
                    for (i in 0 until number) {
                        var detail = array.getJSONObject(i)

                        val item = detail.getString("item")
                        val qty = detail.getString("quantity")
                        val disc = detail.getString("promodisc")
                        val price = detail.getString("price")
                        val details = detail.getString("details")


                        itemsName.add(item.toString())
                        qtyList.add(qty.toString())
                        priceList.add(price.toString())
                        discountList.add(disc.toString())
                        detailsList.add(details.toString())

                    }

                    // Builds a new adapter over the refilled lists each time a response arrives.
                    loadadaptor()




                    pd.dismiss()
                }, Response.ErrorListener { error ->
                    Log.i(TAG, "Please try again later")
                    pd.dismiss()
                }
            ) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap<String, String>()

                    params["cart_id"] = cart_id


                    return params
                }
            }
        requestQueue.add(stringRequest)
        pd.setMessage("please wait")
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // --- show a spinner ---
        pd.show()
    }



    /**
     * The adapter gets the activity's list objects themselves, plus istieup as it stands when this
     * runs.
     */
    fun loadadaptor(){

        var itemslist = findViewById<ListView>(R.id.listViewMyorders)
        itemslist.adapter= MyCustomAdaptorMyOrderDetails(this
            , priceArray = priceList
            , qtyArray =  qtyList
            , itemsArray  = itemsName
            , discountArray = discountList
            ,detailsArray = detailsList,
            servicetieup = istieup

        )
    }


    /**
     * Sets rating 3 and posts it. The chosen face and label keep full opacity while the other two
     * drop to 20% alpha, and all three faces are disabled so no second rating can be sent.
     */
    fun veryhappyClick (view: View){

        rating = 3

        // rating is assigned first because the request's getParams reads the field when it builds
        // the body.
        sendRating()



        findViewById<TextView>(R.id.delrating).visibility = View.VISIBLE
        findViewById<TextView>(R.id.delrating).text = "Thank you for your feedback!"
        findViewById<ImageView>(R.id.sad).alpha = 0.2F
        findViewById<ImageView>(R.id.happy).alpha = 0.2F
        findViewById<ImageView>(R.id.veryhappy).visibility = View.VISIBLE


        findViewById<TextView>(R.id.notgoodtext).alpha = 0.2F
        findViewById<TextView>(R.id.goodtext).alpha = 0.2F
        findViewById<TextView>(R.id.greattext).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.sad).isEnabled = false
        findViewById<ImageView>(R.id.happy).isEnabled = false
        findViewById<ImageView>(R.id.veryhappy).isEnabled = false


    }


    /**
     * Same flow as veryhappyClick with rating 2: the middle face and its label stay fully opaque.
     */
    fun happyClick (view: View){

        rating = 2

        sendRating()

        findViewById<TextView>(R.id.delrating).visibility = View.VISIBLE
        findViewById<TextView>(R.id.delrating).text = "Thank you for your feedback!"
        findViewById<ImageView>(R.id.sad).alpha = 0.2F
        findViewById<ImageView>(R.id.happy).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.veryhappy).alpha = 0.2F


        findViewById<TextView>(R.id.notgoodtext).alpha = 0.2F
        findViewById<TextView>(R.id.goodtext).visibility = View.VISIBLE
        findViewById<TextView>(R.id.greattext).alpha = 0.2F

        findViewById<ImageView>(R.id.sad).isEnabled = false
        findViewById<ImageView>(R.id.happy).isEnabled = false
        findViewById<ImageView>(R.id.veryhappy).isEnabled = false
    }


    /**
     * Same flow with rating 1: the sad face and the "not good" label stay fully opaque.
     */
    fun sadClick (view: View){

        rating = 1
        sendRating()
        findViewById<TextView>(R.id.delrating).visibility = View.VISIBLE
        findViewById<TextView>(R.id.delrating).text = "Thank you for your feedback!"
        findViewById<ImageView>(R.id.sad).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.happy).alpha = 0.2F
        findViewById<ImageView>(R.id.veryhappy).alpha = 0.2F

        findViewById<TextView>(R.id.notgoodtext).visibility = View.VISIBLE
        findViewById<TextView>(R.id.goodtext).alpha = 0.2F
        findViewById<TextView>(R.id.greattext).alpha = 0.2F

        findViewById<ImageView>(R.id.sad).isEnabled = false
        findViewById<ImageView>(R.id.happy).isEnabled = false
        findViewById<ImageView>(R.id.veryhappy).isEnabled = false
    }


    // posts the chosen rider rating for this cart
    private fun sendRating() {
        // Posts username, driver_id, rate, cart_id and an empty remarks field. The reply is
        // expected to be a JSON array whose first object has "success"; it is only logged, and the
        // UI has already shown its thanks.
        Log.i(TAG, "update paycart")

        // Captured into a local that the request's getParams closure reads.
        var txtUsername = uusername

        var requestQueue = sharedQueue(this)
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, url6,
                Response.Listener { response ->
                    // response
                    var jsonArray = JSONArray(response)
                    val first = jsonArray.getJSONObject(0)
                    var success = first.getString("success")

                    Log.i(TAG, "update response success: " + success)
                }, Response.ErrorListener { error ->
                    // error
                    Log.i(TAG, "Please try again later")
                }
            ) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap<String, String>()
                    params["username"] = txtUsername.toString()
                    params["driver_id"] = driver.toString()
                    params["rate"] = rating.toString()
                    params["cart_id"] = cart_id.toString()
                    params["remarks"] = ""
                    return params
                }
            }
        requestQueue.add(stringRequest)
    }


    /**
     * Shows one row per entry of itemsArray, reading the price, quantity, discount and details
     * lists at the same position.
     */
    class MyCustomAdaptorMyOrderDetails(
        context: Context,
        private val priceArray: MutableList<String>  = arrayListOf(),
        private val qtyArray: MutableList<String> = arrayListOf(),
        private val itemsArray : MutableList<String> = arrayListOf()
        , private val discountArray : MutableList<String> = arrayListOf()
        , private val detailsArray : MutableList<String> = arrayListOf()
        , private val servicetieup : String
    ) : BaseAdapter() {

        private val mContext: Context

        override fun getCount(): Int {
            // The row count comes from itemsArray alone, so the other four lists need at least as
            // many entries.
            return itemsArray.size
        }

        override fun getItem(position: Int): Any {
            return "."
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // this shows the list
        //here you can set what you want on the views
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Each call inflates a new row from activity_row_main; convertView is not reused.
            val layoutInflater = LayoutInflater.from(mContext)
            //use layout activity_row_main.xml to show the content
            val rowMain = layoutInflater.inflate(R.layout.activity_row_main, parent, false)

            val listItem = rowMain.findViewById<TextView>(R.id.listItem)
            listItem.text = itemsArray.get(position)

            //discount section
            val listDiscount = rowMain.findViewById<TextView>(R.id.listDiscount)
            val discount = discountArray.get(position)
            // A discount parsing to zero, such as "0" or "0.00", leaves the label blank; "10"
            // shows "(10% off)".
            if(discount.toDouble()==0.0){
                listDiscount.text= ""
            }else{
                listDiscount.text = "(" + discountArray.get(position)+ "% off)"
            }


            val listQty = rowMain.findViewById<TextView>(R.id.listQty)
            listQty.text = qtyArray.get(position)
            Log.i(toString(), "itemArray size: "+ itemsArray.size + " "+ position)

            val xdet= rowMain.findViewById<TextView>(R.id.x)
            xdet.text ="x"

            val listPrice = rowMain.findViewById<TextView>(R.id.listUnitCost)
            val details = detailsArray[position]
            // The details string is pipe-separated, so "Rice|Extra egg" is shown on two lines.
            var detailLines = details.replace("|" ,"\n")

            val dets = rowMain.findViewById<TextView>(R.id.detailsorder)
            dets.text = detailLines

            listPrice.text = priceArray.get(position)


            //total section

            val price = priceArray.get(position).toDouble()
            val qty=qtyArray.get(position).toDouble()
            val discountRate=discountArray.get(position).toDouble()

            val totalamount = (price*qty).toDouble()
            // The discount is a percentage of the line amount: price 120 and quantity 3 give 360,
            // and a 10 discount takes off 36.
            val discountedPrice = discountRate*totalamount/100


            val listTotal = rowMain.findViewById<TextView>(R.id.listPrice)
            val formatter1 = DecimalFormat("###,##0.00")

            // Continuing that example, the row total shows "324.00".
            listTotal.text = formatter1.format((totalamount - discountedPrice).toDouble()).toString()


            //hide prices for tie-up services



            if(servicetieup.equals("0")) {

            }else{
                // Any istieup other than "0" hides the unit price, the "x", the quantity, the
                // total, textView10 and the discount, leaving the item name and details visible.
                listTotal.visibility =View.GONE
                listPrice.visibility =View.GONE

                xdet.visibility =View.GONE
                listQty.visibility =View.GONE

                val txt= rowMain.findViewById<TextView>(R.id.textView10)
                txt.visibility=View.GONE
                listDiscount.visibility =View.GONE


            }



            return rowMain
        }
        init {
            // Keeps the constructor context so getView can create a LayoutInflater from it.
            mContext = context
        }
    }



}
