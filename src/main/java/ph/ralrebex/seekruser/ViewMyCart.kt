/*
 * Shows a cart handed over in the launching Intent, lets the user change item quantities and
 * passes the adjusted cart and totals on to checkout. onCreate splits each pipe-separated cart
 * record, sums price, cost and promo totals, builds a JSON array from the records and feeds it
 * through datasourceSummaryMenu into the RecyclerView adapter. The adapter's add and minus
 * callbacks move the running totals by one unit, rewrite the record in mycart through changeItem
 * and refresh the labels. Pressing back returns mycart and the unit count as the activity result.
 * proceedToCheckOut drops zero-quantity entries and starts CheckOut with the cart and totals as
 * extras.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat

import org.json.JSONArray

import ph.ralrebex.seekruser.model.MenuItems

class ViewMyCart : AppCompatActivity(), onMenuAddItemClickListenter {

    val TAG: String = "ViewMyCart"
    val orderList = mutableMapOf<Int, String>()
    /**
     * Keyed by menu id; each value is a ten-field record
     * "id|item|price|qty|foodPromo|cost|details|picCat|imageName|menustat". onCreate, changeItem
     * and proceedToCheckOut all split it by index, so the field order must stay fixed.
     */
    var mycart = HashMap<Int, String>()
    private lateinit var MenuItemAdaptor:MenuRecyclerAdaptor
    var menulist: MutableList<MenuItems> = mutableListOf()
    var jsnArray = JSONArray()
    var jsn = ""
    lateinit var ufname: String
    lateinit var ulname: String
    lateinit var uusername: String
    /**
     * Discount amount in currency, not a percentage: the sum of foodPromo percent of price for
     * every unit in the cart.
     */
    var totalfoodpromo: Double = 0.0
    lateinit var supp_id: String
    lateinit var supp_name: String
    lateinit var del_address: String
    lateinit var order_stat: String
    /**
     * Total number of units across all entries, not the number of entries. It arrives as the "vcq"
     * extra and moves by one on each add or minus click.
     */
    var viewCartQty:Int = 0
    var totalPrice: Double = 0.0
    var totalCost: Double = 0.0
    var grandTotal: Double = 0.0
    var curtme:String = ""
    var sessionStart:String = ""
    var budgetlimit:String = ""
    var seekrcoins:String = ""
    var hasnote:String = ""
    var area:String = ""

    lateinit var del_charge: String
    lateinit var lati: String
    lateinit var longi: String
    lateinit var delto: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_my_cart)

        val background = findViewById<View>(R.id.constraintLayout3)
        background.setBackgroundColor(resources.getColor(R.color.colorbackground))
        val background2 = findViewById<View>(R.id.constraintLayout5)
        background2.setBackgroundColor(resources.getColor(R.color.colorbackground))
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        supp_id = intent.getStringExtra("supplier")
        supp_name = intent.getStringExtra("store_name")
        del_address = intent.getStringExtra("delivery_address")
        order_stat = intent.getStringExtra("order_stat")
        del_charge = intent.getStringExtra("delivery_charge")
        lati = intent.getStringExtra("latitude")
        longi = intent.getStringExtra("longitude")
        delto = intent.getStringExtra("delto")
        mycart = intent.getSerializableExtra("mycart") as HashMap<Int, String>
        delto = intent.getStringExtra("delto")
        // "vcq" must hold an integer string, or toInt throws and the activity fails to start.
        viewCartQty = intent.getStringExtra("vcq").toInt()
        curtme = intent.getStringExtra("curtme")
        sessionStart = intent.getStringExtra("sessionStart")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")
        area = intent.getStringExtra("area")
        hasnote = intent.getStringExtra("hasnote")
        val cv20 = findViewById<CardView>(R.id.cv20)
        // The note card stays hidden unless the "hasnote" extra is exactly "1".
        cv20.visibility = View.GONE
        Log.i("hasnote",hasnote.toString())
        if(hasnote == "1"){
            val cv20 = findViewById<CardView>(R.id.cv20)
            cv20.visibility = View.VISIBLE

        }
        val button12: Button = findViewById<Button>(R.id.button12)
        button12.text = "Proceed to Check Out ("+viewCartQty+" items)"
        val del_view: TextView = findViewById(R.id.co_del_charge_view) as TextView
        del_view.text = del_charge
        val supp_view: TextView = findViewById(R.id.store_name) as TextView
        supp_view.text = supp_name
        // The adapter is built here over the still-empty menulist with this activity as its click
        // listener. It is attached to the view later in connectAdapter and filled in addDataSet.
        findViewById<RecyclerView>( R.id.orderSummaryRecyclerview).apply {
            layoutManager= LinearLayoutManager(this@ViewMyCart)
            MenuItemAdaptor = MenuRecyclerAdaptor(menulist,this@ViewMyCart)
        }
        // The entry count tells the loop which entry is last, so no trailing comma is written;
        // with three entries, x = 0 and 1 get a comma and x = 2 does not.
        val keys: Int = mycart.size
        var x: Int = 0
        // Each cart entry is a pipe-separated record; build a JSON array string from them
        var cartJson = "["
        for ((key, value) in mycart) {
            var attributes: List<String> = value.split("|")
            val id: String = attributes[0]
            val item: String = attributes[1]
            val price: Double = attributes[2].toDouble()
            val qty: String = attributes[3]
            val foodPromo: Double = attributes[4].toDouble()
            val cost: Double = attributes[5].toDouble()
            val details: String = attributes[6]
            val picCat: String = attributes[7]
            val imageName: String = attributes[8].replace("/", "\\/")
            val menustat_id: String = attributes[9]
            // Backslashes, quotes, slashes and line breaks are escaped so free text cannot end the
            // JSON string literal early.
            val item_x = item.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("/", "\\/").replace("\n", "\\n")
            val details_x = details.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("/", "\\/").replace("\n", "\\n")

            // totalCost starts here; add and minus clicks move it by one unit's cost.
            totalCost += (cost * qty.toDouble())
            totalPrice += (price * qty.toDouble())
            // Promo is a percentage of price: price 100, foodPromo 10, qty 2 adds 20 here while
            // totalPrice gains 200.
            totalfoodpromo += (foodPromo / 100) * price * qty.toDouble()

            // The two branches differ only in the trailing comma. menu_cat and delPromo are always
            // written as "0", and supp_id comes from the activity, not from the record.
            if (x == keys - 1) {
                cartJson += "{\"menu_id\":\"" + id + "\",\"supp_id\":\"" + supp_id +
                        "\",\"item\":\"" + item_x + "\",\"menu_cat\":\"0" + "\"" +
                        ",\"details\":\"" + details_x + "\",\"price\":\"" + price + "\"," +
                        "\"delPromo\":\"0" + "\",\"foodPromo\":\"" + foodPromo + "\"," +
                        "\"pic_catsize\":\"" + picCat + "\"" +
                        ",\"imagename\":\"" + imageName + "\",\"supp_id\":\"" + supp_id +
                        "\",\"cost\":\"" + cost + "\",\"menustat_id\":\"" + menustat_id +
                        "\",\"qty\":\"" + qty + "\"" + "}"
            } else {
                cartJson += "{\"menu_id\":\"" + id + "\",\"supp_id\":\"" + supp_id +
                        "\",\"item\":\"" + item_x + "\",\"menu_cat\":\"0" + "\"" +
                        ",\"details\":\"" + details_x + "\",\"price\":\"" + price + "\"," +
                        "\"delPromo\":\"0" + "\",\"foodPromo\":\"" + foodPromo + "\"," +
                        "\"pic_catsize\":\"" + picCat + "\"" +
                        ",\"imagename\":\"" + imageName + "\",\"supp_id\":\"" + supp_id +
                        "\",\"cost\":\"" + cost + "\",\"menustat_id\":\"" + menustat_id +
                        "\",\"qty\":\"" + qty + "\"" + "}" + ","

            }
            x += 1
        }
        // Groups thousands and keeps two decimals, e.g. 1234.5 shows as "1,234.50".
        val df = DecimalFormat("###,##0.00")
        val co_tp: TextView = findViewById(R.id.co_total_price) as TextView
        co_tp.text = (df.format(totalPrice - totalfoodpromo)).toString()
        // Delivery charge is added after the promo is taken off: with totalPrice 200, promo 20 and
        // del_charge "50", the label above shows 180.00 and grandTotal is 230. del_charge must
        // parse as a number.
        grandTotal = totalPrice + del_charge.toDouble() - totalfoodpromo
        val co_gt: TextView = findViewById(R.id.co_grandtotal) as TextView
        co_gt.text = (df.format((grandTotal))).toString()
        cartJson += "]"
        Log.i(TAG, cartJson.toString())
        // Throws JSONException if the built string is not valid JSON, so the escaping above
        // matters.
        jsnArray = JSONArray(cartJson)
        connectAdapter()
        addDataSet()
    }


    private fun connectAdapter(){
        Log.i(TAG,"layout Manager initialize trying menuadaptor")
        // At most one old decoration is removed before adding one, so calling this again does not
        // stack the spacing.
        if (findViewById<RecyclerView>( R.id.orderSummaryRecyclerview).getItemDecorationCount() > 0)
            findViewById<RecyclerView>( R.id.orderSummaryRecyclerview).removeItemDecorationAt(0)
        findViewById<RecyclerView>( R.id.orderSummaryRecyclerview).addItemDecoration(MenuSpacingListDecor(15))
        findViewById<RecyclerView>( R.id.orderSummaryRecyclerview).adapter = MenuItemAdaptor
    }


    private fun addDataSet() {
        Log.i(TAG,"addDataSet")
        val data: MutableList<MenuItems> = datasourceSummaryMenu.createSummaryMenuList(jsnArray)
        MenuItemAdaptor.submitlist(data)
        // Points menulist at the submitted data, so the positions passed to the click callbacks
        // index the same rows that changeItem updates.
        menulist = data
    }


    override fun onBackPressed() {
        sendDataBackToPreviousActivity()
        // The result has to be set before the superclass call finishes the activity, or the caller
        // would not receive the edited cart and count.
        super.onBackPressed()
    }

    private fun sendDataBackToPreviousActivity() {
        val intent = Intent()
        intent.putExtra("mycart",mycart)
        intent.putExtra("viewCartQty",viewCartQty.toString())
        Log.i(TAG,"sending back....")
        setResult(Activity.RESULT_OK, intent)
    }


    override fun onItemClick(item: MenuItems, position: Int) {
        TODO("Not yet implemented")
    }


    override fun onMenuAddClick(item: MenuItems, position: Int) {

        // Rebuilds the record in mycart's field order with quantity plus one. Totals change by a
        // single unit: with price 100 and promo 10, totalPrice rises by 100 and totalfoodpromo by
        // 10.
        val items: String = item.menuId + "|" + item.menuItem + "|" + item.price + "|" + (item.qty.toInt() + 1).toString() + "|" + item.foodPromo + "|" + item.cost + "|" + item.details + "|" + item.picCat + "|" + item.imageName+ "|" + item.menustat
        val df = DecimalFormat("###,##0.00")

        val priceDouble = item.price.toDouble()
        val promoDouble = item.foodPromo.toDouble()
        totalPrice += priceDouble
        totalCost += item.cost.toDouble()
        totalfoodpromo += (promoDouble / 100) * priceDouble
        val co_tp: TextView = findViewById(R.id.co_total_price) as TextView
        co_tp.text = (df.format(totalPrice - totalfoodpromo)).toString()
        grandTotal = totalPrice + del_charge.toDouble() - totalfoodpromo
        val co_gt: TextView = findViewById(R.id.co_grandtotal) as TextView
        co_gt.text = (df.format((grandTotal))).toString()
        changeItem(position, items, item.menuId.toInt(), "add")
        viewCartQty += 1
        val button12: Button = findViewById<Button>(R.id.button12)
        button12.text = "Proceed to Check Out ("+viewCartQty+" items)"

    }

    override fun onMenuMinClick(item: MenuItems, position: Int) {
        // A row at zero is left unchanged, so neither its quantity nor the totals go below what
        // the cart holds.
        if(item.qty.toInt() != 0){
            val items: String = item.menuId + "|" + item.menuItem + "|" + item.price + "|" + (item.qty.toInt() - 1).toString() + "|" + item.foodPromo + "|" + item.cost + "|" + item.details + "|" + item.picCat + "|" + item.imageName+ "|" + item.menustat
            changeItem(position, items, item.menuId.toInt(), "min")
            val priceDouble = item.price.toDouble()
            val promoDouble = item.foodPromo.toDouble()
            val df = DecimalFormat("###,##0.00")
            totalPrice -= priceDouble
            totalCost -= item.cost.toDouble()
            totalfoodpromo -= (promoDouble / 100) * priceDouble
            val co_tp: TextView = findViewById(R.id.co_total_price) as TextView
            co_tp.text = (df.format(totalPrice - totalfoodpromo)).toString()
            grandTotal = totalPrice + del_charge.toDouble() - totalfoodpromo
            val co_gt: TextView = findViewById(R.id.co_grandtotal) as TextView
            co_gt.text = (df.format((grandTotal))).toString()
            viewCartQty -= 1
            val button12: Button = findViewById<Button>(R.id.button12)
            button12.text = "Proceed to Check Out ("+viewCartQty+" items)"

        }
    }


    /**
     * Takes the new quantity from field 3 of the record, pushes it to the row and refreshes the
     * list. Every branch stores the record in mycart, so an item reduced to zero stays in the cart
     * until proceedToCheckOut removes it.
     */
    fun changeItem(position: Int, idQty: String,idMenu:Int,ops:String) {
        val qty:String = idQty.split("|")[3]
        menulist[position].changetext(qty)
        MenuItemAdaptor.notifyItemChanged(position)
        MenuItemAdaptor.notifyDataSetChanged()
        if(!mycart.containsKey(idMenu)){
            mycart.put(idMenu,idQty)
            Log.i(TAG,"Item Added ($idMenu).")
        }else{
            if (qty.toInt() == 0){
                mycart.put(idMenu,idQty)
                val mycartSize = mycart.size
                Log.i(TAG,"Item qty set to 0. cart isze is:$mycartSize")
            }else{
                mycart.put(idMenu,idQty)
                Log.i(TAG,"Item Updated VC. $idQty")
            }
        }
    }

    fun proceedToCheckOut(view: View) {
        // The cart counts as empty when totalPrice is 0.00 to the cent (sums of decimal prices
        // leave a residue), so a cart with only zero-priced items is also refused.
        if (Math.round(totalPrice * 100) == 0L){
            Toast.makeText(this, "Your cart is empty.", Toast.LENGTH_SHORT).show()
        }else{
            MenuItemAdaptor.notifyDataSetChanged()
            // Drop entries whose quantity was reduced to zero
            var keysToRemove = mutableListOf<String>()
            // The map key is taken to equal the record's first field, which is how changeItem
            // stores entries (menuId.toInt()).
            for ((key, value) in mycart) {
                var attributes: List<String> = value.split("|")
                val id: String = attributes[0]
                val item: String = attributes[1]
                val price: Double = attributes[2].toDouble()
                val qty: String = attributes[3]
                val foodPromo: Double = attributes[4].toDouble()
                val cost: Double = attributes[5].toDouble()
                val details: String = attributes[6]
                val picCat: String = attributes[7]
                val imageName: String = attributes[8]
                val menustat_id: String = attributes[9]
                if(qty == "0"){
                    keysToRemove.add(id)
                }
            }
            // Removal happens after the loop because removing from a HashMap while iterating it
            // throws ConcurrentModificationException.
            for (str in keysToRemove) {
                mycart.remove(str.toInt())
            }
            // The order instructions get the same quote, apostrophe and slash escaping as item
            // text before being passed on.
            val otherNotes: String = findViewById<EditText>(R.id.orderIns).text.toString().replace("\"", "\\\"").replace("'", "\\'").replace("/", "\\/")
            val intent = Intent(this, CheckOut::class.java)
            intent.putExtra("delto",delto)
            intent.putExtra("supp_name",supp_name)
            intent.putExtra("fname",ufname)
            intent.putExtra("lname",ulname)
            intent.putExtra("uusername",uusername)
            intent.putExtra("mycart",mycart)
            // paymentAmount and grandtotal carry the same value. "total" is the subtotal after
            // promo, without delivery. disc and service are fixed at "0", and otherstore and
            // errandnotes are empty for this cart flow.
            intent.putExtra("paymentAmount",grandTotal.toString())
            intent.putExtra("supp_id",supp_id)
            intent.putExtra("del_address",del_address)
            intent.putExtra("del_charge",del_charge)
            intent.putExtra("lati",lati)
            intent.putExtra("longi",longi)
            intent.putExtra("total",(totalPrice - totalfoodpromo).toString())
            intent.putExtra("grandtotal",grandTotal.toString())
            intent.putExtra("disc","0")
            intent.putExtra("total_cost",totalCost.toString())
            intent.putExtra("curtme",curtme)
            intent.putExtra("sessionStart",sessionStart)
            intent.putExtra("othernotes",otherNotes)
            intent.putExtra("otherstore","")
            intent.putExtra("errandnotes","")
            intent.putExtra("service","0")
            intent.putExtra("budgetlimit",budgetlimit)
            intent.putExtra("seekrcoins",seekrcoins)
            intent.putExtra("cartQty",viewCartQty.toString())
            intent.putExtra("area",area)
            startActivity(intent)
        }
    }
}
