/*
 * Runs a search screen over one store's menu, receiving the user, store and delivery details, the
 * current cart and the full menu as a JSON string through intent extras. Typing builds the full
 * item list from that JSON, filters it by item name into menulist and stamps each match with the
 * quantity already in the cart. Plus and minus clicks rebuild the item's pipe-delimited cart
 * entry, store it in mycart under its menu id and adjust a running unit count. Opening the cart
 * starts ViewMyCart, whose returned cart replaces this one, and pressing back hands the cart and
 * the count to the caller.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.Locale

import kotlinx.android.synthetic.main.activity_orders_searchitem.*

import org.json.JSONArray

import ph.ralrebex.seekruser.model.MenuItems

/**
 * Passed to MenuRecyclerAdaptor as its click listener, so row, plus and minus clicks on the
 * filtered list arrive here with the row's position in menulist.
 */
class orders_searchitem : AppCompatActivity(), onMenuAddItemClickListenter {
    private lateinit var MenuItemAdaptor2: MenuRecyclerAdaptor
    val TAG = "order_searchItem"
    lateinit var ufname:String
    lateinit var ulname:String
    lateinit var uusername:String
    lateinit var supp_id:String
    lateinit var supp_name:String
    lateinit var del_address:String
    lateinit var del_charge:String
    lateinit var order_stat:String
    lateinit var lati:String
    lateinit var longi:String
    lateinit var delto:String
    val orderList: MutableMap<Int, String> = mutableMapOf()
    var nt:Int = 0
    /**
     * Keyed by menu id; each value is
     * "id|name|price|qty|promo|cost|details|picCat|imageName|menustat", and field 3 is the
     * quantity read everywhere else. An entry can hold quantity "0" until viewcart drops it.
     */
    var mycart= HashMap<Int, String>()
    /**
     * The adapter is built over this same list object, so it is cleared and refilled in place
     * rather than reassigned.
     */
    var menulist: MutableList<MenuItems> = mutableListOf()
    var totalPrice:Double = 0.0
    var totalCost:Double = 0.0
    var totalfoodpromo:Double = 0.0
    var grandTotal:Double = 0.0
    var jsnArray = JSONArray()
    var jsn = ""
    var curtme = ""
    var sessionStart = ""
    var budgetlimit = ""
    var seekrcoins = ""
    var hasnote = ""
    var area = ""
    /**
     * Holds every item parsed from jsn_array; filtering always reads from here, never from
     * menulist.
     */
    var menulist_bulk: MutableList<MenuItems> = mutableListOf()
    var jsn_array = ""
    /**
     * Counts units, not distinct items: each plus click adds 1 and each minus on a nonzero item
     * subtracts 1.
     */
    var viewCartQty = 0
    var nocart = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders_searchitem)
        svOrderSearch.isIconified = false
        svOrderSearch.isFocusable = true
        svOrderSearch.clearFocus()
        svOrderSearch.requestFocusFromTouch()
        // Every extra is forced non-null, so a launch missing any of these keys throws here; "vcq"
        // must also parse as an integer.
        ufname = intent.getStringExtra("fname")!!
        ulname = intent.getStringExtra("lname")!!
        uusername = intent.getStringExtra("username")!!
        supp_id = intent.getStringExtra("supplier")!!
        supp_name = intent.getStringExtra("store_name")!!
        del_address = intent.getStringExtra("delivery_address")!!
        order_stat = intent.getStringExtra("order_stat")!!
        del_charge = intent.getStringExtra("delivery_charge")!!
        lati = intent.getStringExtra("latitude")!!
        longi = intent.getStringExtra("longitude")!!
        delto = intent.getStringExtra("delto")!!
        mycart = intent.getSerializableExtra("mycart") as HashMap<Int, String>
        delto = intent.getStringExtra("delto")!!
        viewCartQty = intent.getStringExtra("vcq")!!.toInt()
        curtme = intent.getStringExtra("curtme")!!
        sessionStart = intent.getStringExtra("sessionStart")!!
        budgetlimit = intent.getStringExtra("budgetlimit")!!
        seekrcoins = intent.getStringExtra("seekrcoins")!!
        nocart = intent.getStringExtra("nocart")!!
        area = intent.getStringExtra("area")!!
        hasnote = intent.getStringExtra("hasnote")!!
        jsn_array = intent.getStringExtra("jsnArray_bulk")!!

        // The label is still set below even when the button is hidden.
        if(nocart == "1")
            findViewById<Button>(R.id.button15).visibility = View.GONE

        findViewById<Button>(R.id.button15).text = "View Cart (" + viewCartQty + ")"
        // The adapter is only created here; the recycler gets it on the first query through
        // connectAdapterSV, so nothing is shown before typing.
        initSearchRecyclerView()
        svOrderSearch?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Results already refresh on every keystroke, so submitting only shows a message.
                Toast.makeText(this@orders_searchitem,"Results are already diplayed. No more other records." ,Toast.LENGTH_LONG).show()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                        Log.i("Seekr", "nt1 : " + it.length)
                        // The full item list is loaded on the first typed character, or on the
                        // first query if it arrives longer (pasted or restored text)
                        if(it.length==1 || menulist_bulk.isEmpty()) {
                            connectAdapterSV()
                            var myjsnarray = JSONArray(jsn_array)
                            var joinredo = datasourceMenusearch.createMenuListSearch(myjsnarray)
                            // The unfiltered list is shown only briefly, because the filter below
                            // replaces it within the same call.
                            MenuItemAdaptor2.submitlist(joinredo)
                            menulist_bulk = joinredo
                        }
                }

                    Log.i(TAG, "Okay2222!!!!")
                    if (!newText!!.isEmpty()) {
                        var menulen = menulist_bulk.size
                        menulist.clear()
                        val search = newText.lowercase(Locale.getDefault())
                        Log.i(TAG, "Searching.... " + search + "!!!!")
                        for(items in menulist_bulk) {
                            // Substring match under the default locale, not prefix: query "Ad"
                            // becomes "ad" and matches "Chicken Adobo" because "chicken adobo"
                            // contains "ad".
                            if( items.menuItem.lowercase(Locale.getDefault()).contains(search)) {
                                Log.i(TAG, "hallooo s" + items.menuItem + " ========= " + search)
                                menulist.add(items)
                            }
                        }
                        var cartsize = mycart.size
                        // Runs after filtering so the visible items, which are the same objects as
                        // in menulist_bulk, get their cart quantities.
                        setItemQtyOnCart()
                        connectAdapterSV()
                        MenuItemAdaptor2.submitlist(menulist)
                        MenuItemAdaptor2.notifyDataSetChanged()
                    }

                    else {
                        // An empty query shows no items rather than the full menu.
                        menulist.clear()
                        MenuItemAdaptor2.notifyDataSetChanged()
                    }
                    return true
            }
        })

    }

    fun initSearchRecyclerView() {
        searchrecycler2.apply {
            layoutManager = LinearLayoutManager(this@orders_searchitem)

            MenuItemAdaptor2 = MenuRecyclerAdaptor(menulist, this@orders_searchitem)
        }
    }

    private fun connectAdapterSV() {
        Log.i(TAG, "layout Manager initialize trying menuadaptor searchbar")
        // This runs on every keystroke; removing the previous decoration first keeps a single
        // spacing decoration instead of stacking 30-unit gaps.
        if (searchrecycler2.itemDecorationCount > 0) {
            searchrecycler2.removeItemDecorationAt(0)
        }

        val decor = MenuSpacingListDecor(30)
        searchrecycler2.addItemDecoration(decor)
        searchrecycler2.adapter = MenuItemAdaptor2
    }
    /**
     * For each cart entry, scans menulist and compares the key with the item's menuId parsed as an
     * integer; empty ids are skipped because toInt would throw on them. Items without a cart entry
     * keep whatever quantity they already show.
     */
    fun setItemQtyOnCart(){
        Log.i(TAG,"sss")
        for((key,value) in mycart){
            var qtyx = menulist.size
            Log.i(TAG,"im in: menulist size is:"+qtyx)
                    for (i in 0 until qtyx) {
                        var idx = menulist[i].menuId

                        Log.i(TAG, "key is " + key + " value is " + value + " idMenu is " + idx )
                        if(idx != "") {
                            if (key == idx.toInt()) {
                                setItem(i,value)
                            Log.i(TAG,"diri")
                            }
                        }
                    }
            }

    }

    /**
     * Takes field 3, the quantity, from a cart value, so the value needs at least four pipe
     * fields; only the row is updated, mycart is not touched.
     */
    public fun setItem(position:Int,idQty:String){
        var elo = idQty.split("|")
        var poster = elo[3]
        menulist[position].changetext(poster)
        Log.i(TAG,"pre checking change")
        MenuItemAdaptor2.notifyItemChanged(position)
        MenuItemAdaptor2.notifyDataSetChanged()
    }

    /**
     * Every branch stores idQty under idMenu, so an item taken back to 0 stays in mycart with
     * quantity "0" until viewcart removes it.
     */
    public fun changeItem(position:Int, idQty:String, idMenu:Int, ops:String){
        var elo = idQty.split("|")
        var poster = elo[3]
        menulist[position].changetext(poster)
        Log.i(TAG,"checking changeItem rc 0")
        MenuItemAdaptor2.notifyItemChanged(position)
        if(mycart.containsKey(idMenu)==false){
            mycart.put(idMenu,idQty)
            Log.i(TAG,"Item Added ("+idMenu+").")
        } else if(poster.toInt()==0) {
            mycart.put(idMenu,idQty)
            Log.i(TAG,"Item is 0 but yet not Removed.")
        } else {
            mycart.put(idMenu,idQty)
            Log.i(TAG,"Item Updated. 2")
        }
    }

    fun viewcart(view: View) {
        if(viewCartQty == 0) {
            Toast.makeText(this, "Please add an item first.", Toast.LENGTH_SHORT).show()
        } else {
            var zeroedQtyItems = mutableListOf<String>()
            // Each value needs at least ten pipe fields, and fields 2, 4 and 5 must parse as
            // doubles, or this loop throws.
            for ((key, value) in mycart) {
                var listitem = value.split("|")
                var idMenu = listitem[0]
                var menuName = listitem[1]
                var orderPrice = listitem[2].toDouble()
                var orderQty = listitem[3]
                var itemCost = listitem[4].toDouble()
                var itemPromo = listitem[5].toDouble()
                var categoryName = listitem[6]
                var categorykey = listitem[7]
                var menupicture = listitem[8]
                var menusts = listitem[9]
                if(orderQty == "0"){
                    zeroedQtyItems.add(idMenu)
                }
            }
            // Removal happens after the loop because removing from a HashMap while iterating it
            // throws ConcurrentModificationException.
            for(items in zeroedQtyItems){
                mycart.remove(items.toInt())
            }
            val intent = Intent(this, ViewMyCart::class.java)
            intent.putExtra("fname", ufname)
            intent.putExtra("lname", ulname)
            intent.putExtra("username", uusername)
            intent.putExtra("store_name", supp_name)
            intent.putExtra("supplier", supp_id)
            intent.putExtra("delivery_address", del_address)
            intent.putExtra("name", ufname + " " + ulname)
            intent.putExtra("order_stat", "1")
            intent.putExtra("delivery_charge", del_charge)
            intent.putExtra("latitude", lati)
            intent.putExtra("longitude", longi)
            intent.putExtra("delto", delto)
            intent.putExtra("mycart", mycart)
            intent.putExtra("vcq", viewCartQty.toString())
            intent.putExtra("curtme", curtme)
            intent.putExtra("sessionStart", sessionStart.toString())
            intent.putExtra("budgetlimit", budgetlimit)
            intent.putExtra("seekrcoins", seekrcoins)
            intent.putExtra("hasnote", hasnote)
            intent.putExtra("area", area)
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(intent, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MenuItemAdaptor2.notifyDataSetChanged()
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG,"act0")
                mycart.clear()
                // After the cart is replaced, quantities are copied back onto the visible items;
                // items no longer in the cart go back to 0.
                mycart = data!!.getSerializableExtra("mycart") as HashMap<Int, String>
                viewCartQty = data.getStringExtra("viewCartQty")!!.toInt()
                // Resetting every item to "0" first clears rows whose entries were removed in the
                // cart screen; since menulist holds objects taken from menulist_bulk, the reset
                // reaches the visible rows before setItemQtyOnCart re-applies the remaining
                // quantities.
                for (item in menulist_bulk) item.changetext("0")
                setItemQtyOnCart()
                findViewById<Button>(R.id.button15).text = "View Cart (" + viewCartQty + ")"
                val cartSize = mycart.size
                Log.i(TAG,"size sang result is mycart size is "+cartSize)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
    override fun onItemClick(item: MenuItems, position: Int) {
        Log.i(TAG,"")
    }

    /**
     * Example: an item showing qty "2" produces an entry with field 3 "3", and a count of 5
     * becomes 6.
     */
    override fun onMenuAddClick(item: MenuItems, position: Int) {
        val id = item.menuId
        val name = item.menuItem
        val orderprice = item.price
        var qty:Int = item.qty.toInt() + 1
        val promo = item.foodPromo
        val cost = item.cost
        val details = item.details
        val picCat = item.picCat
        val imageName = item.imageName
        val menustat = item.menustat
        val mylist = id + "|" + name + "|" + orderprice + "|" + qty + "|" + promo + "|" + cost + "|" + details + "|" + picCat + "|" + imageName + "|" + menustat
        changeItem(position,mylist,id.toInt(),"add")
        viewCartQty += 1
        findViewById<Button>(R.id.button15).text = "View Cart (" + viewCartQty + ")"
    }

    override fun onMenuMinClick(item: MenuItems, position: Int) {
        // The guard keeps quantities from going negative and stops viewCartQty from dropping for
        // an item with no units.
        if(item.qty.toInt() != 0){
        val id = item.menuId
        val name = item.menuItem
        val orderprice = item.price
        var qty:Int = item.qty.toInt() - 1
        val promo = item.foodPromo
        val cost = item.cost
        val details = item.details
        val picCat = item.picCat
        val imageName = item.imageName
        val menustat = item.menustat
        val mylist = id + "|" + name + "|" + orderprice + "|" + qty + "|" + promo + "|" + cost + "|" + details + "|" + picCat + "|" + imageName + "|" + menustat
        changeItem(position,mylist, id.toInt(),"min")

        viewCartQty -= 1

            findViewById<Button>(R.id.button15).text = "View Cart (" + viewCartQty + ")"
        }
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, because a result set
     * after finishing would not reach the caller.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Call sendDataBackToPreviousActivity() to send data back to the previous activity
        sendDataBackToPreviousActivity()

        // Call the default onBackPressed method
        super.onBackPressed()
    }

    private fun sendDataBackToPreviousActivity() {
        // Create an intent
        val intent = Intent().apply {
            // Add the cart and its item count to the intent
            putExtra("mycart", mycart)
            // Uses the same "mycart" and "viewCartQty" keys that onActivityResult reads from
            // ViewMyCart, so the caller can read both screens' results the same way.
            putExtra("viewCartQty", viewCartQty.toString())
        }
        Log.i(TAG, "sending back....")
        // Set the result and pass the intent back to the previous activity
        setResult(Activity.RESULT_OK, intent)
    }

}
