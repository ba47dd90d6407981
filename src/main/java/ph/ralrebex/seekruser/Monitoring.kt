/*
 * Tracks one placed order: it reads cart and user details from the launching intent, then polls
 * the server from a Handler tick that re-posts itself every 5000 ms on the main looper. Each tick
 * either re-checks payment while verifypaymentstat is 1, or, while statRequest is 1, fetches the
 * order status into counter and redraws the progress steps through updateProgress. A status of 2
 * fetches the driver details into the driver views, and a status of 5 reveals three rating faces
 * whose clicks post a rating. The one button and the back key either cancel the order or return to
 * searchStore, depending on counter.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray

/**
 * State is kept in mutable fields that the Handler tick, the request callbacks and the click
 * handlers all read and change; counter, verifypaymentstat and statRequest together decide what
 * each tick does.
 */
class Monitoring : AppCompatActivity() {

    val TAG = "Monitoring"

    var counterSeekr = 0
    /**
     * Each endpoint string is built once per instance by appending a path to globals().ip_static;
     * each request method below posts to exactly one of them.
     */
    var url3  = globals().ip_static+"food-master/api/request_stat.php"
    var url4  = globals().ip_static+"food-master/api/driver/api/driver_details.php"
    var url5  = globals().ip_static+"food-master/api/cancel_order.php"

    var url6  = globals().ip_static+"food-master/api/riderrating.php"
    var url7  = globals().ip_static+"food-master/api/check_paystat.php"
    var jsn = ""
    var jsonCartdetails = ""
    var jsonCartInsert = ""
    /**
     * Holds the last order_stat parsed by requeststatus. It starts at 1, so before any response
     * arrives the button acts as a cancel and updateProgress changes nothing.
     */
    var counter = 1

    /**
     * Assigned in monitoringLoop, which onCreate calls before onResume and onPause can run;
     * touching it earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var mainHandler: Handler
    /**
     * Set to 1 for pt_id 3, 5 and 6 and set back to 0 when the payment endpoint answers approved
     * or disapproved; while it is 1, ticks only re-check payment.
     */
    var verifypaymentstat = 0
    /**
     * Counts the updateProgress passes made with counter 5, so the rating views are made visible
     * only on the first of them.
     */
    var feedbackCounter = 0
    /**
     * Set to 1, 2 or 3 by sadClick, happyClick and veryhappyClick, and sent as rate by sendRating.
     */
    var rating = 0
    /**
     * Milliseconds counted by status-polling ticks, +5000 per tick whenever payment is not being
     * verified; requeststatus compares it with 90000.
     */
    var timercounter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitoring)

        //background color
        var ll_master = findViewById<View>(R.id.constraintLayout2)
        ll_master.setBackgroundColor(getResources().getColor(R.color.colorbackground));

        //button starts as a disabled cancel button
        var button = findViewById(R.id.button) as Button
        button.setEnabled(false)
        button.setText("Cancel Order")

        //visibility
        val s1 = findViewById(R.id.s1) as TextView
        // All later step labels, driver views and rating views start hidden, and updateProgress
        // and requestDriverDetails reveal them as the status advances.
        val s2 = findViewById(R.id.s2) as TextView
        s2.setVisibility(View.GONE)

        val s4 = findViewById(R.id.s4) as TextView
        s4.setVisibility(View.GONE)

        val s5 = findViewById(R.id.s5) as TextView
        s5.setVisibility(View.GONE)

        val driverName = findViewById(R.id.driverName) as TextView
        driverName.setVisibility(View.GONE)

        val driverCp = findViewById(R.id.driverCp) as TextView
        driverCp.setVisibility(View.GONE)

        val driverPlate = findViewById(R.id.driverPlate) as TextView
        driverPlate.setVisibility(View.GONE)

        val driverVehicleDesc = findViewById(R.id.driverVehicleDesc) as TextView
        driverVehicleDesc.setVisibility(View.GONE)

        val delrating = findViewById(R.id.delrating) as TextView
        delrating.setVisibility(View.GONE)

        val sad = findViewById(R.id.sad) as ImageView
        sad.setVisibility(View.GONE)

        val happy = findViewById(R.id.happy) as ImageView
        happy.setVisibility(View.GONE)

        val veryhappy = findViewById(R.id.veryhappy) as ImageView
        veryhappy.setVisibility(View.GONE)

        val notgoodtext= findViewById(R.id.notgoodtext) as TextView
        notgoodtext.setVisibility(View.GONE)

        val goodtext= findViewById(R.id.goodtext) as TextView
        goodtext.setVisibility(View.GONE)

        val greattext = findViewById(R.id.greattext) as TextView
        greattext.setVisibility(View.GONE)

        Log.i(TAG, "im here")

        //get all details carried on in the intent
        ufname = intent.getStringExtra("ufname")
        cartID = intent.getStringExtra("cartid")
        delto = intent.getStringExtra("delto")

        ulname = intent.getStringExtra("ulname")
        uusername = intent.getStringExtra("uusername")

        sessionStart = intent.getStringExtra("sessionStart")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")

        var pt_id = intent.getStringExtra("pt_id")
        Log.i("monitoring", "pt_id " +  pt_id)
        // pt_id picks the starting button state: only "1" leaves Cancel Order enabled, while "3",
        // "5" and "6" also mark payment as unverified and start a payment check. Any other value,
        // including null, matches no branch and keeps the disabled Cancel Order button.
        when(pt_id){
            "1"->{
                button.setEnabled(true)

            }
            "2"->{
                button.setEnabled(false)
                button.setText("processing...")
            }
            "3"->{
                s1.setText("verifying payment")

                verifypaymentstat = 1
                verifypayment()
                button.setEnabled(false)
                button.setText("processing...")

            }
            "4"->{
                button.setEnabled(false)
                button.setText("processing...")
            }
            "5"->{
                s1.setText("verifying payment")

                verifypaymentstat = 1
                verifypayment()
                button.setEnabled(false)
                button.setText("processing...")

            }
            "6"->{
                s1.setText("verifying payment")

                verifypaymentstat = 1
                verifypayment()
                button.setEnabled(false)
                button.setText("processing...")

            }
            "7"->{
                button.setEnabled(false)
                button.setText("processing...")
            }
        }


        Log.i(TAG, "im here " + cartID + " " + ufname)

        // monitoringLoop must run before the first onResume, which posts the tick on mainHandler.
        // requeststatus sets statRequest to 1, which lets later ticks keep polling the status.
        verifypayment()
        monitoringLoop()
        requeststatus()
    }

    /**
     * Only creates the Handler; the loop itself starts when onResume posts updateTextTask.
     */
    fun monitoringLoop(){
        mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Each run does one unit of work and then re-posts itself 5000 ms later, so one pending copy
     * stays queued until onPause removes it. Example: with verifypaymentstat 0 and statRequest 1,
     * eighteen runs bring timercounter from 0 to 90000.
     */
    private val updateTextTask = object : Runnable {
        override fun run() {
            if (verifypaymentstat == 1){
                verifypayment()
            } else {
                // The timer advances only outside payment checking, so time spent waiting for
                // payment approval does not count toward the no-driver prompt. It still advances
                // after statRequest drops to 0.
                timercounter += 5000

                if (statRequest == 1){
                    requeststatus()
                    // updateProgress runs straight after the request is queued, so it draws the
                    // counter stored by an earlier response rather than by the request just
                    // queued.
                    updateProgress()
                }

            }

            mainHandler.postDelayed(this, 5000)
        }
    }

    override fun onPause() {
        super.onPause()

        // Removes the pending tick so no requests are sent while the activity is paused; onResume
        // posts a fresh run.
        mainHandler.removeCallbacks(updateTextTask)
    }

    override fun onResume() {
        super.onResume()
        mainHandler.post(updateTextTask)
    }


    /**
     * Maps counter to the visible steps; values outside 2 to 5, including 1, change nothing. Each
     * higher step dims the earlier labels to alpha 0.4 and shows the next label, and from 2 on the
     * button becomes an enabled Main Menu button whose click goes through mainMenu.
     */
    fun updateProgress() {

        if (counter == 2){
            val s1 = findViewById(R.id.s1) as TextView
            s1.setAlpha(0.4F)

            val s2 = findViewById(R.id.s2) as TextView
            s2.setVisibility(View.VISIBLE)

            val button = findViewById(R.id.button) as Button
            button.setEnabled(true)
            button.setText("Main Menu")
        }



        // Status 3 only re-enables the button and leaves the labels as earlier ticks set them.
        if (counter == 3){
            val button = findViewById(R.id.button) as Button
            button.setEnabled(true)

        }

        if (counter == 4){
            val button = findViewById(R.id.button) as Button
            button.setEnabled(true)

            val s2 = findViewById(R.id.s2) as TextView
            s2.setAlpha(0.4F)

            val s1 = findViewById(R.id.s1) as TextView
            s1.setAlpha(0.4F)

            val s4 = findViewById(R.id.s4) as TextView
            s4.setVisibility(View.VISIBLE)


            button.setText("Main Menu")
        }

        // Status 5 is the final state: all step labels are shown dimmed except s5, the waiting
        // text and progress_2 are hidden, and the thank-you line uses ufname.
        if (counter == 5){
            val button = findViewById(R.id.button) as Button
            button.setEnabled(true)

            val s2 = findViewById(R.id.s2) as TextView
            s2.setVisibility(View.VISIBLE)

            val s4 = findViewById(R.id.s4) as TextView
            s4.setVisibility(View.VISIBLE)
            s4.setAlpha(0.4F)
            s2.setAlpha(0.4F)

            val s1 = findViewById(R.id.s1) as TextView
            s1.setAlpha(0.4F)

            val s5 = findViewById(R.id.s5) as TextView
            s5.setVisibility(View.VISIBLE)

            val pleasewait = findViewById(R.id.pleasewait) as TextView
            pleasewait.setVisibility(View.GONE)

            var progressBar2 = findViewById(R.id.progressBar_2) as ProgressBar
            progressBar2.setVisibility(View.GONE)

            button.setText("Main Menu")

            var progressBar2checkout = findViewById(R.id.progressBar_2) as ProgressBar
            progressBar2checkout.setVisibility(View.GONE)



            val textView = findViewById(R.id.textView) as TextView
            textView.setText("Thank you " + ufname + "! Job is completed.")


            // Example: on the first tick with counter 5, feedbackCounter is 0, so the faces and
            // their labels are shown and it becomes 1. Later ticks skip this block while the count
            // keeps rising.
            if (feedbackCounter == 0){

                val delrating = findViewById(R.id.delrating) as TextView
                delrating.setVisibility(View.VISIBLE)

                val sad = findViewById(R.id.sad) as ImageView
                sad.setVisibility(View.VISIBLE)

                val happy = findViewById(R.id.happy) as ImageView
                happy.setVisibility(View.VISIBLE)

                val veryhappy = findViewById(R.id.veryhappy) as ImageView
                veryhappy.setVisibility(View.VISIBLE)

                val notgoodtext= findViewById(R.id.notgoodtext) as TextView
                notgoodtext.setVisibility(View.VISIBLE)

                val goodtext= findViewById(R.id.goodtext) as TextView
                goodtext.setVisibility(View.VISIBLE)

                val greattext = findViewById(R.id.greattext) as TextView
                greattext.setVisibility(View.VISIBLE)

                val textView13 = findViewById(R.id.textView13) as TextView
                textView13.setVisibility(View.GONE)



            }

            feedbackCounter = feedbackCounter + 1
        }
    }

    var ufname = ""
    var ulname = ""
    var uphone = ""

    var uusername = ""
    var lat1 = ""
    var lon1 = ""
    var pTtl = ""
    var pDelCharge = ""
    var pGrandTtl = ""
    var pttlcost = ""
    var supplier = ""

    var ptype = ""

    /**
     * Becomes 1 once requeststatus runs, which lets the tick poll the status. Only a disapproved
     * payment sets it back to 0, and nothing in this class sets it to 1 again after that, so
     * status polling stops.
     */
    var statRequest = 0

    var delivery_address = ""
    var uName = ""
    var order_stat = ""

    var itemsList = ArrayList<String>()
    var qtyList = ArrayList<String>()
    var priceList = ArrayList<String>()
    var discountList = ArrayList<String>()
    var costList = ArrayList<String>()

    var cartID = ""
    var delto = ""
    /**
     * Filled from the driver-details response and sent by sendRating; it stays empty if no driver
     * details ever arrived.
     */
    var driver_id = ""



    var sessionStart = ""
    var budgetlimit = ""
    var seekrcoins = ""



    /**
     * Posts cart_id and expects a JSON array whose first object carries order_stat as a numeric
     * string, which is parsed into counter. A non-numeric value makes parseInt throw
     * NumberFormatException inside the listener. On a network error only a log line is written and
     * counter keeps its old value.
     */
    fun requeststatus(){
        statRequest = 1
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url3,
            Response.Listener<String>
            { response ->

                // response
                Log.i(TAG, "Url3 response " + response)

                if (response != null){

                    // An empty array makes getJSONObject(0) throw JSONException before counter
                    // changes.
                    var jArray = JSONArray(response)
                    var jparser = jArray.getJSONObject(0)
                    counter = Integer.parseInt(jparser.getString("order_stat"))

                    if (counter > 0){
                        if (counter == 1){
                           // The prompt appears only if a status-1 response arrives while
                           // timercounter is exactly 90000, which is after 18 ticks outside
                           // payment checking; the next tick moves it past 90000, so the test
                           // matches only within that window. Choosing yes just closes the dialog
                           // and polling goes on, while No cancels the order and finishes this
                           // activity.
                           if (timercounter == 90000){
                               val builder = AlertDialog.Builder(this)

                               builder.setMessage("Sorry, There is no available Seekr driver at the moment. Would you like to wait?")
                                   .setCancelable(false)
                                   .setPositiveButton("yes", DialogInterface.OnClickListener { dialog, id ->
                                   dialog.cancel()
                               })
                                   .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                                       canceOrder()
                                       finish()
                               })
                               val alert = builder.create()
                               alert.setTitle("Seekr")
                               alert.show()
                           }

                        }

                        // Runs on every status-2 response, so the driver views are refreshed each
                        // tick while the status stays at 2.
                        if (counter == 2){
                            requestDriverDetails()
                        }
                    }

                    Log.i(TAG, "status is " + counter)
                }

            },
            Response.ErrorListener
            {
                // error
                Log.i(TAG, "Sorry we can not process your request at the moment. Please try again later.")
            }
        ) {
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["cart_id"] = cartID
                return params
            }
        }
        queue.add(sr)
    }

    /**
     * Posts cart_id and reads fname, lname, phone, plate_num, vehicle, imagename and driver_id
     * from the first array element. A missing key makes getString throw JSONException before any
     * view is updated. driver_id is kept for sendRating.
     */
    internal fun requestDriverDetails(){


        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url4,
            Response.Listener<String>
            { response ->

                // response
                Log.i(TAG, "Url3 response " + response)

                if (response != null){

                    var jArray = JSONArray(response)
                    var jparser = jArray.getJSONObject(0)
                    var driverFname = jparser.getString("fname")
                    var driverLname = jparser.getString("lname")
                    var driverNum = jparser.getString("phone")
                    var driverVehicleNum = jparser.getString("plate_num")
                    var driverVehicleDesc = jparser.getString("vehicle")
                    var driverImage = jparser.getString("imagename")
                    driver_id = jparser.getString("driver_id")

                        val driverName = findViewById(R.id.driverName) as TextView
                        driverName.setText(driverFname + " " + driverLname)

                        val driverCp = findViewById(R.id.driverCp) as TextView
                        driverCp.setText(driverNum)

                        val t3 = findViewById(R.id.driverVehicleDesc) as TextView
                        t3.setText(driverVehicleDesc)


                        val driverPlate = findViewById(R.id.driverPlate) as TextView
                        driverPlate.setText(driverVehicleNum)

                        driverName.setVisibility(View.VISIBLE)
                        driverCp.setVisibility(View.VISIBLE)
                        driverPlate.setVisibility(View.VISIBLE)
                        t3.setVisibility(View.VISIBLE)

                    // Glide loads imagename as given into idriverPic and shows icon_v3_final_2 if
                    // that load fails.
                    val options = RequestOptions()
                        .error(R.drawable.icon_v3_final_2)

                    Glide.with(this)
                        .applyDefaultRequestOptions(options)
                        .load(driverImage)
                        .into(findViewById<ImageView>(R.id.idriverPic));


                        // Only the label changes here; updateProgress enables the button once it
                        // sees counter 2.
                        val button = findViewById(R.id.button) as Button
                        button.setText("Main Menu")



                    Log.i(TAG, "status is " + counter)
                }

            },
            Response.ErrorListener
            {
                // error
                Log.i(TAG, "Sorry we can not process your request at the moment. Please try again later.")
            }
        ) {
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["cart_id"] = cartID


                return params
            }
        }
        queue.add(sr)
    }


    /**
     * What the button does depends on counter. At 1 it asks to confirm a cancel and calls
     * canceOrder on YES. At 5 or more it leaves at once through goMain. At any other value below 5
     * it asks first, and Monitor Order just closes the dialog.
     */
    fun mainMenu(view: View) {

        if (counter == 1){
            val builder = AlertDialog.Builder(this)

            builder.setMessage("Are you sure you want to cancel your order?")
                .setCancelable(false)
                .setPositiveButton("YES", DialogInterface.OnClickListener { dialog, id ->
                    canceOrder()
                })
                .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()
        }else if (counter >= 5){

            goMain()

        }else if (counter < 5){

            val builder = AlertDialog.Builder(this)

            builder.setMessage("Note: You can monitor the status of your order at 'view orders' page. \n\nProceed to main page now?")
                .setCancelable(false)
                .setPositiveButton("YES", DialogInterface.OnClickListener { d, id ->
                    goMain()
                })
                .setNegativeButton("Monitor Order", DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()

        }

    }

    /**
     * Carries the user and session extras to searchStore, then finishes this activity so it is no
     * longer on the back stack.
     */
    fun goMain(){
        val intent = Intent(this, searchStore::class.java)
        intent.putExtra("fname",ufname)
        intent.putExtra("username",uusername)
        intent.putExtra("lname",ulname)
        intent.putExtra("delto",delto)
        intent.putExtra("delto",delto)
        intent.putExtra("sessionStart", sessionStart)
        intent.putExtra("budgetlimit",budgetlimit)
        intent.putExtra("seekrcoins",seekrcoins)

        startActivity(intent)
        finish()
    }

    /**
     * Posts cart_id to the cancel endpoint. The response must be a non-empty JSON array, or
     * getJSONObject(0) throws. After that a toast is shown and goMain leaves this screen. On a
     * network error only a log line is written and the user stays here.
     */
    fun canceOrder(){
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url5,
            Response.Listener<String>
            { response ->

                // response
                Log.i(TAG, "Url3 response " + response)

                if (response != null){

                    var jArray = JSONArray(response)
                    jArray.getJSONObject(0)


                    Toast.makeText(
                        this,
                        "Your order has been cancelled.",
                        Toast.LENGTH_LONG
                    ).show()

                    goMain()


                    Log.i(TAG, "status is " + counter)
                }

            },
            Response.ErrorListener
            {
                // error
                Log.i(TAG, "Sorry we can not process your request at the moment. Please try again later.")
            }
        ) {
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["cart_id"] = cartID


                return params
            }
        }
        queue.add(sr)
    }


    /**
     * Posts cart_id and acts on paystat from the first array element. "pending" changes nothing,
     * so the next tick asks again, and an empty array also leaves everything as it was. "approved"
     * clears verifypaymentstat, so ticks move on to status polling. "disapproved" clears both
     * verifypaymentstat and statRequest, so later ticks send no requests.
     */
    fun verifypayment(){
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url7,
            Response.Listener<String>
            { response ->

                // response
                Log.i(TAG, "Url3 response " + response)

                    var jArray = JSONArray(response)
                    if (jArray.length() > 0){
                        var jparser = jArray.getJSONObject(0)
                        var paystat = jparser.getString("paystat")
                        Log.i("monitoring", "paystat " +  paystat + " ")

                        when(paystat){
                            "pending"->{

                            }
                            "approved"->{
                                val s1 = findViewById(R.id.s1) as TextView
                                s1.setText("Looking for a Seekr")

                                // Both lookups target progressBar_2, so it ends up visible after
                                // this branch.
                                var progressBar2 = findViewById(R.id.progressBar_2) as ProgressBar
                                progressBar2.setVisibility(View.GONE)

                                verifypaymentstat = 0


                                var progressBar2checkout = findViewById(R.id.progressBar_2) as ProgressBar
                                progressBar2checkout.setVisibility(View.VISIBLE)

                            }
                            "disapproved"->{
                                val s1 = findViewById(R.id.s1) as TextView
                                s1.setText("payment unverified")

                                var progressBar2checkout = findViewById(R.id.progressBar_2) as ProgressBar
                                progressBar2checkout.setVisibility(View.GONE)
                                statRequest = 0

                                val pleasewait = findViewById(R.id.pleasewait) as TextView
                                pleasewait.setText("Please contact our customer service.")

                                var button = findViewById(R.id.button) as Button
                                // The button's click goes through mainMenu, which chooses its
                                // action from whatever counter holds at that time.
                                button.setEnabled(true)

                                verifypaymentstat = 0
                            }
                        }

                    }




                    Log.i(TAG, "status is " + counter)


            },
            Response.ErrorListener
            {
                // error
                Log.i(TAG, "Sorry we can not process your request at the moment. Please try again later.")
            }
        ) {
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()
                params["cart_id"] = cartID


                return params
            }
        }
        queue.add(sr)
    }






    /**
     * super is not called, so back never closes the screen directly. Each branch shows a
     * confirmation where yes leaves through goMain and No closes the dialog.
     */
    override fun onBackPressed() {

        if (verifypaymentstat == 1){
            val builder = AlertDialog.Builder(this)

            builder.setMessage("Note: You can monitor the status of your order at 'view orders' page.\n\nProceed to main page now?")
                .setCancelable(false)
                .setPositiveButton("yes", DialogInterface.OnClickListener { d, id ->

                    goMain()
                })
                .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()


        } else {
            val builder = AlertDialog.Builder(this)

            builder.setMessage("Note: You can monitor the status of your order at 'view orders' page.\n\nProceed to main page now?")
                .setCancelable(false)
                .setPositiveButton("yes", DialogInterface.OnClickListener { d, id ->

                    goMain()
                })
                .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()
        }



    }


    /**
     * Stores rating 3 and posts it, thanks the user, dims the other two faces and their labels to
     * alpha 0.2, and disables all three faces so these views send no second rating.
     */
    fun veryhappyClick(view: View) {
        rating = 3
        sendRating()

        val delrating = findViewById(R.id.delrating) as TextView
        delrating.setVisibility(View.VISIBLE)
        delrating.setText("Thank you for your feedback!")

        val sad = findViewById(R.id.sad) as ImageView
        sad.setAlpha(0.2F)

        val happy = findViewById(R.id.happy) as ImageView
        happy.setAlpha(0.2F)

        val veryhappy = findViewById(R.id.veryhappy) as ImageView
        veryhappy.setVisibility(View.VISIBLE)

        val notgoodtext= findViewById(R.id.notgoodtext) as TextView
        notgoodtext.setAlpha(0.2F)

        val goodtext= findViewById(R.id.goodtext) as TextView
        goodtext.setAlpha(0.2F)

        val greattext = findViewById(R.id.greattext) as TextView
        greattext.setVisibility(View.VISIBLE)

        sad.setEnabled(false)
        happy.setEnabled(false)
        veryhappy.setEnabled(false)


    }

    /**
     * Same flow as veryhappyClick with rating 2, keeping the happy face and its label at full
     * alpha.
     */
    fun happyClick(view: View) {

        rating = 2
        sendRating()
        val delrating = findViewById(R.id.delrating) as TextView
        delrating.setVisibility(View.VISIBLE)
        delrating.setText("Thank you for your feedback!")

        val sad = findViewById(R.id.sad) as ImageView
        sad.setAlpha(0.2F)

        val happy = findViewById(R.id.happy) as ImageView
        happy.setVisibility(View.VISIBLE)

        val veryhappy = findViewById(R.id.veryhappy) as ImageView
        veryhappy.setAlpha(0.2F)

        val notgoodtext= findViewById(R.id.notgoodtext) as TextView
        notgoodtext.setAlpha(0.2F)

        val goodtext= findViewById(R.id.goodtext) as TextView
        goodtext.setVisibility(View.VISIBLE)

        val greattext = findViewById(R.id.greattext) as TextView
        greattext.setAlpha(0.2F)

        sad.setEnabled(false)
        happy.setEnabled(false)
        veryhappy.setEnabled(false)




    }

    /**
     * Same flow with rating 1, keeping the sad face and its label at full alpha.
     */
    fun sadClick(view: View) {
        rating = 1
        sendRating()

        val delrating = findViewById(R.id.delrating) as TextView
        delrating.setVisibility(View.VISIBLE)
        delrating.setText("Thank you for your feedback!")

        val sad = findViewById(R.id.sad) as ImageView
        sad.setVisibility(View.VISIBLE)

        val happy = findViewById(R.id.happy) as ImageView
        happy.setAlpha(0.2F)

        val veryhappy = findViewById(R.id.veryhappy) as ImageView
        veryhappy.setAlpha(0.2F)

        val notgoodtext= findViewById(R.id.notgoodtext) as TextView
        notgoodtext.setVisibility(View.VISIBLE)

        val goodtext= findViewById(R.id.goodtext) as TextView
        goodtext.setAlpha(0.2F)

        val greattext = findViewById(R.id.greattext) as TextView
        greattext.setAlpha(0.2F)

        sad.setEnabled(false)
        happy.setEnabled(false)
        veryhappy.setEnabled(false)



    }


    /**
     * Posts username, driver_id, rate, cart_id and an empty remarks field. From the first element
     * of the response array it only logs the success value.
     */
    private fun sendRating() {
        Log.i(TAG, "update paycart")
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url6,
            Response.Listener<String>
            { response ->


                // response

                var jrArray = JSONArray(response)
                var jrparser = jrArray.getJSONObject(0)
                var jr = jrparser.getString("success")

                Log.i(TAG, "update response success: " +  jr)



            },
            Response.ErrorListener
            {
                // error
                Log.i(TAG, "Please try again later")
                // The error path hides progressBar2checkout, an id that is not progressBar_2,
                // which the rest of this class shows and hides.
                var progressBar2checkout = findViewById(R.id.progressBar2checkout) as ProgressBar
                progressBar2checkout.setVisibility(View.GONE)

            }
        ) {
            override fun getParams(): MutableMap<String, String>? {
                val params = HashMap<String, String>()

                params["username"] = uusername.toString()
                params["driver_id"] = driver_id.toString()
                params["rate"] = rating.toString()
                params["cart_id"] = cartID.toString()
                params["remarks"] = ""

                return params
            }
        }
        queue.add(sr)
    }

}
