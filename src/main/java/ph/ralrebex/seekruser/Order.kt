/*
 * Shows one store's menu, lets the user change per-item quantities, and carries the resulting cart
 * to the cart and search screens. onCreate reads store and user data from the launching Intent,
 * checks the session age, then starts the product and delivery-charge requests. When has_class is
 * "1", a class list is shown first and picking a class loads that class's products. Plus and minus
 * clicks rebuild a pipe-separated cart entry and pass it to changeItem, which updates the visible
 * row, mycart and the cart counters. The cart and search screens return a replacement cart and
 * count, after which stores without classes rebuild their list and reapply cart quantities.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONException

import ph.ralrebex.seekruser.model.MenuItems
import ph.ralrebex.seekruser.model.SupClassItems

/**
 * The activity is its own listener for menu rows and class rows, so every adaptor built here
 * receives this activity and calls back into onMenuAddClick, onMenuMinClick, onItemClick and
 * onSuppClassItemClick.
 */
class Order : AppCompatActivity(), onMenuAddItemClickListenter, onSuppClassItemClickListenter {

    /**
     * These lateinit fields are all assigned from Intent extras in onCreate, so reading them
     * before onCreate runs throws UninitializedPropertyAccessException.
     */
    lateinit var storeName: String
    lateinit var storeTin: String
    lateinit var storeTout: String
    lateinit var storeDelCharge: String
    lateinit var imageloc: String
    lateinit var storeId: String
    val orderList: MutableMap<Int, String> = mutableMapOf<Int, String>()
    /**
     * Cart keyed by menu id, holding the ten-field pipe string built in onMenuAddClick or
     * onMenuMinClick. Entries whose quantity drops to 0 stay in the map until viewcart prunes
     * them. onActivityResult replaces the whole map with the one returned by the cart or search
     * screen.
     */
    var mycart = HashMap<Int, String>()
    /**
     * Each endpoint is globals().ip_static followed by a fixed path, computed once when the
     * activity object is constructed.
     */
    var url_add_cart: String = globals().ip_static + "food-master/api/add_carts.php"
    var url_get_direction: String = globals().ip_static + "food-master/api/get_direction2.php"
    var url_get_supclass: String = globals().ip_static + "food-master/api/get_supclass.php"
    var url_get_productbyclass: String = globals().ip_static + "food-master/api/get_productbyclass.php"
    var url: String = globals().ip_static + "food-master/api/load_productv2.php"
    var url_likestore: String = globals().ip_static + "food-master/api/likestore.php"
    /**
     * Raw product array from loaddata, kept so svfirstclick can pass it to the search screen as a
     * JSON string.
     */
    var jsnArray_bulk = JSONArray()
    /**
     * Array the order list is built from: loaddata's response for stores without classes, or
     * loaddatabyclass's response once a class is picked.
     */
    var jsnArray = JSONArray()
    var jsnArraySupClass = JSONArray()
    var catlist: MutableList<String> = ArrayList()
    /**
     * Rows shown in the order list. setItem and changeItem index it by adaptor position, so it
     * must be the same list, in the same order, that MenuItemAdaptor displays. addDataSet
     * reassigns it after every load to keep them aligned.
     */
    var menulist: MutableList<MenuItems> = ArrayList()
    var menulist_bulk: MutableList<MenuItems> = ArrayList()
    var supCatList: MutableList<SupClassItems> = ArrayList()
    val TAG = "Order"
    var checker1 = 0
    var itemsList: MutableList<String> = ArrayList()
    var qtyList: MutableList<String> = ArrayList()
    var priceList: MutableList<String> = ArrayList()
    var discountList: MutableList<String> = ArrayList()
    var itemsName: MutableList<String> = ArrayList()
    var costList: MutableList<String> = ArrayList()
    var detailsList: MutableList<String> = ArrayList()
    var menuCat: MutableList<String> = ArrayList()
    var sumPrice = 0.00
    var sumDiscount = 0
    var sumDelcharge = 0
    lateinit var ufname: String
    lateinit var ulname: String
    lateinit var uaddress: String
    lateinit var uusername: String
    var jsonCartDetails = ""
    var jsonCartInsert = ""
    var lat1 = ""
    var lon1 = ""
    var lat2 = ""
    var lon2 = ""
    var pTtl = ""
    var pDelCharge = ""
    var pGrandTtl = ""
    var pttlCost = ""
    var cartID = ""
    var disc_percentage = ""
    var insertcounter = 0
    var jarray = JSONArray()
    var details = ""
    var flaginsert = 0
    var curtme = ""
    var grp_id = ""
    var area = ""
    var has_class = ""
    var idmenu_class = ""
    /**
     * Set to 1 by onSuppClassItemClick while a class's products are showing. onBackPressed and
     * onActivityResult treat 1 as "clear the class product list and go back to the class list",
     * then reset it to 0.
     */
    var page_counter = 0
    /**
     * Net number of plus minus clicks since the last reset. It is shown in the addtocart dialog
     * and zeroed whenever the class product list is cleared.
     */
    var addToCartQty: Int = 0
    /**
     * Total shown on the View Cart button. It moves with each plus or minus click and is
     * overwritten by the "viewCartQty" extra when the cart or search screen returns. viewcart
     * refuses to open while it is 0.
     */
    var viewCartQty: Int = 0
    var pt = ""
    var mycartresult = HashMap<Int, String>()
    /**
     * Picks which adaptor gets the per-row notification in setItem and changeItem: 1 targets
     * MenuItemAdaptorSV and any other value targets MenuItemAdaptor. Every handler that switches
     * recyclers sets it back to 0.
     */
    var recycler_counter: Int = 0
    var nt = 0
    var testcounter = 0
    var deltostat = ""
    var isliked = ""
    var positioncat = ""
    var heartmonitor = 0
    /**
     * Set to 1 when the like request reports success. A confirmed exit then restarts searchStore
     * and clears the task, instead of simply finishing this screen.
     */
    var sessionStart = ""
    /**
     * Becomes 1 after a class is picked or a child screen returns. From then on, a back press
     * refreshes both menu adaptors before switching views.
     */
    var firstlclick_counter = 0
    /**
     * When this equals 5, a back press only resets it to 0 and skips the exit dialog.
     */
    var svcounter = 0
    var budgetlimit = ""
    var seekrcoins = ""
    var hasnote = ""
    var location = ""
    var counter_tout = 0
    var nocart = ""

    /**
     * Both menu adaptors are created in onCreate whatever has_class is, so onActivityResult and
     * onBackPressed can notify them without a null or initialization check.
     */
    private lateinit var MenuItemAdaptor: MenuRecyclerAdaptor
    private lateinit var MenuItemAdaptorSV: MenuRecyclerAdaptor
    private var searchbarRecyclerView: RecyclerView? = null

    /**
     * Created only by initSupClassRecyclerView, which onCreate calls only when has_class is "1".
     * The branches of onActivityResult and onBackPressed that notify it run for any has_class
     * other than "0".
     */
    private lateinit var SupClassItemAdaptor: SupClassRecyclerAdaptor
    private lateinit var categoryRecyclerApdapter: CategoryRecyclerAdaptor
    private lateinit var SearchBarItemAdaptor: MenuRecyclerAdaptor

    /**
     * The launching Intent must carry every extra read below, and sessionStart must match the
     * pattern sessionCheck parses. Otherwise the lateinit assignment or the date parse fails
     * during creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        val layout: View = this.findViewById<View>(R.id.constraintLayout3)
        layout.setBackgroundColor(resources.getColor(R.color.colorbackground))

        // Get the Intent that started this activity and extract the string
        catlist.add("0")
        // Several extras feed the screen directly: storeTin, storeTout, area, pt and storeName go
        // into TextViews. lat1/lon1 and lat2/lon2 become the origin and destination of the
        // delivery-charge request.
        val intent = intent
        storeName = intent.getStringExtra("storeName")
        storeTin = intent.getStringExtra("storeTin")
        storeTout = intent.getStringExtra("storeTout")
        storeDelCharge = intent.getStringExtra("delpromo")
        imageloc = intent.getStringExtra("imageloc")
        storeId = intent.getStringExtra("storeId")
        grp_id = intent.getStringExtra("grp_id")
        area = intent.getStringExtra("area")
        location = intent.getStringExtra("location")
        has_class = intent.getStringExtra("has_class")
        hasnote = intent.getStringExtra("hasnote")
        pt = intent.getStringExtra("pt")
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        uaddress = intent.getStringExtra("useraddress")
        lat2 = intent.getStringExtra("lat2")
        lon2 = intent.getStringExtra("lon2")
        lat1 = intent.getStringExtra("lat1")
        lon1 = intent.getStringExtra("lon1")
        disc_percentage = intent.getStringExtra("disc_percentage")
        deltostat = intent.getStringExtra("delto")
        isliked = intent.getStringExtra("isliked")
        positioncat = intent.getStringExtra("position")
        sessionStart = intent.getStringExtra("sessionStart")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")
        nocart = intent.getStringExtra("nocart")

        // A value of "1" for nocart hides the View Cart button. The same flag is forwarded to the
        // search screen in svfirstclick.
        if(nocart == "1"){
            val button11 = findViewById(R.id.button11) as Button
            button11.visibility = View.GONE

        }

        // sessionCheck may start SplashWelcome and call finishAffinity, but onCreate keeps running
        // afterwards, so the views are still filled and the requests below are still sent.
        sessionCheck()

        var txtView7 = findViewById(R.id.tin) as TextView
        txtView7.setText(storeTin)
        txtView7 = findViewById(R.id.tout) as TextView
        txtView7.setText(storeTout)

        Log.i(TAG, "checkingislike " + isliked)

        // The filled heart is hidden by default and shown only for an already-liked store. The
        // like button is then dimmed to alpha 0.1 and made unclickable, the same state heartclick
        // produces after a new like.
        var img = findViewById(R.id.heart1d) as ImageView
        img.visibility = View.GONE
        if (isliked == "1") {
            img = findViewById(R.id.heart1d) as ImageView
            img.visibility = View.VISIBLE
            val btn = findViewById(R.id.heeartBtn) as Button
            btn.visibility = View.VISIBLE
            btn.alpha = 0.1f
            btn.isClickable = false
        }

        txtView7 = findViewById(R.id.addr) as TextView
        txtView7.setText(area)
        txtView7 = findViewById(R.id.ptime) as TextView
        txtView7.setText(pt)
        txtView7 = findViewById(R.id.store_name) as TextView
        txtView7.setText(storeName)

        // The search button and its card stay hidden and disabled until loaddata's response
        // arrives and turns them back on. This keeps the search screen from opening before
        // jsnArray_bulk holds the product list.
        var btn = findViewById(R.id.svOrder) as Button
        btn.visibility = View.GONE
        btn.isEnabled = false

        var cv = findViewById(R.id.cvSv) as CardView
        cv.visibility = View.GONE

        // loaddata and getdelcharge are sent back to back and answered asynchronously, so neither
        // response may assume the other has already arrived.
        this.loaddata()

        this.getdelcharge()

        // All three recyclers are hidden first, then exactly one is shown by the has_class branch
        // below.
        var lView = findViewById(R.id.categoryRecycler) as RecyclerView
        lView.visibility = View.GONE
        lView = findViewById(R.id.orderRecycler) as RecyclerView
        lView.visibility = View.GONE
        lView = findViewById(R.id.searchbarRecycler) as RecyclerView
        lView.visibility = View.GONE

        Log.i(TAG, "hasclass is: " + has_class)
        // A store with classes shows the class list and loads products only after a class is
        // picked, through onSuppClassItemClick. Any other value shows the order list, which
        // loaddata fills from its own response.
        if (has_class == "1") {
            initSupClassRecyclerView()
            initOrderRecyclerView()
            initSearchRecyclerView()
            loadcategory()

            lView = findViewById(R.id.orderRecycler) as RecyclerView
            lView.visibility = View.GONE
            lView = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView.visibility = View.GONE
            lView = findViewById(R.id.categoryRecycler) as RecyclerView
            lView.visibility = View.VISIBLE
        } else {
            initOrderRecyclerView()
            initSearchRecyclerView()

            lView = findViewById(R.id.categoryRecycler) as RecyclerView
            lView.visibility = View.GONE
            lView = findViewById(R.id.orderRecycler) as RecyclerView
            lView.visibility = View.VISIBLE
            lView = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView.visibility = View.GONE
            Log.i(TAG, "amu ni and store id instakto? " +  storeId + " ")

        }
    }

    // Ends the session when it is more than 40 minutes old
    private fun sessionCheck() {

        // The age check uses whole minutes from integer division. For example, 2,460,000 ms is 41
        // minutes, which is greater than 40 and ends the session, while 40 min 59 s gives 40 and
        // keeps it.
        val minutesInMilli = 60 * 1000L

        // The current time is formatted and parsed back with the same pattern, so both dates carry
        // only second precision before they are subtracted.
        val sdf = SimpleDateFormat("dd/M/yyyy HH:mm:ss")
        val  currentDate = sdf.format(Date())

        val format = SimpleDateFormat("dd/M/yyyy HH:mm:ss")
        // sessionStart must use the same "dd/M/yyyy HH:mm:ss" pattern, otherwise parse throws
        // ParseException and onCreate fails.
        val date1 = format.parse(sessionStart)
        val date2 = format.parse(currentDate)
        // A sessionStart later than the current time gives a negative difference, which never
        // exceeds 40, so the session is kept.
        val different = date2.time - date1.time

        // The whole age is compared: 1 h 10 min is 70 minutes.
        if (different / minutesInMilli > 40){
            Toast.makeText(this, globals().sessionRemark, Toast.LENGTH_LONG).show()
            val intent = Intent(this, SplashWelcome::class.java)
            startActivity(intent)
            finishAffinity()
        }

    }

    /**
     * Builds a fresh MenuItemAdaptorSV over the given list and attaches it to the search recycler.
     * This replaces the adaptor created by initSearchRecyclerView.
     */
    private fun setBulkRecycler(allitems: MutableList<MenuItems>) {
        searchbarRecyclerView = findViewById(R.id.searchbarRecycler)
        val layoutManager = LinearLayoutManager(this)
        searchbarRecyclerView!!.layoutManager = layoutManager
        MenuItemAdaptorSV = MenuRecyclerAdaptor(allitems, this)
        searchbarRecyclerView!!.adapter = MenuItemAdaptorSV
    }

    /**
     * Both menu adaptors are refreshed and the recycler for the current has_class is shown before
     * the request code is checked. So even a cancelled result restores the list view that viewcart
     * or svfirstclick hid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        firstlclick_counter = 1
        MenuItemAdaptor.notifyDataSetChanged()
        MenuItemAdaptorSV.notifyDataSetChanged()

        Log.i(TAG, "${requestCode} , ${resultCode} amu ni ang result")
        recycler_counter = 0
        if (has_class == "0") {

            var lView = findViewById(R.id.orderRecycler) as RecyclerView
            lView.visibility = View.VISIBLE
            lView = findViewById(R.id.categoryRecycler) as RecyclerView
            lView.visibility = View.GONE
            lView = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView.visibility = View.GONE
            Log.i(TAG, "resulttest")

        } else {

            Log.i("Seekr", "checking here10")
            MenuItemAdaptorSV.notifyDataSetChanged()
            SupClassItemAdaptor.notifyDataSetChanged()

            var lView = findViewById(R.id.orderRecycler) as RecyclerView
            lView.visibility = View.GONE
            lView = findViewById(R.id.categoryRecycler) as RecyclerView
            lView.visibility = View.VISIBLE
            lView = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView.visibility = View.GONE

        }

        // Code 0 comes back from ViewMyCart, opened by viewcart, and code 24 from
        // orders_searchitem, opened by svfirstclick. Both are handled the same way, and any other
        // code goes to the superclass.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // Returning while a class's products were showing clears that list and its
                // counters, so the class list is what the user sees again.
                if (page_counter == 1) {

                    Log.i(TAG, "checking result")
                    menulist.clear()
                    orderList.clear()
                    addToCartQty = 0
                    var btn = findViewById(R.id.svOrder) as Button
                    btn.visibility = View.VISIBLE
                    page_counter = 0
                }

                Log.i(TAG, "act0")

                mycart.clear()

                // An OK result must carry a "mycart" HashMap<Int, String> and a numeric
                // "viewCartQty" string. Null data throws at data!!, and a non-numeric count throws
                // NumberFormatException.
                mycart = data!!.getSerializableExtra("mycart") as HashMap<Int, String>
                viewCartQty = data!!.getStringExtra("viewCartQty").toInt()
                val button11 = findViewById(R.id.button11) as Button
                button11.setText("View Cart (" + viewCartQty.toString() + ")")
                val size = mycart.size

                Log.i(TAG, "size sang result is mycart size is " + size)

                // Only stores without classes rebuild the order list here: they reattach the
                // adaptor, reload rows from jsnArray, and stamp the returned cart quantities onto
                // the matching rows.
                if (has_class == "0") {
                    connectAdapter()
                    addDataSet()
                    setItemQtyOnCart()
                }
            }
        } else if (requestCode == 24) {
            if (resultCode == Activity.RESULT_OK) {
                if (page_counter == 1) {

                    Log.i(TAG, "checking result")
                    menulist.clear()
                    orderList.clear()
                    addToCartQty = 0
                    var btn = findViewById(R.id.svOrder) as Button
                    btn.visibility = View.VISIBLE
                    page_counter = 0
                }

                Log.i(TAG, "act0")

                mycart.clear()

                mycart = data!!.getSerializableExtra("mycart") as HashMap<Int, String>
                viewCartQty = data!!.getStringExtra("viewCartQty").toInt()
                val button11 = findViewById(R.id.button11) as Button
                button11.setText("View Cart (" + viewCartQty.toString() + ")")
                val size = mycart.size

                Log.i(TAG, "size sang result is mycart size is " + size)

                if (has_class == "0") {
                    connectAdapter()
                    addDataSet()
                    setItemQtyOnCart()
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Creates the order adaptor over the current menulist but does not attach it. connectAdapter
     * attaches it once data arrives. With itemAnimator null, the frequent notifyItemChanged calls
     * redraw rows without change animations.
     */
    fun initOrderRecyclerView() {
        this.findViewById<RecyclerView>(R.id.orderRecycler).layoutManager = LinearLayoutManager(this)
        MenuItemAdaptor = MenuRecyclerAdaptor(menulist, this)
        this.findViewById<RecyclerView>(R.id.orderRecycler).itemAnimator = null
    }

    /**
     * The search adaptor is built over the same menulist object as the order adaptor. It is
     * attached to a recycler only in setBulkRecycler.
     */
    fun initSearchRecyclerView() {
        this.findViewById<RecyclerView>(R.id.searchbarRecycler).layoutManager = LinearLayoutManager(this)
        MenuItemAdaptorSV = MenuRecyclerAdaptor(menulist, this)
    }

    fun initSupClassRecyclerView() {

        Log.i(TAG, "Dito me...........")
        this.findViewById<RecyclerView>(R.id.categoryRecycler).layoutManager = LinearLayoutManager(this)
        SupClassItemAdaptor = SupClassRecyclerAdaptor(supCatList, this)

    }

    /**
     * Asks for the store's classes by supp_id and fills the class list from the JSON array in the
     * response. A body that is not a JSON array throws JSONException out of the listener, and the
     * progress bar stays visible.
     */
    fun loadcategory() {

        findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.VISIBLE
        Log.i(TAG, "loading data from web..category")

        sharedQueue(this).add(
            object : StringRequest(Request.Method.POST, url_get_supclass,
                Response.Listener<String> { response ->
                    val json: Int = response.length

                    jsnArraySupClass = JSONArray(response)

                    Log.i(TAG, response)

                    connectSupClassAdapter()
                    addDataSetSupClass()

                    findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE

                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")
                    findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE
                }) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    params["supp_id"] = storeId

                    return params
                }
            })
    }

    /**
     * Sends the user and store coordinates to the direction endpoint;
     * OrderGetDelChargeResponseListener receives this activity and handles the reply. This method
     * shows the progress bar, and its error listener only logs.
     */
    fun getdelcharge() {
        findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.VISIBLE

        var requestQueue = sharedQueue(this)

        var stringRequest = object : StringRequest(Request.Method.POST, this.url_get_direction,
            OrderGetDelChargeResponseListener(this),
            Response.ErrorListener { error ->
                Log.i(
                    TAG,
                    "Sorry we can not process your request at the moment. Please try again later.")
            }) {
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                // Coordinates are sent as "lat,lon" strings. For example, lat1 "10.7" and lon1
                // "122.5" give origin "10.7,122.5".
                params["origin"] = lat1 + "," + lon1
                params["destination"] = lat2 + "," + lon2
                params["supp_id"] = storeId

                Log.i(TAG,"Origin: -"+lat1+","+lon1+"- Dest: -"+lat2+","+lon2+"-" )
                return params
            }
        }
        requestQueue.add(stringRequest)

    }

    /**
     * Loads every product of the store group (grp_id). The response serves two purposes: it is
     * always kept in jsnArray_bulk for search, and for stores without classes it also becomes the
     * visible order list.
     */
    fun loaddata() {

        if (has_class == "1") {
            Toast.makeText(this, "loading...", Toast.LENGTH_SHORT).show()

        }

        findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.VISIBLE
        Log.i(TAG, "loading data from web")

        sharedQueue(this).add(
            object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response ->
                    val json: Int = response.length

                    // The response must be a JSON array. Anything else is handled as a failed
                    // request.
                    try {
                        jsnArray_bulk = JSONArray(response)
                    } catch (e: JSONException) {
                        Log.i(TAG, "Please try again later")
                        findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE
                        return@Listener
                    }

                     Log.i(TAG, "test " + response)
                    // The search rows are built with datasourceMenusearch rather than
                    // datasourceMenu, so the search list is a separate list from menulist.
                    menulist_bulk = datasourceMenusearch.createMenuListSearch(jsnArray_bulk)

                    val cView: CardView = findViewById(R.id.cvSv) as CardView
                    cView.visibility = View.VISIBLE
                    (findViewById(R.id.svOrder) as Button).isEnabled = true
                    (findViewById(R.id.svOrder) as Button).visibility = View.VISIBLE


                    // The response is parsed a second time into jsnArray so that addDataSet, which
                    // always reads jsnArray, can show it. Stores with classes skip this and wait
                    // for a class to be picked.
                    if (has_class == "0") {

                        jsnArray = JSONArray(response)
                        Log.i(TAG, "amu ni ang reponse sa has_cloas is 00000 " + response)
                        connectAdapter()
                        addDataSet()

                        setItemQtyOnCart()
                    }
                    findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE

                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")
                    findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE
                }) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    params["grp_id"] = grp_id

                    return params
                }
            })

    }

    /**
     * Loads the products of the class in idmenu_class, which onSuppClassItemClick sets just before
     * calling this. The response replaces jsnArray and the visible order list.
     */
    fun loaddatabyclass() {


        Toast.makeText(this, "loading...", Toast.LENGTH_SHORT).show()

        findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.VISIBLE
        Log.i(TAG, "loading data from web")

        sharedQueue(this).add(
            object : StringRequest(Request.Method.POST, url_get_productbyclass,
                Response.Listener<String> { response ->
                    val json: Int = response.length

                    // Unlike loaddata, this parse has no catch, so a response that is not a JSON
                    // array throws from the listener.
                    jsnArray = JSONArray(response)

                    Log.i(TAG, "amu ni ang reponse sa fbyclass " + response)
                    connectAdapter()
                    addDataSet()
                    setItemQtyOnCart()

                    findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE
                    Log.i(TAG, "checking loaddbyclass " + storeId + " and " + idmenu_class)

                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")

                    findViewById<ProgressBar>(R.id.progressBar_order).visibility = View.GONE
                }) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    params["supp_id"] = storeId
                    params["idmenu_class"] = idmenu_class

                    return params
                }
            })

    }


    /**
     * Reattaches MenuItemAdaptor to the order recycler. The decoration at index 0 is removed
     * first, so repeated calls keep a single 15-unit spacing instead of stacking one per load.
     */
    private fun connectAdapter(){
        Log.i(TAG, "layout Manager initialize trying menuadaptor orderrecycler")

        if(findViewById<RecyclerView>(R.id.orderRecycler).itemDecorationCount > 0){
            findViewById<RecyclerView>(R.id.orderRecycler).removeItemDecorationAt(0)
        }

        findViewById<RecyclerView>(R.id.orderRecycler).addItemDecoration(MenuSpacingListDecor(15))


        findViewById<RecyclerView>(R.id.orderRecycler).adapter = MenuItemAdaptor

    }

    private fun connectSupClassAdapter() {
        Log.i(TAG, "layout Manager initialize trying")


        findViewById<RecyclerView>(R.id.categoryRecycler).adapter = SupClassItemAdaptor
    }

    /**
     * The class adaptor was constructed with the earlier supCatList, so the new list reaches it
     * through submitSupClasslist. supCatList is then pointed at the same new list.
     */
    private fun addDataSetSupClass() {
        Log.i(TAG, "addSuppDataSet")
        val itemCategory = datasourceSupClass.createSupClassList(jsnArraySupClass)
        SupClassItemAdaptor.submitSupClasslist(itemCategory)
        supCatList = itemCategory
    }

    /**
     * Points both menulist and menulist_bulk at the same list object built from jsnArray_bulk.
     * This way an edit through either field is seen through the other.
     */
    private fun addDataSet_bulk() {
        Log.i(TAG, "addDataSet")
        val itemMenu = datasourceMenu.createMenuList(jsnArray_bulk)
        menulist_bulk = itemMenu
        menulist = itemMenu

    }
    /**
     * Builds rows from jsnArray, hands them to the order adaptor and makes menulist the same list.
     * After that, positions used by setItem and changeItem match the rows on screen.
     */
    private fun addDataSet() {
        Log.i(TAG, "addDataSet")
        val itemMenu = datasourceMenu.createMenuList(jsnArray)
        MenuItemAdaptor.submitlist(itemMenu)
        menulist = itemMenu
         MenuItemAdaptor.notifyDataSetChanged()

    }

    /**
     * Same as addDataSet but uses the search row builder and the search adaptor. menulist ends up
     * pointing at the search rows.
     */
    private fun addDataSetSV() {

        Log.i(TAG, "addDataSet im24")
        val itemMenu = datasourceMenusearch.createMenuListSearch(jsnArray)
         MenuItemAdaptorSV.submitlist(itemMenu)
        menulist = itemMenu

    }

    /**
     * super.onBackPressed is never called, so back either leaves a class's product list or asks
     * before closing. The activity closes only through the dialog's YES button.
     */
    override fun onBackPressed() {
        if (firstlclick_counter==1){
            MenuItemAdaptor.notifyDataSetChanged()
            MenuItemAdaptorSV.notifyDataSetChanged()
        }

        recycler_counter = 0

        if (has_class == "0") {
            Log.i(TAG, "has_clas is 0 page_counter  -" + page_counter + " - firstclick " + firstlclick_counter )

            val lView = findViewById(R.id.orderRecycler) as RecyclerView
            lView.visibility = View.VISIBLE
            var lView5 = findViewById(R.id.categoryRecycler) as RecyclerView
            lView5.visibility = View.GONE
            var lView2 = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView2.visibility = View.GONE
        } else {
            SupClassItemAdaptor.notifyDataSetChanged()
            var lView3 = findViewById(R.id.orderRecycler) as RecyclerView
            lView3.visibility = View.GONE
            var lView4 = findViewById(R.id.categoryRecycler) as RecyclerView
            lView4.visibility = View.VISIBLE
            var lView2 = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView2.visibility = View.GONE
        }

        // With a class's products showing, back clears them and returns to the class list without
        // asking. Otherwise the exit dialog below is used.
        if (page_counter == 1) {
            Log.i(TAG, "has_clas is here too")

            menulist.clear()
            orderList.clear()
            addToCartQty = 0
            recycler_counter = 0

            if (has_class == "0") {
                var lView3 = findViewById(R.id.orderRecycler) as RecyclerView
                lView3.visibility = View.VISIBLE
                var lView5 = findViewById(R.id.categoryRecycler) as RecyclerView
                lView5.visibility = View.GONE
                var lView2 = findViewById(R.id.searchbarRecycler) as RecyclerView
                lView2.visibility = View.GONE
            } else {
                var lView = findViewById(R.id.orderRecycler) as RecyclerView
                lView.visibility = View.GONE
                var lView2 = findViewById(R.id.categoryRecycler) as RecyclerView
                lView2.visibility = View.VISIBLE
                var lView3 = findViewById(R.id.searchbarRecycler) as RecyclerView
                lView3.visibility = View.GONE
            }

            findViewById<RecyclerView>(R.id.orderRecycler).adapter?.notifyDataSetChanged()
            page_counter = 0
        } else {
            // A value of 5 makes this press only reset svcounter to 0, so no exit dialog appears
            // for it.
            if (svcounter == 5){
                svcounter = 0
            }
            else{
                (findViewById(R.id.svOrder) as Button).clearFocus()
                val builder = AlertDialog.Builder(this)
                builder.setMessage("Exit this store?")
                    .setCancelable(false)
                    .setPositiveButton(
                        "YES!",
                        DialogInterface.OnClickListener { dialog, id ->
                            if (heartmonitor == 1 ){

                                val intent = Intent(this, searchStore::class.java)
                                intent.putExtra("fname", ufname)
                                intent.putExtra("username", uusername)
                                intent.putExtra("lname", ulname)
                                intent.putExtra("delto", deltostat)
                                intent.putExtra("sessionStart", sessionStart)
                                intent.putExtra("budgetlimit", budgetlimit)
                                intent.putExtra("seekrcoins", seekrcoins)
                                startActivity(intent)
                                finishAffinity()

                            }else{
                                finish()
                            }

                        })
                    .setNegativeButton("NO", OrderOnBackPressedNoOpListener)

                val alert = builder.create()
                alert.setTitle("Seekr")
                alert.show();
            }

        }
    }

    /**
     * For each cart entry, every menulist row is scanned, so an id that appears on several rows
     * updates each of them. Rows with an empty menuId are skipped, because "".toInt() would throw.
     * For example, a cart entry under key 12 with qty field "3" and row 4 with menuId "12" lead to
     * setItem(4, ...), which shows 3 on that row.
     */
    fun setItemQtyOnCart() {

        Log.i(TAG, "sss")
        mycart.forEach { (key, value) ->

            val size = menulist.size
            Log.i(TAG, "im in: menulist size is:" + size)

            for (i in 0 until size) {
                val idMenu = menulist[i].menuId

                Log.i(TAG,  "key is " + key + " value is " + value + " idMenu is " + idMenu)

                if (idMenu != "" && key == idMenu.toInt()) {

                    setItem(i, value )
                    Log.i(TAG, "diri")
                }

            }
        }
    }

    // Cart values are pipe-separated: id|name|price|qty|promo|cost|details|picCat|image|status
    fun setItem(position: Int, idQty: String) {

        // Field 3 is the quantity. A value with fewer than four fields throws
        // IndexOutOfBoundsException.
        val fields: List<Any> = idQty.split("|")
        val value = fields.get(3)

        menulist[position].changetext(value.toString())

        Log.i(TAG, "pre checking change")
        // Only one adaptor is refreshed, chosen by recycler_counter; on the order adaptor a full
        // data-set refresh follows the single-row one.
        if (recycler_counter == 1) {
            Log.i(TAG, "checking setIten rc 1")
            MenuItemAdaptorSV.notifyItemChanged(position)
        } else {
            Log.i(TAG, "checking setIten rc 0")
            MenuItemAdaptor.notifyItemChanged(position)
            MenuItemAdaptor.notifyDataSetChanged()
        }


    }

    /**
     * Updates the row's displayed quantity, refreshes both adaptors so whichever recycler is
     * visible shows the change, and stores idQty in mycart under idMenu. idQty must be the pipe
     * string, with at least four fields, whose field 3 is a numeric quantity.
     */
    fun changeItem(position: Int, idQty: String, idMenu: Int, ops: String) {
        val fields: List<Any> = idQty.split("|")
        val value = fields.get(3)
        Log.i(TAG, "recycler counter is: " + recycler_counter )

        menulist[position].changetext(value.toString())


        // The adaptor chosen by recycler_counter gets a single-row update and the other gets a
        // full refresh, because both are built over the same rows.
        if (recycler_counter == 1) {
            Log.i(TAG, "checking changeItem rc 1")
            MenuItemAdaptorSV.notifyItemChanged(position)
            //use this for double adaptor
            MenuItemAdaptor.notifyDataSetChanged()
        } else {
            Log.i(TAG, "checking changeItem rc 0")
            MenuItemAdaptor.notifyItemChanged(position)
            //use this for double adaptor
            MenuItemAdaptorSV.notifyDataSetChanged()
        }

        // Every branch stores idQty under idMenu, so a quantity of 0 leaves the entry in the map.
        // viewcart removes zero entries before opening the cart.
        if (!mycart.containsKey(idMenu)) {
            mycart.set(idMenu, idQty)
            Log.i(TAG, "Item Added ("+ idMenu + ").")
        } else {
            if(value.toString().toInt() == 0){
                mycart.set(idMenu, idQty)
                Log.i(TAG, "Item is 0 but yet not Removed.")
            }else{
                mycart.set(idMenu, idQty)
                Log.i(TAG, "Item Updated. 2")
            }
        }
    }

    override fun onItemClick(item: MenuItems, position: Int) {
        Toast.makeText(this, "Add.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the cart entry from the row with its quantity raised by one, e.g. qty "2" becomes
     * field "3". The field order must match the order viewcart reads back. menuId and qty must be
     * numeric strings.
     */
    override fun onMenuAddClick(item: MenuItems, position: Int) {
        changeItem(
            position,
            (item.menuId.toString() + "|"+
                item.menuItem + "|"+
                item.price.toString() + "|"+
                (item.qty.toInt() + 1).toString() + "|"+
                item.foodPromo + "|"+
                item.cost.toString() + "|"+
                item.details +"|"+
                item.picCat+"|"+
                item.imageName+"|"+
                item.menustat),
            item.menuId.toInt(),
            "add"
        )
        // Both counters rise by one per click, and the button label is rewritten from viewCartQty,
        // e.g. 4 becomes "View Cart (5)".
        addToCartQty++
        viewCartQty++
        val button11 = findViewById(R.id.button11) as Button
        button11.setText("View Cart (" + viewCartQty.toString() + ")")

    }

    override fun onMenuMinClick(item: MenuItems, position: Int) {
        // A row already at 0 is ignored, so a minus click there changes neither the row nor the
        // counters.
        if (item.qty.toInt() != 0){
            changeItem(
                position,
                (item.menuId.toString()+"|"+
                    item.menuItem+"|"+
                    item.price.toString()+"|"+
                    (item.qty.toInt() - 1).toString()+"|"+
                    item.foodPromo +"|"+
                    item.cost.toString()+"|"+
                    item.details +"|"+
                    item.picCat+"|"+
                    item.imageName+"|"+
                    item.menustat),
                item.menuId.toInt(),
                "min"
            )
            addToCartQty--
            viewCartQty--
            val button11 = findViewById(R.id.button11) as Button
            button11.setText("View Cart (" + viewCartQty.toString() + ")")

        }
    }
    fun cleardetails(){
        details = ""
    }


    /**
     * Switches from the class list to that class's products. The order adaptor is recreated before
     * loaddatabyclass so the response fills a fresh adaptor. page_counter = 1 lets back and
     * activity results return to the class list, and the delivery charge is requested again.
     */
    override fun onSuppClassItemClick(item: SupClassItems, position: Int) {

        firstlclick_counter = 1
        var lView = findViewById(R.id.orderRecycler) as RecyclerView
        lView.visibility = View.VISIBLE

        var lView2 = findViewById(R.id.categoryRecycler) as RecyclerView
        lView2.visibility = View.GONE
        initOrderRecyclerView()
        page_counter = 1
        this.idmenu_class = item.supClassID
        Log.i(TAG, "amu ni and store id instakto? " +  storeId + " ")
        loaddatabyclass()
        this.getdelcharge()
    }

    /**
     * Only shows a confirmation with the net click count. What happens on "yes" and "No" is left
     * to OrderAddToCartNoOpListener and OrderAddToCartCancelListener.
     */
    fun addtocart(view: View) {

        val builder = AlertDialog.Builder(this)
        builder.setMessage(addToCartQty.toString() + " items will be added to you your cart. Continue?")
            .setCancelable(false)
            .setPositiveButton("yes", OrderAddToCartNoOpListener)
            .setNegativeButton("No", OrderAddToCartCancelListener)

        val alert = builder.create()
        alert.setTitle("Seekr")
        alert.show();
    }

    /**
     * Refuses to open an empty cart, removes zero-quantity entries from mycart, hides all three
     * recyclers, and opens ViewMyCart with the cart and user details under request code 0.
     */
    fun viewcart(view: View) {
        if (viewCartQty == 0) {
            Toast.makeText(this, "Please add an item first.", Toast.LENGTH_SHORT).show()
        } else {
            // exclude zero-quantity items before opening the cart

            val cartList = ArrayList<String>()

            // Each value is split into all ten fields. A value with fewer than ten fields throws
            // IndexOutOfBoundsException, and non-numeric price, promo or cost fields throw
            // NumberFormatException, even though only idMenu and qty decide removal.
            mycart.forEach { (key, value) ->

                val results = value.toString().split("|")
                val idMenu = results[0].toString()
                val menuitem = results[1].toString()
                val price = results[2].toDouble()
                val qty = results[3].toString()
                val foodPromo = results[4].toDouble()
                val discount = results[5].toDouble()
                val details = results[6].toString()
                val picCat = results[7].toString()
                val imageName = results[8].toString()
                val menustat = results[9].toString()

                if(qty == "0") {
                    cartList.add(idMenu)
                }


            }

            // Ids are collected first and removed afterwards, because removing from a HashMap
            // while forEach iterates it throws ConcurrentModificationException.
            for (x in cartList) {

                // Removal relies on field 0 matching the map key. onMenuAddClick and
                // onMenuMinClick guarantee this by using menuId for both.
                mycart.remove(x.toInt())
            }

            recycler_counter = 0
            val lView3 = findViewById(R.id.orderRecycler) as RecyclerView
            lView3.visibility = View.GONE
            val lView7 = findViewById(R.id.searchbarRecycler) as RecyclerView
            lView7.visibility = View.GONE
            val LView = findViewById(R.id.categoryRecycler) as RecyclerView
            LView.visibility = View.GONE

            val size = mycart.size

            val intent = Intent(this, ViewMyCart::class.java)

            intent.putExtra("fname", ufname)
            intent.putExtra("lname", ulname)
            intent.putExtra("username", uusername)
            intent.putExtra("store_name", storeName)
            intent.putExtra("supplier", storeId)
            intent.putExtra("delivery_address", uaddress)
            intent.putExtra("name", ufname + " " + ulname)
            intent.putExtra("order_stat", "1")
            intent.putExtra("delivery_charge", storeDelCharge)
            intent.putExtra("latitude", lat1)
            intent.putExtra("longitude", lon1)
            intent.putExtra("delto", deltostat)
            // The cart is passed as a Serializable HashMap, and the screen is expected to send a
            // map back under "mycart" with a "viewCartQty" count, which onActivityResult reads.
            intent.putExtra("mycart", mycart)
            intent.putExtra("vcq", viewCartQty.toString())
            intent.putExtra("curtme", curtme)
            intent.putExtra("sessionStart", sessionStart.toString())
            intent.putExtra("budgetlimit", budgetlimit)
            intent.putExtra("seekrcoins", seekrcoins)
            intent.putExtra("hasnote", hasnote)
            intent.putExtra("area", location)

            startActivityForResult(intent, 0)
        }

    }

    /**
     * Opens the search screen with the same extras as viewcart plus nocart and the full product
     * JSON, under request code 24. It then hides the class and order lists until onActivityResult
     * or back shows one again.
     */
    fun svfirstclick(view: View) {

        val intent = Intent(this, orders_searchitem::class.java)
        intent.putExtra("fname", ufname)
        intent.putExtra("lname", ulname)
        intent.putExtra("username", uusername)
        intent.putExtra("store_name", storeName)
        intent.putExtra("supplier", storeId)
        intent.putExtra("delivery_address", uaddress)
        intent.putExtra("name", ufname + " " + ulname)
        intent.putExtra("order_stat", "1")
        intent.putExtra("delivery_charge", storeDelCharge)
        intent.putExtra("latitude", lat1)
        intent.putExtra("longitude", lon1)
        intent.putExtra("delto", deltostat)
        intent.putExtra("mycart", mycart)
        intent.putExtra("vcq", viewCartQty.toString())
        intent.putExtra("curtme", curtme)
        intent.putExtra("sessionStart", sessionStart.toString())
        intent.putExtra("budgetlimit", budgetlimit)
        intent.putExtra("seekrcoins", seekrcoins)
        intent.putExtra("hasnote", hasnote)
        intent.putExtra("area", location)
        intent.putExtra("nocart", nocart)
        intent.putExtra("jsnArray_bulk", jsnArray_bulk.toString())

        startActivityForResult(intent, 24)


        Log.i(TAG, "clisiking SVOrder")

        val supClassRV = findViewById(R.id.categoryRecycler) as RecyclerView
        supClassRV.visibility = View.GONE
        val ordRV = findViewById(R.id.orderRecycler) as RecyclerView
        ordRV.visibility = View.GONE


    }

    /**
     * For a store not yet liked, the filled heart is shown and the button dimmed and disabled at
     * once, before the server answers. updateheart then records the like.
     */
    fun heartclick(view: View) {

        Log.i(TAG, isliked + " likes")
        if(isliked != "1"){
            var img = this.findViewById(R.id.heart1d) as ImageView
            img.visibility = View.VISIBLE
            val btn = findViewById(R.id.heeartBtn) as Button
            btn.visibility = View.VISIBLE
            btn.alpha = 0.1f
            btn.isClickable = false

            updateheart()
        }

    }

    /**
     * Posts username and supp_id to the like endpoint. The response must be a JSON array whose
     * first object has a "success" string. "1" sets heartmonitor to 1 and anything else sets it to
     * 0.
     */
    private fun updateheart() {

        sharedQueue(this).add(
            object : StringRequest(Request.Method.POST, url_likestore,
                Response.Listener<String> { response ->

                    val jsnArray = JSONArray(response)
                    val success = jsnArray.getJSONObject(0).getString("success")
                    Log.i(TAG, "update response success: " + success + " : " + uusername +" " + storeId + " " + isliked )
                    if (success == "1") {

                        heartmonitor = 1

                    } else {
                        heartmonitor = 0

                    }

                },
                Response.ErrorListener {
                    Log.i(TAG, "Please try again later")

                    val progbar = findViewById<ProgressBar>(R.id.progressBar2checkout)
                    progbar.visibility=View.GONE
                }) {
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    params["username"] = uusername
                    params["supp_id"] = storeId

                    return params
                }
            })

    }

    fun orderIsFinal() {
    }

    /**
     * A ListView adaptor over parallel string lists, one row per itemsArray entry. Every other
     * list must be at least as long as itemsArray, and discount, price and quantity entries must
     * be numeric.
     */
    private class MyCustomAdaptor(context: Context, priceArray:MutableList<String> = mutableListOf<String>(), qtyArray:MutableList<String> = mutableListOf<String>(), itemsArray:MutableList<String> = mutableListOf<String>(), discountArray:MutableList<String> = mutableListOf<String>(), costArray:MutableList<String> = mutableListOf<String>(), detailsArray:MutableList<String> = mutableListOf<String>()) : BaseAdapter() {

        private val mContext: Context
        private val itemsArray : MutableList<String>
        private val qtyArray : MutableList<String>
        private val priceArray : MutableList<String>
        private val discountArray : MutableList<String>
        private val costArray : MutableList<String>
        private val detailsArray : MutableList<String>

        init {
            mContext = context
            this.itemsArray = itemsArray
            this.qtyArray = qtyArray
            this.priceArray = priceArray
            this.discountArray = discountArray
            this.costArray = costArray
            this.detailsArray = detailsArray
        }

        // responsible for how many rows in my list
        override fun getCount(): Int {
            return itemsArray.size
        }

        /**
         * Every position returns the same "." string, so callers can't get row data through
         * getItem.
         */
        override fun getItem(position: Int): Any {
            return "."
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // responsible for rows inflate and renders
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            // A new row is inflated on every call and convertView is never reused.
            val layoutInflater = LayoutInflater.from(mContext)
            val row = layoutInflater.inflate(R.layout.activity_row_main, parent, false)

            val listItem = row.findViewById<TextView>(R.id.listItem)
            listItem.text = itemsArray[position]

            val detailsorder = row.findViewById<TextView>(R.id.detailsorder)
            detailsorder.text = detailsArray[position]
            val listQty = row.findViewById<TextView>(R.id.listQty)


            val listDiscount = row.findViewById<TextView>(R.id.listDiscount)
            if(discountArray[position].toInt() == 0){
                listDiscount.text = ""
            }else{
                val discount = discountArray[position]
                listDiscount.text = "(" + discount + "% off)"

            }


            listQty.text =  qtyArray[position]
            val size = itemsArray.size
            Log.i(toString(), "itemArray size: " + size + " " + position)

            val listx = row.findViewById<TextView>(R.id.x)
            listx.text =  "x"

            val unitCost = row.findViewById<TextView>(R.id.listUnitCost)
            unitCost.text = priceArray[position]
            // The line total is unit price times quantity less the percentage discount. For
            // example, price "100", quantity "2" and discount "10" give 200.0 − 10 × 200.0 / 100.0
            // = 180.0.
            val ucost =  priceArray[position].toDouble() * qtyArray[position].toDouble()
            val discount = discountArray[position].toDouble()
            val price = row.findViewById<TextView>(R.id.listPrice)
            price.text = (ucost - discount * ucost / 100.0).toString()

            return row
        }

    }

}
