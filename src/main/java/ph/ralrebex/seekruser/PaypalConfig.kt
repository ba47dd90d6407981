/*
 * Holds PAYPAL_CLIENT_ID as one compile-time string constant shared across the app.
 */
package ph.ralrebex.seekruser

object PaypalConfig {
    const val PAYPAL_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID"
}
