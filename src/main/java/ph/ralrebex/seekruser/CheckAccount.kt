/*
 * Takes a mobile number, prefixes it with "+63", and removes a zero typed right after that prefix,
 * then checks the user with two POST requests in sequence. checkAccount validates the length and
 * sets cNum. checkifExist posts cNum to url and either opens UserAuth with status "new" or calls
 * checkifVerified. checkifVerified posts to url2 and opens MainActivity when the server reports
 * verified, or UserAuth with status "verification" otherwise. Both requests read the shared cNum
 * in getParams, so it must be set before they are queued.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import kotlinx.android.synthetic.main.activity_check_account.*
import org.json.JSONArray
import org.json.JSONException

class CheckAccount : AppCompatActivity() {
    /**
     * Always prepended to whatever the user types.
     */
    private var countryCode = "+63"
    /**
     * url is the existence check and url2 the verification check; both are posted the same
     * username field.
     */
    var url: String = globals().ip_static + "food-master/api/verify_user_exist.php"
    var url2: String = globals().ip_static + "food-master/api/verified_user.php"
    /**
     * The normalised number: set by checkAccount, sent by both requests, and handed to the next
     * screen as "phone".
     */
    var cNum = ""
    private var countryName: String? = null
    val TAG = "CheckAccount"
    var useraddress = ""
    var lat1 = ""
    var lon1 = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_account)
        // These three extras are not used here; they are only forwarded to UserAuth.
        useraddress = intent.getStringExtra("useraddress")
        lat1 = intent.getStringExtra("lat1")
        lon1 = intent.getStringExtra("lon1")
        // Hidden until a request starts; each response or error path hides it again.
        progressBar_checkaccount.visibility = View.GONE
    }

    /**
     * Back asks for confirmation. Yes finishes and terminates the process, and No only dismisses
     * the dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to close this app?").setCancelable(false)
            .setPositiveButton("Yes", {
                    dialog, id ->
                finish()
                System.exit(0)
            })
            .setNegativeButton("No", { dialog, id ->
                dialog.cancel()
            })
        val alert = builder.create()
        alert.setTitle("Seekr")
        alert.show()
    }

    fun checkAccount(view: View) {
        val numcode = countryCode
        // Example: typed "09123456789" gives "+6309123456789", length 14. Typed "9123456789" gives
        // "+639123456789", length 13.
        val phoneNum = numcode + enterMobile.text.toString()
        val phonelength = phoneNum.length
        val FNum = phoneNum.take(4)
        val Fletter = phoneNum.substring(0,1)
        // A total of 10 to 14 characters means 7 to 11 typed characters. Only the length is
        // checked, not whether the characters are digits.
        if (phonelength == 10 || phonelength == 11 || phonelength == 12 || phonelength == 13 || phonelength == 14) {
            if (Fletter != "+") {
                cNum = "+" + cNum
            }
            if (FNum == "+630"){
                // Literal, case-sensitive replacement of the first match only. For example,
                // "+6309123456789" becomes "+639123456789".
                cNum = phoneNum.replaceFirst("+630","+63",false)
                checkifExist()

                Log.i(TAG, "$FNum  pppppppppppppp $cNum")

            }else{
                cNum = phoneNum
                checkifExist()
                Log.i(TAG, "$FNum  ssssssssssssssss $cNum")

            }

        } else {
            // Out of range: no request is sent and cNum keeps its previous value. The log line
            // below still runs.
            Toast.makeText(this, "Invalid mobile number.", Toast.LENGTH_LONG).show()
        }
        Log.i(TAG,"$cNum first letter is $FNum lentgh us $phonelength")

    }

    private fun checkifExist() {
        Log.i(TAG, "submit clicked2")
        progressBar_checkaccount.visibility = View.VISIBLE
        Intent(this, searchStore::class.java)
        val queue = sharedQueue(this)
        // Volley calls these listeners on the main thread, so they can update the progress bar and
        // start activities directly.
        val stringRequest = object : StringRequest(Request.Method.POST, url,
            com.android.volley.Response.Listener { response ->
                if (response == null) {
                    Toast.makeText(
                        this,
                        "Network connection error. Please try again Later.",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    val length = response.toString().length
                    Log.i(TAG, response)
                    Log.i(TAG, response.toString())
                    // Any other reply, such as an error page, is handled as a failed request.
                    val arg = try {
                        // A non-JSON body, an empty array or a missing "Error" key all throw
                        // JSONException.
                        val json = JSONArray(response).getJSONObject(0)
                        json.getString("Error")
                    } catch (e: JSONException) {
                        Toast.makeText(this,"Network Error. Please try again Later.",Toast.LENGTH_LONG).show()
                        progressBar_checkaccount.visibility = View.GONE
                        // Leaves only the listener lambda, so no navigation happens and the user
                        // can tap again.
                        return@Listener
                    }
                    progressBar_checkaccount.visibility = View.GONE
                    // "1" sends the user to registration as "new"; any other value goes on to the
                    // verification request.
                    if (arg == "1") {
                        val intent = Intent(this@CheckAccount, UserAuth::class.java)
                        intent.putExtra("phone", cNum)
                        intent.putExtra("status", "new")
                        intent.putExtra("lat1", lat1)
                        intent.putExtra("lon1", lon1)
                        intent.putExtra("useraddress", useraddress)

                        Log.i("checkaccount2", "$useraddress, $lat1 , $lon1")
                        startActivity(intent)
                        // Finishing removes this screen from the back stack, so Back from UserAuth
                        // does not return here.
                        finish()
                    }else{
                        checkifVerified()
                    }
                }
            },
            com.android.volley.Response.ErrorListener { Log.i(TAG, "Please try again later")
                Toast.makeText(this,"Network Error. Please try again Later.",Toast.LENGTH_LONG).show()
                progressBar_checkaccount.visibility = View.GONE
            }) {
            // Sent as a form body with the single field username=cNum, read when Volley builds the
            // request body.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["username"] = cNum
                return params
            }
        }
        queue.add(stringRequest)
    }
    fun checkifVerified() {
        progressBar_checkaccount.visibility = View.VISIBLE
        Log.i(TAG, "submit clicked")
        Intent(this, searchStore::class.java)
        val queue = sharedQueue(this)
        val stringRequest = object : StringRequest(Request.Method.POST, url2,
            com.android.volley.Response.Listener { response ->
                progressBar_checkaccount.visibility = View.GONE
                if (response == null) {
                    Toast.makeText(
                        this,
                        "Network connection error. Please try again Later.",
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    val length = response.toString().length
                    Log.i(TAG, response)
                    Log.i(TAG, response.toString())

                    val arg = try {
                        val json = JSONArray(response)
                        val jsonObject = json.getJSONObject(0)
                        // A non-JSON body, an empty array or a missing "verified" key make the
                        // catch show a toast and stop.
                        jsonObject.getString("verified")
                    } catch (e: JSONException) {
                        Toast.makeText(this,"Network Error. Please try again Later.",Toast.LENGTH_LONG).show()
                        return@Listener
                    }

                    // Verified users go straight to MainActivity with only the phone; everyone
                    // else goes to UserAuth for verification, along with the forwarded address and
                    // coordinates.
                    if (arg == "1") {
                        val intent = Intent(this@CheckAccount, MainActivity::class.java)
                        intent.putExtra("phone", cNum);
                        startActivity(intent)
                        finish()

                    }else {
                        val intent = Intent(this@CheckAccount, UserAuth::class.java)
                        intent.putExtra("phone", cNum)
                        intent.putExtra("status", "verification")
                        intent.putExtra("lat1", lat1)
                        intent.putExtra("lon1", lon1)
                        intent.putExtra("useraddress", useraddress)
                        Log.i("checkaccount2", "$useraddress, $lat1 , $lon1")
                        startActivity(intent)
                        finish()

                        }


                }


            },
            com.android.volley.Response.ErrorListener {
                // Unlike checkifExist, this error path shows no toast; it only logs and hides the
                // spinner.
                Log.i(TAG, "Please try again later")
                progressBar_checkaccount.visibility = View.GONE
            }) {
            // Same single-field body as checkifExist, so both endpoints receive the same username
            // value.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["username"] = cNum
                return params
            }
        }
        queue.add(stringRequest)
    }

}
