/*
 * Runs a phone-number sign-up flow in three stages tracked by counter: submit account details,
 * enter the SMS verification code, then launch SplashWelcome. Each tap of the main button calls
 * create, which picks the stage from counter. Volley POSTs carry data to the server endpoints, and
 * their success callbacks move counter forward. Adding or updating the account chains into
 * requestCode, which reveals the code entry widgets. A successful verifycode passes the phone
 * number and password through sv. The agreement text is fetched separately as soon as the screen
 * is created.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Request
import com.android.volley.toolbox.Volley

import java.util.HashMap

import org.json.JSONArray

class UserAuth : AppCompatActivity() {
    /**
     * Stage marker read by create: 0 until the SMS request succeeds, set to 1 in requestCode's
     * success callback and to 2 in verifycode's success callback.
     */
    var counter:Int=0
    val TAG:String="UserAuth"
    var fname:String=""
    var lname:String=""
    var cNum:String=""
    var status:String=""
    var p1:String=""
    var p2:String=""
    /**
     * Endpoint URLs are built from globals().ip_static when the activity object is constructed.
     * url serves add_user, url2 requestCode, url3 verifycode, url4 update_user and url_eula eula.
     */
    var url=globals().ip_static+"food-master/api/addnew_user.php"
    var url2=globals().ip_static+"food-master/api/send_sms.php"
    var url3=globals().ip_static+"food-master/api/check_verification.php"
    var url4=globals().ip_static+"food-master/api/updatereg_user.php"
    var url_eula=globals().ip_static+"food-master/api/eula.php"
    /**
     * Filled from intent extras in onCreate and posted unchanged by add_user and update_user.
     */
    var lon1:String=""
    var lat1:String=""
    var useraddress:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_auth)
        // The agreement request is queued before the views below are hidden, but its callback
        // arrives later on the main thread and only sets the text of R.id.eula.
        eula()
        findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
        // The code prompt, input, icon and background stay hidden until requestCode's success
        // callback shows them.
        findViewById<TextView>(R.id.codeRemark).setVisibility(View.GONE)
        findViewById<EditText>(R.id.code).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.codeIcon).setVisibility(View.GONE)
        findViewById<ConstraintLayout>(R.id.codeBackground).setVisibility(View.GONE)
        fname=""
        lname=""
        cNum=intent.getStringExtra("phone")
        // The value "new" makes create call add_user; any other value makes it call update_user.
        status=intent.getStringExtra("status")
        useraddress=intent.getStringExtra("useraddress")
        lon1=intent.getStringExtra("lon1")
        lat1=intent.getStringExtra("lat1")
        findViewById<TextView>(R.id.cnumtext).setText(cNum.toString())
    }

    /**
     * Handles the main button. The three ifs are not chained with else, yet only one runs per tap,
     * because counter changes only in network callbacks, which run after this method returns.
     */
    fun create(view: View) {
        if(counter==0){
            val pass1=findViewById<EditText>(R.id.editText5).text.toString()
            val pass2=findViewById<EditText>(R.id.editText6).text.toString()
            // The two password fields must match exactly. For example, "abc" and "abc " differ, so
            // the error toast is shown and nothing is sent.
            if(pass1==pass2){
               // The agreement checkbox must be ticked before any request is sent.
               if(findViewById<CheckBox>(R.id.checkBox).isChecked() && findViewById<EditText>(R.id.editText5)!=null && findViewById<EditText>(R.id.editText6)!=null){
                   if(status.equals("new")){
                       add_user()
                   }
                   else{
                       update_user()
                   }
                   // Hiding the button blocks a second submission while the request is in flight.
                   // The error listeners and requestCode's success callback show it again.
                   findViewById<Button>(R.id.button4).setVisibility(View.GONE)
               }
               else{
                   Toast.makeText(this,"Please check End User Lisence Agreement checkbox.", Toast.LENGTH_LONG).show()
               }
            }

            else{
                Toast.makeText(this,"Password error.", Toast.LENGTH_LONG).show()
            }
        }
        if(counter==1){
            verifycode()
        }
        if(counter==2){
            // At stage 2, finishAffinity closes this activity and those below it in the task, so
            // Back does not return to registration.
            val context=this
            Toast.makeText(context,"Launching Seekr. Please wait.",Toast.LENGTH_LONG).show()
            val intent = Intent(context,SplashWelcome::class.java)
            startActivity(intent)
            finishAffinity()
        }
    }
    /**
     * Posts the same seven fields as add_user, but to url4. On success it goes straight to
     * requestCode, leaving the progress bar visible until requestCode's own response hides it.
     */
    private fun update_user(){
        findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.VISIBLE)
        Log.i(TAG, "update user")
        val context=this
        val intent3 = Intent(context,searchStore::class.java)
        val requestQueue = sharedQueue(context)
        var stringRequest = object : com.android.volley.toolbox.StringRequest(
            Request.Method.POST, url4, com.android.volley.Response.Listener<String> { response ->
                if(response==null){
                    Toast.makeText(this,"Network connection error. Please try again Later.", Toast.LENGTH_LONG).show()
                }
                else{
                    requestCode()
                }

            }, com.android.volley.Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
                findViewById<Button>(R.id.button4).setVisibility(View.VISIBLE)
            }) {
            // Volley calls getParams when it builds the request body, so the text fields are read
            // at send time, not when the request object is created.
            override fun getParams(): MutableMap<String, String> {
                val postParams = HashMap<String, String>()
                val password=findViewById<EditText>(R.id.editText6).text.toString()
                var fname1=findViewById<EditText>(R.id.fname1).text.toString()
                var lname1=findViewById<EditText>(R.id.lname1).text.toString()
                // fname and lname are set to "" in onCreate and never changed. The values actually
                // posted come from the fname1 and lname1 inputs.
                Log.i(TAG, fname+" "+lname+" "+cNum+" "+fname1+" "+lname1)
                postParams.put("fname", fname1)
                postParams.put("lname", lname1)
                // The phone number from the intent serves as the account username here and in
                // verifycode.
                postParams.put("username", cNum)
                postParams.put("password", password)
                postParams.put("latitude", lat1.toString())
                postParams.put("longitude", lon1.toString())
                postParams.put("address", useraddress.toString())
                return postParams
            }
        }
        requestQueue.add(stringRequest)
    }
    /**
     * Creates the account at url. Unlike update_user, it hides the progress bar before chaining to
     * requestCode.
     */
    private fun add_user(){
        findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.VISIBLE)
        Log.i(TAG, "add_user")
        val context=this
        val intent3 = Intent(context,searchStore::class.java)
        val requestQueue = sharedQueue(context)
        var stringRequest = object : com.android.volley.toolbox.StringRequest(
            Request.Method.POST, url, com.android.volley.Response.Listener<String> { response ->
                if(response==null){
                    Toast.makeText(this,"Network connection error. Please try again Later.", Toast.LENGTH_LONG).show()
                }
                else{
                    findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
                    requestCode()
                }
            }, com.android.volley.Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
                findViewById<Button>(R.id.button4).setVisibility(View.VISIBLE)
            }) {
            override fun getParams(): MutableMap<String, String> {
                val postParams = HashMap<String, String>()
                val password=findViewById<EditText>(R.id.editText6).text.toString()
                var fname1=findViewById<EditText>(R.id.fname1).text.toString()
                var lname1=findViewById<EditText>(R.id.lname1).text.toString()
                Log.i(TAG, fname+" "+lname+" "+cNum+" "+fname1+" "+lname1)
                postParams.put("fname", fname1)
                postParams.put("lname", lname1)
                postParams.put("username", cNum)
                postParams.put("password", password)
                postParams.put("latitude", lat1.toString())
                postParams.put("longitude", lon1.toString())
                postParams.put("address", useraddress.toString())
                return postParams
            }
        }
        requestQueue.add(stringRequest)
    }

    /**
     * Asks the server to send an SMS code to cNum. The response body is only logged, not parsed,
     * so any non-null success response moves the flow to stage 1.
     */
    fun requestCode(){
        Log.i(TAG,"sms code requested")
        val context=this
        val intent = Intent(context,searchStore::class.java)
        val requestQueue = sharedQueue(context)
        var stringRequest = object : com.android.volley.toolbox.StringRequest(
            Request.Method.POST, url2, com.android.volley.Response.Listener<String> { response ->
                if(response==null){
                    Toast.makeText(this,"Network connection error. Please try again Later.", Toast.LENGTH_LONG).show()
                }
                else{
                    var count=response.length
                    Log.i(TAG, response.toString())
                    findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
                    Log.i(TAG, response.toString())
                    // show the verification code input
                    counter=1
                    findViewById<TextView>(R.id.codeRemark).setVisibility(View.VISIBLE)
                    findViewById<EditText>(R.id.code).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.codeIcon).setVisibility(View.VISIBLE)
                    findViewById<ConstraintLayout>(R.id.codeBackground).setVisibility(View.VISIBLE)
                    // The button was hidden by create. It is shown again so the user can submit
                    // the code.
                    findViewById<Button>(R.id.button4).setVisibility(View.VISIBLE)
                }
            }, com.android.volley.Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
                findViewById<Button>(R.id.button4).setVisibility(View.VISIBLE)
            }) {
            override fun getParams(): MutableMap<String, String> {
                val postParams = HashMap<String, String>()
                Log.i(TAG, fname+" "+lname+" "+cNum)
                postParams.put("phonenum", cNum)
                return postParams
            }
        }
        requestQueue.add(stringRequest)
    }

    /**
     * Posts the typed pincode with the username and a fixed verified value of "1", then decides
     * success from the server's reply.
     */
    fun verifycode(){
        Log.i(TAG,"verify code")
        val context=this
        val intent = Intent(context,searchStore::class.java)
        val requestQueue = sharedQueue(context)
        var stringRequest = object : com.android.volley.toolbox.StringRequest(
            Request.Method.POST, url3, com.android.volley.Response.Listener<String> { response ->
                if(response==null){
                    Toast.makeText(this,"Network connection error. Please try again Later.", Toast.LENGTH_LONG).show()
                }
                else{
                    var count=response.length
                    Log.i(TAG, response.toString())
                    findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
                    // The reply is read as a JSON array, and only the "status" of its first object
                    // is checked.
                    val jsonarr:JSONArray=JSONArray(response.toString())
                    val jsonobj0 = jsonarr.getJSONObject(0)
                    // Only the exact string "pending" counts as a rejected code. Any other status
                    // value is treated as success.
                    if(jsonobj0.getString("status")=="pending"){
                        //not verified
                        findViewById<TextView>(R.id.codeRemark).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.codeRemark).setText("Invalid verification code.")
                    }

                    else{
                        // Stage 2: the button now reads "Done", and the next tap launches
                        // SplashWelcome.
                        counter=2
                        findViewById<TextView>(R.id.codeRemark).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.codeRemark).setText("Success. Your acccount is activated!")
                        findViewById<Button>(R.id.button4).setText("Done")
                        // The username and password are handed to sv only after verification
                        // succeeds.
                        sv()
                        //verified
                    }
                    Log.i(TAG, response.toString())
                }

            }, com.android.volley.Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                // This error listener does not touch the button, which requestCode already made
                // visible, so the user can retry the code.
                findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
            }) {
            override fun getParams(): MutableMap<String, String> {
                val postParams = HashMap<String, String>()
                Log.i(TAG, fname+" "+lname+" "+cNum)
                postParams.put("pincode", findViewById<EditText>(R.id.code).text.toString())
                postParams.put("username", cNum)
                postParams.put("verified", "1")

                return postParams
            }
        }
        requestQueue.add(stringRequest)
    }

    /**
     * Fetches the agreement text with a POST that sends no parameters, because the anonymous
     * request subclass overrides nothing. An empty first object leaves the layout's existing text
     * in place.
     */
    fun eula(){
        val context=this
        val requestQueue = sharedQueue(context)
        var stringRequest = object : com.android.volley.toolbox.StringRequest(
            Request.Method.POST, url_eula, com.android.volley.Response.Listener<String> { response ->
                Log.i("eula", response.toString())
                // The reply must be a JSON array whose first element is an object. A "eula" key is
                // read only when that object has at least one entry.
                val jsonarr:JSONArray=JSONArray(response)
                val jsonobj0 = jsonarr.getJSONObject(0)
                if(jsonobj0.length()==0){
                    //No EULA text yet
                }
                else{
                    var eula_txt:String=jsonobj0.getString("eula")
                    Log.i("eula obj", eula_txt.toString())
                    findViewById<TextView>(R.id.eula).setText(eula_txt.toString())
                }

            }, com.android.volley.Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                findViewById<ProgressBar>(R.id.progressBarAuth).setVisibility(View.GONE)
            }) {
        }
        requestQueue.add(stringRequest)

    }
    /**
     * Reads the confirmed password from editText6. The username and password go to two separate
     * mpt instances, through setUsername and setPar.
     */
    fun sv(){
        val context=this
        val mpt1=mpt(context)
        val mpt2=mpt(context)
        var appseekr:String=findViewById<EditText>(R.id.editText6).text.toString()
        Log.i(TAG, "credentials saved for "+cNum)
        mpt1.setUsername(cNum)
        mpt2.setPar(appseekr)
    }

    /**
     * Replaces the default Back action with a confirmation dialog. setCancelable(false) means only
     * the Yes or No buttons can dismiss it.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to close this app?")
            .setCancelable(false)
            .setPositiveButton("Yes", DialogInterface.OnClickListener {
                    // Yes finishes this activity and then calls System.exit(0), which ends the
                    // whole app process rather than only this screen.
                    dialog, id -> finish()
                System.exit(0)
            })
            .setNegativeButton("No", DialogInterface.OnClickListener {
                    // No dismisses the dialog and leaves the registration screen in its current
                    // stage.
                    dialog, id -> dialog.cancel()
            })

        val dialog = builder.create()
        dialog.setTitle("Seekr")
        dialog.show()
    }
}
