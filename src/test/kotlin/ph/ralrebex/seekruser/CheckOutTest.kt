/*
 * End-to-end Robolectric tests of CheckOut and the screens it opens (Monitoring, PaymentActivity,
 * success and secure3d) against the backend that AppTest starts for each test. fromCart and
 * fromParcel build the intents that a cart and a parcel order would send. choose taps a payment
 * button, confirms it and returns the next started intent, and next or start then launches that
 * intent. Results are handed back explicitly with giveBack or receiveResult. Monitoring polls on a
 * timer, so polls counts the requests it has let out, and tick and answered move the main looper
 * and wait until every reply is logged before anything is asserted.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.paypal.android.sdk.payments.PaymentActivity
import com.paypal.android.sdk.payments.PaymentConfirmation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class CheckOutTest : AppTest() {
    private val user = "+639171234567"

    /** CheckOut as ViewMyCart.proceedToCheckOut starts it: 2 Double Burger + 1 Fries at Burger Barn. */
    private fun fromCart(): CheckOut {
        // Image URLs follow the current server.url, so they point at this test's backend.
        val img = System.getProperty("server.url") + "food-master/images/menu/"
        // Records are pipe-separated fields; CheckOut sends only the joined values, which become
        // the two cart lines that the first test counts.
        val mycart = hashMapOf(102 to "102|Double Burger|129|2|0|90|Two beef patties|3|${img}double.png|1",
            103 to "103|Fries|49|1|0|25||1|${img}fries.png|1")
        val intent = Intent(app, CheckOut::class.java)
        intent.putExtra("delto", "1")
        intent.putExtra("supp_name", "Burger Barn")
        intent.putExtra("fname", "Ana")
        intent.putExtra("lname", "Reyes")
        intent.putExtra("uusername", user)
        intent.putExtra("mycart", mycart)
        // 346.0 is the subtotal 307.0 plus the delivery charge 39, and it is the amount that
        // PayPal or card is asked to charge.
        intent.putExtra("paymentAmount", "346.0")
        intent.putExtra("supp_id", "1")
        intent.putExtra("del_address", "Lacson Street, Bacolod City")
        intent.putExtra("del_charge", "39")
        intent.putExtra("lati", "10.6765")
        intent.putExtra("longi", "122.9511")
        intent.putExtra("total", "307.0")
        intent.putExtra("grandtotal", "346.0")
        intent.putExtra("disc", "0")
        intent.putExtra("total_cost", "205.0")
        intent.putExtra("curtme", "10:00:00")
        intent.putExtra("sessionStart", "1")
        intent.putExtra("othernotes", "no onions")
        intent.putExtra("otherstore", "")
        intent.putExtra("errandnotes", "")
        intent.putExtra("service", "0")
        intent.putExtra("budgetlimit", "1500")
        intent.putExtra("seekrcoins", "120")
        intent.putExtra("cartQty", "3")
        intent.putExtra("area", "Lacson Street, Bacolod City")
        return Robolectric.buildActivity(CheckOut::class.java, intent).setup().get()
    }

    /** CheckOut as getitforme.viewcartgip starts it: a parcel with the all-zero placeholder cart. */
    private fun fromParcel(): CheckOut {
        val intent = Intent(app, CheckOut::class.java)
        intent.putExtra("delto", "1")
        intent.putExtra("supp_name", "parcel")
        intent.putExtra("fname", "Ana")
        intent.putExtra("lname", "Reyes")
        intent.putExtra("uusername", user)
        intent.putExtra("mycart", hashMapOf(0 to "0|0|0|0|0|0|0|0|0|0|0"))
        intent.putExtra("paymentAmount", "85.0")
        intent.putExtra("supp_id", "4")
        intent.putExtra("del_address", "Bata, Bacolod City")
        intent.putExtra("del_charge", "85.0")
        intent.putExtra("lati", "10.695")
        intent.putExtra("longi", "122.956")
        intent.putExtra("total", "0")
        intent.putExtra("grandtotal", "85.0")
        intent.putExtra("disc", "0")
        intent.putExtra("total_cost", "0")
        intent.putExtra("curtme", "")
        intent.putExtra("sessionStart", "1")
        // Recipient details travel inside othernotes, separated by pipes, and CheckOut passes them
        // on unchanged.
        intent.putExtra("othernotes", " Ben | 09181234567 | Bata, Bacolod City | gate 2")
        intent.putExtra("errandnotes", "documents")
        intent.putExtra("otherstore", "")
        intent.putExtra("service", "1")
        intent.putExtra("budgetlimit", "1500")
        intent.putExtra("seekrcoins", "120")
        intent.putExtra("area", "Bacolod City")
        intent.putExtra("cartQty", "0")
        return Robolectric.buildActivity(CheckOut::class.java, intent).setup().get()
    }

    /**
     * Accepts both AlertDialog classes, since the screens under test do not all show the same one.
     */
    private fun button(d: Dialog, which: Int): Button =
        if (d is androidx.appcompat.app.AlertDialog) d.getButton(which) else (d as android.app.AlertDialog).getButton(which)

    private fun yes() {
        button(Screen.dialog(), DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.idle()
    }

    /** Taps a payment choice, confirms it and waits for the screen CheckOut opens. */
    private fun choose(co: CheckOut, choice: String): Intent {
        Screen.tap(co, choice)
        yes()
        // Peeking leaves the intent queued, so the caller can still launch it with next(co).
        Screen.idle { shadowOf(co).peekNextStartedActivity() != null }
        return shadowOf(co).peekNextStartedActivity()
    }

    /**
     * Delivers the result code and data that from set to the onActivityResult of to under the
     * given request, as the system does when from finishes.
     */
    private fun giveBack(to: Activity, request: Intent, from: Activity) =
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    /** Status and payment polls Monitoring has let out: at its start, then one each 5 s tick while it polls. */
    private var polls = 0

    /**
     * Idles until [done] holds and every request Monitoring let out is answered: each answer it takes
     * logs one "Url3 response" line, and each status "2" it takes lets out a driver details request.
     */
    private fun answered(done: () -> Boolean = { true }) = Screen.idle {
        // Each reply Monitoring takes logs one "Url3 response" line.
        val answers = ShadowLog.getLogsForTag("Monitoring").map { it.msg }.filter { it.startsWith("Url3 response ") }
        // A status reply with order_stat "2" also triggers a driver request whose reply adds a
        // line, so those replies are added to the expected count. For example, 4 polls and one
        // such reply need 5 lines.
        answers.size == polls + answers.count { "\"order_stat\":\"2\"" in it } && done()
    }

    private fun tick(done: () -> Boolean = { true }) {
        // Moves the main looper's clock 5 s ahead so Monitoring's next scheduled poll runs, and
        // counts that poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        polls++
        answered(done)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * single() fails unless exactly one cart was placed during the test.
     */
    private fun cart() = backend.carts.values.single()

    private fun monitoringAfterCashOnDelivery(): Monitoring {
        val co = fromCart()
        choose(co, "Cash on delivery")
        val m: Monitoring = next(co)
        // verifypayment and requeststatus from onCreate, requeststatus from the first tick in onResume
        polls = 3
        answered()
        return m
    }

    @Test
    fun cashOnDeliveryPlacesTheOrderAndFollowsIt() {
        val co = fromCart()
        assertEquals(listOf("Burger Barn", "Deliver to: Lacson Street, Bacolod City", "Items: 3", "Subtotal: 307.0",
            "Delivery charge: 39", "Total: 346.0"), Screen.texts(co).take(6))
        // choose waits for the Monitoring intent, and by then CheckOut has finished itself.
        assertEquals(Monitoring::class.java.name, choose(co, "Cash on delivery").component!!.className)
        assertTrue(co.isFinishing)
        val c = cart()
        // Paying cash is recorded as paysource COD with pay_status pending; the new order's status
        // is "1".
        assertEquals(listOf("1", "COD", "pending", "346.0", "Burger Barn"),
            listOf(c.getString("order_stat"), c.getString("paysource"), c.getString("pay_status"), c.getString("grandtotal"), c.getString("supplier_name")))
        assertEquals(2, c.getJSONArray("lines").length())
        val m: Monitoring = next(co)
        // The cart id that the backend assigned reaches Monitoring through CheckOut's userExtras.
        assertEquals(c.getString("cart_id"), m.intent.getStringExtra("cartid"))
        assertEquals("Looking for a Seekr", text(m, R.id.s1))
        assertTrue(m.findViewById<Button>(R.id.button).isEnabled)
    }

    @Test
    fun cancelWhileWaiting() {
        val m = monitoringAfterCashOnDelivery()
        // Cancelling sets order_stat to "0", toasts and sends the user to searchStore.
        Screen.tap(m, "Cancel Order")
        assertEquals("Are you sure you want to cancel your order?", Screen.dialogMessage())
        yes()
        Screen.idle { m.isFinishing }
        assertEquals("0", cart().getString("order_stat"))
        assertEquals("Your order has been cancelled.", ShadowToast.getTextOfLatestToast())
        assertEquals(searchStore::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)
    }

    @Test
    fun riderDetailsThenRatingAfterDeliveryThenMainMenu() {
        val m = monitoringAfterCashOnDelivery()
        val id = cart().getString("cart_id")
        // Counting Volley NetworkDispatcher threads before and after the driver requests shows
        // whether those requests started extra dispatcher threads.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher } }
        val running = dispatchers()
        // Moves the order one status on; the next tick sees it, and the driver's details fill in.
        backend.advanceOrder(id)
        tick { text(m, R.id.driverName) == "Rico Dela Cruz" }
        // An extra tick ensures nothing is left unanswered before the threads are counted again.
        tick()
        assertEquals(running, dispatchers())
        assertTrue(Screen.texts(m).containsAll(listOf("Seekr found", "+639171110001", "ABC 123", "Red scooter", "Main Menu")))
        // Three more steps complete the order, and Monitoring's counter reaching 5 marks that.
        repeat(3) { backend.advanceOrder(id) }
        tick { m.counter == 5 }
        tick()
        assertTrue(Screen.texts(m).containsAll(listOf("Thank you Ana! Job is completed.", "Rate your Seekr", "Great")))
        m.findViewById<android.view.View>(R.id.veryhappy).performClick()
        // Tapping veryhappy posts rating 3 with the driver id "11"; the other faces are then
        // disabled.
        Screen.idle { backend.ratings.isNotEmpty() }
        val r = backend.ratings.single()
        assertEquals(listOf(id, user, "11", "3"), listOf(r.getString("cart_id"), r.getString("username"), r.getString("driver_id"), r.getString("rate")))
        assertFalse(m.findViewById<android.view.View>(R.id.sad).isEnabled)
        Screen.tap(m, "Main Menu")
        assertTrue(m.isFinishing)
        val home: searchStore = next(m)
        assertEquals(listOf("Ana", user), listOf(home.ufname, home.uusername))
    }

    @Test
    fun payPalUnpaidIsDeclinedAndCheckOutStays() {
        val co = fromCart()
        val request = choose(co, "PayPal")
        val pay: PaymentActivity = next(co)
        // Hands back whatever result PaymentActivity set. CheckOut then opens success, which shows
        // the returned state "created".
        giveBack(co, request, pay)
        val toSuccess = shadowOf(co).peekNextStartedActivity()
        val s: success = next(co)
        assertEquals(listOf("created", cart().getString("cart_id")), listOf(text(s, R.id.paymentStatus), text(s, R.id.cartID)))
        Screen.tap(s, "Done")
        assertEquals("Payment declined. Please try another payment method.", ShadowToast.getTextOfLatestToast())
        assertEquals("2", shadowOf(s).resultIntent.getStringExtra("payVerfication"))
        assertTrue(s.isFinishing)
        // success answers under SUCCESS_REQUEST_CODE, which has no case in CheckOut, so checkout
        // stays open and the cart stays pending.
        giveBack(co, toSuccess, s)
        assertFalse(co.isFinishing)
        assertEquals("pending", cart().getString("pay_status"))
    }

    /** Pays the cart by PayPal and hands CheckOut the approval; returns the intent for the success screen. */
    private fun paidByPayPal(): Intent {
        val co = fromCart()
        val request = choose(co, "PayPal")
        // Drops the PaymentActivity intent, because the approval below is handed back directly
        // instead.
        shadowOf(co).nextStartedActivity
        // A minimal confirmation that gives only response.id and state, which is all success
        // reads.
        val approved = PaymentConfirmation("""{"response":{"id":"PAY-1","state":"approved"}}""")
        shadowOf(co).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, approved))
        return shadowOf(co).nextStartedActivity
    }

    @Test
    fun payPalPaidUpdatesTheCartAndOpensMonitoring() {
        val s: success = start(paidByPayPal())
        Screen.tap(s, "Done")
        Screen.idle { s.isFinishing }
        // Tapping Done on success writes the PayPal id and the approved status to the cart, then
        // opens Monitoring with pt_id "2".
        assertEquals(listOf("approved", "paypal", "PAY-1"), listOf(cart().getString("pay_status"), cart().getString("paysource"), cart().getString("paytranid")))
        val m: Monitoring = next(s)
        assertEquals("2", m.intent.getStringExtra("pt_id"))
        assertEquals("processing...", text(m, R.id.button))
    }

    @Test
    fun payPalPaidRetriesOrSaysSoWhenTheCartCannotBeUpdated() {
        val paid = paidByPayPal()
        val url = System.getProperty("server.url")
        // Every request now gets an empty JSON array, so success's cart update fails each time;
        // retrycounter reaching 4 shows the retries.
        backendAnswers("[]")
        val emptyAnswers: success = start(paid)
        Screen.tap(emptyAnswers, "Done")
        Screen.idle { emptyAnswers.retrycounter == 4 }
        // With server.url restored but the server stopped, the request fails outright, so success
        // toasts and stays open.
        System.setProperty("server.url", url)
        backend.stop()
        val s: success = start(paid)
        Screen.tap(s, "Done")
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Network error. Please try again Later." }
        assertFalse(s.isFinishing)
    }

    @Test
    fun parcelByCardWaitsForPaymentUntilDisapproved() {
        val co = fromParcel()
        assertEquals("parcel", text(co, R.id.co_store))
        val request = choose(co, "Card")
        val c = cart()
        // The parcel order places no cart lines.
        assertEquals(0, c.getJSONArray("lines").length())
        val s3: secure3d = next(co)
        // secure3d receives the payment id that the backend created for this cart.
        assertEquals(c.getString("pay_id"), s3.idw)
        s3.onBackPressed()
        assertEquals("Proceed to check out...", Screen.dialogMessage())
        yes()
        // Confirming "Proceed to check out..." makes secure3d return the cart's client_key as its
        // result.
        assertEquals(c.getString("client_key"), shadowOf(s3).resultIntent.getStringExtra("client_key"))
        giveBack(co, request, s3)
        val m: Monitoring = next(co)
        assertEquals("3", m.intent.getStringExtra("pt_id"))
        // verifypayment twice and requeststatus from onCreate, verifypayment from the first tick in onResume
        polls = 4
        tick()
        // For a card order, Monitoring shows "verifying payment" until the cart's pay status
        // changes.
        assertEquals("verifying payment", text(m, R.id.s1))
        // Setting pay status to "disapproved" makes the next poll show "payment unverified" and
        // point the user to customer service.
        backend.setPayStat(c.getString("cart_id"), "disapproved")
        tick { text(m, R.id.s1) == "payment unverified" }
        assertEquals("Please contact our customer service.", text(m, R.id.pleasewait))
    }
}
