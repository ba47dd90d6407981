/*
 * Lets the user pick one of two saved addresses for delivering to a friend, and enter that
 * friend's name and contact number. onCreate rebuilds the form from the incoming intent and from
 * values read through mpt. A saved slot is hidden when its stored latitude is 0.0, and the "delto"
 * code chooses which radio button starts checked. done2 writes the edited texts back through mpt,
 * checks the chosen slot, and opens searchStore with a delto code. addmap1 and addmap2 open
 * SaveAddress for a slot, and the back button returns to searchStore with code "1". Every screen
 * opened from here gets the same user and session extras that this one received.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class deltoFriend : AppCompatActivity() {

    var changes_counter = 0
    /**
     * Parsed from the "delto" extra. 2 preselects the first saved address and 3 the second. The
     * same codes go out to searchStore and SaveAddress to name the slot, while the back button
     * sends "1".
     */
    var deltostat = 0;
    var lat1 =0.0
    var lon1 = 0.0
    var latfinal = ""
    var lonfinal = ""
    var adrfinal = ""

    var s1lat = ""
    var s1lon = ""
    var s1add = ""
    var s1not = ""

    var s2lat = ""
    var s2lon = ""
    var s2add = ""
    var s2not = ""

    var fc: String = ""
    var fn: String = ""

    /**
     * These session and user values are copied from the incoming intent. They are passed unchanged
     * as extras to every screen this activity starts.
     */
    var sessionStart: String = ""
    var ufname: String = ""
    var ulname: String = ""
    var uusername: String = ""

    var TAG = "deltoFriend";

    var btn: Int = 2
    var budgetlimit : String =""
    var seekrcoins : String =""

    /**
     * The caller must send "delto" as a numeric string, because it is parsed with toInt() before
     * anything else is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delto_friend)

        // get values from intent
        deltostat = intent.getStringExtra("delto").toInt()
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        sessionStart = intent.getStringExtra("sessionStart")
        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")

        // Set background color
        findViewById<View>(R.id.cl2).setBackgroundColor(resources.getColor(R.color.colorbackground))
        findViewById<TextView>(R.id.feature_title).setText("Deliver to a friend.")


        // Puts back a friend's name and number stored by done2, addmap1 or addmap2 before this
        // screen was last finished.
        fc = mpt(this).getfc().toString()
        fn = mpt(this).getfn().toString()

        findViewById<EditText>(R.id.friends_name).setText(fc)
        findViewById<EditText>(R.id.friends_number).setText(fn)

        // check if saved addresses are available
        s1lat = mpt(this).gets1lat().toString()
        s1lon = mpt(this).gets1lon().toString()
        s1add = mpt(this).gets1add().toString()
        s1not = mpt(this).gets1not().toString()
        Log.i(TAG, s1lat+" , "+ s1lon + " , "+ s1add+ ", "+s1not)

        // A stored latitude of 0.0 marks an empty slot. For example, "0.0" hides both the address
        // text and its notes field, while "14.5" shows the stored address and notes.
        if (s1lat.toDouble()!= 0.0) {
            findViewById<TextView>(R.id.save_add1).setText(s1add)
            findViewById<EditText>(R.id.notedsavadd1).setText(s1not)
        } else {
            findViewById<TextView>(R.id.save_add1).visibility = View.GONE
            findViewById<EditText>(R.id.notedsavadd1).visibility = View.GONE
        }

        s2lat = mpt(this).gets2lat().toString()
        s2lon = mpt(this).gets2lon().toString()
        s2add = mpt(this).gets2add().toString()
        s2not = mpt(this).gets2not().toString()
        Log.i(TAG, s2lat+" , "+ s2lon + " , "+ s2add+ ", "+s2not)

        // The second slot is checked on its own, so either slot, both or neither may be visible.
        if (s2lat.toDouble()!= 0.0) {
            findViewById<TextView>(R.id.save_add2).setText(s2add)
            findViewById<EditText>(R.id.notessaveadd2).setText(s2not)
        } else {
            findViewById<TextView>(R.id.save_add2).visibility = View.GONE
            findViewById<EditText>(R.id.notessaveadd2).visibility = View.GONE
        }

        // set default selected address
        if (deltostat == 2) {
            findViewById<RadioButton>(R.id.radioButton3).isChecked = true
            findViewById<RadioButton>(R.id.radioButton5).isChecked = false
        }
        if (deltostat == 3) {
            findViewById<RadioButton>(R.id.radioButton5).isChecked = true
            findViewById<RadioButton>(R.id.radioButton3).isChecked = false
        }

    }

    /**
     * Guards, saves and navigates in a fixed order. The selection check comes first. Address and
     * note texts are then written back for both slots, and only after that are the chosen slot and
     * the friend's name validated.
     */
    fun done2 (view: View) {

        // a saved address must be selected
        if (!findViewById<RadioButton>(R.id.radioButton3).isChecked && !findViewById<RadioButton>(R.id.radioButton5).isChecked) {
            Toast.makeText(
                this,
                "Please click select a saved address.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Both slots are written back before the checks below. Edited notes are therefore kept
        // even when a toast stops navigation.
        mpt(this).sets2add(
            findViewById<TextView>(R.id.save_add2).text.toString()
        )
        mpt(this).sets2not(
            findViewById<EditText>(R.id.notessaveadd2).text.toString()
        )

        mpt(this).sets1add(
            findViewById<TextView>(R.id.save_add1).text.toString()
        )
        mpt(this).sets1not(
            findViewById<EditText>(R.id.notedsavadd1).text.toString()
        )

        // get if 1 or 2 is selected
        if (findViewById<RadioButton>(R.id.radioButton3).isChecked) {

            val s1la = mpt(this).gets1lat()!!.toDouble()
            val s1lo = mpt(this).gets1lon()!!.toDouble()

            // The latitude is read again through mpt, not taken from the field set in onCreate.
            // 0.0 means the slot was never placed on the map through the (+) button, which calls
            // addmap1.
            if (s1la == 0.0) {
                Toast.makeText(this, "Please click (+) button to set saved address on map.", Toast.LENGTH_LONG)
                    .show()
            } else if (findViewById<EditText>(R.id.friends_name).length() == 0) {
                Toast.makeText(this, "Please add your friend's name and contact number.", Toast.LENGTH_LONG)
                    .show()
            } else {
                var fcname = findViewById<EditText>(R.id.friends_name).text.toString()
                var fcnum = findViewById<EditText>(R.id.friends_number).text.toString()
                if (fcnum == null) {
                    fcnum = " "
                }
                // Stores the friend's details before finish() destroys this screen and its fields.
                mpt(this).setfc(fcname)
                mpt(this).setfn(fcnum)
                // Code "2" tells searchStore that slot 1 was chosen.
                startActivity(
                    Intent(this, searchStore::class.java).putExtra(
                        "fname",
                        ufname
                    ).putExtra("username", uusername).putExtra("lname", ulname)
                        .putExtra("delto", "2").putExtra("sessionStart", sessionStart).putExtra(
                            "budgetlimit",
                            budgetlimit
                        ).putExtra("seekrcoins", seekrcoins)
                )
                finish()
            }
        } else {

            val s2la = mpt(this).gets2lat()!!.toDouble()
            val s2lo = mpt(this).gets2lon()!!.toDouble()

            // Mirrors the slot 1 checks for slot 2, which sends delto "3".
            if (s2la == 0.0) {
                Toast.makeText(this, "Please click (+) button to set saved address on map.", Toast.LENGTH_LONG)
                    .show()
            } else if (findViewById<EditText>(R.id.friends_name).length() == 0) {
                Toast.makeText(this, "Please add your friend's name and contact number.", Toast.LENGTH_LONG)
                    .show()
            } else {
                var fcname = findViewById<EditText>(R.id.friends_name).text.toString()
                var fcnum = findViewById<EditText>(R.id.friends_number).text.toString()
                if (fcnum == null) {
                    fcnum = " "
                }
                mpt(this).setfc(fcname)
                mpt(this).setfn(fcnum)
                startActivity(
                    Intent(this, searchStore::class.java).putExtra(
                        "fname",
                        ufname
                    ).putExtra("username", uusername).putExtra("lname", ulname)
                        .putExtra("delto", "3").putExtra("sessionStart", sessionStart).putExtra(
                            "budgetlimit",
                            budgetlimit
                        ).putExtra("seekrcoins", seekrcoins)
                )
                finish()
            }
        }

    }

    /**
     * Unchecks radioButton5 so that the two buttons act as a single choice. sadd2 below does the
     * reverse.
     */
    fun sadd1(view : View) {
        findViewById<RadioButton>(R.id.radioButton5).isChecked = false
    }
    fun sadd2(view: View) {
        findViewById<RadioButton>(R.id.radioButton3).isChecked = false
    }

    /**
     * Opens searchStore with delto "1" and finishes this screen, instead of just popping back.
     * This keeps the user and session extras flowing forward.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, searchStore::class.java).putExtra("fname", ufname).putExtra("username", uusername)
            .putExtra("lname", ulname).putExtra("delto", "1").putExtra("sessionStart", sessionStart)
            .putExtra("budgetlimit", budgetlimit).putExtra("seekrcoins", seekrcoins))
        finish()
    }

    /**
     * Stores the friend's name and number first, because finish() discards the fields and onCreate
     * refills them from mpt. It then opens SaveAddress with delto "2" to set slot 1 on the map.
     */
    fun addmap1(view: View) {

        var fcname = findViewById<EditText>(R.id.friends_name).text.toString()
        var fcnum = findViewById<EditText>(R.id.friends_number).text.toString()
        if (fcnum == null) {
            fcnum = " "
        }
        mpt(this).setfc(fcname)
        mpt(this).setfn(fcnum)

        startActivity(
            Intent(this, SaveAddress::class.java).putExtra("delto", "2").putExtra("fname", ufname).putExtra("username", uusername)
                .putExtra("lname", ulname).putExtra("sessionStart", sessionStart).putExtra(
                    "budgetlimit",
                    budgetlimit
                ).putExtra("seekrcoins", seekrcoins)
        )
        finish()

    }

    /**
     * Same as addmap1, but sends delto "3" so that SaveAddress works on slot 2.
     */
    fun addmap2(view: View) {

        var fcname = findViewById<EditText>(R.id.friends_name).text.toString()
        var fcnum = findViewById<EditText>(R.id.friends_number).text.toString()
        if (fcnum == null) {
            fcnum = " "
        }
        mpt(this).setfc(fcname)
        mpt(this).setfn(fcnum)

        startActivity(
            Intent(this, SaveAddress::class.java).putExtra("delto", "3").putExtra("fname", ufname).putExtra("username", uusername)
                .putExtra("lname", ulname).putExtra("sessionStart", sessionStart).putExtra(
                    "budgetlimit",
                    budgetlimit
                ).putExtra("seekrcoins", seekrcoins)
        )
        finish()

    }

    /**
     * c2 and c1 log the tap and show the same hint, asking for landmarks in the location details
     * box.
     */
    fun c2(view:View) {
        Log.i(TAG, "clicking")
        Toast.makeText(this, "Please provide more info (such as landmarks, color of house/gate etc..) on 'location details' input box", Toast.LENGTH_LONG).show()
    }

    fun c1(view : View) {
        Log.i(TAG, "clicking")
        Toast.makeText(this, "Please provide more info (such as landmarks, color of house/gate etc..) on 'location details' input box", Toast.LENGTH_LONG).show()
    }
}
