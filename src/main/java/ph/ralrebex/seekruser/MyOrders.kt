/*
 * Shows the signed-in user's order history. onCreate reads the user fields from the launching
 * intent, creates the adapter over an empty list and calls loaddata. loaddata posts the username
 * to the order-history endpoint and parses the reply as a JSON array. Only a reply that parses
 * attaches the adapter and fills it through DatasourceMyOrders; a parse or network failure shows a
 * toast and hides the spinner. Tapping a row calls onItemClickMyOrders, which opens MyOrderDetails
 * for that order.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import ph.ralrebex.seekruser.model.DatasourceMyOrders

class MyOrders : AppCompatActivity(), onOrderClickListenter {


    private lateinit var MyOrdersAdaptor: MyOrdersRecyclerAdapter
    /**
     * Holds the last reply that parsed as a JSON array; a failed parse leaves the previous value
     * in place.
     */
    var jsnArray: JSONArray = JSONArray()
    var myOrderlist: List<ph.ralrebex.seekruser.model.MyOrders> = ArrayList<ph.ralrebex.seekruser.model.MyOrders>()
    /**
     * These are set in onCreate from the intent extras fname, lname, username and useraddress, so
     * the launching intent must supply all four. uusername must be set before loaddata runs,
     * because getParams reads it when the request is sent.
     */
    lateinit var ufname: String
    lateinit var ulname: String
    lateinit var uusername: String
    lateinit var uaddress: String
    val TAG: String = "Order"


    var url = globals().ip_static + "food-master/api/orderhist.php"

    var mAuthorization = "1"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        val loading: ProgressBar? = findViewById(R.id.progressBarMyorders)
        loading!!.visibility = View.GONE

        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        uaddress = intent.getStringExtra("useraddress")

        val myordettoo: View = findViewById(R.id.mo1)
        myordettoo.setBackgroundColor(resources.getColor(R.color.colorbackground))

        val myOrdersrv: RecyclerView = findViewById(R.id.MyOrdersRecyclerView)


        myOrdersrv.layoutManager = LinearLayoutManager(this)
        // The adapter starts over the empty myOrderlist and is attached to the RecyclerView only
        // after the first reply that parses, so no rows are drawn until then.
        MyOrdersAdaptor = MyOrdersRecyclerAdapter(myOrderlist, this)

        loaddata()


    }

    private fun loaddata() {

        val loading: ProgressBar? = findViewById(R.id.progressBarMyorders)
        loading!!.visibility = View.VISIBLE
        Log.i(TAG, "loading data from web")
        val requestQueue: RequestQueue = sharedQueue(this)
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                val stat = response.length
                try {
                    // Any body that is not a JSON array, such as a JSON object, goes to the catch
                    // branch and shows the same toast as a network failure.
                    jsnArray = JSONArray(response)
                } catch (e: JSONException) {
                    Log.i(TAG,"Please try again later")
                    Toast.makeText(this,"Network error. Please try again Later.",Toast.LENGTH_LONG).show()
                    loading.visibility = View.GONE
                    return@Listener
                }
                Log.i(TAG, response.toString())
                // The adapter is attached before addDataSet swaps in the rows. submitMyOrders does
                // not notify the adapter, so the rows appear because the RecyclerView does its
                // layout after this callback returns.
                initRecyclerView()
                addDataSet()
                val loading: ProgressBar? = findViewById(R.id.progressBarMyorders)
                loading!!.visibility = View.GONE
            },
            Response.ErrorListener { error ->

                Log.i(TAG,"Please try again later")
                Toast.makeText(this,"Network error. Please try again Later.",Toast.LENGTH_LONG).show()

                val loading: ProgressBar? = findViewById(R.id.progressBarMyorders)
                loading!!.visibility = View.GONE
            }) {
            // The POST form carries a single field: the username read in onCreate.
            override fun getParams(): Map<String, String> {
                val params =
                    HashMap<String, String>()

                params["username"] = uusername

                return params
            }

        }
        requestQueue.add(stringRequest)
    }



    private fun initRecyclerView() {
        Log.i(TAG, "layout Manager initialize trying")

        // Each call adds another decoration; loaddata runs only from onCreate, so one is added per
        // activity instance.
        val topped: TopSpacingListDecor = TopSpacingListDecor(15)

        findViewById<RecyclerView>(R.id.MyOrdersRecyclerView).addItemDecoration(topped)

        findViewById<RecyclerView>(R.id.MyOrdersRecyclerView).apply {
            adapter = MyOrdersAdaptor

        }
    }

    private fun addDataSet() {
        Log.i(TAG, "addDataSet")
        val data = DatasourceMyOrders.createMyOrderSet(jsnArray)
        MyOrdersAdaptor.submitMyOrders(data)
        // myOrderlist is reassigned to the same list the adapter now holds, so the two references
        // stay in step.
        myOrderlist = data
    }


    /**
     * Passes the tapped order's cart_id and status, plus the current username, to MyOrderDetails;
     * position is not used.
     */
    override fun onItemClickMyOrders(item: ph.ralrebex.seekruser.model.MyOrders, position: Int) {

        val cart_id = item.cart_id
        val status = item.status

        val intent =Intent(this, MyOrderDetails::class.java)
        intent.putExtra("cart_id", cart_id)
        intent.putExtra("status", status)
        intent.putExtra("username", uusername)
        startActivity(intent)


    }


}
