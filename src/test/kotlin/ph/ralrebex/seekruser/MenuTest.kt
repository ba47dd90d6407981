/*
 * Tests the side menu Menu_burger and the screens opened from it: name editing, logout, My orders,
 * order details with rider rating, and games. placeOrder posts an order straight to the backend's
 * cart endpoint and returns its cart id. backend.advanceOrder then moves that order along before
 * the screens read it. details chains menu, My orders and a row tap to reach the detail screen for
 * one cart.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class MenuTest : AppTest() {
    /**
     * The menu fills in asynchronously, and the coin count "120" from the login extras marks it as
     * loaded.
     */
    private fun menu(): Menu_burger {
        val home = Home.start(app)
        Screen.tap(home, "Menu")
        val menu: Menu_burger = next(home)
        Screen.idle { Screen.texts(menu).contains("120") }
        return menu
    }

    /** Places a cash-on-delivery order at Burger Barn with the form fields CheckOut posts. */
    private fun placeOrder(): String {
        // The amounts agree with each other: 2 × 89 less 10% is 160.20, plus 49.00 gives the
        // 209.20 total, and the 39 delivery fee makes 248.20. mycart holds one pipe-separated line
        // per item.
        val form = mapOf("delto" to "1", "supp_name" to "Burger Barn", "uusername" to "+639171234567", "paymentAmount" to "248.20",
            "supp_id" to "1", "del_address" to "Lacson Street, Bacolod City", "del_charge" to "39", "lati" to "10.6765",
            "longi" to "122.9509", "total" to "209.20", "grandtotal" to "248.20", "disc" to "0", "total_cost" to "145",
            "curtme" to "10:00:00", "sessionStart" to "", "othernotes" to "", "otherstore" to "", "errandnotes" to "",
            "service" to "0", "budgetlimit" to "1500", "seekrcoins" to "120", "cartQty" to "3", "area" to "Lacson Street, Bacolod City",
            "mycart" to "101|Classic Burger|89|2|10|60|Extra cheese|2|classic.png|1\n103|Fries|49|1|0|25||1|fries.png|1", "paytype" to "1")
        val c = URL(System.getProperty("server.url") + "food-master/api/add_carts.php").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // Only the values are URL-encoded, which keeps the "|" and newline in mycart intact.
        c.outputStream.use { o -> o.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray()) }
        // The backend answers with a JSON array, and the cart id is read from its first object.
        return JSONArray(c.inputStream.bufferedReader().readText()).getJSONObject(0).getString("cart_id")
    }

    /**
     * Each call opens a new home, menu and orders screen, so it can be called again to reopen an
     * order with fresh data.
     */
    private fun details(cartId: String): MyOrderDetails {
        val orders: MyOrders = next(menu().also { Screen.tap(it, "My orders") })
        Screen.idle { "Order No: $cartId" in Screen.texts(orders) }
        Home.tapRow(orders, "Order No: $cartId")
        val details: MyOrderDetails = next(orders)
        Screen.idle { "Cart No: $cartId" in Screen.texts(details) }
        return details
    }

    @Test
    fun menuShowsTheUserAndEditsTheName() {
        val menu = menu()
        Screen.idle { "Earn points with every delivered order." in Screen.texts(menu) }
        assertTrue(Screen.texts(menu).containsAll(listOf("Ana Reyes", "+639171234567", "120")))
        Screen.tap(menu, "Edit name")
        menu.findViewById<EditText>(R.id.firstName).setText("Anna")
        menu.findViewById<EditText>(R.id.lastName).setText("Cruz")
        Screen.tap(menu, "Save name")
        // The toast is awaited before the backend's copy of the user is checked, since the update
        // is sent in the background.
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Profile update successful. Restart app to take effect properly." }
        assertEquals("Anna", backend.users["+639171234567"]!!.getString("fname"))
        assertEquals("Cruz", backend.users["+639171234567"]!!.getString("lname"))
        assertEquals(View.GONE, menu.findViewById<View>(R.id.firstName).visibility)
        Screen.tap(menu, "Log out")
        assertEquals("Close seekr app?", Screen.dialogMessage())
        (Screen.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("+639171234567", mpt(app).getNum())
    }

    @Test
    fun menuAndOrdersOutliveAnswersWithoutData() {
        val user = Intent().putExtra("fname", "Ana").putExtra("lname", "Reyes").putExtra("username", "+639171234567")
        // An empty array and a plain-text error both leave the news text as it was; each load logs
        // once under "eula" and logs the raw body under the menu's TAG.
        for (body in listOf("[]", "Wrong password")) {
            backendAnswers(body)
            ShadowLog.clear()
            val menu = Robolectric.buildActivity(Menu_burger::class.java, user).setup().get()
            val news = menu.findViewById<TextView>(R.id.seekpointsnews).text
            Screen.idle { ShadowLog.getLogsForTag("eula").size == 1 && ShadowLog.getLogsForTag(menu.TAG).any { it.msg == body } }
            assertEquals(news, menu.findViewById<TextView>(R.id.seekpointsnews).text)
        }
        // The backend still gives the last body, so My orders sees no usable data, shows the
        // network toast and hides its progress bar.
        val orders: MyOrders = next(Robolectric.buildActivity(Menu_burger::class.java, user).setup().get().also { Screen.tap(it, "My orders") })
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Network error. Please try again Later." }
        assertEquals(View.GONE, orders.findViewById<View>(R.id.progressBarMyorders).visibility)
    }

    @Test
    fun myOrdersListsTheUsersOrdersAndOpensOne() {
        val first = placeOrder()
        val second = placeOrder()
        // Only the first order is advanced, so the two orders show different status texts.
        backend.advanceOrder(first)
        val orders: MyOrders = next(menu().also { Screen.tap(it, "My orders") })
        Screen.idle { "Order No: $first" in Screen.texts(orders) }
        val texts = Screen.texts(orders)
        assertTrue(texts.toString(), texts.containsAll(listOf("Order No: $second", "Burger Barn", "248.20", "COD pending", "Seekr assigned", "Looking for a Seekr")))
        // The newer order is listed above the older one.
        assertTrue(texts.indexOf("Order No: $second") < texts.indexOf("Order No: $first"))
        Home.tapRow(orders, "Order No: $first")
        val intent = shadowOf(orders).nextStartedActivity
        assertEquals(listOf(first, "2", "+639171234567"), listOf("cart_id", "status", "username").map { intent.getStringExtra(it) })
    }

    @Test
    fun orderDetailsShowLinesAndTotals() {
        val details = details(placeOrder())
        val texts = Screen.texts(details)
        assertTrue(texts.toString(), texts.containsAll(listOf("Burger Barn", "Classic Burger", "2", "(10% off)", "160.20",
            "Extra cheese", "Fries", "49.00", "Total: 209.20", "Delivery Fee: 39.00", "Grand Total: 248.20")))
        assertTrue("Rate your rider" !in texts)
    }

    @Test
    fun aDeliveredOrderTakesOneRating() {
        val cart = placeOrder()
        // Four advances bring the order to the state that shows the rating choices.
        repeat(4) { backend.advanceOrder(cart) }
        var details = details(cart)
        assertTrue(Screen.texts(details).containsAll(listOf("Rate your rider", "Not good", "Good", "Great")))
        details.findViewById<View>(R.id.veryhappy).performClick()
        Screen.idle { backend.ratings.isNotEmpty() }
        assertEquals("Thank you for your feedback!", details.findViewById<android.widget.TextView>(R.id.delrating).text.toString())
        // The "Great" face sends rate "3" with the order's cart id and the assigned driver's id.
        assertEquals(listOf(cart, "3", "11"), listOf("cart_id", "rate", "driver_id").map { backend.ratings.single().getString(it) })
        // Reopening the order shows that it is already rated and no longer offers the faces.
        details = details(cart)
        assertTrue("You have already rated this order. Thank you." in Screen.texts(details))
        assertTrue("Great" !in Screen.texts(details))
    }

    @Test
    fun gamesShowTheOpenGamesAndLogATap() {
        val menu = menu()
        Screen.tap(menu, "Games")
        val games: Games_dasboard = next(menu)
        Screen.idle { games.findViewById<View>(R.id.cvg1).visibility == View.VISIBLE }
        // Only the first two game cards are shown for the seeded games.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.cvg1, R.id.cvg2, R.id.cvg3, R.id.cvg4).map { games.findViewById<View>(it).visibility })
        games.findViewById<View>(R.id.cvg2).performClick()
        Screen.idle { backend.logs.isNotEmpty() }
        // Tapping the second card logs the user and game 2, then starts Game with the page URL
        // built from server.url.
        assertEquals(listOf("gamelog.php +639171234567 2"), backend.logs)
        val intent = shadowOf(games).nextStartedActivity
        assertEquals(Game::class.java.name, intent.component!!.className)
        assertEquals(System.getProperty("server.url") + "food-master/games/puzzle.html", intent.getStringExtra("game_url"))
    }

    @Test
    fun aGameOpensItsPage() {
        val menu = menu()
        Screen.tap(menu, "Games")
        val games: Games_dasboard = next(menu)
        Screen.idle { games.findViewById<View>(R.id.cvg2).visibility == View.VISIBLE }
        games.findViewById<View>(R.id.cvg2).performClick()
        val game: Game = next(games)
        // The game screen asks for landscape and loads the passed URL in its WebView.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.requestedOrientation)
        val web = game.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(System.getProperty("server.url") + "food-master/games/puzzle.html", shadowOf(web).lastLoadedUrl)
    }
}
