/*
 * Reads the order fields, the user's names and the cart map from the starting intent, shows a
 * summary, and on a confirmed payment choice posts the whole order to add_carts.php. A successful
 * reply stores the cart id, and only then does the chosen payment start. Cash on delivery opens
 * Monitoring directly. PayPal opens PaymentActivity and, on an OK result, the success screen. Card
 * first posts to card_payment.php and then opens secure3d. Child screens answer through
 * onActivityResult, keyed by the request codes, and userExtras copies the same user and order
 * details into every screen opened after checkout.
 */
package ph.ralrebex.seekruser

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PayPalService
import com.paypal.android.sdk.payments.PaymentActivity
import com.paypal.android.sdk.payments.PaymentConfirmation

import java.math.BigDecimal
import java.util.HashMap

import org.json.JSONArray

/**
 * Shows the order that ViewMyCart, getitforme or buyitforme hands over, places it on the backend
 * and takes the payment: cash on delivery, PayPal (then success) or card with 3-D Secure (secure3d).
 */
class CheckOut : AppCompatActivity() {
    val TAG = "CheckOut"
    /**
     * These codes tell onActivityResult which child screen answered; SUCCESS_REQUEST_CODE has no
     * case there, so a result coming back from success changes nothing here.
     */
    val PAYPAL_REQUEST_CODE = 7171
    val SUCCESS_REQUEST_CODE = 7172
    val SECURE3D_REQUEST_CODE = 7173
    /**
     * Both URLs are built when the activity object is constructed, so the ip_static value at that
     * moment is the one used for the whole checkout.
     */
    var url_add_cart = globals().ip_static + "food-master/api/add_carts.php"
    var url_card = globals().ip_static + "food-master/api/card_payment.php"
    /**
     * Only the values leave this class, joined by newlines in addCart.
     */
    var mycart = HashMap<Int, String>()
    /**
     * Empty until add_carts.php answers with Error "0"; cardPayment and userExtras read it, and
     * both are reached only after that reply.
     */
    var cartid = ""
    /**
     * Each name must be a string extra on the starting intent, because onCreate copies each one
     * into order with !!, so a missing extra throws before the screen shows; all of them are also
     * posted as form fields to add_carts.php.
     */
    val fields = arrayOf("delto", "supp_name", "uusername", "paymentAmount", "supp_id", "del_address",
        "del_charge", "lati", "longi", "total", "grandtotal", "disc", "total_cost", "curtme",
        "sessionStart", "othernotes", "otherstore", "errandnotes", "service", "budgetlimit",
        "seekrcoins", "cartQty", "area")
    var order = HashMap<String, String>()
    var ufname = ""
    var ulname = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_out)
        for (field in fields) {
            order[field] = intent.getStringExtra(field)!!
        }
        ufname = intent.getStringExtra("fname")!!
        ulname = intent.getStringExtra("lname")!!
        // The cast checks only that the extra is a HashMap; a missing extra throws because the
        // target type is non-null, and the element types are not checked.
        mycart = intent.getSerializableExtra("mycart") as HashMap<Int, String>

        findViewById<TextView>(R.id.co_store).text = order["supp_name"]
        // Values are shown exactly as received, e.g. total "307.0" shows as "Subtotal: 307.0".
        findViewById<TextView>(R.id.co_address).text = "Deliver to: " + order["del_address"]
        findViewById<TextView>(R.id.co_items).text = "Items: " + order["cartQty"]
        findViewById<TextView>(R.id.co_subtotal).text = "Subtotal: " + order["total"]
        findViewById<TextView>(R.id.co_delcharge).text = "Delivery charge: " + order["del_charge"]
        findViewById<TextView>(R.id.co_grandtotal).text = "Total: " + order["grandtotal"]
    }

    /**
     * The payment buttons only ask for confirmation; no request goes out until Yes. The code "1",
     * "2" or "3" is both posted as paytype and used by addCart to pick the next step.
     */
    fun cashOnDelivery(view: View) {
        ask("Place this order, cash on delivery?", "1", CheckOutCashOnDeliveryCancel)
    }

    fun payPal(view: View) {
        ask("Place this order and pay with PayPal?", "2", CheckOutPayPalCancel)
    }

    fun card(view: View) {
        ask("Place this order and pay by card?", "3", CheckOutCardCancel)
    }

    /**
     * setCancelable(false) means only Yes or No closes the dialog; No just cancels it through the
     * given listener and leaves the screen as it was.
     */
    private fun ask(message: String, paytype: String, no: DialogInterface.OnClickListener) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message).setCancelable(false)
            .setPositiveButton("Yes") { dialog, id -> addCart(paytype) }
            .setNegativeButton("No", no)
        val alert = builder.create()
        alert.setTitle("Check out")
        alert.show()
    }

    /**
     * Sends the cart lines (the pipe-separated records of mycart, one per line) and the order
     * fields; the backend answers with the new cart id.
     */
    private fun addCart(paytype: String) {
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url_add_cart, Response.Listener { response ->
            Log.i(TAG, response)
            // The reply must be a JSON array whose first object has an Error field; an empty array
            // or text that is not JSON throws JSONException inside the listener.
            val jobject = JSONArray(response).getJSONObject(0)
            // Error "0" means the cart was saved. Any other value only toasts, leaving the user
            // here to choose again.
            if (jobject.getString("Error") == "0") {
                cartid = jobject.getString("cart_id")
                when (paytype) {
                    "1" -> openMonitoring("1")
                    "2" -> payPalPayment()
                    "3" -> cardPayment()
                }
            } else {
                Toast.makeText(this, "Please try again later.", Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { error ->
            Toast.makeText(this, "Network error. Please try again Later.", Toast.LENGTH_LONG).show()
        }) {
            // Volley calls getParams when it builds the body, so order, mycart and paytype are
            // read at send time; the copy keeps order itself unchanged.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>(order)
                // Example from the test cart: two pipe-separated records become "102|Double
                // Burger|…\n103|Fries|…", in the HashMap's iteration order.
                params["mycart"] = mycart.values.joinToString("\n")
                params["paytype"] = paytype
                return params
            }
        }
        queue.add(sr)
    }

    private fun payPalPayment() {
        val config = PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId(PaypalConfig.PAYPAL_CLIENT_ID)
        // BigDecimal parses paymentAmount, so it must be a plain decimal string such as "346.0";
        // the amount is charged in PHP with the store name as the item description.
        val payment = PayPalPayment(BigDecimal(order["paymentAmount"]), "PHP", order["supp_name"],
            PayPalPayment.PAYMENT_INTENT_SALE)
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config)
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment)
        startActivityForResult(intent, PAYPAL_REQUEST_CODE)
    }

    /**
     * Posts the stored cart id with the amount and expects urlw, id and client_key in the first
     * array element, all passed to secure3d.
     */
    private fun cardPayment() {
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url_card, Response.Listener { response ->
            val jobject = JSONArray(response).getJSONObject(0)
            val intent = Intent(this, secure3d::class.java)
            intent.putExtra("urlw", jobject.getString("urlw"))
            intent.putExtra("id", jobject.getString("id"))
            intent.putExtra("client_key", jobject.getString("client_key"))
            startActivityForResult(intent, SECURE3D_REQUEST_CODE)
        }, Response.ErrorListener { error ->
            Toast.makeText(this, "Network error. Please try again Later.", Toast.LENGTH_LONG).show()
        }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["cart_id"] = cartid
                params["amount"] = order["paymentAmount"]!!
                return params
            }
        }
        queue.add(sr)
    }

    /**
     * Monitoring and success both get exactly this set, so an extra either of them needs must be
     * added here.
     */
    private fun userExtras(intent: Intent) {
        intent.putExtra("ufname", ufname)
        intent.putExtra("ulname", ulname)
        intent.putExtra("uusername", order["uusername"])
        intent.putExtra("cartid", cartid)
        intent.putExtra("delto", order["delto"])
        intent.putExtra("sessionStart", order["sessionStart"])
        intent.putExtra("budgetlimit", order["budgetlimit"])
        intent.putExtra("seekrcoins", order["seekrcoins"])
    }

    private fun openMonitoring(pt_id: String) {
        val intent = Intent(this, Monitoring::class.java)
        userExtras(intent)
        intent.putExtra("pt_id", pt_id)
        startActivity(intent)
        // finish() drops CheckOut from the back stack, so Back from Monitoring does not return to
        // checkout.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or data-less result from any child is dropped and the user stays on
        // checkout.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            PAYPAL_REQUEST_CODE -> {
                // The confirmation is passed on as JSON text indented by 4; success reads the
                // payment state from it, and nothing here checks that state.
                val confirm = data.getSerializableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION) as PaymentConfirmation
                val intent = Intent(this, success::class.java)
                userExtras(intent)
                intent.putExtra("PaymentDetails", confirm.toJSONObject().toString(4))
                startActivityForResult(intent, SUCCESS_REQUEST_CODE)
            }
            SECURE3D_REQUEST_CODE -> {
                // Only an OK result matters for card payment; idw is logged, and Monitoring then
                // opens with pt_id "3".
                Log.i(TAG, "3-D Secure done for " + data.getStringExtra("idw"))
                openMonitoring("3")
            }
        }
    }
}
