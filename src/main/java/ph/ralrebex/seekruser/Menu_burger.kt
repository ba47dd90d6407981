/*
 * Shows the signed-in user's name, username, point balance and a wallet news message, and lets the
 * user edit their first and last name, open games or orders, or close the app. onCreate reads the
 * names from the launching Intent, then queues two independent POST requests through sharedQueue:
 * one re-sends the stored credentials to the login endpoint to read the balance, the other fetches
 * the news text. Each reply is handled in its own listener, which writes straight into a view, so
 * the order in which they finish does not matter. The toggle field and the edit controls'
 * visibility must stay in step: editbtn flips both, and a successful name update sets both back to
 * hidden.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONArray
import org.json.JSONException

class Menu_burger : AppCompatActivity() {

    val TAG = "Menu_burger"
    /**
     * These three are filled in onCreate from the Intent extras, and reading any of them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var ufname: String
    lateinit var ulname: String
    lateinit var uusername: String
    var lat1=0.0
    var lon1=0.0
    var useraddress=""
    var latfinal=""
    var lonfinal=""
    var adrfinal=""
    var s1lat=""
    var s1lon=""
    var s1add=""
    var s2lat=""
    var s2lon=""
    var s2add=""
    var curlat=""
    var curlon=""
    var curadd=""
    /**
     * 0 means the name fields and submit button are hidden and 1 means they are shown; onCreate
     * hides them to match the initial 0.
     */
    var toggle=0
    var changes_counter=0
    /**
     * All three endpoints share the globals().ip_static prefix, read once when the activity object
     * is constructed.
     */
    var url_seekrwallet = globals().ip_static + "food-master/api/walletnotes.php"
    var url2 = globals().ip_static + "food-master/api/edit_user_profile.php"
    /**
     * Holds the balance exactly as the server sent it, as text, and is updated only when the login
     * reply parses.
     */
    var seekrpoints=""
    var url = globals().ip_static + "food-master/api/login.php"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_burger)
        val coordinatorLayout  = findViewById<View>(R.id.cl1)
        coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.colorbackground))

        val calledActivity = intent
        ufname= calledActivity.getStringExtra("fname")
        ulname=calledActivity.getStringExtra("lname")
        uusername=calledActivity.getStringExtra("username")
        intent.getStringExtra("seekrpoints")
        // Both requests are only queued here; their replies arrive later, after the layout set
        // above already exists.
        request_seekrpoints()
        seekrwalletnews()
        findViewById<ProgressBar>(R.id.mbprogressbar).visibility = View.GONE
        findViewById<EditText>(R.id.lastName).visibility = View.GONE
        findViewById<EditText>(R.id.firstName).visibility = View.GONE
        findViewById<Button>(R.id.btnSubumitEditName).visibility = View.GONE
        findViewById<TextView>(R.id.textView22).setText(ufname+" "+ulname)

        findViewById<TextView>(R.id.phone_num).setText(uusername)

    }

    /**
     * Reads the balance by posting the stored credentials to the login endpoint and taking
     * "seekrcoins" from the first object of the returned JSON array.
     */
    fun request_seekrpoints(){
        Log.i(TAG,"login_clicked")
        val requestQueue = sharedQueue(this)
        val stringRequest = object : StringRequest(Request.Method.POST, url,
            com.android.volley.Response.Listener<String> {
                    response ->
                if (response != null) {
                    val c_length = response.length
                    Log.i(TAG,response.toString())
                    // Replies of three characters or fewer are skipped: "[]" (2) leaves the text
                    // unchanged, while [{"seekrcoins":"120"}] shows 120.
                    if (c_length>3){
                        try {
                            val array = JSONArray(response)
                            val obj1 = array.getJSONObject(0)
                            seekrpoints=obj1.getString("seekrcoins")
                            findViewById<TextView>(R.id.seekrpointstext).setText(seekrpoints)
                        } catch (e: JSONException) {
                            // Any other reply, such as a failed login notice, also leaves it unchanged.
                        }
                    }
                }
            },
            com.android.volley.Response.ErrorListener {
                Log.i(TAG,"Please try again later")
                Toast.makeText(this,"Network error. Please try again Later.", Toast.LENGTH_LONG).show()
            }){
            // Volley calls this when it sends the request, so the stored values are read at send
            // time, not when the request is built.
            override fun getParams(): MutableMap<String, String> {
                val mpt1 = mpt(this@Menu_burger)
                val mpt2 = mpt(this@Menu_burger)
                val u = mpt1.getNum()
                val p = mpt2.getPar()
                val hashMap= HashMap<String,String>()
                hashMap.put("username",u.toString())
                hashMap.put("passwd",p.toString())
                return hashMap
            }
        }

        requestQueue.add(stringRequest)

    }

    /**
     * Each call flips between showing and hiding the first-name field, last-name field and submit
     * button.
     */
    fun editbtn(view:View){
        if(toggle==0){
            toggle=1
            findViewById<EditText>(R.id.lastName).visibility = View.VISIBLE
            findViewById<EditText>(R.id.firstName).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnSubumitEditName).visibility = View.VISIBLE
        }
        else{
            toggle=0
            findViewById<EditText>(R.id.lastName).visibility = View.GONE
            findViewById<EditText>(R.id.firstName).visibility = View.GONE
            findViewById<Button>(R.id.btnSubumitEditName).visibility = View.GONE
        }
    }
    /**
     * The progress bar shown here is hidden again in both the success and the error listener, so
     * it never stays up after a reply or failure.
     */
    fun loadEditProfile(){
        findViewById<ProgressBar>(R.id.mbprogressbar).visibility = View.VISIBLE
        Log.i(TAG,"loading data from web")
        var requestQueue = sharedQueue(this)
        var stringRequest = object : StringRequest(com.android.volley.Request.Method.POST, url2,
            com.android.volley.Response.Listener<String> {
                    response ->
                val c_length = response.length
                Log.i(TAG,response.toString())
                // The reply is read as an integer, surrounding whitespace aside; only 1 counts as
                // success.
                if(response.trim().toIntOrNull()==1){
                    Toast.makeText(this,"Profile update successful. Restart app to take effect properly." , Toast.LENGTH_LONG).show()

                    // The username written back is the one received in onCreate, since only the
                    // names were edited. textView22 is not refreshed, so the old name stays on
                    // screen.
                    val mpt1 = mpt(this)
                    mpt1.setUsername(uusername)
                    toggle=0
                    findViewById<EditText>(R.id.lastName).visibility = View.GONE
                    findViewById<EditText>(R.id.firstName).visibility = View.GONE
                    findViewById<Button>(R.id.btnSubumitEditName).visibility = View.GONE
                }
                else{
                    Toast.makeText(this,"Please try again later." , Toast.LENGTH_LONG).show()
                }
                findViewById<ProgressBar>(R.id.mbprogressbar).visibility = View.GONE
            },
            com.android.volley.Response.ErrorListener {
                Log.i(TAG,"Please try again later")
                findViewById<ProgressBar>(R.id.mbprogressbar).visibility = View.GONE
            }){
            // The field text is read when Volley sends the request, so edits made just before
            // submitting are included.
            override fun getParams(): MutableMap<String, String> {
                val hashMap= HashMap<String,String>()
                hashMap.put("fname",findViewById<EditText>(R.id.firstName).text.toString())
                hashMap.put("lname",findViewById<EditText>(R.id.lastName).text.toString())
                hashMap.put("username",uusername)
                return hashMap
            }
        }

        requestQueue.add(stringRequest)
    }
    /**
     * Submit button handler; all the work is in loadEditProfile.
     */
    fun sumbitName(view: View){
        loadEditProfile()
    }
    /**
     * Posts with no parameters and shows the "message" field of the first object in the reply.
     */
    fun seekrwalletnews(){
        var requestQueue = sharedQueue(this)
        var stringRequest = object : StringRequest(Request.Method.POST, url_seekrwallet,
            com.android.volley.Response.Listener<String> {
                    response ->
                Log.i("eula",response.toString())
                // A reply that is not a JSON array ends only this listener, leaving the news text
                // unchanged.
                val array = try { JSONArray(response) } catch (e: JSONException) { return@Listener }
                // No news (an empty array) leaves the news text unchanged.
                val obj1 = array.optJSONObject(0) ?: return@Listener
                val len= obj1.length()
                // An empty first object such as {} has length 0 and is skipped.
                if(len!=0){
                    val eula_string=obj1.getString("message")
                    Log.i("eula obj",eula_string.toString())
                    findViewById<TextView>(R.id.seekpointsnews).setText(eula_string.toString())
                }

            },
            com.android.volley.Response.ErrorListener {
                Log.i(TAG,"Please try again later")
            }){}
        requestQueue.add(stringRequest)
    }

    fun games(view: View){
        val calledActivity = Intent(this,Games_dasboard::class.java)
        calledActivity.putExtra("username",uusername)
        startActivity(calledActivity)
    }
    /**
     * Forwards the names, username and useraddress as currently held by this activity.
     */
    fun myOrders(view:View){
        val calledActivity = Intent(this,MyOrders::class.java)
        calledActivity.putExtra("fname",ufname)
        calledActivity.putExtra("username",uusername)
        calledActivity.putExtra("lname",ulname)
        calledActivity.putExtra("useraddress",useraddress)
        startActivity(calledActivity)
    }
    /**
     * The dialog cannot be cancelled, so it closes only through YES or NO. NO takes no action.
     */
    fun logout(view: View){
        val builder1: AlertDialog.Builder = AlertDialog.Builder(this)
        builder1.setMessage("Close seekr app?")
        builder1.setCancelable(false)

        builder1.setPositiveButton(
            "YES!"
        ) { dialog, id ->
            // Unless the box is checked, the stored login is cleared before closing
            if(!findViewById<CheckBox>(R.id.checkBox2).isChecked) {
                val mpt1 = mpt(this)
                val mpt2 = mpt(this)
                // The stored values are overwritten before the process exits, so they are replaced
                // by the time the app closes.
                mpt1.setUsername("z")
                mpt2.setPar("a")
                // finishAffinity closes this task's activities, then System.exit ends the process.
                finishAffinity()
                System.exit(0)
            }
            else{
                finishAffinity()
                System.exit(0)
            }
        }
        builder1.setNegativeButton(
            "NO"
        ) { dialog, id -> }
        val alert11: AlertDialog = builder1.create()
        alert11.setTitle("Seekr")
        alert11.show()
    }
}
