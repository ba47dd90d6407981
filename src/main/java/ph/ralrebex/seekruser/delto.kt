/*
 * Shows the saved delivery address with its location notes and lets the user edit them. onCreate
 * takes the user and session extras plus a numeric "delto" mode from the launching intent. It then
 * reads the stored address and notes through mpt and fills the views unless the address is "0".
 * done() writes the edited address and notes back through mpt, then either just closes or starts
 * searchStore with the same user and session extras.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_delto.*

// deltostat 1: done() just closes; otherwise done() opens searchStore

class delto : AppCompatActivity() {



    var toggle: Int = 0
    // Parsed from the "delto" extra in onCreate; done() compares it with 1.
    var deltostat: Int =  0
    var changes_counter: Int =  0
    var lat1: Double = 0.0
    var lon1: Double = 0.0

    var latfinal: String = ""
    var lonfinal: String = ""
    var adrfinal: String = ""



    //Store 1 Locations
    var s1lat: String = ""
    var s1lon: String = ""
    var s1add: String = ""

    //Store 2 Locations
    var s2lat: String = ""
    var s2lon: String = ""
    var s2add: String = ""

    //Current location
    var curlat: String = ""
    var curlon: String = ""
    var curadd: String = ""
    var curnot: String = ""
    var btn: Int =  1

    var sessionStart: String = ""
    var ufname: String = ""
    var ulname: String = ""
    var uusername: String = ""
    var TAG: String = "delto"

    var budgetlimit: String = ""
    var seekrcoins: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delto)

        // A missing or non-numeric "delto" extra makes onCreate throw here.
        deltostat = intent.getStringExtra("delto").toInt()

        // These values are kept only to forward them to searchStore in done().
        ufname = intent.getStringExtra("fname")
        ulname = intent.getStringExtra("lname")
        uusername = intent.getStringExtra("username")
        sessionStart = intent.getStringExtra("sessionStart")

        budgetlimit = intent.getStringExtra("budgetlimit")
        seekrcoins = intent.getStringExtra("seekrcoins")



        val layout = findViewById<View>(R.id.cl2)
        layout.setBackgroundColor(resources.getColor(R.color.colorbackground))

        feature_title.text = "Deliver to my location."


        val curlatmpt: mpt = mpt(this)
        val curlonmpt: mpt = mpt(this)
        val curaddmpt: mpt = mpt(this)
        val curnotmpt: mpt = mpt(this)

        curlat = curlatmpt.getcurlat().toString()
        curlon = curlonmpt.getcurlon().toString()
        curadd = curaddmpt.getcuradd().toString()
        curnot = curnotmpt.getcurnot().toString()

        // "0" means no stored address, so the text views keep their layout defaults.
        if (curadd != "0") {
            findViewById<TextView>(R.id.cur_add).text = curadd.toString()
            findViewById<EditText>(R.id.curlocnotes).setText(curnot.toString())}

    }

    // Closes without calling done(), so edits to the address and notes are not written back
    // through mpt.
    override fun onBackPressed() {

        //get android back button

        finish()
    }

    fun done (view: View) {






        val curaddmpt: mpt = mpt(this)

        val curnotmpt: mpt = mpt(this)


        // Saved before the branch so that both the close path and the searchStore path keep the
        // edits.
        curaddmpt.setcuradd(findViewById<TextView>(R.id.cur_add).text.toString())

        curnotmpt.setcurnot(findViewById<EditText>(R.id.curlocnotes).text.toString())


        if (deltostat == 1) {
            finish()
        }

        else {
            val intent = Intent(this, searchStore::class.java)


            intent.putExtra("fname", ufname)
            intent.putExtra("username", uusername)
            intent.putExtra("lname", ulname)
            intent.putExtra("delto", "1")
            intent.putExtra("sessionStart", sessionStart)
            intent.putExtra("budgetlimit", budgetlimit)
            intent.putExtra("seekrcoins", seekrcoins)
            startActivity(intent)
            // Finishing removes this screen, so going back from searchStore does not return here.
            finish()
        }



    }





    // Only logs and shows a long toast asking for landmark details; the View parameter fits an XML
    // onClick handler.
    fun c3 (view:View) {
        Log.i(TAG,"clicking")
        Toast.makeText(this, "Please provide more info (such as landmarks, color of house/gate etc..) on 'location details' input box", Toast.LENGTH_LONG).show()
    }
}
