/*
 * Shows stores near a chosen delivery point, grouped by category with an ads row first, and routes
 * store and ad taps to other screens. onCreate reads the session and delivery choice from the
 * intent, picks coordinates from mpt, then starts two POSTs on the shared queue: loaddata for the
 * stores and loadscheme for a background image. loaddata keeps the reply in jsnObj, and initcat
 * turns it into category rows for CategoryRecyclerAdaptor. Later taps read jsnObj and the session
 * fields again: onItemClick2 routes by istieup, and onAddClick2 logs the ad and opens its URL or
 * its store. getIntentString must run before any request, because the requests and the screens
 * they open all read the fields it sets.
 */
package ph.ralrebex.seekruser

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.FusedLocationProviderClient
import java.text.DecimalFormat
import kotlin.math.floor
import kotlin.system.exitProcess
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ph.ralrebex.seekruser.model.allcategory
import ph.ralrebex.seekruser.model.catItemTest
import ph.ralrebex.seekruser.model.display
import ph.ralrebex.seekruser.model.storedata

class searchStore : AppCompatActivity(), onStoreItemClickListenter, onStoreItemClickListenter2 {

    lateinit var mFusedLocationClient: FusedLocationProviderClient
    lateinit var ufname : String
    lateinit var ulname : String
    lateinit var uusername : String
    /**
     * Declared lateinit; the adapter that initRecyclerView attaches to the store list.
     */
    private lateinit var storeAdaptor:RecyclerAdapter
    val TAG = "searchStore"
    /**
     * When 1, the next back press only resets it to 0 instead of asking to close the app.
     */
    var navToggle = 0
    /**
     * Each endpoint is the server base from globals().ip_static plus a path: url for loaddata,
     * url2 for loadEditProfile, url3_scheme for loadscheme and url4_ads_log for adsclick_log.
     */
    var url: String = globals().ip_static+"food-master/api/load_storesv2.php"
    var url2: String = globals().ip_static+"food-master/api/edit_user_profile.php"
    var url3_scheme: String = globals().ip_static+"food-master/api/appscheme.php"
    var url4_ads_log: String = globals().ip_static+"food-master/api/adsclick_log.php"
    var navToggleEditProfile = 0
    var jsnArray: JSONArray = JSONArray()
    /**
     * Holds the last parsed store reply. It stays an empty object until loaddata gets a reply, so
     * svclick sends "{}" if tapped before then. initcat and onAddClick2 read its "stores" array.
     */
    var jsnObj: JSONObject = JSONObject()
    var searchArray: List<String> = ArrayList()
    /**
     * Delivery coordinates set by getIntentString from mpt. They stay 0.0 when delto is not 1, 2
     * or 3, and every request and outgoing intent reads them.
     */
    var lat1 = 0.00
    var lon1 = 0.00
    var useraddress = ""
    var storelist: List<storedata> = ArrayList()
    var display1 : display? = null
    var news:String = ""

    private var categoryRecycler: RecyclerView? = null
    private var categoryRecyclerApdapter: CategoryRecyclerAdaptor? = null

    private var catitemRecyclerApdapter: CategoryItemRecyclerAdapter? = null
    /**
     * One allcategory per run of same-category stores, with the "ads" entry first. displaylist
     * receives a copy of it and is the list given to the adapter.
     */
    var catlist:  MutableList<allcategory> = ArrayList()
    var displaylist:  MutableList<allcategory> = ArrayList()
    var storelists : List<String> = ArrayList()
    var dispstorelist: List<String> = ArrayList()

    /**
     * Screen width in pixels, set in onCreate. setCategoryRecycler passes it to
     * CategoryRecyclerAdaptor when the store reply is handled.
     */
    var widthscreen = 0
    var userloc = ""
    /**
     * Delivery choice from the intent: 1 uses mpt's current location, and 2 and 3 use mpt's s1 and
     * s2 values. It is forwarded to every screen this activity opens.
     */
    var deltostat = 1
    lateinit var mainHandler: Handler
    var currentDate = ""
    var sessionStart = ""
    /**
     * Set by onAddClick2 just before adsclick_log, whose getParams reads it when the request body
     * is built.
     */
    var adsid = ""

    /**
     * Both values come from the intent as strings and are only passed on to other screens.
     */
    var budgetlimit = ""
    var seekrcoins = ""


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_store)

        //noStores
        val catitemList:  MutableList<catItemTest> = ArrayList()
        catitemList.add(catItemTest(1,R.drawable.background_gradient))
        // The "no stores" label stays hidden until loaddata gets a reply with an empty "stores"
        // array.
        findViewById<TextView>(R.id.noStores).visibility = View.GONE

        // This must come first. It fills uusername and lat1/lon1, which loaddata's getParams
        // reads, and reading the lateinit uusername before it is set would throw.
        getIntentString()
        loaddata()
        loadscheme()

        val displayMetrics = DisplayMetrics()
        // Reads the full display metrics through the activity's window manager. Only widthPixels
        // is kept.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        widthscreen = width

    }//eonCreate

    private fun getIntentString(){
        // Every extra read here is required. A missing extra throws at the !!, and a delto that is
        // not an integer makes parseInt throw NumberFormatException.
        deltostat = Integer.parseInt(intent.getStringExtra("delto")!!)
        ufname = intent.getStringExtra("fname")!!
        ulname = intent.getStringExtra("lname")!!
        uusername = intent.getStringExtra("username")!!
        sessionStart = intent.getStringExtra("sessionStart")!!
        budgetlimit = intent.getStringExtra("budgetlimit")!!

        //debug
        seekrcoins = intent.getStringExtra("seekrcoins")!!
        // Logs the coin and budget values taken from the intent.
        Log.i(TAG,"seekrcoins: " +seekrcoins + " budgetliit: "+budgetlimit)
        //eof debug
        if (deltostat == 1) {
            lat1 = mpt(this).getcurlat()!!.toDouble()
            lon1 = mpt(this).getcurlon()!!.toDouble()
            useraddress = mpt(this).getcuradd()!!
            //colors
            findViewById<Button>(R.id.btndeltofriend).setBackgroundColor(0xFF424242.toInt())
            findViewById<Button>(R.id.btndeltome).setBackgroundColor(0xFFFFCC00.toInt())
        }//delivery to me
        // Choices 2 and 3 both highlight the friend button and differ only in which stored
        // coordinates and address they load.
        if (deltostat == 2) {
            lat1 = mpt(this).gets1lat()!!.toDouble()
            lon1 = mpt(this).gets1lon()!!.toDouble()
            useraddress = mpt(this).gets1add()!!
            //colors
            findViewById<Button>(R.id.btndeltome).setBackgroundColor(0xFF424242.toInt())
            findViewById<Button>(R.id.btndeltofriend).setBackgroundColor(0xFFFFCC00.toInt())
        }
        if (deltostat == 3) {
            lat1 = mpt(this).gets2lat()!!.toDouble()
            lon1 = mpt(this).gets2lon()!!.toDouble()
            useraddress = mpt(this).gets2add()!!
            //colors
            findViewById<Button>(R.id.btndeltome).setBackgroundColor(0xFF424242.toInt())
            findViewById<Button>(R.id.btndeltofriend).setBackgroundColor(0xFFFFCC00.toInt())
        }
    }

    /**
     * Opens searchViewStore with the whole store reply as a JSON string and the current session.
     * The coordinates go under "lat"/"lon" here, while store screens get them as "lat1"/"lon1".
     */
    fun svclick(view: View) {
        var intt = Intent(this, searchViewStore::class.java)
        Log.i(TAG,lat1.toString()+" "+lon1.toString()+" svclick")
        intt.putExtra("jsonObject",jsnObj.toString())
        intt.putExtra("fname",ufname )
        intt.putExtra("username",uusername )
        intt.putExtra("lname",ulname )
        intt.putExtra("delto",deltostat.toString())
        intt.putExtra("sessionStart",sessionStart)
        intt.putExtra("budgetlimit",budgetlimit)
        intt.putExtra("seekrcoins",seekrcoins)
        intt.putExtra("useraddress",useraddress)
        intt.putExtra("lat",lat1.toString())
        intt.putExtra("lon",lon1.toString())
        startActivity(intt)

    }

    /**
     * Passes every menu selection straight to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }//onOptionsItemSelected

/**
 * Builds the category list with a vertical LinearLayoutManager and a new adapter, passing the
 * activity both as context and as the listener argument. Calling it again replaces the previous
 * adapter.
 */
private fun setCategoryRecycler(displaylist: List<allcategory>){
    categoryRecycler = findViewById(R.id.category_recyclerview)

    val layoutManager =  LinearLayoutManager(this)
    categoryRecycler!!.layoutManager = layoutManager
    categoryRecyclerApdapter = CategoryRecyclerAdaptor(this,displaylist,this,widthscreen)
    categoryRecycler!!.adapter = categoryRecyclerApdapter

    // A fixed size lets RecyclerView skip relayout when the adapter's contents change. Up to 20
    // off-screen rows are kept without rebinding.
    categoryRecycler!!.setHasFixedSize(true)
    categoryRecycler!!.setItemViewCacheSize(20)

}

 /**
  * Groups consecutive stores by category_name, so a category that reappears after another gets a
  * second row. For categories A, A, B, A the rows are ads, A, B, A. The lists are not cleared
  * here, so each call adds to the rows already in them.
  */
 private fun initcat(){
     val jsnArrayInner = jsnObj.getJSONArray("stores") //stores original para mga stores

     var category_name = ""
     var baggit = 0
     var prevCatName = ""
     //get ads list
     val storeadslist = Datasource.createDataSet(jsnObj,lon1,lat1,"ads")
     catlist.add(allcategory("ads",storeadslist))
     for (k in 0 until jsnArrayInner.length()) {
         val jstoreobj = jsnArrayInner.getJSONObject(k)
         category_name = jstoreobj.getString("category_name")
         // baggit counts stores that repeat the previous category. Trace: A gives 0 and adds a
         // row, the next A gives 1 and is skipped, B resets to 0 and adds a row.
         if (prevCatName == category_name) {
             baggit = baggit +1
             Log.i(TAG,"A "+k+" "+category_name)
         }
         else{
             baggit = 0
         }

         // one entry per run of stores sharing the same category
         if (baggit==0) {
             // The whole reply and the category name go to createDataSet, which builds the row's
             // store list.
             val storeTempList = Datasource.createDataSet(jsnObj,lon1,lat1,category_name)
             catlist.add(allcategory(category_name,storeTempList))
             Log.i(TAG, "yyy "+k+" "+category_name)
         }
         prevCatName = category_name
     }  //loop store end

     val cu = catlist.size
     // The adapter receives displaylist, not catlist.
     displaylist.addAll(catlist)
     setCategoryRecycler(displaylist)
}

    private fun initRecyclerView(){
        val decoration = TopBotSpacingListDecor(10)
        findViewById<RecyclerView>(R.id.storerecylerview).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.storerecylerview).adapter = storeAdaptor

    }

    private fun addDataSet(){
    }

    /**
     * Shows the spinner and posts the delivery coordinates and username to url. The reply is
     * parsed into jsnObj and turned into category rows by initcat.
     */
    fun loaddata()
    {
        findViewById<View>(R.id.llProgressBar2).visibility = View.VISIBLE
        Log.i(TAG,"loading data from web")
        // Every load goes on the app's one request queue.
        val queue = sharedQueue(this)



        val sr = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->

            response.length
            Log.i(TAG,"youlike "+response)
            // The response must always carry the "stores" array, even when it holds no stores;
            // any other reply is handled as a failed request.
            val jsnlen = try {
                // jsnObj is replaced before "stores" is read. A reply without that array still
                // overwrites the previous object before the catch returns.
                jsnObj = JSONObject(response)
                jsnObj.getJSONArray("stores").length()
            } catch (e: JSONException) {
                Log.i(TAG,"Please try again later")
                findViewById<View>(R.id.llProgressBar2).visibility = View.GONE
                return@Listener
            }
            Log.i("Seekr","#of stores "+jsnlen)
            // An empty array shows the "no stores" label, but initcat still runs and adds the ads
            // row.
            if (jsnlen == 0) {
                findViewById<TextView>(R.id.noStores).visibility = View.VISIBLE
            }
            if (!jsnObj.isNull("stores")) {
                initcat()
            }//data
            // The spinner is hidden on both the success and the error path.
            findViewById<View>(R.id.llProgressBar2).visibility = View.GONE

        }, Response.ErrorListener { _ ->
            Log.i(TAG,"Please try again later")
            findViewById<View>(R.id.llProgressBar2).visibility = View.GONE
        }) {

            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Doubles are sent in Kotlin's text form, so 10.0 goes as "10.0". getParams reads
                // the fields when Volley builds the body, not when the request is created.
                params["latitude"] = lat1.toString()
                params["longitude"] = lon1.toString()
                params["username"] = uusername
                return params
            }
        }
        queue.add(sr)

    } // lokdata

    /**
     * Posts an empty body to url3_scheme and, if the reply is usable, loads the first entry's
     * "backgrnd" image into the background view. Errors are only logged.
     */
    fun loadscheme()
    {
        Log.i(TAG,"loading data from web")
        val queue = sharedQueue(this)



        val sr = object : StringRequest(Request.Method.POST, url3_scheme, Response.Listener { response ->

            response.length
            Log.i(TAG,"background")
            response.length



            // Any other reply, such as an error page, also leaves the current background.
            val jsnArrayMP = try { JSONArray(response) } catch (e: JSONException) { return@Listener }
            var imageurl = ""

            val jlength = jsnArrayMP.length()

            Log.i(TAG,"imageurl length "+response+" length is "+jlength)
            if (jlength != 0) {
                // Only the first object of the array is used, and any others are ignored.
                val jo = jsnArrayMP.getJSONObject(0) //get first only
                imageurl = jo.getString("backgrnd")
                val urllen = imageurl.length
            Log.i(TAG,"imageurl length "+urllen)
                // An image URL of 10 characters or fewer leaves the current background unchanged.
                if ( urllen> 10) {
                    // No disk or memory caching, so every load fetches the image again.
                    // background_white is shown while loading and on failure.
                    val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .placeholder(R.drawable.background_white)
                        .error(R.drawable.background_white)


                    // Glide.with(this) ties the image request to this activity's lifecycle.
                    Glide.with(this)
                        .applyDefaultRequestOptions(options)
                        .load(imageurl)
                        .into(findViewById<ImageView>(R.id.imageViewback))
                } //glide
            }//if str length

        }, Response.ErrorListener { _ ->
            Log.i(TAG,"Please try again later")
        }) {

            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                return params
            }
        }
        queue.add(sr)

    }

    /**
     * Posts the username and the current adsid to url4_ads_log. The reply is read and logged but
     * changes no state.
     */
    fun adsclick_log()
    {
        Log.i(TAG,"loading data from web")
        val queue = sharedQueue(this)



        val sr = object : StringRequest(Request.Method.POST, url4_ads_log, Response.Listener { response ->

            response.length
            Log.i(TAG,"background")


            // The reply should be a JSON array whose first object has an "Error" key; any other
            // reply is ignored. The result is only logged.
            var responsestr = ""
            try {
                val jsnArray = JSONArray(response)

                // Only the first object's "Error" value is read. A reply that is not an array, has
                // no objects or lacks that key ends the listener at the catch.
                val jo = jsnArray.getJSONObject(0) //get first only
                responsestr = jo.getString("Error")
            } catch (e: JSONException) {
                return@Listener
            }


                Log.i(TAG,responsestr+" adsclick")

        }, Response.ErrorListener { _ ->
            Log.i(TAG,"Please try again later")
        }) {

            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["username"] = uusername
                params["adsid"] = adsid
                return params
            }
        }
        queue.add(sr)

    }




    /**
     * Posts an empty body to url2 with the spinner shown, and reports the result in a toast. Both
     * the success and the error path hide the spinner.
     */
    fun loadEditProfile(){
        findViewById<View>(R.id.llProgressBar2).visibility = View.VISIBLE
        Log.i(TAG,"loading data from web")
        val queue = sharedQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url2, Response.Listener { response ->

            response.length

            Log.i(TAG,response)
            // The reply is read as an integer, surrounding whitespace aside. Only 1 counts as
            // success and updates the stored username.
            if (response.trim().toIntOrNull() == 1) {
                Toast.makeText(this,"Profile update successful. Restart app to take effect properly.", Toast.LENGTH_LONG).show()
                // Saves the username this activity received from its intent through mpt.
                mpt(this).setUsername(uusername)
            }else{
                Toast.makeText(this,"Please try again later.",Toast.LENGTH_LONG).show()
            }

            findViewById<View>(R.id.llProgressBar2).visibility = View.GONE

        }, Response.ErrorListener { error ->
            Log.i(TAG,"Please try again later")
            findViewById<View>(R.id.llProgressBar2).visibility = View.GONE

        }) {

            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()

                return params
            }
        }
        queue.add(sr)
    }



    /**
     * Back either clears navToggle or asks whether to close. super.onBackPressed is never called,
     * so back never finishes this activity on its own.
     */
    override fun onBackPressed() {
        if (navToggle==1) {
            navToggle = 0
        }
        else {
            val builder1: AlertDialog.Builder = AlertDialog.Builder(this)
            builder1.setMessage("Close Seekr app now?")
            // The dialog cannot be dismissed with back or an outside tap, only with its buttons.
            builder1.setCancelable(false)

            // "yes" ends the whole process with exit code 0, not just this activity.
            builder1.setPositiveButton(
                "yes",
                DialogInterface.OnClickListener { dialog, id ->

                    exitProcess(0)

                })



            builder1.setNegativeButton(
                "No",
                DialogInterface.OnClickListener {
                        dialog, id -> dialog.cancel()
                })

            val alert11: AlertDialog = builder1.create()
            alert11.setTitle("Seekr")
            alert11.show()



        }
    }


    /**
     * Opens the menu screen. The coin value goes under the key "seekrpoints" rather than
     * "seekrcoins".
     */
    fun burger_menu(view:View) {
        var intt = Intent(this, Menu_burger::class.java)
        intt.putExtra("fname",ufname )
        intt.putExtra("username",uusername )
        intt.putExtra("lname",ulname )
        intt.putExtra("budgetlimit",budgetlimit )
        intt.putExtra("seekrpoints",seekrcoins )

        startActivity(intt)
    }

    /**
     * Both branches open delto with the same extras and colors. When deltostat is already 1, this
     * activity stays on the back stack. Otherwise it is finished after delto starts.
     */
    fun deltome(view:View) {
        if (deltostat == 1) {
            var inttm = Intent(this, delto::class.java)
            inttm.putExtra("delto",deltostat.toString())
            inttm.putExtra("fname",ufname )
            inttm.putExtra("username",uusername )
            inttm.putExtra("lname",ulname )
            inttm.putExtra("sessionStart",sessionStart )
            inttm.putExtra("budgetlimit",budgetlimit)
            inttm.putExtra("seekrcoins",seekrcoins)

            findViewById<Button>(R.id.btndeltofriend).setBackgroundColor(0xFF424242.toInt())
            findViewById<Button>(R.id.btndeltome).setBackgroundColor(0xFFFFCC00.toInt())
            startActivity(inttm)

        }else{
            var inttm1 = Intent(this, delto::class.java)
            inttm1.putExtra("delto",deltostat.toString())
            inttm1.putExtra("fname",ufname )
            inttm1.putExtra("username",uusername )
            inttm1.putExtra("lname",ulname )
            inttm1.putExtra("sessionStart",sessionStart )
            inttm1.putExtra("budgetlimit",budgetlimit)
            inttm1.putExtra("seekrcoins",seekrcoins)

            findViewById<Button>(R.id.btndeltofriend).setBackgroundColor(0xFF424242.toInt())
            findViewById<Button>(R.id.btndeltome).setBackgroundColor(0xFFFFCC00.toInt())
            startActivity(inttm1)
            finish()

        }

    }

    /**
     * Always finishes this activity after opening deltoFriend, so back from there does not return
     * here.
     */
    fun deltofriend(view:View) {


        var inttmf = Intent(this, deltoFriend::class.java)
        inttmf.putExtra("delto",deltostat.toString())
        inttmf.putExtra("fname",ufname )
        inttmf.putExtra("username",uusername )
        inttmf.putExtra("lname",ulname )
        inttmf.putExtra("sessionStart",sessionStart )
        inttmf.putExtra("budgetlimit",budgetlimit)
        inttmf.putExtra("seekrcoins",seekrcoins)

        startActivity(inttmf)
        finish()


    }//delto friend

    override fun onHeartClick(item: storedata, position: Int) {
    }

    override fun onItemClick(item: storedata, position: Int) {
    }//onItem Click

    /**
     * Routes a tapped store by istieup: "0" opens Order with a delivery-time text, "1" opens
     * getitforme and "2" opens buyitforme. Any other value does nothing.
     */
    override fun onItemClick2(item: storedata, position: Int) {
        val movetoactivity = item.istieup
        when (movetoactivity) {
            "0" -> {
                run {
                    var inttm = Intent(this, Order::class.java)
                    var pt = ""
                    // processTime is read as minutes. parseDouble throws NumberFormatException if
                    // it is not a number.
                    val ptdb: Double = java.lang.Double.parseDouble(item.processTime)
                    // "###,##0" prints no decimals and uses DecimalFormat's default half-even
                    // rounding, so 30.5 minutes prints as "30".
                    val f = DecimalFormat("###,##0")
                    var hr = 0.0
                    val minutesPerHour = 60.0
                    // Traces: 45 gives "45 mins", 90 gives "1 hour & 30 min(s)" and 150 gives "2
                    // hours & 30 min(s)".
                    if (ptdb >=minutesPerHour) {
                        hr = floor(ptdb / minutesPerHour)
                        val mn = ptdb % minutesPerHour
                        if (hr >= 1.0 && hr < 2.0) pt =
                            "Estimated delivery time: " + f.format(hr) + " hour & " + f.format(mn) + " min(s)"
                        else if (hr >= 2.0) pt =
                            "Estimated delivery time: " + f.format(hr) + " hours & " + f.format(mn) + " min(s)"
                        val hrday = 24.0
                        // From 24 hours on, this replaces the hours text. 1500 minutes is 25
                        // hours, and 25/24 prints as "1 day(s)".
                        if (hr >= hrday) pt =
                            "Estimated delivery time: " + f.format(hr / hrday) + " day(s)"
                    } else {
                        pt = "Estimated delivery time: " + f.format(ptdb) + " mins"
                    }
                    inttm.putExtra("storeName", item.storeName)
                    inttm.putExtra("imageloc", item.imageLoc)
                    inttm.putExtra("delpromo", item.delPromo)
                    inttm.putExtra("storeTin", item.storeTin)
                    inttm.putExtra("storeTout", item.storeTout)
                    inttm.putExtra("storeId", item.storeId)
                    inttm.putExtra("lat2", item.storeLat)
                    inttm.putExtra("lon2", item.storeLong)
                    inttm.putExtra("pt", pt)
                    inttm.putExtra("grp_id", item.group_id)
                    inttm.putExtra("area", item.area)
                    inttm.putExtra("fname", ufname)
                    inttm.putExtra("username", uusername)
                    inttm.putExtra("lname", ulname)
                    inttm.putExtra("useraddress", useraddress)
                    inttm.putExtra("lat1", lat1.toString())
                    inttm.putExtra("lon1", lon1.toString())
                    inttm.putExtra("disc_percentage", item.disc_percentage)
                    inttm.putExtra("has_class", item.has_class)
                    inttm.putExtra("delto", deltostat.toString())
                    inttm.putExtra("isliked", item.isliked)
                    // The row position is sent as text.
                    inttm.putExtra("position", position.toString())
                    inttm.putExtra("sessionStart", sessionStart)
                    inttm.putExtra("budgetlimit", budgetlimit)
                    inttm.putExtra("seekrcoins", seekrcoins)
                    inttm.putExtra("hasnote", item.hasnote)
                    inttm.putExtra("location", item.location)
                    inttm.putExtra("nocart", item.nocart)
                    startActivity(inttm)
                    Log.i(TAG, "isliked " + item.isliked + " numlike " + item.numlikes + " ")
                }
            }
            "1" -> {
                run {
                    var inttm = Intent(this, getitforme::class.java)
                    // pt stays empty for this screen, and no "nocart" extra is sent.
                    var pt = ""
                    inttm.putExtra("storeName", item.storeName)
                    inttm.putExtra("imageloc", item.imageLoc)
                    inttm.putExtra("delpromo", item.delPromo)
                    inttm.putExtra("storeTin", item.storeTin)
                    inttm.putExtra("storeTout", item.storeTout)
                    inttm.putExtra("storeId", item.storeId)
                    inttm.putExtra("lat2", item.storeLat)
                    inttm.putExtra("lon2", item.storeLong)
                    inttm.putExtra("pt", pt)
                    inttm.putExtra("grp_id", item.group_id)
                    inttm.putExtra("area", item.area)
                    inttm.putExtra("fname", ufname)
                    inttm.putExtra("username", uusername)
                    inttm.putExtra("lname", ulname)
                    inttm.putExtra("useraddress", useraddress)
                    inttm.putExtra("lat1", lat1.toString())
                    inttm.putExtra("lon1", lon1.toString())
                    inttm.putExtra("disc_percentage", item.disc_percentage)
                    inttm.putExtra("has_class", item.has_class)
                    inttm.putExtra("delto", deltostat.toString())
                    inttm.putExtra("isliked", item.isliked)
                    inttm.putExtra("position", position.toString())
                    inttm.putExtra("sessionStart", sessionStart)
                    inttm.putExtra("budgetlimit", budgetlimit)
                    inttm.putExtra("seekrcoins", seekrcoins)
                    inttm.putExtra("location", item.location)
                    inttm.putExtra("hasnote", item.hasnote)

                    // getitforme is also given these six keys, all as empty strings.
                    inttm.putExtra("plat", "")
                    inttm.putExtra("plon", "")
                    inttm.putExtra("paddr", "")
                    inttm.putExtra("cname", "")
                    inttm.putExtra("cnum", "")
                    inttm.putExtra("cparcel", "")

                    startActivity(inttm)
                }
            }
            "2" -> {
                run {
                    var inttm = Intent(this, buyitforme::class.java)
                    // Same extras as the "1" branch without the six empty keys. pt is again empty
                    // and "nocart" is not sent.
                    var pt = ""
                    inttm.putExtra("storeName", item.storeName)
                    inttm.putExtra("imageloc", item.imageLoc)
                    inttm.putExtra("delpromo", item.delPromo)
                    inttm.putExtra("storeTin", item.storeTin)
                    inttm.putExtra("storeTout", item.storeTout)
                    inttm.putExtra("storeId", item.storeId)
                    inttm.putExtra("lat2", item.storeLat)
                    inttm.putExtra("lon2", item.storeLong)
                    inttm.putExtra("pt", pt)
                    inttm.putExtra("grp_id", item.group_id)
                    inttm.putExtra("area", item.area)
                    inttm.putExtra("fname", ufname)
                    inttm.putExtra("username", uusername)
                    inttm.putExtra("lname", ulname)
                    inttm.putExtra("useraddress", useraddress)
                    inttm.putExtra("lat1", lat1.toString())
                    inttm.putExtra("lon1", lon1.toString())
                    inttm.putExtra("disc_percentage", item.disc_percentage)
                    inttm.putExtra("has_class", item.has_class)
                    inttm.putExtra("delto", deltostat.toString())
                    inttm.putExtra("isliked", item.isliked)
                    inttm.putExtra("position", position.toString())
                    inttm.putExtra("sessionStart", sessionStart)
                    inttm.putExtra("budgetlimit", budgetlimit)
                    inttm.putExtra("seekrcoins", seekrcoins)
                    inttm.putExtra("location", item.location)
                    inttm.putExtra("hasnote", item.hasnote)
                    startActivity(inttm)

                }


            } //2

        }

    }//onItem Click2

    override fun onHeartClick2(item: storedata, position: Int, catposition: Int) {
    }

    /**
     * Logs every ad tap first. An ad whose url_add is non-empty and not the literal text "null"
     * opens adsUrlView. Otherwise a store ad (isgeneral "0" with a storeId other than "0") opens
     * Order for that store from jsnObj.
     */
    override fun onAddClick2(item: storedata) {

        val adsurl = item.url_add
        val adsurllength = adsurl.length
        val adsstorename = item.storeId
        val adsdisplay = item.isgeneral

        adsid = item.ads_id
        adsclick_log()
        //all good now lets saendthe url add routine
        Log.i(TAG,"Ads url length "+adsurllength+" url "+adsurl + " \n")
        // A non-empty url_add other than "null" takes precedence, so the store branch never runs
        // for such an ad.
        if (adsurl != "null" && adsurl.length != 0) {


            var intadu = Intent(this, adsUrlView::class.java)
            intadu.putExtra("url",adsurl)
            startActivity(intadu)
        }else{

//add store
        Log.i(TAG,"isgeneral is "+adsdisplay + " adsstore id is "+adsstorename)
        if (adsdisplay == "0" && adsstorename!= "0") {
            val jsnArrayad = jsnObj.getJSONArray("stores")
            val jsnlen = jsnArrayad.length()
            // The scan does not stop at the first match, so each store whose supp_id equals the
            // ad's storeId starts its own Order screen.
            for (k in 0 until jsnlen) {
                val jstoreobj = jsnArrayad.getJSONObject(k)
                //check id store
                val work = jstoreobj.getString("supp_id")
                if (work == adsstorename ) {


                    Log.i(TAG,"isgeneral is "+ work + " = "+adsstorename)

                    val supplier_name = jstoreobj.getString("supplier_name")
                    val supplierRating = jstoreobj.getString("supplierRating")
                    val supplierDesc = jstoreobj.getString("supplierDesc")
                    val supplierTIn = jstoreobj.getString("supplierTIn")
                    val supplierOut = jstoreobj.getString("supplierOut")
                    val foodPromo = jstoreobj.getString("foodPromo")
                    val delPromo = jstoreobj.getString("delPromo")
                    val imagename = jstoreobj.getString("imagename")
                    val store_latitude = jstoreobj.getString("latitude")
                    // Coordinates are parsed and sent back as Double text, so "10" becomes "10.0".
                    // A value that is not a number throws here.
                    val store_lat = store_latitude.toDouble()
                    val store_longitude = jstoreobj.getString("longitude")
                    val store_lon = store_longitude.toDouble()
                    val sprocessTime = jstoreobj.getString("processTime")
                    val supplier_status = jstoreobj.getString("supp_status")
                    val storestat = jstoreobj.getString("storestat")
                    val disc_percentage = jstoreobj.getString("disc_percentage")
                    val distance = jstoreobj.getString("distance")
                    val disttodouble = distance.toDouble()
                    val area = jstoreobj.getString("area")
                    val group_id = jstoreobj.getString("group_id")
                    val category_name = jstoreobj.getString("category_name")
                    val hasclass = jstoreobj.getString("hasclass")

                    val isfreedlv = jstoreobj.getString("freedl")
                    val numlikes = jstoreobj.getString("numlikes")
                    val youlike = jstoreobj.getString("youlike")
                    val loc = jstoreobj.getString("location")
                    val hasnote = jstoreobj.getString("hasnote")
                    val nocart = jstoreobj.getString("nocart")

                    Log.i(TAG,"latlong is "+store_lon+" , "+store_lat)
                    var inttm = Intent(this, Order::class.java)
                    var pt = ""
                    // Same minutes-to-text rules as onItemClick2: 90 gives "1 hour & 30 min(s)"
                    // and 1500 gives "1 day(s)".
                    val ptdb: Double = java.lang.Double.parseDouble(sprocessTime)
                    val f = DecimalFormat("###,##0")
                    var hr = 0.0
                    val minutesPerHour = 60.0
                    if (ptdb >=minutesPerHour) {
                        hr = floor(ptdb / minutesPerHour)
                        val mn = ptdb %minutesPerHour
                        if (hr >= 1.0 && hr < 2.0) pt =
                            "Estimated delivery time: " + f.format(hr) + " hour & " + f.format(mn) + " min(s)"
                        else if (hr >= 2.0) pt =
                            "Estimated delivery time: " + f.format(hr) + " hours & " + f.format(mn) + " min(s)"
                        val hrday = 24.0
                        if (hr >= hrday) pt =
                            "Estimated delivery time: " + f.format(hr / hrday) + " day(s)"
                    } else {
                        pt = "Estimated delivery time: " + f.format(ptdb) + " mins"
                    }
                    inttm.putExtra("storeName",supplier_name)
                    inttm.putExtra("imageloc",imagename)
                    inttm.putExtra("delpromo",delPromo)
                    inttm.putExtra("storeTin",supplierTIn)
                    inttm.putExtra("storeTout",supplierOut)
                    inttm.putExtra("storeId",work)
                    inttm.putExtra("lat2",store_lat.toString())
                    inttm.putExtra("lon2",store_lon.toString())
                    inttm.putExtra("pt",pt)
                    inttm.putExtra("grp_id",group_id)
                    inttm.putExtra("area",area )
                    inttm.putExtra("fname",ufname )
                    inttm.putExtra("username",uusername )
                    inttm.putExtra("lname",ulname )
                    inttm.putExtra("useraddress",useraddress)
                    inttm.putExtra("lat1",lat1.toString())
                    inttm.putExtra("lon1",lon1.toString())
                    inttm.putExtra("disc_percentage",disc_percentage)
                    inttm.putExtra("has_class",hasclass)
                    inttm.putExtra("delto",deltostat.toString())
                    inttm.putExtra("isliked",youlike)
                    // An ad has no row position, so an empty position is sent.
                    inttm.putExtra("position","")
                    inttm.putExtra("sessionStart",sessionStart)
                    inttm.putExtra("budgetlimit",budgetlimit)
                    inttm.putExtra("seekrcoins",seekrcoins)
                    inttm.putExtra("location",loc)
                    inttm.putExtra("hasnote",hasnote)
                    inttm.putExtra("nocart",nocart)
                    startActivity(inttm)

                }//check store id

            }  //loop

        }
        }

    }
    /**
     * Posts a fixed place-autocomplete query built on globals().maps_url and only logs the reply.
     * The error path hides the checkout progress bar.
     */
    fun special(view:View) {
        Log.i(TAG,"update paycart")
        val queue = sharedQueue(this)
        val apiurl = globals().maps_url + "maps/api/place/autocomplete/json?input=milas&types=establishment&location=10.271945,122.852495&radius=500&strictbounds&key=YOUR_API_KEY"
        val sr = object : StringRequest(Request.Method.POST, apiurl, Response.Listener { response ->

            Log.i(TAG, "apicheck "+response)

        }, Response.ErrorListener { error ->
            Log.i(TAG,"Please try again later")
            findViewById<ProgressBar>(R.id.progressBar2checkout).visibility = View.GONE
        }) {

            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()

                return params
            }
        }
        queue.add(sr)
    }//paycart
}
