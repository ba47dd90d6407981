/*
 * Lets the user search stores by name and opens the chosen store's next screen. onCreate reads the
 * user and session values and a JSON payload from the launching intent, and builds the full store
 * list with datasource_search.createDataSet. It hands dispstorelist to a RecyclerAdapter. Each
 * change to the SearchView text refills that same list object in place with matching stores, then
 * notifies the adapter. Tapping a result formats an estimated delivery time and, depending on the
 * store's istieup value, starts one of three activities with store and user extras, then finishes
 * this one.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat
import java.util.Locale

import kotlin.math.floor

import org.json.JSONObject

import ph.ralrebex.seekruser.model.storedata

/**
 * Both listener interfaces are implemented so this activity can be passed to RecyclerAdapter as
 * its click handler; only onItemClick does any work.
 */
class searchViewStore : AppCompatActivity(), onStoreItemClickListenter2,
    onStoreItemClickListenter {

    lateinit var ufname: String
    lateinit var ulname : String
    lateinit var uusername : String

    var storelist2= mutableListOf<String>()
    private var storeRecycler: RecyclerView? = null
    private lateinit var storeRecyclerApdapter: RecyclerAdapter
    var storelist: MutableList<storedata> = mutableListOf()
    /**
     * Parsed to Int here but forwarded to the next activity as a string again.
     */
    var delto = 0
    var useraddress= ""

    /**
     * The user's coordinates, used by createDataSet and forwarded as lat1/lon1 extras.
     */
    var lat1: Double = 0.0
    var lon1: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_view_store)

        val mJsonObject = intent.getStringExtra("jsonObject")
        delto = intent.getStringExtra("delto").toInt()
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")

        sessionStart = intent.getStringExtra("sessionStart")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")
        useraddress = intent.getStringExtra("useraddress")

        lon1 = intent.getStringExtra("lon").toDouble()
        lat1 = intent.getStringExtra("lat").toDouble()

        // JSONObject throws JSONException if the jsonObject extra is not valid JSON.
        jObj = JSONObject(mJsonObject)

        findViewById<SearchView>(R.id.searchView).queryHint = "search a store"
        findViewById<SearchView>(R.id.searchView).setFocusable(true);
        findViewById<SearchView>(R.id.searchView).isIconified = false;

        val x = jObj.length()

        Log.i(TAG,"jsonObj lenght is $x")

        jObj.getJSONArray("stores")

        // storelists keeps every store for filtering, while dispstorelist is the list the adapter
        // is given and that filtering rewrites.
        storelists = datasource_search.createDataSet(jObj,lon1,lat1)
        dispstorelist.addAll(storelists)
        setCategoryRecycler(dispstorelist)
        // the shown list stays empty until a query is typed
        dispstorelist.clear()

        if(findViewById<SearchView>(R.id.searchView)!=null) {
            findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Results are already filtered on every keystroke, so submitting only shows a
                // toast and returns true to mark the event handled.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    Toast.makeText(this@searchViewStore, "Results are already diplayed. No more other records.", Toast.LENGTH_LONG).show()
                    return true
                }

                // Matching is a case-insensitive substring test in the default locale. For
                // example, typing "Mart" searches for "mart" and keeps a store named "SuperMart".
                // Each change first clears the list, so results never pile up from earlier
                // queries. Empty text leaves the list empty, matching the start state.
                override fun onQueryTextChange(newText: String?): Boolean {
                    Log.i(TAG, "Okay2222!!!!")
                    if (newText!!.isNotEmpty()) {
                        Log.i(TAG, "Okay3333!!!!+ ${storelists.size}")
                        dispstorelist.clear()
                        var search = newText.lowercase(Locale.getDefault())
                        Log.i(TAG, "Searching.... $search!!!!")
                        storelists.forEach {
                            Log.i(TAG, "hallooo${it.storeName}")
                            // A store whose storeName is null makes this throw, so createDataSet
                            // must give every store a name.
                            if (it.storeName!!.lowercase(Locale.getDefault()).contains(search)) {
                                dispstorelist.add(it)
                            }
                        }

                        // The list was changed in place, so the adapter must be told to redraw;
                        // without this the screen shows stale rows.
                        storeRecycler!!.adapter?.notifyDataSetChanged()

                    } else {
                        dispstorelist.clear()
                        storeRecycler!!.adapter?.notifyDataSetChanged()
                    }

                    return true
                }

            })
        }

    }
    /**
     * Builds a vertical list and keeps the adapter in storeRecyclerApdapter. It is called once
     * from onCreate; the query listener relies on storeRecycler being set here before any text
     * changes.
     */
    private fun setCategoryRecycler(allstores : MutableList<storedata>) {
        storeRecycler = findViewById(R.id.searchStoreRecyclerView)
        val layoutManager = LinearLayoutManager(this)
        storeRecycler!!.layoutManager = layoutManager
        storeRecyclerApdapter = RecyclerAdapter(allstores, this)
        storeRecycler!!.adapter = storeRecyclerApdapter
    }

    /**
     * processTime is read as minutes and turned into the text passed as the "pt" extra. Then
     * istieup picks the target activity.
     */
    override fun onItemClick(item: storedata,position: Int) {
        Log.i("istieup",item.istieup)

        val ponit = item.processTime.toDouble()
        val df = DecimalFormat("###,##0")
        // Worked examples: 45 gives "45 mins"; 60 gives "1 hour & 0 min(s)"; 90 gives hr 1 and
        // remain 30, so "1 hour & 30 min(s)"; 150 gives "2 hours & 30 min(s)". For 1500, hr is 25,
        // so 25/24 ≈ 1.04 is shown by the "###,##0" pattern as "1 day(s)", dropping the leftover
        // hour and minutes.
        var min = if (ponit>=60.0){
            var hr = floor(ponit/60.0)
            var remain = ponit % 60.0

            if(hr>=1 && hr<2) {
                "Estimated delivery time: ${df.format(hr)} hour & ${df.format(remain)} min(s)"
            } else if(hr>=2 && hr<24) {
                "Estimated delivery time: ${df.format(hr)} hours & ${df.format(remain)} min(s)"
            }else if(hr>=24){
                "Estimated delivery time: ${df.format(hr/24)} day(s)"
            }else{
                ""
            }

        }else{
            "Estimated delivery time: ${df.format(ponit)} mins"
        }


        // "0" opens Order, "1" opens getitforme and "2" opens buyitforme. Any other value, null
        // included, matches no branch, so the tap does nothing.
        when (item.istieup) {
            "0" -> {
                // Every branch passes numbers such as lat1, lon1, delto and position as strings,
                // so the receiving activities must parse them back.
                val intent = Intent(this, Order::class.java)
                intent.putExtra("storeName", item.storeName)
                intent.putExtra("imageloc", item.imageLoc)
                intent.putExtra("delpromo", item.delPromo)
                intent.putExtra("storeTin", item.storeTin)
                intent.putExtra("storeTout", item.storeTout)
                intent.putExtra("storeId", item.storeId)
                intent.putExtra("lat2", item.storeLat)
                intent.putExtra("lon2", item.storeLong)
                intent.putExtra("pt", min)
                intent.putExtra("grp_id", item.group_id)
                intent.putExtra("area", item.area)
                intent.putExtra("fname",ufname)
                intent.putExtra("username",uusername)
                intent.putExtra("lname",ulname)
                intent.putExtra("useraddress",useraddress)
                intent.putExtra("lat1",lat1.toString())
                intent.putExtra("lon1",lon1.toString())
                intent.putExtra("disc_percentage",item.disc_percentage)
                intent.putExtra("has_class",item.has_class)
                intent.putExtra("delto",delto.toString())
                intent.putExtra("isliked",item.isliked)
                intent.putExtra("position",position.toString())
                intent.putExtra("sessionStart",sessionStart)
                intent.putExtra("budgetlimit",budgetlimit)
                intent.putExtra("seekrcoins",seekrcoins)
                intent.putExtra("location",item.location)
                intent.putExtra("hasnote",item.hasnote)
                // Only the Order branch sends hasnote and nocart.
                intent.putExtra("nocart",item.nocart)

                startActivity(intent)
                // Finishing after startActivity removes the search screen from the back stack, so
                // Back from the store screen does not return here.
                finish()
            }
            "1" -> {

                val intent = Intent(this, getitforme::class.java)
                intent.putExtra("storeName", item.storeName)
                intent.putExtra("imageloc", item.imageLoc)
                intent.putExtra("delpromo", item.delPromo)
                intent.putExtra("storeTin", item.storeTin)
                intent.putExtra("storeTout", item.storeTout)
                intent.putExtra("storeId", item.storeId)
                intent.putExtra("lat2", item.storeLat)
                intent.putExtra("lon2", item.storeLong)
                intent.putExtra("pt", min)
                intent.putExtra("grp_id", item.group_id)
                intent.putExtra("area", item.area)
                intent.putExtra("fname",ufname)
                intent.putExtra("username",uusername)
                intent.putExtra("lname",ulname)
                intent.putExtra("useraddress",useraddress)
                intent.putExtra("lat1",lat1.toString())
                intent.putExtra("lon1",lon1.toString())
                intent.putExtra("disc_percentage",item.disc_percentage)
                intent.putExtra("has_class",item.has_class)
                intent.putExtra("delto",delto.toString())
                intent.putExtra("isliked",item.isliked)
                intent.putExtra("position",position.toString())
                intent.putExtra("sessionStart",sessionStart)
                intent.putExtra("budgetlimit",budgetlimit)
                intent.putExtra("seekrcoins",seekrcoins)
                intent.putExtra("location",item.location)

                // getitforme alone is given these six keys, each set to an empty string.
                intent.putExtra("plat","")
                intent.putExtra("plon","")
                intent.putExtra("paddr","")
                intent.putExtra("cname","")
                intent.putExtra("cnum","")
                intent.putExtra("cparcel","")

                startActivity(intent)
                finish()
            }
            "2" -> {
                val intent = Intent(this, buyitforme::class.java)
                Log.i("seekrpleasebuy","")
                intent.putExtra("storeName", item.storeName)
                intent.putExtra("imageloc", item.imageLoc)
                intent.putExtra("delpromo", item.delPromo)
                intent.putExtra("storeTin", item.storeTin)
                intent.putExtra("storeTout", item.storeTout)
                intent.putExtra("storeId", item.storeId)
                intent.putExtra("lat2", item.storeLat)
                intent.putExtra("lon2", item.storeLong)
                intent.putExtra("pt", min)
                intent.putExtra("grp_id", item.group_id)
                intent.putExtra("area", item.area)
                intent.putExtra("fname",ufname)
                intent.putExtra("username",uusername)
                intent.putExtra("lname",ulname)
                intent.putExtra("useraddress",useraddress)
                intent.putExtra("lat1",lat1.toString())
                intent.putExtra("lon1",lon1.toString())
                intent.putExtra("disc_percentage",item.disc_percentage)
                intent.putExtra("has_class",item.has_class)
                intent.putExtra("delto",delto.toString())
                intent.putExtra("isliked",item.isliked)
                intent.putExtra("position",position.toString())
                intent.putExtra("sessionStart",sessionStart)
                intent.putExtra("budgetlimit",budgetlimit)
                intent.putExtra("seekrcoins",seekrcoins)
                intent.putExtra("location",item.location)

                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The remaining listener callbacks are empty, so those events from the adapter have no effect
     * on this screen.
     */
    override fun onAddClick2(storedata: storedata) {

    }
    override fun onHeartClick(item: storedata,position: Int) {

    }
    override fun onItemClick2(item: storedata, position: Int) {

    }

    override fun onHeartClick2(storedata: storedata, adapterPosition: Int, catPosition: Int) {
    }

    /**
     * These properties are declared after onCreate, but Kotlin initializes them when the activity
     * is constructed, so they are ready before onCreate uses them.
     */
    var storelists: MutableList<storedata> = mutableListOf()
    var dispstorelist: MutableList<storedata> = mutableListOf()
    var jObj = JSONObject()
    val TAG = "searchViewStore"

    /**
     * The session values are copied from the intent in onCreate and forwarded unchanged to
     * whichever activity is started.
     */
    var sessionStart = ""
    var budgetlimit = ""
    var seekrcoins = ""
    var location = ""
}
