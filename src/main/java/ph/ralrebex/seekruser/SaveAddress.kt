/*
 * Lets the user choose a delivery location on a map, either by typing an address, which is
 * geocoded into coordinates, or by tapping the map, which is reverse-geocoded into an address.
 * Both paths send a Volley request, and their response listeners write the shared lat, lon and
 * addressText fields and show the address in addressPin. saveadr1 and saveadr2 read those fields,
 * ask for confirmation and store them through mpt into the first or second saved slot, then open
 * deltoFriend. The user and session extras arrive in the starting intent and are passed on
 * unchanged whenever this screen hands control back to deltoFriend.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_save_address.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreate delivers the map to
 * onMapReady.
 */
class SaveAddress : AppCompatActivity(), OnMapReadyCallback {

    val TAG = "SaveAddress"
    private lateinit var mMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment
    lateinit var searchview: SearchView
    /**
     * Last formatted address from a geocoding response. It stays blank until a lookup succeeds,
     * and saveadr1 and saveadr2 refuse to save while it is blank.
     */
    var addressText = ""
    var addressSearch = ""
    var savebtn = ""
    /**
     * Counts map taps for this activity instance. onMapClick warns at 20 and 25 and restarts the
     * app at 30, and nothing in this class resets the count, so a search does not restore the
     * allowance.
     */
    var map_click_counter = 0
    var useraddress = ""

    /**
     * Endpoint that user_log posts to, built from the ip_static prefix returned by globals().
     */
    var url_log = globals().ip_static + "food-master/api/log.php"
    lateinit var ufname: String
    lateinit var uusername: String
    lateinit var ulname: String
    /**
     * Overwritten from the "delto" extra in onCreate. On search submit, a value of 2 hides
     * button10 and any other value hides button9. It is forwarded back to deltoFriend as a string.
     */
    var deltostat = 2

    /**
     * sessionStart, budgetlimit and seekrcoins are only carried: they are read from the intent in
     * onCreate and put back unchanged on every intent to deltoFriend.
     */
    var sessionStart = ""
    var budgetlimit =""
    var seekrcoins = ""


    /**
     * Coordinates taken from the geocoding response's geometry, not the raw tap position. These
     * are the values the save methods store.
     */
    var lat =0.0
    var lon =0.0
    var latcur = 0.0
    var loncur = 0.0

    /**
     * Stays 0 until the first map tap. onMapClick animates the camera only while it is 0, so later
     * taps keep the user's current zoom. A search does not reset it.
     */
    var zoomcounter= 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_address)

        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        sessionStart = intent.getStringExtra("sessionStart")
        // toInt throws NumberFormatException for a non-numeric extra, which stops onCreate.
        deltostat= intent.getStringExtra("delto").toInt()
        budgetlimit= intent.getStringExtra("budgetlimit")
        seekrcoins= intent.getStringExtra("seekrcoins")



        // Expanded so the query box is open for typing right away. The hint texts and tap images
        // stay hidden until getaddress finds a result.
        searchmap.setIconified(false)
        say1_tex.visibility = View.GONE
        say2_tex.visibility = View.GONE
        imagetap.visibility = View.GONE
        imageView25.visibility = View.GONE
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives asynchronously in onMapReady, so mMap is not yet assigned when the
        // search listener below is attached.
        mapFragment.getMapAsync(this)


        val SearchView1: SearchView = findViewById(R.id.searchmap)
        SearchView1.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                 // Hides one of the two buttons depending on the delivery mode read from "delto".
                 if(deltostat == 2){
                button10.visibility = View.GONE
            }
                else{
                button9.visibility= View.GONE
                }
                // Until onMapReady has run there is no map to search on.
                if (!::mMap.isInitialized) return false
                mMap.clear()

                if (query != null) {
                    // Encoded for the query string. For example, "Main St #5" becomes
                    // "Main%20St%20%235".
                    val addressReplaced = Uri.encode(query)
                    getaddress(addressReplaced)
                    Log.i(TAG, addressReplaced + " check replacemetns")
                }




                // Returning false lets the SearchView perform its default submit action.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                return false
            }
        })

    }

    /**
     * Forward-geocodes an address that the caller has already URL-encoded. Only the first result
     * is used: its formatted address and location replace addressText, lat and lon, and the map is
     * cleared, centred on that point at zoom 15 and given one marker. The save hints are then
     * shown. An empty results array shows a toast and leaves the earlier fields as they were. The
     * org.json getters throw JSONException when a key is missing.
     */
    private fun getaddress(address: String) {
        Log.i(TAG, "loading geo data from web")
        val queue = sharedQueue(this)
        val url =
            globals().maps_url + "maps/api/geocode/json?address=${address}&key=YOUR_API_KEY"
        // Geocoding API request, posted as a plain string request
        val request = object : StringRequest(
            Method.POST, url, Response.Listener<String> { response ->
                val responseLength = response.length
                Log.i(TAG, response )
                val jsonObject = JSONObject(response)
                val results = jsonObject.getJSONArray("results")
                if (results.length() != 0) {
                    val result = results.getJSONObject(0)
                    val formattedAddress = result.getString("formatted_address")
                    val geometry = result.getJSONObject("geometry")
                    val location = geometry.getJSONObject("location")
                    lat = location.getString("lat").toDouble()
                    lon = location.getString("lng").toDouble()
                    addressText = formattedAddress
                    Log.i(TAG,"ari na!!!! "+ lat.toString() +" "+ lon.toString()+ " "+ addressText)
                    val queryLatLng = LatLng(lat, lon)
                    // Cleared again so the map ends with only this marker, even if a tap added one
                    // while the request was in flight.
                    mMap.clear()
                    // Add a marker at the location of the query and move the camera
                    mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            queryLatLng,
                            15f));

                    mMap.addMarker(MarkerOptions().position(queryLatLng))
                    addressPin.setText(addressText)

                    say1_tex.visibility = View.VISIBLE
                    say2_tex.visibility = View.VISIBLE
                    imagetap.visibility = View.VISIBLE
                    imageView25.visibility = View.VISIBLE

                    say3.visibility = View.VISIBLE
                    say3_tex.visibility = View.VISIBLE
                    say3_tex.setText("Tip: Pin a location on map.")


                } else {
                    Toast.makeText(
                        this@SaveAddress,
                        "Sorry, that address is not available on map.",
                        Toast.LENGTH_LONG
                    ).show()
                }

            },
            Response.ErrorListener { error ->

                Log.i(TAG, "Please try again later")
                Toast.makeText(this@SaveAddress, "Network error. Please try again Later.", Toast.LENGTH_LONG).show()
            }) {}

        // The request runs asynchronously, so getaddress returns before any field or view changes.
        queue.add(request)
    }

    /**
     * Reverse-geocodes a tapped point. The coordinates go into the URL as latlng=lat,lng, so a tap
     * at 14.5, 121.0 gives latlng=14.5,121.0. On a non-empty result, the first entry's address and
     * location replace addressText, lat and lon and fill addressPin. It does not move the camera
     * or add a marker, because onMapClick does that itself. An empty result shows nothing and
     * keeps the previous values.
     */
    private fun getaddress2(address: LatLng) {
        Log.i(TAG, "loading geo data from web")

        val queue = sharedQueue(this)

        val latitude = address.latitude
        val longitude = address.longitude
        val url =
            globals().maps_url + "maps/api/geocode/json?latlng=$latitude,$longitude&key=YOUR_API_KEY"


        // Reverse geocoding request for the tapped point
        val request = object : StringRequest(Method.POST, url,Response.Listener<String> { response ->
            val responseLength = response.length
            Log.i(TAG, response )
            val jsonObject = JSONObject(response)
            val results = jsonObject.getJSONArray("results")
            if (results.length() != 0) {
                val result = results.getJSONObject(0)
                val formattedAddress = result.getString("formatted_address")
                val geometry = result.getJSONObject("geometry")
                val location = geometry.getJSONObject("location")
                lat = location.getString("lat").toDouble()
                lon = location.getString("lng").toDouble()
                addressText = formattedAddress
                Log.i(TAG,"ari na 2!!!! "+ lat.toString() +" "+ lon.toString()+ " "+ addressText)
                addressPin.setText(addressText)
            }

        },
            Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                Toast.makeText(this@SaveAddress, "Network error. Please try again Later.", Toast.LENGTH_LONG).show()
            }) {
            // Sends the same coordinates as POST form fields as well as in the query string.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["latitude"] = latitude.toString()
                params["longitude"] = longitude.toString()
                return params
            }
        }

        queue.add(request)
    }


    /**
     * mMap is assigned only here, and the search handlers call mMap.clear(). A search submitted
     * before this callback has run does nothing.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap

        // Each tap starts a reverse geocode and immediately replaces any marker with a "Deliver
        // here." marker at the raw tap position. The address text follows later, when the response
        // arrives.
        googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latlng: LatLng) {
                getaddress2(latlng)

                mMap.clear()
                // Zoom in only on the first tap
                if(zoomcounter ==0){
                    mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latlng,
                            15f));
                    zoomcounter =1
                    mMap.addMarker(MarkerOptions().position(latlng).title("Deliver here.")).showInfoWindow();

               }
                else{

                    mMap.addMarker(MarkerOptions().position(latlng).title("Deliver here.")).showInfoWindow();

               }


                // Warn on repeated taps, then log and restart the app
                map_click_counter = map_click_counter + 1
                // For example, taps 20 and 25 only show a warning, while tap 30 logs the event and
                // restarts the app.
                if(map_click_counter == 20)
                {
                    Toast.makeText(this@SaveAddress,"Please finalize your location.",Toast.LENGTH_LONG).show()
                }
                if(map_click_counter == 25)
                {
                    Toast.makeText(this@SaveAddress,"Please finalize your location.",Toast.LENGTH_LONG).show()
                }
                if(map_click_counter ==30){
                    // user_log only queues its request, so the restart below does not wait for it
                    // to finish.
                    user_log()
                    Toast.makeText(this@SaveAddress,"Too many attemps. Refreshing the app...",Toast.LENGTH_LONG).show()


                    val intent = Intent(this@SaveAddress, SplashWelcome::class.java).apply {
                    }
                    startActivity(intent)
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity, so SplashWelcome starts a fresh flow.
                    finishAffinity()

                }

            }
        })
    }


    /**
     * Posts one log line naming the username and the excessive-tap reason. The response is read as
     * a JSON array, and the first object's "Error" field is only written to logcat. A failed
     * request is also only logged.
     */
    fun user_log() {
        Log.i(TAG, "loading data from web")
        val queue = sharedQueue(this)
        val request = object : StringRequest(
            Method.POST, url_log, Response.Listener<String> { response ->
                val responseLength = response.length
                Log.i(TAG, "background")
                //convert String to Json
                var jsonArray = JSONArray(response)
                if (jsonArray.length() != 0) {
                    val jsonObject = jsonArray.getJSONObject(0)
                    val p_id = jsonObject.getString("Error")
                    Log.i(TAG, p_id +" userlog")
                }

            },
            Response.ErrorListener { error ->

                Log.i(TAG, "Please try again later")
            }) {


            override fun getParams(): MutableMap<String, String> {
                val creds = HashMap<String, String>()
                creds["log"] = "${uusername} | saveaddess | excessive mapclicks "

                return creds
            }
        }
        queue.add(request)
    }

    /**
     * Click handler for the first saved slot. A blank addressText, meaning no geocode has
     * succeeded yet, only shows a toast. Otherwise it logs the slot's current contents and asks
     * for confirmation. On "yes" it stores the current lat, lon and addressText through the s1
     * setters, starts deltoFriend with the carried extras and finishes this activity.
     */
    fun saveadr1(view: View) {
        if (addressText.isBlank())
        {
            Toast.makeText(this,"Can not save a blank address.",Toast.LENGTH_LONG).show()

            Log.i(TAG,"it is blank.")
        }else {


            // One mpt instance per stored value. Each getter and setter below goes through its own
            // instance.
            val Prefs_latlon1 = mpt(this)
            val Prefs_latlon2 = mpt(this)
            val Prefs_latlon3 = mpt(this)
            Log.i(TAG,"here na "+ lat.toString() +" "+ lon.toString()+ " "+ addressText)
            val lado = Prefs_latlon1.gets1lat()
            val lado2 = Prefs_latlon2.gets1lon()
            val lado3 = Prefs_latlon3.gets1add()
            Log.i(TAG, "fro shared pref   $lado $lado2 $lado3 ")




            // The dialog is not cancelable, so only its two buttons can close it.
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Save this location?")
                .setCancelable(false)
                .setPositiveButton("yes",
                    DialogInterface.OnClickListener { dialog, id ->
                        // Written only once the user confirms; "No" leaves the slot as it was.
                        Prefs_latlon1.sets1lat(lat.toString())
                        Prefs_latlon2.sets1lon(lon.toString())
                        Prefs_latlon3.sets1add(addressText)

                        // Passes back the same extras that onCreate read. delto is turned back
                        // into a string because onCreate parses it from one.
                        val intent = Intent(this, deltoFriend::class.java).apply {
                            putExtra("fname", ufname)
                            putExtra("username", uusername)
                            putExtra("lname", ulname)
                            putExtra("delto", deltostat.toString())

                            putExtra("sessionStart", sessionStart)
                            putExtra("budgetlimit", budgetlimit)
                            putExtra("seekrcoins", seekrcoins)
                        }
                        startActivity(intent)
                        Toast.makeText(this,"Please add more info of location on 'Location Notes' input box.",Toast.LENGTH_LONG).show()
                        // Finishing here keeps this map screen out of the back stack behind
                        // deltoFriend.
                        this.finish()

                    })
                .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                    // Dismiss the dialog
                    dialog.cancel()
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()
        }





    }

    /**
     * Same flow as saveadr1, but it reads and writes the second slot through the s2 getters and
     * setters. A blank addressText shows the toast without logging.
     */
    fun saveadr2(view: View) {



        if (addressText.isBlank())
        {
            Toast.makeText(this,"Can not save a blank address.",Toast.LENGTH_LONG).show()


        }else {

            val Prefs_latlon1 = mpt(this)
            val Prefs_latlon2 = mpt(this)
            val Prefs_latlon3 = mpt(this)
            Log.i(TAG,"here na "+ lat.toString() +" "+ lon.toString()+ " "+ addressText)
            val lado = Prefs_latlon1.gets2lat()
            val lado2 = Prefs_latlon2.gets2lon()
            val lado3 = Prefs_latlon3.gets2add()
            Log.i(TAG, "fro shared pref   $lado $lado2 $lado3 ")

            val builder = AlertDialog.Builder(this)
            builder.setMessage("Save this location?")
                .setCancelable(false)
                .setPositiveButton("yes",
                    DialogInterface.OnClickListener { dialog, id ->
                        Prefs_latlon1.sets2lat(lat.toString())
                        Prefs_latlon2.sets2lon(lon.toString())
                        Prefs_latlon3.sets2add(addressText)
                        val intent = Intent(this, deltoFriend::class.java).apply {
                            putExtra("fname", ufname)
                            putExtra("username", uusername)
                            putExtra("lname", ulname)
                            putExtra("delto", deltostat.toString())

                            putExtra("sessionStart", sessionStart)
                            putExtra("budgetlimit", budgetlimit)
                            putExtra("seekrcoins", seekrcoins)
                        }
                        startActivity(intent)
                        Toast.makeText(this,"Please add more info of location on 'Location Notes' input box.",Toast.LENGTH_LONG).show()
                        this.finish()

                    })
                .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                    // Dismiss the dialog
                    dialog.cancel()
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()
        }




    }

    /**
     * Replaces the default back navigation. Nothing is saved here, so any point picked on this
     * screen is dropped when the activity finishes.
     */
    override fun onBackPressed() {
        // Go back to deltoFriend with the same extras

        val intent = Intent(this, deltoFriend::class.java).apply {
            putExtra("fname", ufname)
            putExtra("username", uusername)
            putExtra("lname", ulname)
            putExtra("delto", deltostat.toString())


            putExtra("sessionStart", sessionStart)
            putExtra("budgetlimit", budgetlimit)
            putExtra("seekrcoins", seekrcoins)
        }
        startActivity(intent)
        finish()
    }



    /**
     * Button handler that geocodes the SearchView's current text. Only spaces are encoded, so
     * "Main St" becomes "Main%20St", and other characters go into the URL as typed. It calls
     * mMap.clear() directly, so it relies on onMapReady having already run.
     */
    fun searchmaploc(view: View) {
        mMap.clear()

        var sv = findViewById<SearchView>(R.id.searchmap)
        val address = sv.query.toString()
        getaddress(address.replace(" ","%20"))


    }

    }
