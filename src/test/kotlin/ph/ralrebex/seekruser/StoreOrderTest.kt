/*
 * Exercises a store page end to end against the seeded test backend. open builds the same intent
 * the store list would and starts Order through a parcel. The row helpers find a menu row by its
 * text and tap its plus or minus. startForResult runs the cart or menu search screen and feeds its
 * result back to the opener. The cart travels as a HashMap keyed by item number to a
 * pipe-separated line whose fourth field is the quantity.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Store page (Order), its menu search (orders_searchitem) and the cart (ViewMyCart); a tall screen shows whole menus. */
@Config(qualifiers = "h2000dp")
class StoreOrderTest : AppTest() {
    /**
     * Writes sessionStart in the pattern the tests pass to Order; the session test also parses
     * with it.
     */
    private val fmt = SimpleDateFormat("dd/M/yyyy HH:mm:ss")
    /**
     * Estimated delivery texts for the three seeded stores, keyed by store id.
     */
    private val pts = mapOf("1" to "30 mins", "2" to "1 hour & 15 min(s)", "3" to "20 mins")

    /** Opens Order with the extras searchStore.onItemClick2 puts for a seeded store, user Ana delivering to herself. */
    private fun open(storeId: String, sessionStart: String = fmt.format(Date()), hours: Pair<String, String>? = null, answer: String? = null): Order {
        // Asks the running test server for the store list directly, with the form fields the app
        // posts; %2B is the encoded plus of the number.
        val c = URL(System.getProperty("server.url") + "food-master/api/load_storesv2.php").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.write("latitude=10.6765&longitude=122.9509&username=%2B639171234567".toByteArray())
        val stores = Datasource.createDataSet(JSONObject(c.inputStream.reader().readText()), 122.9509, 10.6765, "Food")
        // indexOfFirst gives -1 for an unseeded id, and the next line then throws, so storeId must
        // be one of the seeded stores.
        val position = stores.indexOfFirst { it.storeId == storeId }
        val item = stores[position]
        val inttm = Intent(app, Order::class.java)
        inttm.putExtra("storeName", item.storeName)
        inttm.putExtra("imageloc", item.imageLoc)
        inttm.putExtra("delpromo", item.delPromo)
        inttm.putExtra("storeTin", hours?.first ?: item.storeTin)
        inttm.putExtra("storeTout", hours?.second ?: item.storeTout)
        inttm.putExtra("storeId", item.storeId)
        inttm.putExtra("lat2", item.storeLat)
        inttm.putExtra("lon2", item.storeLong)
        inttm.putExtra("pt", "Estimated delivery time: " + pts[storeId])
        inttm.putExtra("grp_id", item.group_id)
        inttm.putExtra("area", item.area)
        inttm.putExtra("fname", "Ana")
        inttm.putExtra("username", "+639171234567")
        inttm.putExtra("lname", "Reyes")
        inttm.putExtra("useraddress", "")
        inttm.putExtra("lat1", 10.6765.toString())
        inttm.putExtra("lon1", 122.9509.toString())
        inttm.putExtra("disc_percentage", item.disc_percentage)
        inttm.putExtra("has_class", item.has_class)
        inttm.putExtra("delto", "1")
        inttm.putExtra("isliked", item.isliked)
        inttm.putExtra("position", position.toString())
        inttm.putExtra("sessionStart", sessionStart)
        inttm.putExtra("budgetlimit", "1500")
        inttm.putExtra("seekrcoins", "120")
        inttm.putExtra("hasnote", item.hasnote)
        inttm.putExtra("location", item.location)
        inttm.putExtra("nocart", item.nocart)
        // Set after the list fetch above, so that fetch still got the real stores and only the
        // screen's own requests can see this answer.
        answer?.let { backendAnswers(it) }
        return start(inttm)
    }

    /** Starts the screen an intent names, its extras passed through a parcel as between processes. */
    private fun <T : Activity> start(intent: Intent): T {
        // Writing and reading back the intent sends every extra through parceling, so an extra
        // that cannot be parceled fails here as it would between processes.
        val p = Parcel.obtain()
        intent.writeToParcel(p, 0)
        p.setDataPosition(0)
        @Suppress("UNCHECKED_CAST")
        val a = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, Intent.CREATOR.createFromParcel(p)).setup().get()
        Screen.idle()
        return a
    }

    /** Starts what [from] asked for with a result, and hands the result back to it when done. */
    private fun <T : Activity> startForResult(from: Activity, use: (T) -> Unit): Intent {
        // Takes the pending request and clears the list, so later checks on from see only new
        // starts. Back then finishes the screen, and receiveResult delivers its result code and
        // intent to from's onActivityResult.
        val asked = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).clearNextStartedActivities()
        val a: T = start(asked.intent)
        use(a)
        a.onBackPressed()
        shadowOf(from).receiveResult(asked.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        Screen.idle()
        return shadowOf(a).resultIntent
    }

    private fun row(v: View, text: String): View? {
        // Only visible rows count. A row is a direct child of a RecyclerView whose visible texts
        // include text, and the first match depth-first wins.
        if (v.visibility != View.VISIBLE) return null
        if (v.parent is RecyclerView && text in Screen.texts(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) row(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps [button] ("+" or "-") on the row that shows [item]. */
    private fun tap(a: Activity, item: String, button: String) {
        // Among the row's touchable views, the first TextView whose text equals button is clicked;
        // both lookups throw when nothing matches.
        row(a.window.decorView, item)!!.touchables.first { it is TextView && it.text == button }.performClick()
        Screen.idle()
    }

    /**
     * The quantity is the last all-digit text in the row. A price such as 114.00 fails the check
     * because of its dot, and Screen.texts never lists empty texts.
     */
    private fun qty(a: Activity, item: String) = Screen.texts(row(a.window.decorView, item)!!).last { it.all(Char::isDigit) }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun storeWithoutClassesShowsItsMenuTakesItemsAndLikes() {
        val order = open("1")
        // Waits until the delivery charge is 39 and the menu list shows.
        Screen.idle { order.storeDelCharge == "39" && "Classic Burger" in Screen.texts(order) }
        assertTrue(Screen.texts(order).containsAll(listOf("Burger Barn", "12:00 AM", "11:59 PM", "Estimated delivery time: 30 mins", "Burgers", "Sides", "Onion Rings")))
        assertEquals(null, ShadowDialog.getLatestDialog())
        tap(order, "Classic Burger", "+")
        tap(order, "Classic Burger", "+")
        tap(order, "Fries", "+")
        tap(order, "Double Burger", "+")
        tap(order, "Double Burger", "-")
        tap(order, "Double Burger", "-")
        // Double Burger goes up once, then down twice. A count of 3 (2 Classic Burger, 1 Fries)
        // shows it ends adding nothing and never went below zero.
        assertEquals("2", qty(order, "Classic Burger"))
        assertEquals("View Cart (3)", text(order, R.id.button11))
        Screen.tap(order, "Like")
        Screen.idle { order.heartmonitor == 1 }
        assertTrue(("+639171234567" to "1") in backend.likes)
        // After a like, the heart stops taking taps, and the backend has recorded the user and
        // store id.
        assertFalse(order.findViewById<View>(R.id.heeartBtn).isClickable)
        Screen.tap(order, "View Cart (3)")
        val cart = shadowOf(order).nextStartedActivityForResult.intent
        assertEquals(ViewMyCart::class.java.name, cart.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val mycart = cart.getSerializableExtra("mycart") as HashMap<Int, String>
        // Double Burger, back at zero, is left out of the cart; the fourth pipe-separated field of
        // item 101 is its quantity, 2.
        assertEquals(setOf(101, 103), mycart.keys)
        assertEquals("2", mycart[101]!!.split("|")[3])
        assertEquals(listOf("3", "39", "Burger Barn", "1"), listOf("vcq", "delivery_charge", "store_name", "hasnote").map { cart.getStringExtra(it) })
    }

    @Test
    fun storeWithClassesListsClassesThenTheirProducts() {
        val order = open("2")
        // Store 2 groups its menu: classes show first, and a product appears only after its class
        // row is tapped.
        Screen.idle { "Soups" in Screen.texts(order) && order.curtme != "" }
        assertTrue("Fried noodles" in Screen.texts(order))
        assertFalse("Beef Noodle Soup" in Screen.texts(order))
        row(order.window.decorView, "Soups")!!.performClick()
        Screen.idle { "Beef Noodle Soup" in Screen.texts(order) }
        assertFalse("Fried Noodles" in Screen.texts(order))
        tap(order, "Beef Noodle Soup", "+")
        Screen.tap(order, "View Cart (1)")
        startForResult<ViewMyCart>(order) { cart ->
            assertEquals(View.GONE, cart.findViewById<View>(R.id.cv20).visibility)
            assertEquals(listOf("114.00", "0", "114.00"), listOf(R.id.co_total_price, R.id.co_del_charge_view, R.id.co_grandtotal).map { text(cart, it) })
        }
        // Back on the store page, the count is kept and the list returns to the classes.
        assertEquals("View Cart (1)", text(order, R.id.button11))
        assertTrue(Screen.texts(order).containsAll(listOf("Soups", "Fried noodles")))
        assertFalse("Beef Noodle Soup" in Screen.texts(order))
    }

    @Test
    fun closedStoreBlocksOrderingAndOkLeaves() {
        val order = open("3")
        // Store 3's hours put it closed. Its dialog gives the opening time, ordering stays hidden,
        // and OK finishes the page.
        Screen.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Night Bakery is currently closed. \nOpens at 11:59 PM.", Screen.dialogMessage())
        assertEquals(View.GONE, order.findViewById<View>(R.id.viewOrder).visibility)
        (Screen.dialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.idle()
        assertTrue(order.isFinishing)
    }

    @Test
    fun expiredSessionRestartsTheApp() {
        // Formatting and then parsing drops the milliseconds, so now matches a time fmt can write.
        // Sessions started 45 and 70 minutes ago must both count as expired.
        val now = fmt.parse(fmt.format(Date()))!!.time
        for (minutes in listOf(45, 70)) {
            val order = open("1", fmt.format(Date(now - minutes * 60000)))
            assertEquals(SplashWelcome::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
            assertTrue(order.isFinishing)
            assertEquals(globals().sessionRemark, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun storeOpenPastMidnightTakesOrdersInItsHours() {
        // Opening one hour ago and closing two hours ago puts closing before opening, a span
        // across midnight. At 3:00 PM the store opens 2:00 PM and closes 1:00 PM, so it is open
        // now.
        val h = SimpleDateFormat("hh:mm aa")
        val now = System.currentTimeMillis()
        val order = open("1", hours = h.format(Date(now - 3600000)) to h.format(Date(now - 7200000)))
        Screen.idle { order.curtme != "" }
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.viewOrder).visibility)
    }

    @Test
    fun storePageTakesAnErrorPageAsAFailedRequest() {
        // The canned error page answers the page's own requests: the progress bar must hide with
        // no dialog and without leaving the page.
        val order = open("1", answer = "<html>Internal Server Error</html>")
        Screen.idle { order.findViewById<View>(R.id.progressBar_order).visibility == View.GONE }
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertFalse(order.isFinishing)
    }

    /** Opens Burger Barn, adds Fries and taps "Search menu". */
    private fun searchAfterFries(): Order {
        val order = open("1")
        Screen.idle { order.findViewById<View>(R.id.svOrder).isEnabled }
        tap(order, "Fries", "+")
        Screen.tap(order, "Search menu")
        return order
    }

    @Test
    fun menuSearchFiltersAddsAndHandsTheCartBack() {
        val order = searchAfterFries()
        val back = startForResult<orders_searchitem>(order) { search ->
            assertEquals("View Cart (1)", text(search, R.id.button15))
            // Each typed prefix is a separate query change, as typing would give; bur matches both
            // burgers but not Fries.
            for (typed in listOf("b", "bu", "bur")) search.findViewById<android.widget.SearchView>(R.id.svOrderSearch).setQuery(typed, false)
            Screen.idle()
            assertTrue(Screen.texts(search).containsAll(listOf("Classic Burger", "Double Burger")))
            assertFalse("Fries" in Screen.texts(search))
            tap(search, "Classic Burger", "+")
            tap(search, "Double Burger", "+")
            tap(search, "Double Burger", "-")
            assertEquals("0", qty(search, "Double Burger"))
            // An empty query empties the results rather than listing the whole menu.
            search.findViewById<android.widget.SearchView>(R.id.svOrderSearch).setQuery("", false)
            Screen.idle()
            assertFalse("Classic Burger" in Screen.texts(search))
            search.findViewById<android.widget.SearchView>(R.id.svOrderSearch).setQuery("bur", false)
            Screen.idle()
            // The count of 2 is Fries from the store page plus the Classic Burger added here;
            // Double Burger at zero stays out of the cart.
            Screen.tap(search, "View Cart (2)")
            @Suppress("UNCHECKED_CAST")
            val cart = shadowOf(search).nextStartedActivityForResult.intent.getSerializableExtra("mycart") as HashMap<Int, String>
            assertEquals(setOf(101, 103), cart.keys)
        }
        // The quantity handed back updates the store page's button and the Classic Burger row.
        assertEquals("2", back.getStringExtra("viewCartQty"))
        assertEquals("View Cart (2)", text(order, R.id.button11))
        assertEquals("1", qty(order, "Classic Burger"))
    }

    @Test
    fun anItemDroppedInTheCartShowsZeroBackInTheMenuSearch() {
        val order = searchAfterFries()
        // The cart is opened from the search screen itself. Dropping Classic Burger to zero there
        // must show 0 in the search list once the cart returns.
        startForResult<orders_searchitem>(order) { search ->
            search.findViewById<android.widget.SearchView>(R.id.svOrderSearch).setQuery("b", false)
            Screen.idle()
            tap(search, "Classic Burger", "+")
            Screen.tap(search, "View Cart (2)")
            startForResult<ViewMyCart>(search) { cart ->
                tap(cart, "Classic Burger", "-")
                Screen.tap(cart, "Proceed to Check Out (1 items)")
            }
            assertEquals("0", qty(search, "Classic Burger"))
        }
    }

    @Test
    fun cartTotalsFollowPlusAndMinusAndProceedDropsEmptyLines() {
        val order = open("1")
        Screen.idle { order.storeDelCharge == "39" && "Fries" in Screen.texts(order) }
        tap(order, "Classic Burger", "+")
        tap(order, "Classic Burger", "+")
        tap(order, "Fries", "+")
        Screen.tap(order, "View Cart (3)")
        val back = startForResult<ViewMyCart>(order) { cart ->
            assertTrue(Screen.texts(cart).containsAll(listOf("Burger Barn", "Classic Burger", "Fries", "Proceed to Check Out (3 items)")))
            assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.cv20).visibility)
            val totals = { listOf(R.id.co_total_price, R.id.co_del_charge_view, R.id.co_grandtotal).map { text(cart, it) } }
            // The grand total is the item total plus the 39 charge: 209.20 + 39 = 248.20, and
            // after the taps below 98.00 + 39 = 137.00.
            assertEquals(listOf("209.20", "39", "248.20"), totals())
            tap(cart, "Fries", "+")
            tap(cart, "Classic Burger", "-")
            tap(cart, "Classic Burger", "-")
            assertEquals(listOf("98.00", "39", "137.00"), totals())
            cart.findViewById<EditText>(R.id.orderIns).setText("Ring the bell")
            Screen.tap(cart, "Proceed to Check Out (2 items)")
            val co = shadowOf(cart).nextStartedActivity
            assertEquals(CheckOut::class.java.name, co.component!!.className)
            @Suppress("UNCHECKED_CAST")
            assertEquals(setOf(103), (co.getSerializableExtra("mycart") as HashMap<Int, String>).keys)
            // Totals reach checkout as decimal strings without fixed two places, along with the
            // typed note, the store id and name, and the user.
            assertEquals(listOf("98.0", "137.0", "137.0", "39", "2", "Ring the bell", "1", "Burger Barn", "+639171234567", "0", "50.0"),
                listOf("total", "grandtotal", "paymentAmount", "del_charge", "cartQty", "othernotes", "supp_id", "supp_name", "uusername", "service", "total_cost").map { co.getStringExtra(it) })
            tap(cart, "Fries", "-")
            tap(cart, "Fries", "-")
            // With every line at zero, Proceed only shows a toast and starts nothing.
            Screen.tap(cart, "Proceed to Check Out (0 items)")
            assertEquals("Your cart is empty.", ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(cart).nextStartedActivity)
        }
        assertEquals("0", back.getStringExtra("viewCartQty"))
        assertEquals("View Cart (0)", text(order, R.id.button11))
    }
}
