package ph.ralrebex.seekruser

/**
 * Defaults let globals() supply every shared constant; the request codes 9001–9003 are distinct.
 */
class globals(
    val ip_static: String = System.getProperty("server.url", "http://203.0.113.10/"),
    val maps_url: String = System.getProperty("maps.url", "https://maps.googleapis.com/"),
    val PERMISSIONS_REQUEST_ENABLE_GPS: Int = 9002,
    val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: Int = 9003,
    val ERROR_DIALOG_REQUEST: Int = 9001,

    val sessionRemark : String = "Refreshing the app due to inactivity."
)

private var appQueue: Pair<android.content.Context, com.android.volley.RequestQueue>? = null

/**
 * The app's one request queue. A queue made per request starts dispatcher threads that are never
 * stopped; this one lives as long as the app.
 */
fun sharedQueue(context: android.content.Context): com.android.volley.RequestQueue {
    val app = context.applicationContext
    appQueue?.let { if (it.first === app) return it.second }
    return com.android.volley.toolbox.Volley.newRequestQueue(app).also { appQueue = app to it }
}
