package ph.ralrebex.seekruser

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import backendstub.BackendStub
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host's part: the location permission granted as a user would, and a device location. */
fun device(app: Application) {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val location = Location(LocationManager.GPS_PROVIDER)
    location.latitude = 10.6765
    location.longitude = 122.9509
    location.time = System.currentTimeMillis()
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
}

/** Starts the screen an intent names, as the system would. */
fun <T : Activity> start(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    Screen.idle()
    return activity
}

/**
 * Each test gets a fresh backend stand-in on a free port, the app pointed at it, the location
 * permission granted and a device location near the seeded stores.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendStub
    private var other: HttpServer? = null
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = BackendStub()
        val url = backend.start()
        System.setProperty("server.url", url)
        System.setProperty("maps.url", url)
        device(app)
    }

    @After
    fun stopBackend() {
        backend.stop()
        other?.stop(0)
    }

    /** Points the app's backend setting at a server that answers every request with [body]. */
    fun backendAnswers(body: String) {
        other?.stop(0)
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            ex.requestBody.readBytes()
            ex.sendResponseHeaders(200, body.toByteArray().size.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        s.start()
        other = s
        System.setProperty("server.url", "http://127.0.0.1:${s.address.port}/")
    }

    /** Starts the screen that [from] asked for, as the system would. */
    fun <T : Activity> next(from: Activity): T = start(shadowOf(from).nextStartedActivity)


    /** Stores a login as UserAuth does after a verified sign-up. */
    fun storeLogin(number: String, password: String) {
        mpt(app).setUsername(number)
        mpt(app).setPar(password)
    }
}
