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
