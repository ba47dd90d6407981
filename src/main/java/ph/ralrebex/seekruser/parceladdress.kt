/*
 * Lets the user pick a parcel address on a Google map, either by typing a place that is geocoded
 * to coordinates or by tapping the map and reverse-geocoding the tapped point. The chosen point
 * lives in shared state: lat, lon and addressText start from the plat, plon and paddr extras and
 * are overwritten each time a geocoding response arrives. Confirming in the save dialog or
 * pressing back returns those three values to the caller as plat, plon and paddr result extras.
 * The map is usable only after getMapAsync calls onMapReady. Repeated taps are counted, and the
 * thirtieth sends a log request and restarts the app from SplashWelcome.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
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
import kotlinx.android.synthetic.main.activity_parceladdress.*
import org.json.JSONArray
import org.json.JSONObject

class parceladdress : AppCompatActivity(), OnMapReadyCallback {
    val TAG = "SaveAddress"

    /**
     * Reading this before onMapReady assigns it throws UninitializedPropertyAccessException, which
     * is why the submit listener checks isInitialized first.
     */
    private lateinit var mMap: GoogleMap
    lateinit var mapFragment: SupportMapFragment
    lateinit var searchview: SearchView
    var addressText = ""
    var addressSearch = ""
    var savebtn = ""
    /**
     * lat and lon hold the point that will be returned; they stay 0.0 unless plat is non-empty or
     * a geocoding response sets them.
     */
    var lat = 0.0
    var latcur = 0.0
    var lon = 0.0
    var loncur = 0.0
    var useraddress = ""

    var deltostat = 2
    var sessionStart = ""
    var lat1 = ""
    var lon1 = ""
    var supp_id = ""
    var cname = ""
    var cnum = ""
    var cparcel = ""
    var isliked = ""

    var budgetlimit = ""
    var seekrcoins = ""
    var location = ""
    var plat = ""
    var plon = ""
    var paddr = ""
    lateinit var uusername: String
    lateinit var ufname: String;
    lateinit var ulname: String;

    var url_log = globals().ip_static + "food-master/api/log.php"
    /**
     * Counts every map tap and is never reset here; taps 20 and 25 show a warning, and tap 30 logs
     * and restarts the app.
     */
    var map_click_counter: Int = 0

    /**
     * Stays 0 until the first tap, so the camera zooms to level 15 only once and later taps keep
     * whatever zoom the user chose.
     */
    var zoomcounter: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parceladdress)
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")

        sessionStart = intent.getStringExtra("sessionStart")
        // toInt throws NumberFormatException if the delto extra is not a plain integer, so the
        // caller must always send one.
        deltostat = intent.getStringExtra("delto").toInt()
        lat1 = intent.getStringExtra("lat1")
        lon1 = intent.getStringExtra("lon1")
        supp_id = intent.getStringExtra("storeid")
        cname = intent.getStringExtra("cname")
        cnum = intent.getStringExtra("cnum")
        cparcel = intent.getStringExtra("cparcel")
        isliked = intent.getStringExtra("isliked")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")
        location = intent.getStringExtra("location")
        plat = intent.getStringExtra("plat");
        plon = intent.getStringExtra("plon");
        paddr = intent.getStringExtra("paddr");
        // An empty plat means no earlier pick, so lat and lon stay 0.0; with plat "14.5" and plon
        // "121.0" the previous point is restored, and plon must then parse too.
        if (plat.isNotEmpty()) {
            lat = plat.toDouble();
            lon = plon.toDouble();
        }
        // Seeding addressText from paddr means leaving without a new pick returns the previous
        // address unchanged and lets savefrom accept it.
        addressText = paddr;
        Log.i(TAG, "delto value = " + deltostat)

        // The hint views are hidden here and made visible only after getaddress finds a result.
        var searchbox = searchmap
        searchbox.setIconified(false)

        var say1 = say1_tex //hide initial instructions
        say1.visibility = View.GONE
        var say2 = say2_tex //hide initial instructions
        say2.visibility = View.GONE
        var tapimage = imagetap //hide initial instructions
        tapimage.visibility = View.GONE
        var say3 = imageView25
        say3.visibility = View.GONE

        // getMapAsync returns at once and calls onMapReady later, so mMap is unset for a while
        // after onCreate.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment // get the id of mapFragment that will manipulated for searching
        mapFragment.getMapAsync(this)
        findViewById<SearchView>(R.id.searchmap).setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // mMap is assigned only in onMapReady; until then there is no map to search on.
                if (!::mMap.isInitialized) return false
                mMap.clear()
                if (query != null) {
                    // Encoded before the query goes into the URL query string, so "&", "#",
                    // "+" and "%" reach the geocoder as typed.
                    var inputla = Uri.encode(query)
                    getaddress(inputla)
                    Log.i(TAG, inputla + " check replacemetns")
                }

                // Returning false lets the SearchView also run its own default submit handling.
                return false;
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }


        })
    }

    /**
     * Back is treated as accepting the current point, returning RESULT_OK with whatever lat, lon
     * and addressText hold, which may still be the values passed in.
     */
    override fun onBackPressed() {
        var data: Intent = Intent()
        data.putExtra("plat", lat.toString());
        data.putExtra("plon", lon.toString());
        data.putExtra("paddr", addressText);
        Log.i(TAG, "sending back....");

        setResult(Activity.RESULT_OK, data);
        finish()
    }


    /**
     * Forward geocoding: searchLocation is placed into the URL as given, so callers must encode it
     * first. Only the first result is used; an empty result list shows a toast and leaves the
     * state unchanged, and network errors are only logged.
     */
    private fun getaddress(searchLocation: String?) {
        var address = searchLocation;
        Log.i(TAG, "loading geo data from web")
        val queue = sharedQueue(this)

        val stringrequest: StringRequest = object : StringRequest(
                Method.POST, globals().maps_url + "maps/api/geocode/json?address=$address&key=YOUR_API_KEY",
                Response.Listener { response ->
                    val strResp = response.toString()
                    Log.i(TAG, strResp)
                    val jsonObj: JSONObject = JSONObject(strResp)
                    // getJSONArray throws JSONException if the response has no "results" key.
                    val str_user = jsonObj.getJSONArray("results")
                    if (str_user.length() == 0) {
                        Toast.makeText(this, "Address not found. Please try again", Toast.LENGTH_LONG)
                                .show()
                    } else {
                        val jsonObjectData = str_user.getJSONObject(0)
                        val placeid = jsonObjectData.getString("formatted_address")

                        val geoms = jsonObjectData.getJSONObject("geometry")
                        val locations = geoms.getJSONObject("location")
                        // For a first result with location {"lat":14.6,"lng":121.0}, getString
                        // gives "14.6" and "121.0", which are parsed into lat 14.6 and lon 121.0.
                        lat = locations.getString("lat").toDouble();
                        lon = locations.getString("lng").toDouble();
                        addressText = placeid
                        Log.i(TAG, "ari na!!!! " + lat.toString() + " " + lon.toString() + " " + addressText);

//showing pinpoints and address
                        var say1 = say1_tex
                        say1.visibility = View.VISIBLE
                        var say2 = say2_tex
                        say2.visibility = View.VISIBLE
                        var tapimage = imagetap
                        tapimage.visibility = View.VISIBLE
                        var say3 = imageView25
                        say3.visibility = View.VISIBLE

                        var say4 = findViewById<ImageView>(R.id.say3)
                        say4.visibility = View.VISIBLE

                        // say5 and say6 refer to the same view; the later assignment replaces its
                        // text with the tip.
                        var say5 = say3_tex
                        say5.visibility = View.VISIBLE

                        var say6 = say3_tex
                        say6.visibility = View.VISIBLE
                        say6.text = "Tip: Pin a location on map."
                        val latlong2 = LatLng(lat, lon)
                        // Clearing first removes any marker left by an earlier tap or search
                        // before the geocoded marker is drawn.
                        mMap.clear()
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong2, 15f))
                        mMap.addMarker(MarkerOptions().position((latlong2)))

                        var address2 = findViewById<TextView>(R.id.addressPin)
                        address2.setText(addressText)

                    }
                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")
                }
        ) {
        }
        queue.add(stringrequest)
    }

    /**
     * Reverse geocoding of a tapped point: lat and lon are replaced by the location of the
     * geocoder's first result, which can differ from the tapped coordinates, while the marker
     * stays where onMapClick drew it.
     */
    private fun getaddress2(searchLocation: LatLng) {
        Log.i(TAG, "loading geo data from web")
        val queue = sharedQueue(this)

        val stringrequest: StringRequest = object : StringRequest(Method.POST,
                globals().maps_url + "maps/api/geocode/json?latlng=" + searchLocation.latitude + "," + searchLocation.longitude + "&key=YOUR_API_KEY",
                Response.Listener { response ->
                    val strResp = response.toString()
                    Log.i(TAG, strResp)
                    val jsonObj: JSONObject = JSONObject(strResp)
                    val str_user = jsonObj.getJSONArray("results")
                    // a tap with no geocoding result (e.g. at sea) leaves the current address as it is
                    if (str_user.length() != 0) {
                        val jsonObjectData = str_user.getJSONObject(0)
                        val placeid = jsonObjectData.getString("formatted_address")

                        val geoms = jsonObjectData.getJSONObject("geometry")
                        val locations = geoms.getJSONObject("location")
                        lat = locations.getString("lat").toDouble();
                        lon = locations.getString("lng").toDouble();
                        addressText = placeid;
                        Log.i(TAG, "ari na 2!!!! " + lat.toString() + " " + lon.toString() + " " + addressText);
//showing pinpoints and address
                        var address2 = findViewById<TextView>(R.id.addressPin)
                        address2.setText(addressText)
                    }
                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")
                }
        ) {
            // The coordinates are also sent as POST form fields, in addition to the latlng value
            // in the URL.
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["latitude"] = searchLocation.latitude.toString()
                params["longitude"] = searchLocation.longitude.toString()
                return params
            }
        }
        queue.add(stringrequest)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // mMap is assigned only here, and the tap listener is registered here as well, so taps are
        // handled only once the map is ready.
        mMap = googleMap



        googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
            override fun onMapClick(latlng: LatLng) {
                mMap.clear()
                // This only queues the request; its response updates addressText later, so the
                // marker below is drawn at the raw tapped point right away.
                getaddress2(latlng)
                mMap.clear()
                if (zoomcounter == 0) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
                    zoomcounter = 1
                }
                mMap.addMarker(MarkerOptions().position(latlng).title("Deliver here."))
                map_click_counter++;
                if (map_click_counter == 20) {
                    Toast.makeText(this@parceladdress, "Please finalize your location.", Toast.LENGTH_LONG).show()
                }
                if (map_click_counter == 25) {
                    Toast.makeText(this@parceladdress, "Please finalize your location.", Toast.LENGTH_LONG).show()
                }
                // On the thirtieth tap, the log request is queued before the task is closed and
                // the app is restarted.
                if (map_click_counter == 30) {
                    user_log()
                    Toast.makeText(this@parceladdress, "Too may attempts. Refreshing the app...", Toast.LENGTH_LONG).show()
                    val intent = Intent(this@parceladdress, SplashWelcome::class.java)
                    startActivity(intent)
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // only the newly started SplashWelcome remains.
                    finishAffinity()
                }
            }
        })

    }


    /**
     * Posts one log line naming the user and the excessive taps; the reply is expected to be a
     * JSON array, and only the "Error" field of its first element is logged, while an empty array
     * is ignored.
     */
    fun user_log() {
        Log.i(TAG, "loading data from web")
        val queue = sharedQueue(this)

        val stringrequest: StringRequest = object : StringRequest(Method.POST, url_log,
                Response.Listener { response ->
                    val strResp = response.toString()
                    Log.i(TAG, "background")
                    var jsonobj = JSONArray(strResp)
                    if (jsonobj.length() == 0) {

                    } else {
                        val jsonObjectData = jsonobj.getJSONObject(0)
                        val loginerror = jsonObjectData.getString("Error")
                        Log.i(TAG, loginerror.toString() + " userlog")
                    }
                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")
                }
        ) {
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                // uusername is a lateinit set in onCreate, so it is assigned before any tap can
                // trigger this.
                params["log"] = (uusername.toString()) + " | parcel | excessive mapclicks "
                return params
            }
        }
        queue.add(stringrequest)
    }

    /**
     * The View parameter matches the signature Android needs for a click handler named in a
     * layout.
     */
    fun savefrom(view: View) {
        // isBlank also rejects whitespace-only text; an address restored from paddr passes this
        // check without any new pick.
        if (addressText.isBlank()) {
            Toast.makeText(this, "Can not save a blank address.", Toast.LENGTH_LONG).show()
            Log.i(TAG, "it is blank.")
        } else {
            Log.i(TAG, "here na " + lat.toString() + " " + lon.toString() + " " + addressText)
            val builder = AlertDialog.Builder(this)
            // With setCancelable(false) the dialog closes only through its yes or no buttons.
            builder.setMessage("Save this location?").setCancelable(false)
                    .setPositiveButton("yes", DialogInterface.OnClickListener { dialogInterface, i ->
                        var data: Intent = Intent()
                        // These are the same keys onBackPressed uses, so the caller reads the
                        // result the same way on both paths.
                        data.putExtra("plat", lat.toString());
                        data.putExtra("plon", lon.toString());
                        data.putExtra("paddr", addressText);
                        Log.i(TAG, "sending back....");

                        setResult(Activity.RESULT_OK, data);
                        Toast.makeText(this,
                                "Please add more info of location on 'Location Notes' input box.",
                                Toast.LENGTH_LONG)
                                .show()
                        finish()
                    })
                    .setNegativeButton("No", DialogInterface.OnClickListener { dialogInterface, i ->
                        dialogInterface.cancel()
                    })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()
        }
    }

    /**
     * Button path for the same forward search; mMap must already be set by onMapReady, since it is
     * used here without a check.
     */
    fun searchmaplocparcel(view: View) {
        mMap.clear()
        var edittextt = findViewById<SearchView>(R.id.searchmap);
        // Only spaces become %20 here, so every other character of the query reaches the URL as
        // typed.
        getaddress(edittextt.query.toString().replace(" ", "%20"))
    }
}
