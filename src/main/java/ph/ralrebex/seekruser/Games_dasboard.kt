/*
 * Shows a grid of up to eight game cards filled from a server list, and opens the chosen game in
 * the Game activity. onCreate hides all eight cards and calls load_games. Its Volley response
 * parses a JSON array and, for each row whose idgame is "1" to "8", stores that row's values in
 * the matching numbered fields and shows the card with its banner. Each gameseekrN handler copies
 * its slot's id into g_id, calls game_log to post that id with the username, then starts Game with
 * the slot's url, orientation and webgl values. The g_ fields are scratch space shared by the
 * parse loop and game_log.
 */
package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.json.JSONArray
import java.util.HashMap

/**
 * Holds eight parallel slots. Slot N is filled only by a row whose idgame is the string "N", so a
 * row with any other id never reaches a card.
 */
class Games_dasboard : AppCompatActivity() {
    val TAG="Games_dashboard"
    /**
     * Launch URL per slot. It is written for every matching row, even one whose stat is not "0",
     * unlike the other slot fields. All slot fields start empty, so a slot that is never filled
     * passes empty strings to Game.
     */
    var game_url1 =""
    var game_url2 =""
    var game_url3=""
    var game_url4=""
    var game_url5=""
    var game_url6=""
    var game_url7=""
    var game_url8=""
    /**
     * Orientation value per slot, passed to Game unchanged as the game_o extra.
     */
    var game_o_1 =""
    var game_o_2 =""
    var game_o_3 =""
    var game_o_4 =""
    var game_o_5 =""
    var game_o_6 =""
    var game_o_7 =""
    var game_o_8 =""
    /**
     * WebGL value per slot, passed to Game as the game_wgl extra.
     */
    var game_wgl_1=""
    var game_wgl_2=""
    var game_wgl_3=""
    var game_wgl_4=""
    var game_wgl_5=""
    var game_wgl_6=""
    var game_wgl_7=""
    var game_wgl_8=""
    /**
     * Server id per slot, set only when the row's stat is "0". The gameseekrN handler copies it
     * into g_id for game_log.
     */
    var game_id_1=""
    var game_id_2=""
    var game_id_3=""
    var game_id_4=""
    var game_id_5=""
    var game_id_6=""
    var game_id_7=""
    var game_id_8=""


    /**
     * Both endpoints are fixed when the activity object is built, from globals().ip_static plus a
     * path.
     */
    var url_game = globals().ip_static + "food-master/api/load_gamelist.php"
    var url_gameLog = globals().ip_static + "food-master/api/gamelog.php"

    /**
     * Scratch fields. load_games overwrites them row by row, and game_log's request reads g_id
     * when Volley builds the POST body, so the request sends whatever was last written there.
     */
    var g_id=""
    var g_url=""
    var g_stat=""
    var g_name=""
    var g_banner=""
    var g_orientation=""
    var g_webgl=""

    /**
     * Taken from the launching Intent's "username" extra and sent with each game_log post.
     */
    var uusername=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games_dasboard)

        uusername = intent.getStringExtra("username")

        // All eight cards start hidden, so a card appears only after load_games gets its row with
        // stat "0". If the list request fails, the grid stays empty.
        val cv1 = findViewById<CardView>(R.id.cvg1)
        cv1.setVisibility(View.GONE)
        val cv2 = findViewById<CardView>(R.id.cvg2)
        cv2.setVisibility(View.GONE)
        val cv3 = findViewById<CardView>(R.id.cvg3)
        cv3.setVisibility(View.GONE)
        val cv4 = findViewById<CardView>(R.id.cvg4)
        cv4.setVisibility(View.GONE)
        val cv5 = findViewById<CardView>(R.id.cvg5)
        cv5.setVisibility(View.GONE)
        val cv6 = findViewById<CardView>(R.id.cvg6)
        cv6.setVisibility(View.GONE)
        val cv7 = findViewById<CardView>(R.id.cvg7)
        cv7.setVisibility(View.GONE)
        val cv8 = findViewById<CardView>(R.id.cvg8)
        cv8.setVisibility(View.GONE)


        // The call is asynchronous: onCreate returns before the list arrives, and cards are shown
        // later from the response callback.
        load_games()
    }

    /**
     * Handler for card 1; the View argument is unused. g_id must be set before game_log runs,
     * because game_log's request reads g_id rather than taking it as a parameter. Game starts
     * right away, without waiting for the log response.
     */
    fun gameseekr1(view: View) {

        g_id = game_id_1

        game_log()
        // Game receives the slot's url, orientation and webgl values as string extras under
        // game_url, game_o and game_wgl.
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url1)
        intent.putExtra("game_o",game_o_1)
        intent.putExtra("game_wgl",game_wgl_1)
        startActivity(intent)
    }
    /**
     * Same steps as gameseekr1, for slot 2. The handlers for slots 3 to 8 differ only in which
     * numbered fields they read.
     */
    fun gameseekr2(view: View) {

        g_id = game_id_2

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url2)
        intent.putExtra("game_o",game_o_2)
        intent.putExtra("game_wgl",game_wgl_2)
        startActivity(intent)
    }
    fun gameseekr3(view: View) {

        g_id = game_id_3

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url3)
        intent.putExtra("game_o",game_o_3)
        intent.putExtra("game_wgl",game_wgl_3)
        startActivity(intent)
    }

    fun gameseekr4(view: View) {

        g_id = game_id_4

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url4)
        intent.putExtra("game_o",game_o_4)
        intent.putExtra("game_wgl",game_wgl_4)
        startActivity(intent)
    }

    fun gameseekr5(view: View) {

        g_id = game_id_5

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url5)
        intent.putExtra("game_o",game_o_5)
        intent.putExtra("game_wgl",game_wgl_5)
        startActivity(intent)
    }
    fun gameseekr6(view: View) {

        g_id = game_id_6

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url6)
        intent.putExtra("game_o",game_o_6)
        intent.putExtra("game_wgl",game_wgl_6)
        startActivity(intent)
    }
    fun gameseekr7(view: View) {

        g_id = game_id_7

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url7)
        intent.putExtra("game_o",game_o_7)
        intent.putExtra("game_wgl",game_wgl_7)
        startActivity(intent)
    }
    fun gameseekr8(view: View) {

        g_id = game_id_8

        game_log()
        val intent = Intent(this@Games_dasboard, Game::class.java)
        intent.putExtra("game_url", game_url8)
        intent.putExtra("game_o",game_o_8)
        intent.putExtra("game_wgl",game_wgl_8)
        startActivity(intent)
    }

    /**
     * Records a game launch by posting gameid and username to url_gameLog. The outcome is only
     * written to the log, so the game opens whether or not this request succeeds.
     */
    fun game_log(){
        Log.i(TAG,"loading data from web")

        // Sent on the app's one request queue.
        var mRequestQueue = sharedQueue(this)

        val mStringRequest = object  : StringRequest(Request.Method.POST, url_gameLog,
            Response.Listener<String>{

                    response ->
                var length = response.length
                Log.i(TAG, "background")

                var jArray = JSONArray(response)

                // Only the first object's "Error" field is read. For example, the response
                // [{"Error":"x"}] logs "x gamelog".
                val json_data = jArray.getJSONObject(0)
                var er = json_data.getString("Error")

                Log.i(TAG, er + " gamelog")
            }, object  : Response.ErrorListener{
                override fun onErrorResponse(error: VolleyError) {
                    // A failed log request is written to Logcat only; nothing is shown to the
                    // user.
                    Log.i(TAG,"Please try again later")
                }

            }){

            // Volley calls getParams when it encodes the form body, after game_log has returned.
            // So g_id and uusername are read when the request is sent, not when game_log is
            // called.
            override fun getParams(): MutableMap<String, String> {
                val parameters = HashMap<String, String>()

                parameters.put("gameid", g_id)
                parameters.put("username", uusername)
                return parameters;
            }
        }

        mRequestQueue.add(mStringRequest)

    }

    /**
     * Fetches the game list and maps each row to a card slot. Rows are handled in array order, so
     * if two rows share an idgame, the later row decides that slot.
     */
    fun load_games(){
        Log.i(TAG,"loading data from web")

        var mRequestQueue = sharedQueue(this)

        // Volley runs this listener on the main thread, so it can change views and start Glide
        // loads directly.
        val mStringRequest = object  : StringRequest(Request.Method.POST, url_game,
            Response.Listener<String>{

                    response ->
                var length = response.length
                Log.i(TAG, response)

                    var jArray = JSONArray(response)

                    // Runs over indices 0 to length-1. An empty array leaves every card hidden.
                    for (i in 0..jArray.length() - 1) {
                        val json_data = jArray.getJSONObject(i)

                        // Each of these seven keys must be present. JSONObject.getString throws on
                        // a missing key, which stops the rows that come after it from being
                        // handled.
                        g_id = json_data.getString("idgame")
                        g_url = json_data.getString("url")
                        g_stat = json_data.getString("stat")
                        g_name = json_data.getString("gamename")
                        g_banner = json_data.getString("banner")
                        g_orientation = json_data.getString("orientation")
                        g_webgl = json_data.getString("webgl")

                        Log.i(TAG, g_id+" "+g_url+" \n")

                        // a game's card is shown only when its stat is "0"
                        when(g_id){
                                "1"->{
                                    // The url is stored even when the card ends up hidden.
                                    // Orientation, webgl and id are stored only when stat is "0".
                                    game_url1 = g_url;
                                    // Example: {"idgame":"1","stat":"0",...} shows cvg1, loads the
                                    // banner into g1 and sets game_id_1 to "1". The same row with
                                    // stat "1" hides cvg1 and leaves game_o_1, game_wgl_1 and
                                    // game_id_1 at their old values.
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg1)
                                        cv.setVisibility(View.VISIBLE)

                                        val requestOptions = RequestOptions()

                                        game_o_1 = g_orientation
                                        game_wgl_1 = g_webgl
                                        game_id_1 = g_id

                                        // Glide.with(activity) ties the banner load to this
                                        // activity's lifecycle. The RequestOptions passed here are
                                        // defaults with nothing set.
                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g1))


                                    }else{
                                        // This hide matters when an earlier row with the same id
                                        // had already shown the card.
                                        val cv = findViewById<CardView>(R.id.cvg1)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "2"->{
                                    // Slot 2 repeats slot 1 with cvg2, g2 and the _2 fields. Slots
                                    // 3 to 8 below follow the same pattern with their own card,
                                    // image and fields.
                                    game_url2 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg2)
                                        cv.setVisibility(View.VISIBLE)

                                        val requestOptions = RequestOptions()

                                        game_o_2 = g_orientation
                                        game_wgl_2 = g_webgl
                                        game_id_2 = g_id
                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g2))
                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg2)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "3"->{
                                    game_url3 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg3)
                                        cv.setVisibility(View.VISIBLE)
                                        val requestOptions = RequestOptions()

                                        game_o_3 = g_orientation
                                        game_wgl_3 = g_webgl
                                        game_id_3 = g_id

                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g3))
                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg3)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "4"->{
                                    game_url4 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg4)
                                        cv.setVisibility(View.VISIBLE)
                                        val requestOptions = RequestOptions()

                                        game_o_4 = g_orientation
                                        game_wgl_4 = g_webgl
                                        game_id_4 = g_id

                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g4))
                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg4)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "5"->{
                                    game_url5 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg5)
                                        cv.setVisibility(View.VISIBLE)

                                        val requestOptions = RequestOptions()

                                        game_o_5 = g_orientation
                                        game_wgl_5 = g_webgl
                                        game_id_5 = g_id

                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g5))

                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg5)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "6"->{
                                    game_url6 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg6)
                                        cv.setVisibility(View.VISIBLE)
                                        val requestOptions = RequestOptions()

                                        game_o_6 = g_orientation
                                        game_wgl_6 = g_webgl
                                        game_id_6 = g_id
                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g6))
                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg6)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "7"->{
                                    game_url7 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg7)
                                        cv.setVisibility(View.VISIBLE)
                                        val requestOptions = RequestOptions()

                                        game_o_7 = g_orientation
                                        game_wgl_7 = g_webgl
                                        game_id_7 = g_id
                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g7))
                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg7)
                                        cv.setVisibility(View.GONE)
                                    }
                                }
                                "8"->{
                                    game_url8 = g_url;
                                    if(g_stat == "0"){
                                        val cv = findViewById<CardView>(R.id.cvg8)
                                        cv.setVisibility(View.VISIBLE)
                                        val requestOptions = RequestOptions()

                                        game_o_8 = g_orientation
                                        game_wgl_8 = g_webgl
                                        game_id_8 = g_id

                                        Glide.with(this@Games_dasboard)
                                            .applyDefaultRequestOptions(requestOptions)
                                            .load(g_banner)
                                            .into(findViewById<ImageView>(R.id.g8))
                                    }else{
                                        val cv = findViewById<CardView>(R.id.cvg8)
                                        cv.setVisibility(View.GONE)
                                    }
                                }

                        }

                    }


            }, object  : Response.ErrorListener{
                // Failures are only logged. The cards stay hidden, as onCreate left them.
                override fun onErrorResponse(error: VolleyError) {
                    Log.i(TAG,"Please try again later")
                }

            }){

            // Sends an empty form body, so the list request carries no username or filter.
            override fun getParams(): MutableMap<String, String> {
                val parameters = HashMap<String, String>()
                return parameters;
            }


        }

        // add returns at once. The request runs in the background, and its listener fills the
        // cards later.
        mRequestQueue.add(mStringRequest)

    }
}
