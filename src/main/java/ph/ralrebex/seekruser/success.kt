/*
 * Shows the outcome of a payment passed in as JSON. If the payment was approved, it records it
 * against the cart on the server and then moves on to order monitoring. onCreate stores the user,
 * cart and payment fields from the intent. Done2 then either posts the update through
 * update_paycart or reports a decline to the caller and closes. update_paycart calls itself again
 * on error replies, while network failures only show a message.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class success : AppCompatActivity() {

    /**
     * Counts error replies from the server across repeated update_paycart calls.
     */
    var retrycounter = 0
    val TAG = "success"
    var cartid: String = ""
    var ufname: String = ""
    var ulname: String = ""
    var uusername: String = ""
    var sessionStart: String = ""
    var state: String = ""
    var payid: String = ""
    var paysource: String = "COD"
    var paystat: String = "pending"
    var paytranid: String = ""
    var url_update_cart = globals().ip_static + "food-master/api/update_paycart.php"
    var delto:String =""
    var budgetlimit:String=""
    var seekrcoins:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success)

        // Every extra read here is required, and a missing one makes the assertion throw during
        // onCreate.
        ufname = intent.getStringExtra("ufname")!!
        ulname = intent.getStringExtra("ulname")!!
        uusername = intent.getStringExtra("uusername")!!
        sessionStart = intent.getStringExtra("sessionStart")!!
        delto = intent.getStringExtra("delto")!!
        cartid = intent.getStringExtra("cartid")!!
        budgetlimit= intent.getStringExtra("budgetlimit")!!
        seekrcoins= intent.getStringExtra("seekrcoins")!!


        try {
            // PaymentDetails must hold an object with a "response" object carrying "state" and
            // "id". For example, {"response":{"state":"approved","id":"X"}} sets state to
            // "approved" and payid to "X".
            val json = JSONObject(intent.getStringExtra("PaymentDetails"));
            val response = json.getJSONObject("response")
            Log.i(TAG, "ari na!!!!  $json")
            state = response.getString("state")
            payid = response.getString("id")

            var txtid = findViewById<TextView>(R.id.paymentId)
            txtid.text=payid
            var txtstatus = findViewById<TextView>(R.id.paymentStatus)
            txtstatus.text=state
            var cartidtxt = findViewById<TextView>(R.id.cartID)
            cartidtxt.text=cartid

            var loader = findViewById<ProgressBar>(R.id.materialprogressbar)
          // The progress bar is hidden only after every field has been parsed and shown, and it
          // stays visible after a parse error.
          loader.visibility= View.GONE

        } catch (e: JSONException) {
            // After a parse error state stays empty, so Done2 treats the payment as declined.
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
            Log.i(TAG, e.message.toString())
        }
    }


    /**
     * Only the exact state "approved" takes the server path, and any other value, empty included,
     * is handled as a decline.
     */
    public fun Done2(view: View) {
        if (state == "approved") {
            update_paycart()
        } else {
            sendDataBackToPreviousActivity()
                 Toast.makeText(this,"Payment declined. Please try another payment method."      ,Toast.LENGTH_LONG).show()

            var btn = findViewById<Button>(R.id.button12)
            btn.visibility=View.GONE
            // The result set by sendDataBackToPreviousActivity is delivered when finish closes the
            // activity.
            finish()

        }
    }
    private fun sendDataBackToPreviousActivity() {

        val returnIntent = Intent()
        // Only the decline path calls this, and the caller receives "payVerfication" as "2".
        returnIntent.putExtra("payVerfication","2")
        Log.i(TAG, "sending back....")
        setResult(RESULT_OK, returnIntent)

    }

    private fun update_paycart() {
        Log.i(TAG, "update paycart")

        val queue = sharedQueue(this@success)
            // Posts the cart id and payment id as form fields. The reply should be a JSON array
            // whose first object has an "Error" string.
            val sr = object : StringRequest(Request.Method.POST, url_update_cart, Response.Listener { response ->
                // A reply that is not the expected array counts as an error reply.
                var Error = try {
                    val jarray = JSONArray(response)
                    var jobject = jarray.getJSONObject(0)
                    jobject.getString("Error")
                } catch (e: JSONException) {
                    "1"
                }
                // "0" means the update was stored, so the user, cart and budget extras go to
                // Monitoring with pt_id "2" and this activity closes.
                if (Error == "0") {
                    val intent = Intent(this@success, Monitoring::class.java)
                    intent.putExtra("ufname", ufname)
                    intent.putExtra("cartid", cartid)
                    intent.putExtra("ulname",ulname)
                    intent.putExtra("uusername",uusername)
                    intent.putExtra("delto",delto)
                    intent.putExtra("sessionStart",sessionStart)
                    intent.putExtra("budgetlimit",budgetlimit)
                    intent.putExtra("seekrcoins",seekrcoins)
                    intent.putExtra("pt_id","2")
                    startActivity(intent)
                    finish()
                } else {
                    // Retry until the fourth failed attempt
                    retrycounter++
                    if (retrycounter != 4) {
                        // Each retry queues a new request. Error replies one to three raise the
                        // counter to 1, 2 and 3 and retry, and the fourth makes it 4 and stops.
                        update_paycart()
                    }
                }
            }, Response.ErrorListener { error ->
                Log.i(TAG, "Please try again later")
                // Done can be tapped again to retry.
                Toast.makeText(this@success, "Network error. Please try again Later.", Toast.LENGTH_LONG).show()
            }) {
                // Only cart_id and paytranid vary here, and the other fields are always the same.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String,String>()
                    params.put("cart_id", cartid)
                    params.put("paytype", "2")
                    params.put("paysource", "paypal")
                    params.put("paystat", "approved")

                    params.put("paytranid", payid)
                    return params
                }
            }

            queue.add(sr)

    }
}
