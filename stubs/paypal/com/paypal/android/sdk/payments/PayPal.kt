// Stands in for the PayPal Android SDK (a billing service that cannot be had here): only the members
// CheckOut calls. The payment screen never approves: it answers with a payment in state "created".
package com.paypal.android.sdk.payments

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.widget.TextView

import java.io.Serializable
import java.math.BigDecimal
import java.util.UUID

import org.json.JSONObject

class PayPalConfiguration : Serializable {
    var environment = ""
    var clientId = ""
    fun environment(value: String): PayPalConfiguration { environment = value; return this }
    fun clientId(value: String): PayPalConfiguration { clientId = value; return this }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
    }
}

class PayPalPayment(val amount: BigDecimal, val currency: String, val shortDescription: String?, val intent: String) : Serializable {
    companion object {
        const val PAYMENT_INTENT_SALE = "sale"
    }
}

class PayPalService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration"
    }
}

class PaymentConfirmation(private val json: String) : Serializable {
    fun toJSONObject(): JSONObject = JSONObject(json)
}

class PaymentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val payment = intent.getSerializableExtra(EXTRA_PAYMENT) as PayPalPayment
        val response = JSONObject().put("id", "PAY-" + UUID.randomUUID()).put("state", "created")
        val confirmation = JSONObject().put("response", response).put("response_type", "payment")
        // Sets RESULT_OK as soon as the screen opens, with no buyer input, whereas the SDK sets
        // its result only after the buyer approves or cancels.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_CONFIRMATION, PaymentConfirmation(confirmation.toString())))
        val text = TextView(this)
        text.text = "PayPal payment of ${payment.amount} ${payment.currency} for ${payment.shortDescription}: not approved."
        setContentView(text)
    }

    companion object {
        const val EXTRA_PAYMENT = "com.paypal.android.sdk.payment"
        const val EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation"
    }
}
