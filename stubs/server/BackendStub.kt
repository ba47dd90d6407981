// Stands in for the app's backend server (food-master/api/*.php), the geocoding web API and its place search.
package backendstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Random
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class BackendStub(dataFile: String = "stubs/server/seed.json") {
    val seed = JSONObject(File(dataFile).readText())
    val users = LinkedHashMap<String, JSONObject>()
    val carts = LinkedHashMap<String, JSONObject>()
    val likes = LinkedHashSet<Pair<String, String>>()
    val ratings = ArrayList<JSONObject>()
    val logs = ArrayList<String>()
    val smsCodes = HashMap<String, String>()
    private val random = Random()
    private var nextId = 1000
    private var server: HttpServer? = null

    init {
        for (u in list("users")) users[u.getString("username")] = u
        for (l in list("likes")) likes.add(l.getString("username") to l.getString("supp_id"))
    }

    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun advanceOrder(cartId: String) {
        val c = carts[cartId] ?: return
        val s = c.getString("order_stat").toInt()
        if (s < 1 || s > 4) return
        if (s == 1) c.put("driver_id", list("riders").minByOrNull { r ->
            carts.values.count { it.getString("driver_id") == r.getString("driver_id") && it.getString("order_stat") in listOf("2", "3", "4") }
        }!!.getString("driver_id"))
        c.put("order_stat", (s + 1).toString())
    }

    @Synchronized
    fun lastSmsCode(number: String): String? = smsCodes[num(number)]

    @Synchronized
    fun setPayStat(cartId: String, stat: String) {
        carts[cartId]?.put("pay_status", stat)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        var code = 200
        val out: Any = try {
            val p = form(ex.requestURI.rawQuery) + form(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            synchronized(this) { answer(path, p, "http://" + ex.requestHeaders.getFirst("Host") + "/") } ?: "not found".also { code = 404 }
        } catch (e: Exception) {
            e.printStackTrace()
            code = 500
            e.toString()
        }
        val bytes = if (out is ByteArray) out else out.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", when {
            out is ByteArray -> "image/png"
            path.endsWith(".html") || path.endsWith("secure3d_page.php") -> "text/html; charset=utf-8"
            else -> "application/json; charset=utf-8"
        })
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, p: Map<String, String>, base: String): Any? {
        // Reverse geocoding returns only the single nearest gazetteer entry, however far away it
        // lies, and address lookup is a case-insensitive substring match on formatted_address. No
        // key is checked here, whereas the Geocoding API requires one. That API can also return
        // several results, each carrying place_id, address_components and types besides
        // formatted_address and geometry.
        if (path == "maps/api/geocode/json") {
            val g = list("gazetteer")
            val hits = if (p["latlng"] != null) listOfNotNull(g.minByOrNull { km(pt(p["latlng"]), ll(it)) })
            else p["address"].orEmpty().trim().lowercase().let { q -> g.filter { q.isNotEmpty() && it.getString("formatted_address").lowercase().contains(q) } }
            return JSONObject().put("results", JSONArray(hits.map {
                obj("formatted_address" to it.getString("formatted_address"),
                    "geometry" to obj("location" to obj("lat" to it.getDouble("latitude"), "lng" to it.getDouble("longitude"))))
            })).put("status", if (hits.isEmpty()) "ZERO_RESULTS" else "OK").toString()
        }
        // Predictions are substring matches on store, place and gazetteer names and carry only
        // description, without the place_id the Places API gives. With strictbounds set, a missing
        // location or radius throws, so the reply is a 500 with the exception text instead of a
        // JSON status.
        if (path == "maps/api/place/autocomplete/json") {
            val places = list("stores").map { Triple(it.getString("supplier_name"), it.getString("area"), it) } +
                list("places").map { Triple(it.getString("supplier_name"), it.getString("address"), it) } +
                list("gazetteer").map { Triple(it.getString("formatted_address"), "", it) }
            val hits = places.filter { (name, _, o) -> name.lowercase().contains(p["input"].orEmpty().trim().lowercase()) &&
                (p["strictbounds"] == null || km(pt(p["location"]), ll(o)) * 1000 <= p["radius"]!!.toDouble()) }
            return JSONObject().put("predictions", JSONArray(hits.map { (name, address, _) ->
                obj("description" to listOf(name, address).filter { it.isNotEmpty() }.joinToString(", "))
            })).put("status", if (hits.isEmpty()) "ZERO_RESULTS" else "OK").toString()
        }
        if (path == "operator/advance") {
            advanceOrder(p["cart_id"]!!)
            return arr(obj("cart_id" to p["cart_id"], "order_stat" to carts[p["cart_id"]]?.getString("order_stat").orEmpty()))
        }
        if (!path.startsWith("food-master/")) return null
        if (path.endsWith(".png") || path.endsWith(".jpg")) return png(path)
        if (path.endsWith(".html")) return "<html><body><h1>${path.substringAfterLast('/').removeSuffix(".html")}</h1></body></html>"
        val c = carts[p["cart_id"]]
        return when (path.removePrefix("food-master/api/")) {
            "login.php" -> user(p)?.takeIf { it.getString("password") == p["passwd"] }?.let { arr(JSONObject(it.toString()).apply { remove("password") }) } ?: "[]"
            "verify_user_exist.php" -> arr(obj("Error" to if (user(p) == null) "1" else "0"))
            "verified_user.php" -> arr(obj("verified" to (user(p)?.getString("verified") ?: "0")))
            "addnew_user.php", "updatereg_user.php" -> {
                val n = num(p["username"])
                val isNew = path.endsWith("addnew_user.php")
                if ((users[n] == null) != isNew) return err(false)
                val u = users.getOrPut(n) { obj("username" to n, "verified" to "0", "sl" to "0", "budgetlimit" to seed.getString("budgetLimit"), "seekrcoins" to "0") }
                for (k in listOf("fname", "lname", "password", "latitude", "longitude", "address")) u.put(k, p[k].orEmpty())
                err(true)
            }
            "send_sms.php" -> {
                val n = num(p["phonenum"])
                smsCodes[n] = (100000 + random.nextInt(900000)).toString()
                println("SMS to $n: your verification code is ${smsCodes[n]}")
                err(true)
            }
            "check_verification.php" -> {
                val u = user(p)
                val ok = u != null && p["pincode"] != null && smsCodes[u.getString("username")] == p["pincode"]
                if (ok) u!!.put("verified", "1")
                arr(obj("status" to if (ok) "approved" else "pending"))
            }
            "eula.php" -> arr(obj("eula" to seed.getString("eula")))
            "edit_user_profile.php" -> user(p)?.let { it.put("fname", p["fname"].orEmpty()).put("lname", p["lname"].orEmpty()); "1" } ?: "0"
            "walletnotes.php" -> arr(obj("message" to seed.getString("walletNews")))
            "appscheme.php" -> arr(obj("backgrnd" to base + seed.getString("background")))
            "adsclick_log.php", "gamelog.php", "log.php" -> {
                logs.add(path.substringAfterLast('/') + " " + (p["log"] ?: (num(p["username"]) + " " + (p["adsid"] ?: p["gameid"]))))
                err(true)
            }
            "load_storesv2.php" -> {
                val here = doubleArrayOf(p["latitude"]!!.toDouble(), p["longitude"]!!.toDouble())
                val un = num(p["username"])
                val stores = list("stores").map { it to km(here, ll(it)) }.filter { it.second <= seed.getDouble("storeRangeKm") }
                    .sortedWith(compareBy({ it.first.getString("category_name") }, { it.second }))
                JSONObject().put("stores", JSONArray(stores.map { (s, d) ->
                    val id = s.getString("supp_id")
                    val t = LocalTime.now()
                    val open = t.isAfter(time(s.getString("supplierTIn"))) && t.isBefore(time(s.getString("supplierOut")))
                    withImage(s, base).put("distance", f2(d)).put("originkm", f2(d)).put("delPromo", charge(d, s))
                        .put("storestat", if (open) "Store Open" else "Store Closed")
                        .put("numlikes", likes.count { it.second == id }.toString()).put("youlike", if (un to id in likes) "1" else "0")
                })).put("adds", JSONArray(list("ads").map { a ->
                    withImage(a, base).apply { if (getString("urladd").isNotEmpty()) put("urladd", base + getString("urladd")) }
                })).toString()
            }
            "load_productv2.php" -> {
                val ids = list("stores").filter { it.getString("group_id") == p["grp_id"] }.map { it.getString("supp_id") }
                JSONArray(list("menus").filter { it.getString("supp_id") in ids }.map { withImage(it, base) }).toString()
            }
            "get_supclass.php" -> JSONArray(list("classes").filter { it.getString("supp_id") == p["supp_id"] }.map { withImage(it, base) }).toString()
            "get_productbyclass.php" -> JSONArray(list("menus").filter {
                it.getString("supp_id") == p["supp_id"] && it.getString("idmenu_class") == p["idmenu_class"]
            }.map { withImage(it, base) }).toString()
            "get_direction2.php", "get_otherdlchrges.php" -> {
                val d = km(pt(p["origin"]), pt(p["destination"]))
                arr(obj("delPromo" to charge(d, store(p["supp_id"] ?: p["id"])), "curtme" to LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), "distance" to f2(d)))
            }
            "likestore.php" -> {
                val k = num(p["username"]) to p["supp_id"].orEmpty()
                arr(obj("success" to if (users[k.first] != null && store(k.second) != null && likes.add(k)) "1" else "0"))
            }
            "parcel_range.php" -> arr(obj("kmrange" to seed.getString("parcelRangeKm")))
            "load_otherstore.php" -> {
                val here = doubleArrayOf(p["latitude"]!!.toDouble(), p["longitude"]!!.toDouble())
                JSONArray(list("places").filter { it.getString("grp_id") == p["grp_id"] }.map { it to km(here, ll(it)) }.sortedBy { it.second }
                    .map { JSONObject(it.first.toString()).put("distance", f2(it.second)) }).toString()
            }
            "load_gamelist.php" -> JSONArray(list("games").map { JSONObject(it.toString()).put("url", base + it.getString("url")).put("banner", base + it.getString("banner")) }).toString()
            "add_carts.php" -> {
                val id = (++nextId).toString()
                val lines = p["mycart"].orEmpty().split("\n").map { it.trim() }.filter { l -> l.split("|").let { it.size >= 10 && it.any { f -> f != "0" } } }
                carts[id] = JSONObject(p).put("cart_id", id).put("username", num(p["uusername"])).put("supplier_name", p["supp_name"].orEmpty())
                    .put("lines", JSONArray(lines)).put("order_stat", "1").put("pay_status", "pending").put("driver_id", "")
                    .put("paysource", mapOf("1" to "COD", "2" to "paypal", "3" to "card")[p["paytype"]].orEmpty())
                    .put("date_created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                arr(obj("Error" to "0", "cart_id" to id))
            }
            "card_payment.php" -> {
                if (c == null) return err(false)
                c.put("pay_id", "pay_" + c.getString("cart_id")).put("client_key", "ck_" + java.lang.Long.toHexString(random.nextLong())).put("amount", p["amount"].orEmpty())
                arr(obj("Error" to "0", "urlw" to base + "food-master/api/secure3d_page.php?id=" + c.getString("pay_id"), "id" to c.getString("pay_id"), "client_key" to c.getString("client_key")))
            }
            "secure3d_page.php" -> "<html><body><h1>3-D Secure check for payment ${p["id"]}</h1></body></html>"
            "update_paycart.php" -> {
                for (k in listOf("paytype", "paysource", "paytranid")) c?.put(k, p[k].orEmpty())
                c?.put("pay_status", p["paystat"].orEmpty())
                err(c != null)
            }
            "check_paystat.php" -> if (c == null) "[]" else arr(obj("paystat" to c.getString("pay_status")))
            "request_stat.php" -> arr(obj("order_stat" to c!!.getString("order_stat")))
            "driver/api/driver_details.php" -> list("riders").find { it.getString("driver_id") == c!!.getString("driver_id") }?.let { arr(withImage(it, base)) } ?: "[]"
            "cancel_order.php" -> {
                val ok = c?.getString("order_stat") == "1"
                if (ok) c!!.put("order_stat", "0")
                err(ok)
            }
            "orderhist.php" -> JSONArray(carts.values.filter { it.getString("username") == num(p["username"]) }.reversed().map {
                JSONObject(it.toString()).put("grand_total", it.getString("grandtotal")).put("order_status", seed.getJSONObject("statuses").getString(it.getString("order_stat")))
            }).toString()
            "driver_cartdetails.php" -> {
                val det = JSONArray()
                val lines = c!!.getJSONArray("lines")
                for (i in 0 until lines.length()) lines.getString(i).split("|").let { det.put(obj("item" to it[1], "quantity" to it[3], "promodisc" to it[4], "price" to it[2], "details" to it[6])) }
                if (det.length() == 0) det.put(obj("item" to c.getString("errandnotes"), "quantity" to "1", "promodisc" to "0", "price" to c.getString("total"), "details" to c.getString("othernotes")))
                JSONObject().put("summary", JSONArray().put(obj("totSales" to c.getString("total"), "delivery_charge" to c.getString("del_charge"),
                    "grand_total" to c.getString("grandtotal"), "onlinechrg" to "0", "supplier_name" to c.getString("supplier_name"),
                    "driver" to c.getString("driver_id"), "istieup" to (store(c.getString("supp_id"))?.getString("istieup") ?: "0"),
                    "hasrated" to if (ratings.any { it.getString("cart_id") == c.getString("cart_id") }) "1" else "0"))).put("details", det).toString()
            }
            "riderrating.php" -> {
                val ok = c != null && c.getString("order_stat") == "5" && ratings.none { it.getString("cart_id") == p["cart_id"] }
                if (ok) ratings.add(obj("cart_id" to p["cart_id"], "username" to num(p["username"]), "driver_id" to c!!.getString("driver_id"), "rate" to p["rate"].orEmpty(), "remarks" to p["remarks"].orEmpty()))
                arr(obj("success" to if (ok) "1" else "0"))
            }
            else -> null
        }
    }

    private fun list(key: String) = seed.getJSONArray(key).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private fun store(id: String?) = list("stores").find { it.getString("supp_id") == id }
    private fun num(s: String?) = s.orEmpty().let { if (it.startsWith("0")) "+63" + it.drop(1) else if (it.startsWith("63")) "+$it" else it }
    private fun user(p: Map<String, String>) = users[num(p["username"])]
    private fun obj(vararg kv: Pair<String, Any?>) = JSONObject().apply { for ((k, v) in kv) put(k, v ?: "") }
    private fun arr(o: JSONObject) = JSONArray().put(o).toString()
    private fun err(ok: Boolean) = arr(obj("Error" to if (ok) "0" else "1"))
    private fun withImage(o: JSONObject, base: String) = JSONObject(o.toString()).put("imagename", base + o.getString("imagename"))
    private fun time(t: String) = LocalTime.parse(t, DateTimeFormatter.ofPattern("hh:mm a", Locale.US))
    private fun f2(d: Double) = String.format(Locale.US, "%.2f", d)
    private fun pt(s: String?) = s!!.split(",").map { it.trim().toDouble() }.toDoubleArray()
    private fun ll(o: JSONObject) = doubleArrayOf(o.getDouble("latitude"), o.getDouble("longitude"))

    private fun charge(km: Double, s: JSONObject?) = if (s?.getString("freedl") == "1") "0"
        else seed.getJSONObject("deliveryCharge").let { Math.round(it.getDouble("base") + it.getDouble("perKm") * km) }.toString()

    private fun km(a: DoubleArray, b: DoubleArray): Double {
        val h = sin(Math.toRadians(b[0] - a[0]) / 2).pow(2) +
            cos(Math.toRadians(a[0])) * cos(Math.toRadians(b[0])) * sin(Math.toRadians(b[1] - a[1]) / 2).pow(2)
        return 12742 * asin(sqrt(h))
    }

    private fun form(s: String?) = s.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun png(path: String): ByteArray {
        val im = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 16) for (y in 0 until 16) im.setRGB(x, y, path.hashCode() and 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(im, "png", it) }.toByteArray()
    }
}

fun main(args: Array<String>) {
    val base = BackendStub().start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Backend stand-in running at $base")
    println("Start the app with: -Dserver.url=$base -Dmaps.url=$base")
}
