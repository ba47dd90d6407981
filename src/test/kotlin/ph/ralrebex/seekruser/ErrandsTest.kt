/*
 * Drives the errand screens (the parcel screen getitforme, its map picker parceladdress, and
 * buyitforme) through Robolectric against the seeded test backend. fromStore builds the launch
 * Intent from a seeded store row, and parcel and buy open the two services with it. pick and
 * mapTap stand in for the map picker and a finger on the map. Each test checks validation toasts
 * in the order the screens raise them, then reads the extras of the CheckOut Intent that the
 * screen starts.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ErrandsTest : AppTest() {
    /** Opens [cls] with the Intent searchStore.onItemClick2 builds for seeded store [id] (Ana, delivering to her location). */
    private fun <T : Activity> fromStore(cls: Class<T>, id: String, position: String, delpromo: String): T {
        // Store ids in the seed are 1-based positions in the "stores" array, so id "4" reads index
        // 3; a non-numeric id throws from toInt.
        val s = backend.seed.getJSONArray("stores").getJSONObject(id.toInt() - 1)
        val i = Intent(app, cls)
        // Each pair maps an Intent extra name to the seed field it is copied from; org.json's
        // getString throws JSONException if the seed row lacks that field.
        for ((k, v) in listOf("storeName" to "supplier_name", "storeTin" to "supplierTIn", "storeTout" to "supplierOut", "storeId" to "supp_id",
                "grp_id" to "group_id", "area" to "area", "disc_percentage" to "disc_percentage", "has_class" to "hasclass",
                "location" to "location", "hasnote" to "hasnote")) i.putExtra(k, s.getString(v))
        // The image extra is the server.url system property joined directly to the store's image
        // name, so server.url must end with the path separator. The user, location, session and
        // budget extras are fixed, so every errand test runs as the same user at the same starting
        // point.
        i.putExtra("imageloc", System.getProperty("server.url") + s.getString("imagename")).putExtra("delpromo", delpromo)
            .putExtra("lat2", s.getDouble("latitude").toString()).putExtra("lon2", s.getDouble("longitude").toString()).putExtra("pt", "")
            .putExtra("fname", "Ana").putExtra("username", "+639171234567").putExtra("lname", "Reyes").putExtra("useraddress", "")
            .putExtra("lat1", "10.6765").putExtra("lon1", "122.9509").putExtra("delto", "1").putExtra("isliked", "0")
            .putExtra("position", position).putExtra("sessionStart", "01/6/2024 10:00:00").putExtra("budgetlimit", "1500").putExtra("seekrcoins", "120")
        // Only the parcel store gets the blank pickup and contact extras;
        // parcelOutOfRangeIsRefused expects plat to be back at this blank value after a refused
        // pick.
        if (id == "4") for (k in listOf("plat", "plon", "paddr", "cname", "cnum", "cparcel")) i.putExtra(k, "")
        // setup() runs the create, start and resume lifecycle before the screen is returned.
        val a = Robolectric.buildActivity(cls, i).setup().get()
        Screen.idle()
        return a
    }

    /**
     * The parcel service is seeded store 4 opened in getitforme; the position and delpromo strings
     * are passed through unchanged.
     */
    private fun parcel() = fromStore(getitforme::class.java, "4", "1", "42")
    /**
     * The buy screen counts as ready only once its progress bar is GONE, so tests do not start
     * typing while its first load is still running.
     */
    private fun buy() = fromStore(buyitforme::class.java, "5", "0", "41").also { b -> Screen.idle { b.findViewById<View>(R.id.progressBar_bifm).visibility == View.GONE } }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Confirms the latest dialog through its positive button; the cast fails if that dialog is not
     * an android.app.AlertDialog.
     */
    private fun yes() = (Screen.dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { Screen.idle() }

    /** Hands getitforme the point parceladdress returns, as the system does for request 12. */
    private fun pick(g: getitforme, lat: String, lon: String, addr: String) {
        // Robolectric does not launch the picker, so this takes the request the tap started and
        // answers it directly with the coordinates and address as string extras.
        Screen.tap(g, "Search map")
        val req = shadowOf(g).nextStartedActivityForResult
        shadowOf(g).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("plat", lat).putExtra("plon", lon).putExtra("paddr", addr))
        // The wait ends on either outcome, a filled delivery charge or the out-of-range toast, so
        // each caller asserts which one happened.
        Screen.idle { text(g, R.id.delcharge_gip).isNotEmpty() || toast() == "Too far (Out of range)." }
    }

    /** A finger down and up on the map, [dy] px below its centre. */
    private fun mapTap(map: View, dy: Float) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // DOWN and UP go to the same point, so the map sees a tap rather than a drag; negative
            // dy lands above the centre.
            map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, map.width / 2f, map.height / 2f + dy, 0))
        Screen.idle()
    }

    @Test
    fun parcelInRangeChecksOutWithItsExtras() {
        val g = parcel()
        // distnotes is filled only after the screen's load finishes, so the range text is awaited
        // before it is asserted.
        Screen.idle { text(g, R.id.distnotes).isNotEmpty() }
        assertEquals("Max. parcel delivery range: 10 km", text(g, R.id.distnotes))
        assertEquals(View.GONE, g.findViewById<View>(R.id.button5).visibility)
        Screen.tap(g, "Close")
        assertEquals(View.GONE, g.findViewById<View>(R.id.restriction_display).visibility)
        // The checks fire in a fixed order: a missing description is reported first, and the
        // missing location only once a description is typed.
        Screen.tap(g, "Check out")
        assertEquals("Please enter parcel description.", toast())
        type(g, R.id.gip_item_details, "Documents")
        Screen.tap(g, "Check out")
        assertEquals("Click search map to set a new location.", toast())
        pick(g, "10.668", "122.95", "Public Plaza, Bacolod City")
        assertEquals("Public Plaza, Bacolod City", text(g, R.id.gip_addr))
        assertEquals("47.00", text(g, R.id.delcharge_gip))
        type(g, R.id.gip_addr_notes, "blue gate")
        // Switch swaps the two location labels, so the pickup becomes the new point and delivery
        // goes to the user's current location.
        Screen.tap(g, "Switch")
        assertEquals("New location", text(g, R.id.pickup_loc))
        assertEquals("My current location", text(g, R.id.delto_loc))
        Screen.tap(g, "Check out")
        val out = shadowOf(g).nextStartedActivity
        assertEquals(CheckOut::class.java.name, out.component!!.className)
        // othernotes is pipe-separated with two blank leading fields, followed by the picked
        // address and the address notes. The charge "47.00" shown on screen is passed on as
        // "47.0", and payment and grand total equal it because the parcel item total is "0".
        val want = mapOf("supp_name" to "parcel", "supp_id" to "4", "del_address" to "Public Plaza, Bacolod City", "del_charge" to "47.0",
            "paymentAmount" to "47.0", "grandtotal" to "47.0", "total" to "0", "lati" to "10.668", "longi" to "122.95", "service" to "1s",
            "othernotes" to "  |  | Public Plaza, Bacolod City | blue gate", "errandnotes" to "Documents", "uusername" to "+639171234567", "area" to "Bacolod City")
        // The key is passed as the failure message, so a mismatch names the extra that differs.
        for ((k, v) in want) assertEquals(k, v, out.getStringExtra(k))
    }

    @Test
    fun parcelOutOfRangeIsRefused() {
        val g = parcel()
        Screen.idle { text(g, R.id.distnotes).isNotEmpty() }
        pick(g, "10.668", "122.95", "Public Plaza, Bacolod City")
        // The second, distant pick is refused and also clears the address, charge and plat left by
        // the first, in-range pick.
        pick(g, "10.799", "122.975", "Silay City Plaza, Silay City")
        Screen.idle { toast() == "Too far (Out of range)." }
        assertEquals("", text(g, R.id.gip_addr))
        assertEquals("", text(g, R.id.delcharge_gip))
        assertEquals("", g.plat)
    }

    @Test
    fun parcelAddressSearchAndMapTapGoBackToTheParcel() {
        val g = parcel()
        type(g, R.id.gip_item_details, "Keys")
        Screen.tap(g, "Search map")
        val req = shadowOf(g).nextStartedActivityForResult
        assertEquals(12, req.requestCode)
        // The picker is built from the very Intent getitforme started, so it sees the same extras
        // the real launch would carry.
        val p = Robolectric.buildActivity(parceladdress::class.java, req.intent).setup().get()
        Screen.idle()
        // Submitting with true runs the search at once. Each result moves the pin text, which the
        // waits key on.
        p.findViewById<SearchView>(R.id.searchmap).setQuery("Burgos & Lacson", true)
        Screen.idle { text(p, R.id.addressPin) == "Burgos & Lacson Corner, Bacolod City" }
        p.findViewById<SearchView>(R.id.searchmap).setQuery("Public Plaza", true)
        Screen.idle { text(p, R.id.addressPin) == "Public Plaza, Bacolod City" }
        // the camera is on Public Plaza at zoom 15: a tap 200 px above the centre lands by Lacson Street
        mapTap(p.supportFragmentManager.findFragmentById(R.id.map)!!.requireView(), -200f)
        Screen.idle { text(p, R.id.addressPin) == "Lacson Street, Bacolod City" }
        Screen.tap(p, "Save")
        yes()
        assertTrue(p.isFinishing)
        val result = shadowOf(p).resultIntent
        // The saved coordinates come from the tapped point, not from the last search result.
        assertEquals("10.6765", result.getStringExtra("plat"))
        assertEquals("122.9511", result.getStringExtra("plon"))
        // Feeding the picker's own result code and Intent back keeps the round trip exact; the
        // charge for this point works out to "39.00".
        shadowOf(g).receiveResult(req.intent, shadowOf(p).resultCode, result)
        Screen.idle { text(g, R.id.delcharge_gip).isNotEmpty() }
        assertEquals("Lacson Street, Bacolod City", text(g, R.id.gip_addr))
        assertEquals("39.00", text(g, R.id.delcharge_gip))
        // The description typed before leaving for the map is still there after the result comes
        // back.
        assertEquals("Keys", text(g, R.id.gip_item_details))
    }

    @Test
    fun parcelAddressRefusesBlankReturnsOnBackAndRestartsAfterThirtyTaps() {
        val g = parcel()
        Screen.tap(g, "Search map")
        val p = Robolectric.buildActivity(parceladdress::class.java, shadowOf(g).nextStartedActivityForResult.intent).setup().get()
        Screen.idle()
        // Saving while the pin still shows no address is refused with a toast.
        Screen.tap(p, "Save")
        assertEquals("Can not save a blank address.", toast())
        // Submit is false here, so the search runs only when the Search button is tapped.
        p.findViewById<SearchView>(R.id.searchmap).setQuery("Nowhere", false)
        Screen.tap(p, "Search")
        Screen.idle { toast() == "Address not found. Please try again" }
        val map = p.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        mapTap(map, 0f)
        // "Address" is the pin's text before any lookup, so a change shows the tap was resolved to
        // an address.
        Screen.idle { text(p, R.id.addressPin) != "Address" }
        // Back sets RESULT_OK with whatever address the pin shows, instead of refusing as Save
        // does when the address is blank.
        p.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
        assertEquals(text(p, R.id.addressPin), shadowOf(p).resultIntent.getStringExtra("paddr"))
        // With the tap on the map earlier, these 29 make 30 map taps, the point at which the
        // picker toasts, starts SplashWelcome and logs the excessive-tap line to the backend.
        repeat(29) { mapTap(map, 0f) }
        assertEquals("Too may attempts. Refreshing the app...", toast())
        assertEquals(SplashWelcome::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)
        Screen.idle { "log.php +639171234567 | parcel | excessive mapclicks " in backend.logs }
    }

    @Test
    fun likingAnErrandServiceRestartsTheStoresOnBack() {
        val b = buy()
        Screen.tap(b, "Like")
        // A like is recorded in the backend as a (username, store id) pair, and the screen sets
        // heartmonitor to 1.
        Screen.idle { backend.likes.contains("+639171234567" to "5") && b.heartmonitor == 1 }
        val g = parcel()
        Screen.tap(g, "Like")
        Screen.idle { backend.likes.contains("+639171234567" to "4") && g.heartmonitor == 1 }
        // After a like, back asks for confirmation, and confirming starts searchStore again
        // instead of only closing the screen.
        g.onBackPressed()
        yes()
        assertEquals(searchStore::class.java.name, shadowOf(g).nextStartedActivity.component!!.className)
    }

    @Test
    fun buyItForMeFindsAPlaceAndChecksOutTheItems() {
        val b = buy()
        // The spending limit comes from the budgetlimit extra "1500" and is shown with grouping
        // and two decimals.
        assertEquals("Your spending limit is 1,500.00 . Please contact us to upgrade for account.", text(b, R.id.textView7))
        b.findViewById<SearchView>(R.id.svbifm).setQuery("mall", false)
        val rv = b.findViewById<RecyclerView>(R.id.rv_places)
        Screen.idle()
        // The query "mall" gives two rows: the place and the user's own address.
        assertEquals(listOf("City Mall Grocery", "Lacson Street, Bacolod City"), Screen.texts(rv))
        rv.getChildAt(0).performClick()
        Screen.idle { text(b, R.id.bifm_delcharge).isNotEmpty() }
        assertEquals("City Mall Grocery", text(b, R.id.place_name_text))
        // The charge for the chosen place is loaded after the tap, so the wait above is needed
        // before this read.
        assertEquals("44.00", text(b, R.id.bifm_delcharge))
        type(b, R.id.ba1, "Rice"); type(b, R.id.ba1q, "2 kg")
        assertEquals(View.GONE, b.findViewById<View>(R.id.ba2).visibility)
        Screen.tap(b, "Add item")
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.ba2).visibility)
        type(b, R.id.ba2, "Eggs"); type(b, R.id.ba2q, "12")
        type(b, R.id.budget, "500")
        Screen.tap(b, "Check out")
        val out = shadowOf(b).nextStartedActivity
        assertEquals(CheckOut::class.java.name, out.component!!.className)
        // paymentAmount and grandtotal are the typed budget 500 plus the 44.0 charge, so 544.0,
        // while total keeps the budget as typed. Each item becomes "name - quantity | " followed
        // by a literal backslash-n, because the Kotlin string escapes the backslash.
        val want = mapOf("supp_name" to "City Mall Grocery", "otherstore" to "City Mall Grocery", "del_address" to "Lacson Street, Bacolod City",
            "del_charge" to "44.0", "total" to "500", "paymentAmount" to "544.0", "grandtotal" to "544.0", "service" to "2", "supp_id" to "5",
            "errandnotes" to "Rice - 2 kg | \\nEggs - 12 | \\n")
        for ((k, v) in want) assertEquals(k, v, out.getStringExtra(k))
    }

    @Test
    fun buyItForMeSaysSoWhenTheChargeCannotBeHad() {
        val b = buy()
        b.findViewById<SearchView>(R.id.svbifm).setQuery("depot", false)
        Screen.idle()
        // Stopping the backend after the search but before the tap makes the charge request fail,
        // so the screen toasts and never fills the charge.
        backend.stop()
        b.findViewById<RecyclerView>(R.id.rv_places).getChildAt(0).performClick()
        Screen.idle { toast() == "Sorry we can not process your request at the moment. Please try again later." }
        type(b, R.id.budget, "500")
        Screen.tap(b, "Check out")
        // Without a delivery charge, Check out starts nothing, even though a budget was entered.
        assertEquals(null, shadowOf(b).nextStartedActivity)
    }

    @Test
    fun buyItForMeNeedsAPlaceAndABudgetWithinTheLimit() {
        val b = buy()
        // With no place chosen, the place check comes before any budget check.
        Screen.tap(b, "Check out")
        assertEquals("Please search a place first.", toast())
        b.findViewById<SearchView>(R.id.svbifm).setQuery("depot", false)
        Screen.idle()
        b.findViewById<RecyclerView>(R.id.rv_places).getChildAt(0).performClick()
        // Tapping Check out before the charge has arrived gives the same toast as a failed
        // request; the test then waits for the charge.
        Screen.tap(b, "Check out")
        assertEquals("Sorry we can not process your request at the moment. Please try again later.", toast())
        Screen.idle { text(b, R.id.bifm_delcharge).isNotEmpty() }
        Screen.tap(b, "Check out")
        assertEquals("Please enter your budget", toast())
        type(b, R.id.budget, "1500.5")
        Screen.tap(b, "Check out")
        // 1500.5 is just over the 1500 limit and is refused with the toast, whose text ends in two
        // spaces.
        assertEquals("Must not exceed spending limit of 1500 for your item purchases.  ", toast())
        assertEquals(null, shadowOf(b).nextStartedActivity)
        // One row is shown from the start, and 19 taps bring it to 20 rows (ba1 to ba20), at which
        // point the Add item button hides.
        repeat(19) { Screen.tap(b, "Add item") }
        assertEquals(View.GONE, b.findViewById<View>(R.id.btnba).visibility)
        type(b, R.id.ba2q, "3"); type(b, R.id.ba13, "Soap"); type(b, R.id.ba13q, "1"); type(b, R.id.ba20, "Salt"); type(b, R.id.ba20q, "1")
        // A budget equal to the limit is accepted.
        type(b, R.id.budget, "1500")
        Screen.tap(b, "Check out")
        // The blank first row still yields " -  | "; the row that has only a quantity, 3, does not
        // appear; the last item has no trailing separator.
        assertEquals(" -  | \\nSoap - 1 | \\nSalt - 1", shadowOf(b).nextStartedActivity.getStringExtra("errandnotes"))
    }
}
