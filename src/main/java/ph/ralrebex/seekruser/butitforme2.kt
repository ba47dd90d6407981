/*
 * Shows the activity_getitforme layout and holds state, all with starting values: a count, a
 * coordinate pair, the user's names and address, two store lists and a JSON object. onCreate only
 * sets the layout.
 */
package ph.ralrebex.seekruser

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import org.json.JSONObject

import ph.ralrebex.seekruser.model.storedata

class butitforme2 : AppCompatActivity() {
    var delto : Int = 0
    var lat1 = 0.0
    var lon1 = 0.0
    /**
     * Reading these lateinit names before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ufname : String
    lateinit var ulname : String
    lateinit var uusername : String
    var useraddress : String = ""
    var storelists : MutableList<storedata> = ArrayList()
    var dispstorelist : MutableList<storedata> = ArrayList()
    var jObj = JSONObject()
    val TAG = "buyitforme"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getitforme)


    }
}
