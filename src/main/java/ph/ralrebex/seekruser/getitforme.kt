/*
 * Builds the parcel delivery screen: it reads the user, session and location extras, loads the
 * allowed range, and prices a delivery for a point chosen on a map. search_map1 opens
 * parceladdress for result 12, and onActivityResult stores the returned point and calls
 * getdelcharge. getdelcharge accepts the server's charge only when the reported distance is within
 * maxdist, which getmaxDist fills in. viewcartgip forwards delcharge, the point and the notes to
 * CheckOut. switchdelivery flips service between "1" and "1s", and heartmonitor, set by
 * updateheart, decides where onBackPressed goes.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.text.DecimalFormat

import org.json.JSONArray

import ph.ralrebex.seekruser.model.storedata

class getitforme : AppCompatActivity() {
    lateinit var ufname : String
    lateinit var ulname : String
    lateinit var uusername : String
    /**
     * 1 selects the "My current location" labels; any other value selects "My friend's location".
     */
    var delto =0
    /**
     * lat1 and lon1 are sent as the destination in getdelcharge, written as "lat,lon".
     */
    var lat1 = 0.0
    var lon1 = 0.0
    var useraddress = ""
    /**
     * These lists, the id counter and jarray are never read by the methods here.
     */
    var storelists2 = mutableListOf<storedata>()
    var dispstorelist2 = mutableListOf<storedata>()
    var id_counter2 = 0
    var jarray = JSONArray()
    /**
     * Gets one fixed entry under key 0 in viewcartgip and is then passed whole to CheckOut.
     */
    var mycart = HashMap<Int, String>()
    var backpressed_counter = 0
    val TAG = "getitforme"
    var url_likestore = globals().ip_static + "food-master/api/likestore.php"
    var url_get_direction = globals().ip_static + "food-master/api/get_otherdlchrges.php"
    var url_get_maxdist = globals().ip_static + "food-master/api/parcel_range.php"
    var lat2 = 0.0
    var lon2 = 0.0
    /**
     * Takes the server's delPromo value only when the point is in range; it is sent as
     * paymentAmount, del_charge and grandtotal.
     */
    var delcharge = 0.0
    var viewcart_counter = 0
    var restrictionviewcounter = 0
    var supp_id = ""
    var sessionStart = ""
    /**
     * plat and plon are the chosen origin as text; an empty plat means no point has been picked
     * yet, so onCreate skips pricing.
     */
    var plat = ""
    var plon = ""
    var paddr = ""
    var isliked = ""
    /**
     * Kilometres; stays 10 until the getmaxDist reply replaces it, so a charge reply that arrives
     * first is checked against 10.
     */
    var maxdist = 10
    /**
     * Becomes 1 only after a likestore reply whose success field is "1"; onBackPressed reads it.
     */
    var heartmonitor = 0
    var cname = ""
    var cnum = ""
    var cparcel = ""
    /**
     * Is "1" in the default direction and "1s" after one switchdelivery tap; it is passed to
     * CheckOut unchanged.
     */
    var service = "1"
    /**
     * 0 or 1, toggled by each switchdelivery call to track which side is highlighted.
     */
    var switch = 0
    var budgetlimit = ""
    var seekrcoins = ""
    var location = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getitforme)
        // Every one of these extras must be present: delto must parse as an Int, and lat1 and lon1
        // must parse as Doubles, or onCreate throws.
        delto = intent.getStringExtra("delto").toInt()
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        lat1 = intent.getStringExtra("lat1").toDouble()
        lon1 = intent.getStringExtra("lon1").toDouble()
        supp_id = intent.getStringExtra("storeId")
        sessionStart = intent.getStringExtra("sessionStart")
        plat = intent.getStringExtra("plat")
        plon = intent.getStringExtra("plon")
        paddr = intent.getStringExtra("paddr")
        cname = intent.getStringExtra("cname")
        cnum = intent.getStringExtra("cnum")
        cparcel = intent.getStringExtra("cparcel")
        isliked = intent.getStringExtra("isliked")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")
        location = intent.getStringExtra("location")
        // The restriction overlay starts visible and button5 starts hidden; closeimage reverses
        // both.
        val fl = findViewById<FrameLayout>(R.id.restriction_display)
        fl.setVisibility(View.VISIBLE)
        val bt = findViewById<Button>(R.id.button5)
        bt.setVisibility(View.GONE)
        // Sent before any pricing so that maxdist is usually known when a charge reply arrives,
        // though the two replies are not ordered.
        getmaxDist()
        val options = RequestOptions()
        Glide.with(this)
            .applyDefaultRequestOptions(options)
            .load(globals().ip_static + "food-master/imagesads/parcelnotes.png")
            .into(findViewById(R.id.parcel_image) as ImageView)
        // For a store already liked, the heart is shown and the button is dimmed and disabled, the
        // same end state heartclickpd produces.
        if(isliked == "1"){
            val ig = findViewById<ImageView>(R.id.heart1dpd)
            ig.setVisibility(View.VISIBLE)
            val btn = findViewById<Button>(R.id.heeartBtnpd)
            btn.setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.heeartBtnpd).alpha = 0.1F
            findViewById<Button>(R.id.heeartBtnpd).isClickable = false
        }
        var layout = findViewById<View>(R.id.constraintLayout3)
        layout.setBackgroundColor(resources.getColor(R.color.colorbackground))
        Log.i(TAG,"getitforme $ufname - $ulname - $uusername  - $delto - $sessionStart \n $lat1 $lon1 , $plat $plon")
        // Restores a description carried through parceladdress in the cparcel extra.
        findViewById<EditText>(R.id.gip_item_details).setText(cparcel)
        // These three labels are also rewritten by switchdelivery, which uses the same delto test.
        if(delto == 1){
            findViewById<TextView>(R.id.pickup_loc).setText("My current location")
            findViewById<TextView>(R.id.new_loc_title).setText("New location")
            findViewById<TextView>(R.id.delto_loc).setText(" New location")
        }else{
            findViewById<TextView>(R.id.pickup_loc).setText("My friend's location")
            findViewById<TextView>(R.id.new_loc_title).setText("New location")
            findViewById<TextView>(R.id.delto_loc).setText("New Location")
        }
        var pb = findViewById<ProgressBar>(R.id.progressBar_parcel);
        pb.setVisibility(View.GONE)
        // Prices right away when this screen is opened with a point already chosen.
        if(plat.length > 0){
            getdelcharge()
        }
    }
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 12: location picked in parceladdress
        if(requestCode == 12 && data != null){
            // The point is taken whenever data is present, whatever the result code; a missing
            // extra becomes the text "null" through toString.
            plat = data.getStringExtra("plat").toString()
            plon = data.getStringExtra("plon").toString()
            paddr = data.getStringExtra("paddr").toString()
            getdelcharge()
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Each call sends one POST on the app's request queue. The reply is read as a JSON array
     * whose first object holds delPromo and distance.
     */
    fun getdelcharge(){
        var ad =  sharedQueue(this)
        var sr = object :  StringRequest(Request.Method.POST,url_get_direction, Response.Listener<String>{  response ->
            var range = response.length
            Log.i(TAG,"parcel " + response)
            var parseString = JSONArray(response)
            var jobj = parseString.getJSONObject( 0)
            // Throws if delPromo is not numeric; the same applies to distance below.
            var discount = jobj.getString("delPromo").toDouble()
            var t_curtme = jobj.getString("curtme")
            var distance = jobj.getString("distance").toString()
            // For example, 45.0 is shown as "45.00" and 1234.5 as "1,234.50".
            val dec = DecimalFormat("###,##0.00")
            // The comparison includes the limit: with maxdist 10, a distance of "10" is accepted
            // and "10.2" is refused.
            if(distance.toDouble() <= maxdist){
                delcharge = discount
                findViewById<EditText>(R.id.gip_addr).setText(paddr)
                findViewById<TextView>(R.id.delcharge_gip).setText(dec.format(discount).toString())
            }else{
                Toast.makeText(this, "Too far (Out of range).", Toast.LENGTH_LONG).show()
                // Clearing the point and gip_addr, so viewcartgip keeps refusing checkout until an
                // in-range location is picked.
                plat = ""
                plon = ""
                findViewById<EditText>(R.id.gip_addr).setText("")
                findViewById<TextView>(R.id.delcharge_gip).setText("")
            }
        },
            Response.ErrorListener { error ->
                Log.i(TAG,"Sorry we can not process your request at the moment. Please try again later.")
            }
        ){

            @Throws(com.android.volley.AuthFailureError::class)
            override
            fun getParams(): Map<String, String> {

                var params = HashMap<String,String>()
                Log.i(TAG,"parcelparam: $supp_id - $lat1 $lon1 , $plat $plon")
                // The user's position is the destination and the picked point is the origin; for
                // example, lat1 14.6 and lon1 121.0 give "14.6,121.0".
                params.put("destination",  "$lat1,$lon1")
                params.put("origin",  "$plat,$plon")
                params.put("id", supp_id.toString())
                return params
            }

        }
        ad.add(sr)
    }
    fun search_map1(view: android.view.View) {
        // Saves the typed description first so it travels in the extras and can be put back when
        // this screen is built again.
        cparcel = findViewById<EditText>(R.id.gip_item_details).text.toString()
        var intent = Intent(this, parceladdress::class.java)
        intent.putExtra("delto", delto.toString())
        intent.putExtra("fname", ufname)
        intent.putExtra("username", uusername)
        intent.putExtra("lname", ulname)
        intent.putExtra("sessionStart", sessionStart)
        intent.putExtra("lat1", lat1.toString())
        intent.putExtra("lon1", lon1.toString())
        intent.putExtra("storeid", supp_id)
        intent.putExtra("cname", cname)
        intent.putExtra("cnum", cnum)
        intent.putExtra("cparcel", cparcel)
        intent.putExtra("isliked", isliked)
        intent.putExtra("budgetlimit", budgetlimit)
        intent.putExtra("seekrcoins", seekrcoins)
        intent.putExtra("location", location)
        intent.putExtra("budgetlimit", budgetlimit)
        intent.putExtra("seekrcoins", seekrcoins)
        intent.putExtra("location", location)
        intent.putExtra("plat", plat)
        intent.putExtra("plon", plon)
        intent.putExtra("paddr", paddr)
        // Request code 12 is the code onActivityResult matches to read back plat, plon and paddr.
        startActivityForResult(intent, 12);
    }
    fun viewcartgip(view: android.view.View) {
        // gip_addr is filled only by an in-range getdelcharge reply, so a non-empty address here
        // means a priced point exists.
        if((!(findViewById<EditText>(R.id.gip_addr).text.length == 0)) && (!(findViewById<EditText>(R.id.gip_item_details).text.length == 0))){
            // Adds one fixed entry under key 0, so the cart passed on holds that single entry.
            mycart.put( 0,"0|0|0|0|0|0|0|0|0|0|0" )
            var intent = Intent(this, CheckOut::class.java)
            var gip_errand_notes = findViewById<EditText>(R.id.gip_item_details).text.toString()
            var gip_addr = findViewById<EditText>(R.id.gip_addr).text.toString()
            var gip_addr_notes = findViewById<EditText>(R.id.gip_addr_notes).text.toString()
            intent.putExtra("delto", delto.toString())
            intent.putExtra("supp_name", "parcel")
            intent.putExtra("fname", ufname)
            intent.putExtra("lname", ulname)
            intent.putExtra("uusername", uusername)
            intent.putExtra("mycart", mycart)
            intent.putExtra("paymentAmount", delcharge.toString())
            intent.putExtra("supp_id", supp_id)
            intent.putExtra("del_address", gip_addr)
            intent.putExtra("del_charge", delcharge.toString())
            intent.putExtra("lati", plat)
            intent.putExtra("longi", plon)
            intent.putExtra("total", "0")
            intent.putExtra("grandtotal", delcharge.toString())
            intent.putExtra("disc","0")
            intent.putExtra("total_cost","0")
            intent.putExtra("curtme","")
            intent.putExtra("sessionStart", sessionStart)
            // Joins the contact name, number, address and address notes with " | ", with a leading
            // space, into one string.
            intent.putExtra("othernotes", " $cname | $cnum | $gip_addr | $gip_addr_notes")
            intent.putExtra("errandnotes", gip_errand_notes.toString())
            intent.putExtra("otherstore", "")
            intent.putExtra("service", service)
            intent.putExtra("budgetlimit", budgetlimit)
            intent.putExtra("seekrcoins", seekrcoins)
            intent.putExtra("area", location)
            intent.putExtra("cartQty", "0")
            intent.putExtra("area", location)
            startActivity(intent)
        }else{
            // A missing description is reported first; the map hint appears only when the
            // description is filled but the address is empty.
            if(findViewById<EditText>(R.id.gip_item_details).text.length == 0){
                Toast.makeText(this, "Please enter parcel description.",Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(this, "Click search map to set a new location.",Toast.LENGTH_LONG).show()
            }
        }

    }
    fun switchdelivery(view: android.view.View){
        // The first tap highlights the left panel, sets service to "1s" and moves the user's own
        // or friend's location label to the delivery side; the next tap restores the defaults.
        if(switch == 0){
            findViewById<LinearLayout>(R.id.layoutLeft).setBackgroundColor(Color.parseColor("#ffcc00"))
            findViewById<LinearLayout>(R.id.layoutRight).setBackgroundColor(Color.parseColor("#424242"))
            findViewById<TextView>(R.id.Pickup).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.pickup_loc).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.delto_text).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.delto_loc).setTextColor(Color.parseColor("#ffffff"))
            service = "1s"
            findViewById<TextView>(R.id.pickup_loc).setText("New location")
            findViewById<TextView>(R.id.new_loc_title).setText("New location")
            if(delto == 1){
                findViewById<TextView>(R.id.delto_loc).setText("My current location")
            }else{
                findViewById<TextView>(R.id.delto_loc).setText("My friend's location")
            }
            switch = 1
        }else{
            findViewById<LinearLayout>(R.id.layoutLeft).setBackgroundColor(Color.parseColor("#424242"))
            findViewById<LinearLayout>(R.id.layoutRight).setBackgroundColor(Color.parseColor("#ffcc00"))
            findViewById<TextView>(R.id.Pickup).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.pickup_loc).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.delto_text).setTextColor(Color.parseColor("#000000"))
            findViewById<TextView>(R.id.delto_loc).setTextColor(Color.parseColor("#000000"))
            service = "1"
            if(delto == 1){
                findViewById<TextView>(R.id.pickup_loc).setText("My current location")
            }else{
                findViewById<TextView>(R.id.pickup_loc).setText("My friend's location")
            }
            findViewById<TextView>(R.id.new_loc_title).setText("New location")
            findViewById<TextView>(R.id.delto_loc).setText("New location")
            switch = 0
        }
        Log.i(TAG,"gservice $service")
    }

    /**
     * POSTs username and supp_id to the likestore endpoint and records in heartmonitor whether the
     * server answered success "1".
     */
    private fun updateheart(){
        var ad =  sharedQueue(this)
        var sr = object :  StringRequest(Request.Method.POST,url_likestore, Response.Listener<String>{  response ->
                        var parseString = JSONArray(response)
                        var jobj = parseString.getJSONObject( 0)
                        var success = jobj.getString("success")
                        Log.i(TAG, "update response success: " +
                                    success + " : " + uusername + " " + supp_id + " " + isliked )
                        if(success == "1"){
                           heartmonitor = 1
                        }else{
                           heartmonitor = 0
                        }
                    },
                Response.ErrorListener {
                    Log.i(TAG,"Please try again later");
                    var pb = findViewById<ProgressBar>(R.id.progressBar2checkout);
                    pb.setVisibility(View.GONE)
                }
        ){

            @Throws(com.android.volley.AuthFailureError::class)
            override
            fun getParams(): Map<String, String> {

                var params = HashMap<String,String>()
                params.put("username",  uusername)
                params.put("supp_id",  supp_id)
                return params
            }

        }
        ad.add(sr)
    }

    /**
     * Sends a POST with no parameters; kmrange must be an integer string, because toInt throws on
     * a value such as "7.5".
     */
    private fun getmaxDist(){
        var ad =  sharedQueue(this)
        var sr = object :  StringRequest(Request.Method.POST,url_get_maxdist, Response.Listener<String>{  response ->
            var parseString = JSONArray(response)
            var jobj = parseString.getJSONObject( 0)
            var res = jobj.getString("kmrange")
            maxdist = res.toInt()
            // Shows the limit that getdelcharge will now compare against, for example "Max. parcel
            // delivery range: 10 km".
            findViewById<TextView>(R.id.distnotes).setText("Max. parcel delivery range: "+maxdist+" km")
            Log.i("Maxdist",res.toString())
        },
            Response.ErrorListener {
                Log.i(TAG,"Please try again later");
                var pb = findViewById<ProgressBar>(R.id.progressBar2checkout);
                pb.setVisibility(View.GONE)
            }
        ){

        }
        ad.add(sr)
    }

    fun heartclick(view: android.view.View) {

    }

    /**
     * Sends the like only when isliked is not "1"; afterwards the button is not clickable, so
     * later taps on it do nothing.
     */
    fun heartclickpd(view: android.view.View){

        Log.i(TAG,"$isliked likes")
        if(isliked != "1") {
            val ig2 = findViewById<ImageView>(R.id.heart1dpd)
            ig2.setVisibility(View.VISIBLE)
            val btn2 = findViewById<Button>(R.id.heeartBtnpd)
            btn2.setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.heeartBtnpd).alpha = 0.1F
            findViewById<Button>(R.id.heeartBtnpd).isClickable = false
            updateheart()
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside it; NO just closes it and stays on this
     * screen.
     */
    override fun onBackPressed() {
        var builder = AlertDialog.Builder(this)
        builder.setMessage("Back to stores page?").setCancelable(false)
            .setPositiveButton("YES!", DialogInterface.OnClickListener{
                    dialog, id ->
                if(heartmonitor == 1){
                    val intent = Intent(this, searchStore::class.java)
                    intent.putExtra("fname", ufname)
                    intent.putExtra("username", uusername)
                    intent.putExtra("lname", ulname)
                    intent.putExtra("delto", delto.toString())
                    intent.putExtra("budgetlimit",budgetlimit)
                    intent.putExtra("seekrcoins",seekrcoins)
                    intent.putExtra("sessionStart", sessionStart)
                    startActivity(intent)
                    finishAffinity()
                }else{
                    finish()
                }
            })
            .setNegativeButton("NO", DialogInterface.OnClickListener{
                    dialog, id ->
            })
        val alert = builder.create()
        alert.setTitle("Seekr")
        alert.show()

    }

    /**
     * Called by the overlay's close control to hide the restriction image and reveal button5.
     */
    fun closeimage(view: android.view.View){

            val fl = findViewById<FrameLayout>(R.id.restriction_display)
            fl.setVisibility(View.GONE)
            val bt = findViewById<Button>(R.id.button5)
            bt.setVisibility(View.VISIBLE)

    }

    /**
     * Only shows a hint: how to set a location when none is set yet, or a request for more detail
     * in the location notes when one is.
     */
    fun searmap(view: android.view.View){
        var x = findViewById<EditText>(R.id.gip_addr)
        var leng = x.text.length;
        Log.i(TAG, " lenghtis " + leng)
        if(leng == 0){
            Toast.makeText(this, "Click search map button to add a new location",Toast.LENGTH_LONG).show()
        }else{
            Log.i(TAG, "clicking")
            Toast.makeText(this, "Please provide more info (such as landmarks, color of house/gate etc..) on 'location notes' input box",Toast.LENGTH_LONG).show()
        }
    }

}
