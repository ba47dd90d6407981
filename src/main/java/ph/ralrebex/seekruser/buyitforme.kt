/*
 * Lets a user place an errand order at a place they search for. Extras from the starting intent
 * give the user, coordinates, budget limit and store id; get_places posts the coordinates and id,
 * and the JSON reply becomes the list that the search box filters by name. Picking a place fills
 * the form and asks the server for a delivery charge. viewcart checks the budget and joins the
 * item rows into one note for CheckOut. Shared flags steer the screen: backpressed_counter picks
 * between list and form on back, viewcart_counter and the charge text gate checkout, and
 * heartmonitor, set by a like reply, picks where leaving goes.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.text.DecimalFormat
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray

import ph.ralrebex.seekruser.model.storedata

class buyitforme : AppCompatActivity(),onStoreItemClickListenterbifm {
    var useraddress=""
    /**
     * 1 while the places list covers the form. Typing in the search box and svfirstclick set it;
     * onBackPressed reads it to return to the form instead of asking to leave.
     */
    var backpressed_counter=0
    /**
     * Becomes 1 only when a like reply reports success "1". Leaving then restarts searchStore and
     * clears the task; with 0, leaving just finishes this activity.
     */
    var heartmonitor=0
    /**
     * How many extra item rows newitem has revealed. The value before a tap picks the row, so 0
     * shows row 2 and 18 shows row 20.
     */
    var id_counter2=0
    lateinit var ufname: String
    lateinit var ulname: String
    lateinit var uusername: String
    /**
     * Built anew by setPlacesRecycler on each successful places reply.
     */
    private lateinit var placesRecyclerApdapter: PlacesRecyclerAdapter
    private var placesRecycler: RecyclerView? = null
    /**
     * Full place list parsed from the last places reply; the search filter reads it but never
     * changes it.
     */
    var storelists2=mutableListOf<storedata>()
    /**
     * The list handed to the adapter. The search listener clears and refills this same list
     * object, then calls notifyDataSetChanged.
     */
    var dispstorelist2=mutableListOf<storedata>()
    /**
     * Charge parsed from the last accepted charge reply. viewcart adds it to the budget to get the
     * total.
     */
    var bifm_delcharge_amount=0.0
    /**
     * Raw array from the places reply, read by initializeplaces.
     */
    var jarray=JSONArray()
    /**
     * User coordinates from the extras: the search origin for get_places and the origin in the
     * charge request.
     */
    var lat1=0.0
    var lon1=0.0
    /**
     * Parsed from the "delto" extra and passed on to the next screen as a string.
     */
    var delto =0
    /**
     * Given one placeholder entry at key 0 just before checkout and sent with the CheckOut intent.
     */
    var mycart=HashMap<Int,String>()
    /**
     * Stays 0 until a place is picked; viewcart refuses to go on while it is 0.
     */
    var viewcart_counter=0
    val TAG = "buyitforme"
    /**
     * Each endpoint is joined onto globals().ip_static when the activity is built.
     */
    var url_places=globals().ip_static+"food-master/api/load_otherstore.php"
    var url_get_direction= globals().ip_static+"food-master/api/get_otherdlchrges.php"
    var url_likestore = globals().ip_static + "food-master/api/likestore.php"
    /**
     * Filled from the "storeId" extra. It is sent as grp_id to the places query, as id to the
     * charge query and as supp_id to the like request.
     */
    var supp_id=""
    var sessionStart=""
    /**
     * Coordinates of the picked place, set by onItemClick just before getdelcharge captures them.
     */
    var lat2=0.0
    var lon2=0.0
    /**
     * "1" means the store is already liked; every other value lets heartclickbip send a like.
     */
    var isliked=""
    /**
     * Kept as text and parsed as a Double in onCreate and viewcart, so a non-numeric value throws
     * there.
     */
    var budgetlimit=""
    var seekrcoins=""
    var location=""

    /**
     * The screen opens in search mode: the search view shows while the form and the list are
     * hidden. Every extra read below must be present. delto, lat1, lon1 and budgetlimit must also
     * parse as numbers, or onCreate throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buyitforme)
        // Hides item rows 2 to 20 so the form starts with only row 1; newitem reveals the rest one
        // pair at a time.
        setview()

        val svbifm=findViewById<SearchView>(R.id.svbifm)
        svbifm.visibility= View.VISIBLE
        val scroll_bifm=findViewById<ScrollView>(R.id.scroll_bifm)
        scroll_bifm.visibility= View.GONE
        val rv_places=findViewById<RecyclerView>(R.id.rv_places)
        rv_places.visibility= View.GONE
        svbifm.queryHint="Search places near you"
        val constraintLayout3=findViewById<View>(R.id.constraintLayout3)

        constraintLayout3.setBackgroundColor(resources.getColor(R.color.colorbackground))
        // Setting isIconified to false opens the search field at once instead of showing only its
        // icon.
        svbifm.isIconified = false
        svbifm.isIconified = false
        svbifm.isFocusable = true
        delto = intent.getStringExtra("delto").toInt()
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername= intent.getStringExtra("username")
        lat1=intent.getStringExtra("lat1").toDouble()
        lon1=intent.getStringExtra("lon1").toDouble()
        supp_id=intent.getStringExtra("storeId")
        isliked=intent.getStringExtra("isliked")
        sessionStart=intent.getStringExtra("sessionStart")
        budgetlimit=intent.getStringExtra("budgetlimit")
        seekrcoins=intent.getStringExtra("seekrcoins")
        location=intent.getStringExtra("location")
        // Sent after the extras it reads. The progress bar stays until either callback hides it.
        get_places()

        // Groups thousands and keeps two decimals, for example 1500 gives "1,500.00" and 0.5 gives
        // "0.50".
        var formato =  DecimalFormat("###,##0.00")
        val budgetlimitfmt= formato.format(budgetlimit.toDouble())
        val textView7=findViewById<TextView>(R.id.textView7)
        textView7.text="Your spending limit is "+budgetlimitfmt+" . Please contact us to upgrade for account."
        var heart1dbip=findViewById<ImageView>(R.id.heart1dbip)
        heart1dbip.visibility= View.GONE
        Log.i(TAG,"checkingislike "+isliked)
        // An already-liked store opens in the same state that heartclickbip leaves after a like:
        // the heart is shown and the button is dimmed to 0.1 alpha and made unclickable.
        if(isliked=="1")
        {
            heart1dbip.visibility= View.VISIBLE
            var heartBtnbip=findViewById<Button>(R.id.heartBtnbip)
            heartBtnbip.visibility= View.VISIBLE
            heartBtnbip.alpha =0.1f
            heartBtnbip.isClickable = false

        }
    }

    /**
     * Runs only from the places success callback. It builds the place list, binds a new adapter
     * and attaches the search listener, so before a good reply the search box has no listener.
     */
    fun initializeplaces(){
        // The user longitude is passed before the latitude, in the order createDataSet takes them.
        storelists2=datasource_places.createDataSet(jarray,lon1,lat1)
        dispstorelist2.addAll(storelists2)
        // The adapter gets dispstorelist2, not storelists2, so filtering can change what is shown
        // without losing the full list.
        setPlacesRecycler(dispstorelist2)
        // Emptied right after being handed to the adapter, so the display list starts with nothing
        // until the user types.
        dispstorelist2.clear()
        val svbifm=findViewById<SearchView>(R.id.svbifm)

        // Filtering happens on every keystroke in onQueryTextChange; submitting only shows a
        // toast.
        svbifm?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                Toast.makeText(this@buyitforme,"Results are already diplayed. No more other records.",Toast.LENGTH_LONG).show()
                return true
            }
            // Non-empty text shows the list over the form and rebuilds the display list from the
            // matches. Empty text empties the display list. newText and each storeName are
            // force-unwrapped, so a null in either throws.
            override fun onQueryTextChange(newText: String?): Boolean {
                Log.i(TAG,"Okay2222!!!!")
                if(newText!!.isNotEmpty())
                {
                    val rv_places=findViewById<RecyclerView>(R.id.rv_places)
                    rv_places.visibility= View.VISIBLE
                    val scroll_bifm=findViewById<ScrollView>(R.id.scroll_bifm)
                    scroll_bifm.visibility= View.GONE
                    // Lets the next back press return to the form instead of opening the leave
                    // dialog.
                    backpressed_counter=1

                    Log.i(TAG,"Okay3333!!!!+ "+storelists2!!.size)
                    dispstorelist2.clear()
                    // Lowercases with the default locale, the same way as the store names below,
                    // so the match ignores case.
                    val search=newText.lowercase(Locale.getDefault())
                    Log.i(TAG,"Searching.... "+search+"!!!!")

                    storelists2!!.forEach {
                        Log.i(TAG,"hallooo"+it.storeName)
                        // Substring match, for example "mart" matches "SuperMart" and "Mart 24",
                        // but "marts" matches neither.
                        if(it.storeName?.lowercase(Locale.getDefault())!!.contains(search)){
                            dispstorelist2!!.add(it)
                        }
                    }
                    // The same list object given to the adapter was refilled in place, so it only
                    // needs to be told that the data changed.
                    placesRecycler!!.adapter?.notifyDataSetChanged()
                }
                else{
                    // Clearing the box empties the shown list, but the list view stays visible
                    // until back is pressed or a place is picked.
                    dispstorelist2.clear()
                    placesRecycler!!.adapter?.notifyDataSetChanged()
                }
                return true
            }
        })
    }
    /**
     * Posts the user coordinates and supp_id as form fields. The reply must be a JSON array, or
     * JSONArray throws in the callback. Either callback hides the progress bar, but only success
     * goes on to initializeplaces.
     */
    fun get_places(){
        Log.i(TAG,"loading data from web")
        val request = object: StringRequest(Request.Method.POST,url_places,
            Response.Listener { response ->
                val size=response.length
                Log.i(TAG,"background getplaces "+response +" \n "+lat1+", "+lon1+", "+supp_id )
                // Stored in the field so initializeplaces can read it without a parameter.
                jarray = JSONArray(response)
                var progressBar_bifm=findViewById<ProgressBar>(R.id.progressBar_bifm)
                progressBar_bifm.visibility = View.GONE
                initializeplaces()
            },
            Response.ErrorListener { error ->
                Log.i(TAG,"Please try again later")
                // On error the search box gets no listener and no adapter is set, so typing shows
                // nothing for this visit.
                var progressBar_bifm=findViewById<ProgressBar>(R.id.progressBar_bifm)
                progressBar_bifm.visibility = View.GONE
            }){
            override fun getParams(): Map<String, String>{   //this is where you add the values you're sending to the server
                val parameters = HashMap<String, String>()

                //here I have the key and the value coming from the fields in our activity
                parameters["latitude"] = lat1.toString()
                // Doubles go out in Kotlin's toString form, for example 14.5995 stays "14.5995".
                parameters["longitude"] = lon1.toString()
                // The server gets the store id from the extras under the key grp_id.
                parameters["grp_id"] = supp_id

                return parameters
            }
        }

        // Sent on the app's one request queue.
        val queue = sharedQueue(this)
        queue.add(request)
    }
    /**
     * Each call makes a new layout manager and adapter. The adapter gets this activity as its
     * click listener, so taps on a row reach onItemClick.
     */
    private fun setPlacesRecycler(allstores: MutableList<storedata>) {
        placesRecycler = findViewById(R.id.rv_places)
        val layoutManager = LinearLayoutManager(this)
        placesRecycler!!.layoutManager = layoutManager
        placesRecyclerApdapter = PlacesRecyclerAdapter(allstores,this)
        placesRecycler!!.adapter = placesRecyclerApdapter
    }

    /**
     * Back works in two stages. With the list showing, it only swaps back to the form; otherwise
     * it asks before leaving, and the answer NO just closes the dialog.
     */
    override fun onBackPressed() {
        // Reset to 0 here, so the next back press opens the dialog.
        if(backpressed_counter==1)
        {
            val rv_places=findViewById<RecyclerView>(R.id.rv_places)
            rv_places.visibility= View.GONE
            val scroll_bifm=findViewById<ScrollView>(R.id.scroll_bifm)
            scroll_bifm.visibility= View.VISIBLE
            backpressed_counter=0
        }
        else
        {
            // setCancelable(false) means the dialog closes only through YES or NO, not by back or
            // by tapping outside it.
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Back to stores page?")
                .setCancelable(false)
                .setPositiveButton("YES!", DialogInterface.OnClickListener { dialog, id ->
                    if(heartmonitor==1)
                    {
                        // After a like succeeded, searchStore is started fresh with the user
                        // extras. finishAffinity then finishes this activity and the ones under it
                        // in the task, so the earlier screens are not shown again.
                        val intent = Intent(this@buyitforme, searchStore::class.java)
                        intent.putExtra("fname",ufname)
                        intent.putExtra("username",uusername)
                        intent.putExtra("lname",ulname)
                        intent.putExtra("delto",delto.toString())
                        intent.putExtra("budgetlimit",budgetlimit)
                        intent.putExtra("seekrcoins",seekrcoins)
                        intent.putExtra("sessionStart",sessionStart)
                        startActivity(intent)
                        finishAffinity()
                    }
                    else
                    {
                        // Without a successful like, the activity just finishes and the screen
                        // below it comes back.
                        finish()
                    }

                })
                .setNegativeButton("NO", DialogInterface.OnClickListener { dialog, id ->
                    // Dismiss the dialog
                })
            val alert = builder.create()
            alert.setTitle("Seekr")
            alert.show()
        }
    }
    /**
     * Hides each name field and its quantity field for rows 2 to 20, 38 views in all; row 1 stays
     * visible.
     */
    fun setview(){
        val ba2=findViewById<EditText>(R.id.ba2)
        ba2.visibility= View.GONE
        val ba2q=findViewById<EditText>(R.id.ba2q)
        ba2q.visibility= View.GONE
        val ba3=findViewById<EditText>(R.id.ba3)
        ba3.visibility= View.GONE
        val ba3q=findViewById<EditText>(R.id.ba3q)
        ba3q.visibility= View.GONE
        val ba4=findViewById<EditText>(R.id.ba4)
        ba4.visibility= View.GONE
        val ba4q=findViewById<EditText>(R.id.ba4q)
        ba4q.visibility= View.GONE
        val ba5=findViewById<EditText>(R.id.ba5)
        ba5.visibility= View.GONE
        val ba5q=findViewById<EditText>(R.id.ba5q)
        ba5q.visibility= View.GONE
        val ba6=findViewById<EditText>(R.id.ba6)
        ba6.visibility= View.GONE
        val ba6q=findViewById<EditText>(R.id.ba6q)
        ba6q.visibility= View.GONE
        val ba7=findViewById<EditText>(R.id.ba7)
        ba7.visibility= View.GONE
        val ba7q=findViewById<EditText>(R.id.ba7q)
        ba7q.visibility= View.GONE
        val ba8=findViewById<EditText>(R.id.ba8)
        ba8.visibility= View.GONE
        val ba8q=findViewById<EditText>(R.id.ba8q)
        ba8q.visibility= View.GONE
        val ba9=findViewById<EditText>(R.id.ba9)
        ba9.visibility= View.GONE
        val ba9q=findViewById<EditText>(R.id.ba9q)
        ba9q.visibility= View.GONE
        val ba10=findViewById<EditText>(R.id.ba10)
        ba10.visibility= View.GONE
        val ba10q=findViewById<EditText>(R.id.ba10q)
        ba10q.visibility= View.GONE
        val ba11=findViewById<EditText>(R.id.ba11)
        ba11.visibility= View.GONE
        val ba11q=findViewById<EditText>(R.id.ba11q)
        ba11q.visibility= View.GONE
        val ba12=findViewById<EditText>(R.id.ba12)
        ba12.visibility= View.GONE
        val ba12q=findViewById<EditText>(R.id.ba12q)
        ba12q.visibility= View.GONE
        val ba13=findViewById<EditText>(R.id.ba13)
        ba13.visibility= View.GONE
        val ba13q=findViewById<EditText>(R.id.ba13q)
        ba13q.visibility= View.GONE
        val ba14=findViewById<EditText>(R.id.ba14)
        ba14.visibility= View.GONE
        val ba14q=findViewById<EditText>(R.id.ba14q)
        ba14q.visibility= View.GONE
        val ba15=findViewById<EditText>(R.id.ba15)
        ba15.visibility= View.GONE
        val ba15q=findViewById<EditText>(R.id.ba15q)
        ba15q.visibility= View.GONE
        val ba16=findViewById<EditText>(R.id.ba16)
        ba16.visibility= View.GONE
        val ba16q=findViewById<EditText>(R.id.ba16q)
        ba16q.visibility= View.GONE
        val ba17=findViewById<EditText>(R.id.ba17)
        ba17.visibility= View.GONE
        val ba17q=findViewById<EditText>(R.id.ba17q)
        ba17q.visibility= View.GONE
        val ba18=findViewById<EditText>(R.id.ba18)
        ba18.visibility= View.GONE
        val ba18q=findViewById<EditText>(R.id.ba18q)
        ba18q.visibility= View.GONE
        val ba19=findViewById<EditText>(R.id.ba19)
        ba19.visibility= View.GONE
        val ba19q=findViewById<EditText>(R.id.ba19q)
        ba19q.visibility= View.GONE
        val ba20=findViewById<EditText>(R.id.ba20)
        ba20.visibility= View.GONE
        val ba20q=findViewById<EditText>(R.id.ba20q)
        ba20q.visibility= View.GONE
    }
    /**
     * Called with a View, as a layout click handler. Each tap reveals the next name and quantity
     * pair, based on id_counter2 before the increment.
     */
    fun newitem(view: View) {

        // Values above 18 match no branch, so later taps only raise the counter.
        when(id_counter2){
            0->{
                val ba2=findViewById<EditText>(R.id.ba2)
                ba2.visibility= View.VISIBLE
                val ba2q=findViewById<EditText>(R.id.ba2q)
                ba2q.visibility= View.VISIBLE
            }
            1->{
                val ba3=findViewById<EditText>(R.id.ba3)
                ba3.visibility= View.VISIBLE
                val ba3q=findViewById<EditText>(R.id.ba3q)
                ba3q.visibility= View.VISIBLE
            }
            2->{
                val ba4=findViewById<EditText>(R.id.ba4)
                ba4.visibility= View.VISIBLE
                val ba4q=findViewById<EditText>(R.id.ba4q)
                ba4q.visibility= View.VISIBLE
            }
            3->{
                val ba5=findViewById<EditText>(R.id.ba5)
                ba5.visibility= View.VISIBLE
                val ba5q=findViewById<EditText>(R.id.ba5q)
                ba5q.visibility= View.VISIBLE
            }
            4->{
                val ba6=findViewById<EditText>(R.id.ba6)
                ba6.visibility= View.VISIBLE
                val ba6q=findViewById<EditText>(R.id.ba6q)
                ba6q.visibility= View.VISIBLE
            }
            5->{
                val ba7=findViewById<EditText>(R.id.ba7)
                ba7.visibility= View.VISIBLE
                val ba7q=findViewById<EditText>(R.id.ba7q)
                ba7q.visibility= View.VISIBLE
            }
            6->{
                val ba8=findViewById<EditText>(R.id.ba8)
                ba8.visibility= View.VISIBLE
                val ba8q=findViewById<EditText>(R.id.ba8q)
                ba8q.visibility= View.VISIBLE
            }
            7->{
                val ba9=findViewById<EditText>(R.id.ba9)
                ba9.visibility= View.VISIBLE
                val ba9q=findViewById<EditText>(R.id.ba9q)
                ba9q.visibility= View.VISIBLE
            }
            8->{
                val ba10=findViewById<EditText>(R.id.ba10)
                ba10.visibility= View.VISIBLE
                val ba10q=findViewById<EditText>(R.id.ba10q)
                ba10q.visibility= View.VISIBLE
            }
            9->{
                val ba11=findViewById<EditText>(R.id.ba11)
                ba11.visibility= View.VISIBLE
                val ba11q=findViewById<EditText>(R.id.ba11q)
                ba11q.visibility= View.VISIBLE
            }
            10->{
                val ba12=findViewById<EditText>(R.id.ba12)
                ba12.visibility= View.VISIBLE
                val ba12q=findViewById<EditText>(R.id.ba12q)
                ba12q.visibility= View.VISIBLE
            }
            11->{
                val ba13=findViewById<EditText>(R.id.ba13)
                ba13.visibility= View.VISIBLE
                val ba13q=findViewById<EditText>(R.id.ba13q)
                ba13q.visibility= View.VISIBLE
            }
            12->{
                val ba14=findViewById<EditText>(R.id.ba14)
                ba14.visibility= View.VISIBLE
                val ba14q=findViewById<EditText>(R.id.ba14q)
                ba14q.visibility= View.VISIBLE
            }
            13->{
                val ba15=findViewById<EditText>(R.id.ba15)
                ba15.visibility= View.VISIBLE
                val ba15q=findViewById<EditText>(R.id.ba15q)
                ba15q.visibility= View.VISIBLE
            }
            14->{
                val ba16=findViewById<EditText>(R.id.ba16)
                ba16.visibility= View.VISIBLE
                val ba16q=findViewById<EditText>(R.id.ba16q)
                ba16q.visibility= View.VISIBLE
            }
            15->{
                val ba17=findViewById<EditText>(R.id.ba17)
                ba17.visibility= View.VISIBLE
                val ba17q=findViewById<EditText>(R.id.ba17q)
                ba17q.visibility= View.VISIBLE
            }
            16->{
                val ba18=findViewById<EditText>(R.id.ba18)
                ba18.visibility= View.VISIBLE
                val ba18q=findViewById<EditText>(R.id.ba18q)
                ba18q.visibility= View.VISIBLE
            }
            17->{
                val ba19=findViewById<EditText>(R.id.ba19)
                ba19.visibility= View.VISIBLE
                val ba19q=findViewById<EditText>(R.id.ba19q)
                ba19q.visibility= View.VISIBLE
            }
            // The 19th tap shows the last row and hides the add button, so the form has at most 20
            // rows.
            18->{
                val ba20=findViewById<EditText>(R.id.ba20)
                ba20.visibility= View.VISIBLE
                val ba20q=findViewById<EditText>(R.id.ba20q)
                ba20q.visibility= View.VISIBLE
                val btnba=findViewById<Button>(R.id.btnba)
                btnba.visibility= View.GONE
            }
        }
        // Incremented after the when, so the first tap, with id_counter2 at 0, shows row 2.
        id_counter2++
    }

    /**
     * Checks run in this order: a place must be picked, its charge must have arrived, the budget
     * must be filled in and must not exceed budgetlimit. Only then is the CheckOut intent built.
     */
    fun viewcart(view: View) {
        Log.i(TAG,viewcart_counter.toString()+" checkingbtm")
        // onItemClick sets this to 1, so nothing goes to checkout before a place is picked.
        if(viewcart_counter==0)
        {
            Toast.makeText(this,"Please search a place first.",Toast.LENGTH_LONG).show()
        }
        // The charge text is cleared at each pick and filled by its reply, so checkout waits for
        // the chosen store's charge.
        else if(findViewById<TextView>(R.id.bifm_delcharge).text.isEmpty())
        {
            Toast.makeText(this,"Sorry we can not process your request at the moment. Please try again later.",Toast.LENGTH_LONG).show()
        }
        else
        {
            // The typed budget is the amount for the items, separate from the delivery charge.
            val budget=findViewById<EditText>(R.id.budget)

            // Only emptiness is checked before parsing, so text that is not a number throws
            // NumberFormatException in the comparison below.
            if(budget.text.isEmpty())
            {
                Toast.makeText(this,"Please enter your budget",Toast.LENGTH_LONG).show()
            }
            else if(budget.text.toString().toDouble()>budgetlimit.toDouble())
            {
                Toast.makeText(this,"Must not exceed spending limit of "+budgetlimit+" for your item purchases.  ",Toast.LENGTH_LONG).show()
            }
            else
            {
                val ba1=findViewById<EditText>(R.id.ba1).text
                val ba1q=findViewById<EditText>(R.id.ba1q).text
                // Row 1 is always included, even when empty. Each row becomes "name - qty | "
                // followed by a backslash and the letter n, because "\\n" in Kotlin is those two
                // characters and not a newline. Rows 2 to 19 are added only when their name field
                // has text.
                var text_send=ba1.toString()+" - "+ba1q.toString()+" | \\n"
                val ba2=findViewById<EditText>(R.id.ba2)
                // The quantity is never checked, so a row with a name and an empty quantity gives
                // "eggs -  | " followed by the backslash-n pair.
                if(ba2.text.isNotEmpty())
                {
                    val ba2q=findViewById<EditText>(R.id.ba2q).text
                    text_send=text_send+ba2.text.toString()+" - "+ba2q.toString()+" | \\n"
                }
                val ba3=findViewById<EditText>(R.id.ba3)
                if(ba3.text.isNotEmpty())
                {
                    val ba3q=findViewById<EditText>(R.id.ba3q).text
                    text_send=text_send+ba3.text.toString()+" - "+ba3q.toString()+" | \\n"
                }
                val ba4=findViewById<EditText>(R.id.ba4)
                if(ba4.text.isNotEmpty())
                {
                    val ba4q=findViewById<EditText>(R.id.ba4q).text
                    text_send=text_send+ba4.text.toString()+" - "+ba4q.toString()+" | \\n"
                }
                val ba5=findViewById<EditText>(R.id.ba5)
                if(ba5.text.isNotEmpty())
                {
                    val ba5q=findViewById<EditText>(R.id.ba5q).text
                    text_send=text_send+ba5.text.toString()+" - "+ba5q.toString()+" | \\n"
                }
                val ba6=findViewById<EditText>(R.id.ba6)
                if(ba6.text.isNotEmpty())
                {
                    val ba6q=findViewById<EditText>(R.id.ba6q).text
                    text_send=text_send+ba6.text.toString()+" - "+ba6q.toString()+" | \\n"
                }
                val ba7=findViewById<EditText>(R.id.ba7)
                if(ba7.text.isNotEmpty())
                {
                    val ba7q=findViewById<EditText>(R.id.ba7q).text
                    text_send=text_send+ba7.text.toString()+" - "+ba7q.toString()+" | \\n"
                }
                val ba8=findViewById<EditText>(R.id.ba8)
                if(ba8.text.isNotEmpty())
                {
                    val ba8q=findViewById<EditText>(R.id.ba8q).text
                    text_send=text_send+ba8.text.toString()+" - "+ba8q.toString()+" | \\n"
                }
                val ba9=findViewById<EditText>(R.id.ba9)
                if(ba9.text.isNotEmpty())
                {
                    val ba9q=findViewById<EditText>(R.id.ba9q).text
                    text_send=text_send+ba9.text.toString()+" - "+ba9q.toString()+" | \\n"
                }
                val ba10=findViewById<EditText>(R.id.ba10)
                if(ba10.text.isNotEmpty())
                {
                    val ba10q=findViewById<EditText>(R.id.ba10q).text
                    text_send=text_send+ba10.text.toString()+" - "+ba10q.toString()+" | \\n"
                }
                val ba11=findViewById<EditText>(R.id.ba11)
                if(ba11.text.isNotEmpty())
                {
                    val ba11q=findViewById<EditText>(R.id.ba11q).text
                    text_send=text_send+ba11.text.toString()+" - "+ba11q.toString()+" | \\n"
                }
                val ba12=findViewById<EditText>(R.id.ba12)
                if(ba12.text.isNotEmpty())
                {
                    val ba12q=findViewById<EditText>(R.id.ba12q).text
                    text_send=text_send+ba12.text.toString()+" - "+ba12q.toString()+" | \\n"
                }
                val ba13=findViewById<EditText>(R.id.ba13)
                if(ba13.text.isNotEmpty())
                {
                    val ba13q=findViewById<EditText>(R.id.ba13q).text
                    text_send=text_send+ba13.text.toString()+" - "+ba13q.toString()+" | \\n"
                }
                val ba14=findViewById<EditText>(R.id.ba14)
                if(ba14.text.isNotEmpty())
                {
                    val ba14q=findViewById<EditText>(R.id.ba14q).text
                    text_send=text_send+ba14.text.toString()+" - "+ba14q.toString()+" | \\n"
                }
                val ba15=findViewById<EditText>(R.id.ba15)
                if(ba15.text.isNotEmpty())
                {
                    val ba15q=findViewById<EditText>(R.id.ba15q).text
                    text_send=text_send+ba15.text.toString()+" - "+ba15q.toString()+" | \\n"
                }
                val ba16=findViewById<EditText>(R.id.ba16)
                if(ba16.text.isNotEmpty())
                {
                    val ba16q=findViewById<EditText>(R.id.ba16q).text
                    text_send=text_send+ba16.text.toString()+" - "+ba16q.toString()+" | \\n"
                }
                val ba17=findViewById<EditText>(R.id.ba17)
                if(ba17.text.isNotEmpty())
                {
                    val ba17q=findViewById<EditText>(R.id.ba17q).text
                    text_send=text_send+ba17.text.toString()+" - "+ba17q.toString()+" | \\n"
                }
                val ba18=findViewById<EditText>(R.id.ba18)
                if(ba18.text.isNotEmpty())
                {
                    val ba18q=findViewById<EditText>(R.id.ba18q).text
                    text_send=text_send+ba18.text.toString()+" - "+ba18q.toString()+" | \\n"
                }
                val ba19=findViewById<EditText>(R.id.ba19)
                if(ba19.text.isNotEmpty())
                {
                    val ba19q=findViewById<EditText>(R.id.ba19q).text
                    text_send=text_send+ba19.text.toString()+" - "+ba19q.toString()+" | \\n"
                }
                val ba20=findViewById<EditText>(R.id.ba20)
                if(ba20.text.isNotEmpty())
                {
                    val ba20q=findViewById<EditText>(R.id.ba20q).text
                    // The last row gets no separator, so a note for rows 1 and 20 ends with that
                    // row's "name - qty".
                    text_send=text_send+ba20.text.toString()+" - "+ba20q.toString()
                }
                Log.i(TAG,"send text "+text_send)
                // CheckOut gets this one fixed entry; the real item list goes in the errandnotes
                // extra as text.
                mycart.put(0,"0|0|0|0|0|0|0|0|0|0|0")

                // The extras carry the user, the picked place's name and address, the charge, the
                // coordinates, the budget as "total", and the sum as both "paymentAmount" and
                // "grandtotal". The place name is sent twice, as supp_name and as otherstore.
                val intent = Intent(this, CheckOut::class.java)
                // Total is the typed budget plus the delivery charge, for example 500 + 49.5 =
                // 549.5. bifm_delcharge_amount holds the value from the reply for the chosen
                // store.
                var tpayment_amount=(budget.text.toString()).toDouble()+bifm_delcharge_amount
                Log.i(TAG,tpayment_amount.toString()+" gt")
                val place_name_text=findViewById<TextView>(R.id.place_name_text)

                val textto_send_supp_name=place_name_text.text.toString()
                Log.i(TAG,tpayment_amount.toString()+" gt store name is "+textto_send_supp_name)
                intent.putExtra("delto",delto.toString())
                intent.putExtra("supp_name",textto_send_supp_name.toString())
                intent.putExtra("fname",ufname)
                intent.putExtra("lname",ulname)
                intent.putExtra("uusername",uusername)
                intent.putExtra("mycart",mycart)
                intent.putExtra("paymentAmount",tpayment_amount.toString())
                intent.putExtra("supp_id",supp_id)
                val place_address_text=findViewById<TextView>(R.id.place_address_text)
                intent.putExtra("del_address",place_address_text.text.toString())
                intent.putExtra("del_charge",bifm_delcharge_amount.toString())
                intent.putExtra("lati",lat1.toString())
                intent.putExtra("longi",lon1.toString())
                // "total" holds the typed budget text as entered, not the parsed number.
                intent.putExtra("total",budget.text.toString())
                intent.putExtra("grandtotal",tpayment_amount.toString())
                intent.putExtra("disc","0")
                intent.putExtra("total_cost","0")
                intent.putExtra("curtme","")
                intent.putExtra("sessionStart",sessionStart)
                intent.putExtra("othernotes","")
                intent.putExtra("errandnotes",text_send)
                intent.putExtra("otherstore",textto_send_supp_name.toString())
                // Service "2" and zero values for discount, cost and quantity set this order apart
                // from a cart order.
                intent.putExtra("service","2")
                intent.putExtra("budgetlimit",budgetlimit)
                intent.putExtra("seekrcoins",seekrcoins)
                intent.putExtra("area",location)
                intent.putExtra("cartQty","0")
                startActivity(intent)
            }
        }
    }

    /**
     * Tapping the search view counts as list mode, so back swaps views instead of opening the
     * dialog.
     */
    fun svfirstclick(view: View) {
        backpressed_counter=1
    }
    /**
     * Posts the user coordinates as origin and the picked place as destination, both as "lat,lon"
     * text, for example "14.5,121.0". The first object's delPromo becomes the charge and fills
     * bifm_delcharge, which lets viewcart go on.
     */
    fun getdelcharge(){
        // A reply that arrives after another store was picked is for that earlier store.
        val destination = "$lat2,$lon2"
        // destination is a local value captured before sending, so both getParams and the
        // stale-reply check use the pair from the moment of this pick.
        val request = object: StringRequest(Request.Method.POST,url_get_direction,
            Response.Listener { response ->
                if (destination != "$lat2,$lon2") return@Listener
                val size=response.length
                Log.i(TAG,"yo "+response)
                // Only element 0 of the array is read; an empty array or a missing delPromo
                // throws.
                val jarray = JSONArray(response)
                val response_object=jarray.getJSONObject(0)
                // delPromo comes as text, for example "49.5" gives 49.5 and is shown as "49.50".
                bifm_delcharge_amount = response_object.getString("delPromo").toDouble()
                var curtme=response_object.getString("curtme")
                var format =  DecimalFormat("###,##0.00")
                val bifm_delcharge=findViewById<TextView>(R.id.bifm_delcharge)
                // A non-empty charge text is what viewcart checks before it builds the order.
                bifm_delcharge.text= format.format(bifm_delcharge_amount).toString()
            },
            Response.ErrorListener { error ->
                Log.i(TAG,"Sorry we can not process your request at the moment. Please try again later.")
                // On error the charge text stays empty, so checkout stays blocked until another
                // place is picked.
                Toast.makeText(this,"Sorry we can not process your request at the moment. Please try again later.",Toast.LENGTH_LONG).show()
            }){
            override fun getParams(): Map<String, String>{   //this is where you add the values you're sending to the server
                val parameters = HashMap<String, String>()

                //here I have the key and the value coming from the fields in our activity
                parameters["origin"]= "$lat1,$lon1"
                parameters["destination"]= destination
                parameters["id"]= supp_id.toString()

                return parameters
            }
        }

        val queue = sharedQueue(this)
        queue.add(request)
    }

    /**
     * The charge text is cleared first, so viewcart waits for this pick's reply. lat2 and lon2
     * must be set before getdelcharge, because it captures them as the destination.
     */
    override fun onItemClick(item: storedata, position: Int) {
        Log.i(TAG,"clicking")
        val bifm_delcharge=findViewById<TextView>(R.id.bifm_delcharge)
        // bifm_delcharge_amount keeps its old value until the new reply, but viewcart checks the
        // text and not this amount.
        bifm_delcharge.text= ""
        val place_name_text=findViewById<TextView>(R.id.place_name_text)
        place_name_text.text= item.storeName
        val place_address_text=findViewById<TextView>(R.id.place_address_text)
        place_address_text.text= item.area

        // Both coordinates are force-unwrapped and parsed, so a null or non-numeric value throws.
        lat2=item.storeLat!!.toDouble()
        lon2=item.storeLong!!.toDouble()
        getdelcharge()
        // Set after the request is queued; the charge text stays empty until the reply, so
        // viewcart still refuses.
        viewcart_counter=1

        val svbifm=findViewById<SearchView>(R.id.svbifm)
        // The search view stays hidden after a pick. backpressed_counter keeps its value, so when
        // it is 1, one back press only resets it (the form is already shown) and the next one
        // opens the dialog.
        svbifm.visibility= View.GONE
        val scroll_bifm=findViewById<ScrollView>(R.id.scroll_bifm)
        scroll_bifm.visibility= View.VISIBLE
        val rv_places=findViewById<RecyclerView>(R.id.rv_places)
        rv_places.visibility= View.GONE
    }

    /**
     * Acts only when the store is not yet liked. The heart shows and the button is disabled before
     * the server answers; isliked itself is not changed here.
     */
    fun heartclickbip(view: View) {
        Log.i(TAG,isliked+" likes")
        if(isliked!="1")
        {
            var heart1dbip=findViewById<ImageView>(R.id.heart1dbip)
            heart1dbip.visibility= View.VISIBLE
            var heartBtnbip=findViewById<Button>(R.id.heartBtnbip)
            heartBtnbip.visibility= View.VISIBLE
            // The dimmed, unclickable button stops a second tap from sending another like.
            heartBtnbip.alpha =0.1f
            heartBtnbip.isClickable = false
            // The UI is changed even if this request later fails, and only heartmonitor records
            // the result.
            updateheart()
        }
    }
    /**
     * Posts the username and supp_id. The reply's first object holds "success"; "1" sets
     * heartmonitor to 1 and any other value sets it to 0.
     */
    private fun updateheart(){
        val request = object: StringRequest(
            Request.Method.POST, url_likestore,
            Response.Listener { response ->


                val jsonObject = JSONArray(response).getJSONObject(0)
                // Reading "success" from element 0 throws if the array is empty or the key is
                // missing.
                val response = jsonObject.getString("success")
                Log.i(TAG,"update response success: "+response+" : "+uusername+" "+supp_id+" "+isliked)
                // The flag is only read by the YES branch of onBackPressed.
                if(response=="1")
                {
                    heartmonitor=1
                }
                else
                {
                    heartmonitor=0
                }

            },
            Response.ErrorListener { error ->
                Log.i(TAG,"Please try again later")
                // On error heartmonitor keeps its value and the view with id progressBar2checkout
                // is hidden.
                var progressBar2cart=findViewById<ProgressBar>(R.id.progressBar2checkout)
                progressBar2cart.visibility = View.GONE

            }){

            // supp_id is already a String, so toString leaves the value as it is.
            override fun getParams(): Map<String, String> {
                val parameters = HashMap<String, String>()

                parameters["username"] = uusername
                parameters["supp_id"] = supp_id.toString()

                return parameters
            }
        }
        val queue = sharedQueue(this)
        queue.add(request)
    }
}
