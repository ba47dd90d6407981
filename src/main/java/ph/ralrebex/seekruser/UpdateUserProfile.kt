/*
 * Lets the user change their first and last name, sending both with the username from the
 * launching intent as a form POST to the profile endpoint. onCreate stores that username and hides
 * the progress bar; updateProfile, called from a view, shows the bar, builds a StringRequest whose
 * getParams reads the two EditTexts, and queues it. A reply of 1 restarts the app at SplashWelcome
 * and closes this task's activities. Any other reply, or a network error, ends with the bar hidden
 * again.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.HashMap

class UpdateUserProfile : AppCompatActivity() {

    lateinit var uusername : String
    /**
     * Built once per activity instance from the shared server base plus the edit script path.
     */
    var url2 = globals().ip_static + "food-master/api/edit_user_profile.php"
    val TAG = "UpdateUserProfile"
    /**
     * Sent as the "username" form field; it stays empty until onCreate copies the intent extra.
     */
    var cNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_user_profile)
        // The key "usernam" must match the one the launching activity puts in its intent.
        cNum = intent.getStringExtra("usernam")
        // Hidden until a request is in flight; both listeners hide it again.
        findViewById<ProgressBar>(R.id.progressBarProfile).visibility = View.GONE
    }

    /**
     * Button handler: shows the spinner and queues one POST on the app's request queue.
     */
    fun updateProfile(view: View){

        findViewById<ProgressBar>(R.id.progressBarProfile).visibility = View.VISIBLE

        Log.i(TAG, "loading data from web")
        val queue = sharedQueue(this)

        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url2,
            Response.Listener { response ->
                val data_size: Int = response.length
                Log.i(TAG, response)
                // The body is read as an integer, surrounding whitespace aside; 1 means the save was
                // accepted, and any other reply shows the retry message.
                if (response.trim().toIntOrNull() == 1){
                    Toast.makeText(this,"Launching Seekr. Please wait.",Toast.LENGTH_LONG).show()
                    // profile saved: restart the app from the splash screen
                    val i = Intent(this,SplashWelcome::class.java)
                    startActivity(i)
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, so Back does not return to the old screens.
                    finishAffinity()
                }else{
                    // update was not accepted
                    Toast.makeText(this,"Please try again later.",Toast.LENGTH_LONG).show()
                }

                findViewById<ProgressBar>(R.id.progressBarProfile).visibility = View.GONE
            },
            Response.ErrorListener {
                // The error path only logs and hides the bar; the user sees no toast here.
                Log.i(TAG, "Please try again later")
                findViewById<ProgressBar>(R.id.progressBarProfile).visibility = View.GONE
            }
        ) {
            // Volley form-encodes this map as the POST body, giving the fields fname, lname and
            // username.
            override fun getParams(): MutableMap<String, String>? {
                val paramV: MutableMap<String, String> = HashMap()

                val etext: EditText = findViewById(R.id.finame)
                val text1: String = etext.text.toString()
                paramV.put("fname", text1.toString())

                val etext2: EditText = findViewById(R.id.laname)
                val text2: String = etext2.text.toString()
                paramV.put("lname", text2.toString())
                paramV.put("username", cNum)

                return paramV
            }
        }
        queue.add(stringRequest)
    }

}
