package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.cardview.widget.CardView

import com.android.volley.Response

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException

/**
 * Stores the delivery charge and server time, then checks them against the store hours and blocks
 * ordering when closed.
 */
class OrderGetDelChargeResponseListener(val activity: Order) : Response.Listener<String>
{
    override fun onResponse(response: String)
    {
        val str_len = response.length
        val myProgress: ProgressBar = activity.findViewById(R.id.progressBar_order)
        // Hidden before parsing, so the spinner is gone even if the reply fails to parse.
        myProgress.visibility = View.GONE
        Log.i(activity.TAG, "yo $response")
        // Expects an array whose first object holds delPromo and curtme. An empty array, a missing
        // key or non-array text is handled as a failed request.
        try {
            val jsonArray = JSONArray(response)
            val jsonObject = jsonArray.getJSONObject(0)
            activity.storeDelCharge = jsonObject.getString("delPromo")
            activity.curtme = jsonObject.getString("curtme")
        } catch (e: JSONException) {
            Log.i(activity.TAG, "Sorry we can not process your request at the moment. Please try again later.")
            return
        }
        Log.i(activity.TAG, "Current Time: " + activity.curtme + " - Store Out: " + activity.storeTout + " Delcharge is: " + activity.storeDelCharge + " php ")
        // Server time is 24-hour, e.g. 13:30:00; other text throws ParseException.
        val curtme = SimpleDateFormat("HH:mm:ss").parse(activity.curtme)
        val curtme_timer = Calendar.getInstance()
        curtme_timer.time = curtme
        // All three times get the same one-day shift, so their order is unchanged.
        curtme_timer.add(Calendar.DATE, 1)
        // Store hours are 12-hour with an AM/PM marker, e.g. 09:00 PM.
        val timeToStoreOut = SimpleDateFormat("hh:mm aa").parse(activity.storeTout)
        val store_out_timer = Calendar.getInstance()
        store_out_timer.time = timeToStoreOut
        store_out_timer.add(Calendar.DATE, 1)
        val timeToStoreIn = SimpleDateFormat("hh:mm aa").parse(activity.storeTin)
        val store_in_timer = Calendar.getInstance()
        store_in_timer.time = timeToStoreIn
        store_in_timer.add(Calendar.DATE, 1)
        Log.i(activity.TAG, "Current Time: $curtme - Store Out: $timeToStoreOut")
        // Open only strictly between opening and closing. With 08:00 AM to 09:00 PM, 13:30:00 is
        // open and 21:00:00 exactly is closed. A closing time earlier in the day than the opening
        // time is after midnight: with 06:00 PM to 02:00 AM, 23:00:00 and 01:00:00 are open.
        if (store_out_timer.time.after(curtme_timer.time) && curtme_timer.time.after(store_in_timer.time)
            || store_in_timer.time.after(store_out_timer.time) && (store_out_timer.time.after(curtme_timer.time) || curtme_timer.time.after(store_in_timer.time)))
        {
            Log.i(activity.TAG, "Store is still open.")
        }
        else
        {
            Log.i(activity.TAG, "Store is closed.")
            val builder = AlertDialog.Builder(activity)
            // Not cancelable, so Ok is the only way out, and Ok finishes the activity.
            builder.setMessage(activity.storeName + " is currently closed. \nOpens at " + activity.storeTin + ".")
                    .setCancelable(false)
                    .setPositiveButton("Ok", OrderGetDelChargeCloseListener(this))
            //Creating dialog box
            val alert = builder.create()
            //Setting the title manually
            alert.setTitle("Seekr")
            alert.show()
            val viewOrder: LinearLayout = activity.findViewById(R.id.viewOrder)
            viewOrder.visibility = View.GONE
            val cvSv: CardView = activity.findViewById(R.id.cvSv)
            cvSv.visibility = View.GONE
        }
    }
}
