/*
 * Tests the home screen searchStore, the store search screen and the ad taps against the seeded
 * backend. Home.start stores the user and location through mpt, then opens searchStore with the
 * extras a login passes and waits for its progress bar to hide. Home.tapRow finds a row by its
 * exact text and clicks the nearest view that has a click listener, and MenuTest reuses both. The
 * tests check the category rows, which screen and extras each store or ad opens, the delivery-time
 * text and the search filtering.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowLog

/** Starts the home screen as MainActivity does after a login, and taps rows as a user does. */
object Home {
    fun start(app: android.app.Application, delto: String = "1", lat: String = "10.6765", lon: String = "122.9509"): searchStore {
        // The user, password and current location are stored through mpt before the screen is
        // built, since the intent carries only the name, session and budget extras.
        mpt(app).setUsername("+639171234567")
        mpt(app).setPar("secret1")
        mpt(app).setcurlat(lat)
        mpt(app).setcurlon(lon)
        mpt(app).setcuradd("Lacson Street, Bacolod City")
        // sessionStart is the current time in dd/M/yyyy HH:mm:ss, so each run starts a fresh
        // session.
        val intent = Intent(app, searchStore::class.java).putExtra("sl", "1").putExtra("fname", "Ana")
            .putExtra("username", "+639171234567").putExtra("lname", "Reyes")
            .putExtra("sessionStart", SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(Date()))
            .putExtra("budgetlimit", "1500").putExtra("seekrcoins", "120").putExtra("delto", delto)
        val home = Robolectric.buildActivity(searchStore::class.java, intent).setup().get()
        // The hidden progress bar marks the end of the first store load; the tests read the list
        // only after it.
        Screen.idle { home.findViewById<View>(R.id.llProgressBar2).visibility == View.GONE }
        return home
    }

    /** Taps the row showing [text]: the nearest view around it that answers a tap. */
    fun tapRow(activity: Activity, text: String) {
        // find returns the first exact match in a depth-first walk of the window, and !! fails the
        // test when no view shows the text.
        var v: View = find(activity.window.decorView, text)!!
        // The climb stops at the RecyclerView's direct child, so a tap never escapes the row. If
        // nothing there has a listener, that child itself is clicked.
        while (clickable(v) == null && v.parent !is RecyclerView) v = v.parent as View
        (clickable(v) ?: v).performClick()
        Screen.idle()
    }

    /**
     * Matches on the whole text only, visiting each view before its children in child order.
     */
    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Returns v itself when it has a listener, otherwise the first descendant with one, so a row's
     * inner button can be chosen over a parent found higher up.
     */
    private fun clickable(v: View): View? {
        if (v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) clickable(v.getChildAt(i))?.let { return it }
        return null
    }
}

/**
 * A tall screen makes the RecyclerView lay out more category rows, so their texts can be found in
 * the view tree.
 */
@Config(qualifiers = "w800dp-h1600dp")
class HomeTest : AppTest() {
    /**
     * displaylist is the adapter's data, so this checks the rows even when some are not laid out.
     */
    private fun rowTitles(home: searchStore) = home.displaylist.map { it.category_title }

    private fun tapAd(home: searchStore, index: Int) {
        // Adapter position 0 is the "ads" row, and its inner RecyclerView holds the ads.
        val ads = home.findViewById<RecyclerView>(R.id.category_recyclerview).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<RecyclerView>(R.id.cat_items_recycler)
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the ad is
        // scrolled into view first.
        ads.scrollToPosition(index)
        Screen.idle()
        ads.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        Screen.idle { backend.logs.isNotEmpty() }
    }

    @Test
    fun homeListsNearbyStoresByCategoryAfterTheAds() {
        val home = Home.start(app)
        // The ads row always comes first, followed by the categories of the nearby stores.
        assertEquals(listOf("ads", "Food", "Services", "Shops"), rowTitles(home))
        val texts = Screen.texts(home)
        // The on-screen order of the category titles must match the data order.
        assertEquals(listOf("Food", "Services", "Shops"), texts.filter { it in rowTitles(home) })
        assertTrue(texts.toString(), texts.containsAll(listOf("Burger Barn", "10% off", "1 person", "Noodle House",
            "You and 1 other", "OPENS AT 11:59 PM", "Parcel Pickup", "Buy It For Me", "Corner Pharmacy")))
        assertFalse("No stores near you yet." in texts)
        Screen.idle { home.findViewById<android.widget.ImageView>(R.id.imageViewback).drawable != null }
    }

    @Test
    fun homeTakesAnErrorPageAsAFailedRequest() {
        // An HTML error page in place of JSON is handled as a failed request: the screen logs
        // "background" under its TAG and shows no rows.
        backendAnswers("<html>Internal Server Error</html>")
        val home = Home.start(app)
        Screen.idle { ShadowLog.getLogsForTag(home.TAG).any { it.msg == "background" } }
        assertEquals(listOf<String>(), rowTitles(home))
    }

    @Test
    fun noStoresNearbyShowsTheNoticeAboveTheAds() {
        // These coordinates are far from every seeded store, so only the ads row remains and the
        // notice is shown.
        val home = Home.start(app, lat = "14.5995", lon = "120.9842")
        assertTrue("No stores near you yet." in Screen.texts(home))
        assertEquals(listOf("ads"), rowTitles(home))
    }

    @Test
    fun aStoreOpensTheScreenOfItsTieup() {
        val home = Home.start(app)
        for ((store, screen) in listOf("Burger Barn" to Order::class, "Noodle House" to Order::class,
                "Parcel Pickup" to getitforme::class, "Buy It For Me" to buyitforme::class)) {
            Home.tapRow(home, store)
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(screen.java.name, intent.component!!.className)
            assertEquals(store, intent.getStringExtra("storeName"))
            assertEquals("Lacson Street, Bacolod City", intent.getStringExtra("useraddress"))
            assertEquals("10.6765", intent.getStringExtra("lat1"))
            // Only Order screens get a delivery-time extra; the seeded process times give 30 mins
            // and 1 hour & 15 min(s).
            if (screen == Order::class) assertEquals(if (store == "Burger Barn") "Estimated delivery time: 30 mins"
                else "Estimated delivery time: 1 hour & 15 min(s)", intent.getStringExtra("pt"))
        }
        // Corner Pharmacy is listed, but tapping it starts no screen.
        Home.tapRow(home, "Corner Pharmacy")
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun deliveryTimeCountsHoursThenDays() {
        val stores = backend.seed.getJSONArray("stores")
        // A processTime of 135 minutes becomes 2 hours & 15 min(s); 1500 minutes, that is 25
        // hours, is shown only as 1 day(s).
        stores.getJSONObject(0).put("processTime", "135")
        stores.getJSONObject(1).put("processTime", "1500")
        val home = Home.start(app)
        Home.tapRow(home, "Burger Barn")
        assertEquals("Estimated delivery time: 2 hours & 15 min(s)", shadowOf(home).nextStartedActivity.getStringExtra("pt"))
        Home.tapRow(home, "Noodle House")
        assertEquals("Estimated delivery time: 1 day(s)", shadowOf(home).nextStartedActivity.getStringExtra("pt"))
    }

    @Test
    fun adWithAPageIsLoggedAndOpensThePage() {
        val home = Home.start(app)
        tapAd(home, 0)
        // The log line names the user and the ad, numbered from 1, so ad index 0 logs 1.
        assertEquals(listOf("adsclick_log.php +639171234567 1"), backend.logs)
        val page: adsUrlView = next(home)
        // adsUrlView's content view is the WebView itself, found as the first child of
        // android.R.id.content.
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(System.getProperty("server.url") + "food-master/pages/promo.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun adWithoutAPageOpensItsStore() {
        val home = Home.start(app)
        // An ad without a page logs its tap the same way, then opens the linked store's Order
        // screen with the usual delivery-time extra.
        tapAd(home, 1)
        assertEquals(listOf("adsclick_log.php +639171234567 2"), backend.logs)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Order::class.java.name, intent.component!!.className)
        assertEquals("Burger Barn", intent.getStringExtra("storeName"))
        assertEquals("Estimated delivery time: 30 mins", intent.getStringExtra("pt"))
    }

    @Test
    fun specialLogsThePlaceSearchAnswer() {
        val home = Home.start(app)
        Screen.tap(home, "Special")
        val logs = { ShadowLog.getLogsForTag("searchStore").map { it.msg } }
        Screen.idle { logs().any { it.startsWith("apicheck ") } }
        // The logged answer is the JSON after the "apicheck " prefix, and exactly one such line is
        // expected.
        assertEquals("ZERO_RESULTS", JSONObject(logs().single { it.startsWith("apicheck ") }.removePrefix("apicheck ")).getString("status"))
        assertFalse("Please try again later" in logs())
    }

    @Test
    fun searchFindsAStoreByNameAndOpensIt() {
        val home = Home.start(app)
        Screen.tap(home, "Search")
        val search: searchViewStore = next(home)
        search.findViewById<SearchView>(R.id.searchView).setQuery("noodle", false)
        Screen.idle()
        assertTrue("Noodle House" in Screen.texts(search))
        Home.tapRow(search, "Noodle House")
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(Order::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getStringExtra("storeId"))
        assertEquals("Estimated delivery time: 1 hour & 15 min(s)", intent.getStringExtra("pt"))
        // Opening a store from the search also finishes the search screen.
        assertTrue(search.isFinishing)
    }

    @Test
    fun searchMatchesAnyPartOfTheNameInAnyCase() {
        val home = Home.start(app)
        Screen.tap(home, "Search")
        val search: searchViewStore = next(home)
        val box = search.findViewById<SearchView>(R.id.searchView)
        val names = { search.dispstorelist.map { it.storeName } }
        // Before any query, and again after the query is cleared, the list is empty rather than
        // showing every store.
        assertTrue(names().isEmpty())
        box.setQuery("BUR", false)
        assertEquals(listOf("Burger Barn"), names())
        // "aR" matches anywhere in the name and ignores case, so it finds Burger Barn, Parcel
        // Pickup and Corner Pharmacy.
        box.setQuery("aR", false)
        assertEquals(setOf("Burger Barn", "Parcel Pickup", "Corner Pharmacy"), names().toSet())
        box.setQuery("", false)
        assertTrue(names().isEmpty())
    }
}
