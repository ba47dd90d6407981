/*
 * Signs a user in with a mobile number and password, and first tries to take one GPS fix so the
 * address can be looked up. onCreate fills the fields, checks Play Services and GPS, gets location
 * permission and asks for a single high-accuracy update; the callback stores lat1 and lon1. login
 * normalises the number and request posts it; on success getaddress reverse-geocodes lat1/lon1,
 * saves location and credentials through mpt and opens searchStore. Both steps share the
 * activity's fields, so lat1/lon1 stay 0.0 if sign-in finishes before a fix arrives.
 */
package ph.ralrebex.seekruser

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MainActivity : AppCompatActivity() {
    val TAG = "MainActivity"
    /////////////////////// current locationnn//////////
    lateinit var mFusedLocationClient: FusedLocationProviderClient
    /**
     * Last GPS fix, written only by mLocationCallback and read by getaddress; 0.0 until the first
     * fix arrives.
     */
    var lat1: Double=0.0
    var lon1: Double=0.0
    /**
     * Set by getLocationPermission or onRequestPermissionsResult; onCreate and onActivityResult
     * only call getLocation while it is true.
     */
    var mLocationPermissionGranted: Boolean=false
    /////////////////////// web url
    var url = globals().ip_static+"food-master/api/login.php"
    var useraddress ="";
    /**
     * Number sent as the username: first the "phone" extra, then replaced by login with the
     * normalised form.
     */
    var cNum="0"
    var mptu="";
    var mptp="";
    /**
     * sl, fname, lname, username, uadd, budgetlimit and seekrcoins come from the login response;
     * getaddress forwards all of them except uadd as extras.
     */
    var sl ="";
    var fname = ""
    var lname = ""
    var username = ""
    var uadd = ""
    /**
     * Set once in onCreate and passed on as "sessionStart"; the pattern pads day, hour, minute and
     * second to two digits but not the month.
     */
    var currentDate = ""
    var budgetlimit = ""
    var seekrcoins = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        llProgressBar.visibility=View.GONE
        val sdf = SimpleDateFormat("dd/M/yyyy HH:mm:ss")
        currentDate = sdf.format(Date())
        var num= mpt(this).getNum()
        var par= mpt(this).getPar()
        // A null extra becomes "", so the field is empty rather than showing "null".
        cNum=intent.getStringExtra("phone") ?: ""
        editText.setText(cNum)
        Log.i(TAG,""+num+" "+par)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // A stored number longer than two characters overrides the "phone" extra and also fills
        // the password field.
        if(num!=null && num.length>2){
            editText.setText(num)
            editText2.setText(par)
        }
        // Location is requested here only if permission is already held; otherwise the prompt's
        // answer starts it from onRequestPermissionsResult.
        if(checkMapServices()){
            getLocationPermission()
            if ( mLocationPermissionGranted ){
                Log.i(TAG,"PERMISION GRANTED "+" im hereeeeeee!!!!!!!")
                getLocation()
            }
        }

    }

    private fun getLocation() {
        // The progress bar stays up until mLocationCallback hides it.
        llProgressBar.visibility=View.VISIBLE
        requestNewLocationData()
    }
    private fun requestNewLocationData() {

        // Initializing LocationRequest
        // object with appropriate methods
        var mLocationRequest = LocationRequest()
        // numUpdates = 1 ends the request after one fix; the 10 s interval and 5 s fastest
        // interval only bound how soon that fix may come.
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 10000
        mLocationRequest.fastestInterval = 5000
        mLocationRequest.numUpdates = 1

        // setting LocationRequest
        // on FusedLocationClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // requestLocationUpdates needs fine or coarse permission; with neither, the method returns
        // without asking for a fix.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Passing Looper.myLooper() delivers the callback on the calling thread's looper, the main
        // thread here, which lets the callback touch views.
        mFusedLocationClient!!.requestLocationUpdates(
            mLocationRequest, mLocationCallback,
            Looper.myLooper()
        )
    }

    /**
     * Runs once per request. It records the coordinates and hides the progress bar; useraddress
     * gets a fixed prefix that getaddress later replaces with the geocoded address.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val mLastLocation = locationResult.lastLocation
            val latitude: Double = mLastLocation.getLatitude()
            val longitude: Double = mLastLocation.getLongitude()
            lat1=latitude;
            lon1=longitude;
            Log.i(TAG,""+lat1.toString()+" "+lon1.toString()+" lat ang lon")
            var geocoder: Geocoder = Geocoder(this@MainActivity, Locale.getDefault())
            useraddress="My current location: "
            Log.i(TAG,"location Callback "+lat1+" "+lon1);
            llProgressBar.visibility=View.GONE
            var num = mpt(this@MainActivity).getNum()
            var par = mpt(this@MainActivity).getPar()
        }
    }


    /**
     * Called with the clicked View, as from a layout onClick. The outer check accepts a first
     * character of 0, + or 6, or a length of 11–13; the inner check requires 11–13. Example:
     * "09171234567" becomes "+639171234567", "639171234567" becomes "+639171234567", and a
     * 13-character "+63…" is sent unchanged. An 11-character number starting with another digit
     * passes both checks but matches no branch, so nothing is sent.
     */
    fun login(view:View){
        var num = editText.text.toString()
        var digits = num.length
        // Guards substring on empty input; "" matches no prefix and has length 0, so it gets the
        // second toast.
        var x0 = if (num.isEmpty()) "" else num.substring(0,1)
        if( x0=="0" || x0=="+" || x0=="6" || digits==11 || digits==12 || digits==13){
            if( digits==11 || digits==12 || digits==13){
                if(x0=="0"){
                    // replaceFirst hits index 0 here, because x0 was checked to be "0".
                    var temp = num.replaceFirst("0","+63")
                    cNum=temp;
                    request()

                }
                if(x0=="6"){
                    var temp2 = num.replaceFirst("6","+6")
                    cNum=temp2;
                    request()
                }
                if(x0=="+") {
                    cNum=num;
                    request()
                }
            }else{
                Toast.makeText( this, "Invalid mobile number..", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText( this, "Invalid mobile number.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * POSTs the credentials as form fields. The body is expected to be a JSON array of user rows;
     * "[]" is 2 characters, so an empty result fails the size > 3 test and shows the
     * invalid-credentials toast.
     */
    private fun request(){
        llProgressBar.visibility = View.VISIBLE
        Log.i(TAG, "login_clicked v3");
        val queue = sharedQueue(this@MainActivity)
        val stringRequest = object : StringRequest(com.android.volley.Request.Method.POST, url, com.android.volley.Response.Listener { response ->
            if (response == null) {
                Toast.makeText(
                    this@MainActivity,
                    "Network error. Please try again Later.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val size = response.length
                llProgressBar.visibility = View.GONE
                Log.i(TAG, response)
                if (size > 3) {
                    // Only the first row is read. A body that is not a JSON array, or a row
                    // missing any of these keys, throws JSONException inside the listener.
                    val json_data= JSONArray(response)
                    val jsonobject = json_data.getJSONObject(0)
                    fname = jsonobject.getString("fname")
                    sl = jsonobject.getString("sl")
                    lname = jsonobject.getString("lname")
                    uadd = jsonobject.getString("address")
                    username= jsonobject.getString("username")
                    budgetlimit = jsonobject.getString("budgetlimit")
                    seekrcoins = jsonobject.getString("seekrcoins")
                    // The chain goes on only after a successful login, so lat1/lon1 are whatever
                    // the location callback has stored by then.
                    getaddress()
                }//eof kung may result
                else {
                    Toast.makeText(this@MainActivity, "Invalid username/password", Toast.LENGTH_LONG).show()
                }
            }
        }, com.android.volley.Response.ErrorListener { volleyError ->
            Log.i(TAG, "Please try again later")
            Toast.makeText(this@MainActivity, "Network error. Please try again Later.", Toast.LENGTH_LONG)
                .show()
            llProgressBar.visibility = View.GONE
        }) {
            // Volley calls this to build the form-encoded POST body; the username is the
            // normalised cNum, and the password is taken straight from the field.
            protected override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                var num = mpt(this@MainActivity).getNum()
                var par = mpt(this@MainActivity).getPar()
                params["username"] = cNum
                params["passwd"] = editText2.text.toString()
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Reverse-geocodes lat1/lon1 through the maps geocode endpoint, with the coordinates in the
     * query and also as POST fields. It reads results[0].formatted_address, then hands the login
     * fields to searchStore. An empty "results" array throws at getJSONObject(0).
     */
    private fun getaddress() {
        val intent = Intent(this, searchStore::class.java)
        val api =
            globals().maps_url + "maps/api/geocode/json?latlng=" + lat1 + "," + lon1 + "&key=YOUR_API_KEY"
        Log.i(TAG, "loading geo data from web")
        val queue = sharedQueue(this)
        val stringRequest = object : StringRequest(com.android.volley.Request.Method.POST, api, com.android.volley.Response.Listener { response ->
            val size = response.length
            Log.i(TAG, " getadd $lat1 $lon1 $response")
            val json_data = JSONObject(response)
            val country = json_data.getJSONArray("results")
            val counObj = country.getJSONObject(0)
            val address = counObj.getString("formatted_address")
            useraddress = address
            intent.putExtra("sl", sl)
            intent.putExtra("fname", fname)
            intent.putExtra("username", username)
            intent.putExtra("lname", lname)
            intent.putExtra("sessionStart", currentDate)
            intent.putExtra("budgetlimit", budgetlimit)
            intent.putExtra("seekrcoins", seekrcoins)
            intent.putExtra("delto","1");
            // Coordinates and address are saved through mpt before the activity switch, so later
            // screens can read them without this intent.
            mpt(this@MainActivity).setcurlat(lat1.toString())
            mpt(this@MainActivity).setcurlon(lon1.toString())
            mpt(this@MainActivity).setcuradd(useraddress)
            if (size < 3) {
                Toast.makeText(this@MainActivity, "Invalid username/password", Toast.LENGTH_LONG).show()
            } else {
                // The raw typed number is saved, not the normalised cNum, together with the plain
                // password field.
                var u = editText.text.toString()
                var p = editText2.text.toString()
                mpt(this@MainActivity).setUsername(u);
                mpt(this@MainActivity).setPar(p);
                startActivity(intent)
                // finish() takes this screen off the back stack, so Back from searchStore does not
                // return to sign-in.
                finish()
            }
        }, com.android.volley.Response.ErrorListener { volleyError ->
            Log.i(TAG, "Please try again later")
            Toast.makeText(this@MainActivity, "Network error. Please try again Later.", Toast.LENGTH_LONG).show()
        }) {
            protected override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["latitude"] = lat1.toString()
                params["longitude"] = lon1.toString()
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Replaces the default Back behaviour: "Yes" ends the whole process with System.exit(0), and
     * the dialog cannot be dismissed by tapping outside it.
     */
    override fun onBackPressed() {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to close this app?")
            .setCancelable(false)
            .setPositiveButton("Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    System.exit(0)
                })
            .setNegativeButton(
                "No",
                DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
        val alert = builder.create()
        alert.setTitle("Seekr")
        alert.show()
    }

    /**
     * True only when Play Services is usable and GPS is on; the GPS check runs only after the
     * services check passes, and each may show its own dialog on failure.
     */
    private fun checkMapServices(): Boolean {
        return if (isServicesOK()) {
            if (isMapsEnabled()) {
                true
            } else {
                false
            }
        } else false
    }

    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Seekr requires GPS to work properly, do you want to enable it?")
            .setCancelable(false)
            .setPositiveButton(
                "Yes"
            ) { dialog, id ->
                val enableGpsIntent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The settings screen's return lands in onActivityResult, which calls getLocation
                // only if permission is held; the permission check right after may open its prompt
                // while settings is still up.
                startActivityForResult(enableGpsIntent, globals().PERMISSIONS_REQUEST_ENABLE_GPS)
                getLocationPermission()
            }
        val alert = builder.create()
        alert.show()
    }

    fun isMapsEnabled(): Boolean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts, so network-only location is treated as disabled.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps()
            Log.i(TAG, "Maps is disabled")
            return false
        }
        Log.i(TAG, "Maps is enabled")
        return true
    }

    /////////////////////////////////////////////
    // Checking Google Play Services availability
    fun isServicesOK(): Boolean {
        Log.d(TAG, "isServicesOK: checking google services version")
        val available = GoogleApiAvailability.getInstance()
        val isAvailable = available.isGooglePlayServicesAvailable(this)
        if (isAvailable == ConnectionResult.SUCCESS) {
            Log.d(TAG, "isServicesOK: Google Play Services is working")
            return true
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(isAvailable)) {
            Log.d(TAG, "isServicesOK: an error occured but we can fix it")
            val dialog =
                GoogleApiAvailability.getInstance().getErrorDialog(this, isAvailable, globals().ERROR_DIALOG_REQUEST)
            dialog.show()
        } else {
            Toast.makeText(this, "You can't make map requests. Updated Google Play Services required.", Toast.LENGTH_SHORT).show()
        }
        return false
    }

    private fun getLocationPermission() {
        // Only fine location is checked and requested; the answer to the request arrives
        // asynchronously in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // if have permission then set variable bool - yes
            mLocationPermissionGranted = true
        } else {
            ActivityCompat.requestPermissions( this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                globals().PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull makes an empty grantResults, as from an interrupted prompt, count as not
        // granted.
        if (requestCode == globals().PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true
            getLocation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: called.")

        // requestCode is not checked, so any returning activity, such as the settings screen or
        // the Play Services dialog, retries getLocation once permission is set.
        if(mLocationPermissionGranted==true){
            Log.i(TAG,"PERMISION GRANTED ");
            getLocation()
        }
    }

    /**
     * Shows support contact details as a long toast and does nothing else.
     */
    fun forgotpass(view: View){
        Toast.makeText( this, "Email us: support@mail.example", Toast.LENGTH_LONG).show()
    }

}
