/*
 * Walks the launch, number check, registration, login and profile screens against the test backend
 * that AppTest provides. Each flow starts from the real launcher entry, types into fields by id
 * and taps buttons by their shown text. It waits with Screen.idle wherever the screen talks to the
 * backend, while checks decided before any request read the toast right after the tap. Navigation
 * is asserted by the class name of the next started activity, and stored state by the backend's
 * records or mpt.
 */
package ph.ralrebex.seekruser

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StartAndAccountTest : AppTest() {
    /**
     * Resolves the launcher activity from the manifest rather than naming it, so the test fails if
     * the launcher entry stops being SplashWelcome or if more than one activity claims it.
     */
    private fun launch(): SplashWelcome {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val resolved = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(SplashWelcome::class.java.name, resolved.name)
        return Robolectric.buildActivity(SplashWelcome::class.java, intent.setClassName(app, resolved.name)).setup().get()
    }

    private fun type(activity: android.app.Activity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    /**
     * Waits only until some activity was requested, and uses peek so the request is left for the
     * caller to take with nextStartedActivity.
     */
    private fun checkNumber(number: String): CheckAccount {
        val check: CheckAccount = next(launch())
        type(check, R.id.enterMobile, number)
        Screen.tap(check, "Continue")
        Screen.idle { shadowOf(check).peekNextStartedActivity() != null }
        return check
    }

    @Test
    fun startWithStoredLoginPrefillsTheLogin() {
        storeLogin("+639171234567", "secret1")
        val login: MainActivity = next(launch())
        assertEquals("+639171234567", login.findViewById<EditText>(R.id.editText).text.toString())
        assertEquals("secret1", login.findViewById<EditText>(R.id.editText2).text.toString())
    }

    @Test
    fun checkAccountRoutesEachKindOfNumber() {
        // A leading 0 is replaced by the country code, as the extra shows: 09281234567 becomes
        // +639281234567. A 10-digit number such as 9171234567 is accepted too. The next screen
        // depends on what the backend knows of the number: 9171234567 goes to login, 9181234567 to
        // registration as verification, and the first number to registration as new.
        val unknown = shadowOf(checkNumber("09281234567")).nextStartedActivity
        assertEquals(UserAuth::class.java.name, unknown.component!!.className)
        assertEquals("+639281234567", unknown.getStringExtra("phone"))
        assertEquals("new", unknown.getStringExtra("status"))
        assertEquals(MainActivity::class.java.name, shadowOf(checkNumber("9171234567")).nextStartedActivity.component!!.className)
        val unverified = shadowOf(checkNumber("9181234567")).nextStartedActivity
        assertEquals("verification", unverified.getStringExtra("status"))
    }

    @Test
    fun checkAccountRefusesABadLength() {
        val check: CheckAccount = next(launch())
        type(check, R.id.enterMobile, "123")
        Screen.tap(check, "Continue")
        // No idle is needed: a three-digit number is refused before any request, so the toast is
        // already shown.
        assertEquals("Invalid mobile number.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerWithSmsCodeSavesTheLoginAndRestarts() {
        val auth: UserAuth = next(checkNumber("9281234567"))
        // The agreement text arrives from the backend, so typing waits until it has loaded.
        Screen.idle { auth.findViewById<TextView>(R.id.eula).text.startsWith("By using") }
        type(auth, R.id.fname1, "Dina")
        type(auth, R.id.lname1, "Cruz")
        type(auth, R.id.editText5, "pw4")
        type(auth, R.id.editText6, "pw4")
        auth.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        Screen.tap(auth, "Submit")
        // The code field appears only after the registration request succeeded, which is also when
        // the backend holds the new user.
        Screen.idle { auth.findViewById<View>(R.id.code).visibility == View.VISIBLE }
        assertEquals("Dina", backend.users["+639281234567"]!!.getString("fname"))
        type(auth, R.id.code, "000000x")
        Screen.tap(auth, "Submit")
        // A wrong code must be rejected in the remark view before the real code from the backend's
        // sent SMS is tried.
        Screen.idle { auth.findViewById<TextView>(R.id.codeRemark).text == "Invalid verification code." }
        type(auth, R.id.code, backend.lastSmsCode("+639281234567")!!)
        Screen.tap(auth, "Submit")
        Screen.idle { auth.findViewById<TextView>(R.id.button4).text == "Done" }
        // Once the code is accepted, the stored login holds the normalized number and the typed
        // password.
        assertEquals("+639281234567", mpt(app).getNum())
        assertEquals("pw4", mpt(app).getPar())
        Screen.tap(auth, "Done")
        assertEquals(SplashWelcome::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
    }

    @Test
    fun registerNeedsMatchingPasswordsAndTheEulaBox() {
        // Both checks are local. The password mismatch is reported first, and only with matching
        // passwords does the missing agreement tick show.
        val auth: UserAuth = next(checkNumber("9181234567"))
        type(auth, R.id.editText5, "a")
        type(auth, R.id.editText6, "b")
        Screen.tap(auth, "Submit")
        assertEquals("Password error.", ShadowToast.getTextOfLatestToast())
        type(auth, R.id.editText6, "a")
        Screen.tap(auth, "Submit")
        assertEquals("Please check End User Lisence Agreement checkbox.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loginGeocodesTheDeviceAndOpensTheStores() {
        storeLogin("+639171234567", "secret1")
        val login: MainActivity = next(launch())
        // The tap waits until the screen has a nonzero latitude; afterwards the stored current
        // address must be non-empty.
        Screen.idle { login.lat1 != 0.0 }
        Screen.tap(login, "Log in")
        Screen.idle { shadowOf(login).peekNextStartedActivity() != null }
        val home = shadowOf(login).nextStartedActivity
        assertEquals(searchStore::class.java.name, home.component!!.className)
        assertEquals("Ana", home.getStringExtra("fname"))
        assertEquals("1", home.getStringExtra("delto"))
        assertTrue(mpt(app).getcuradd()!!.isNotEmpty())
    }

    @Test
    fun loginRefusesABadNumberAndAnswersForgotPassword() {
        // The phone extra prefills the number, and Log in refuses this three-digit one with the
        // same toast CheckAccount shows.
        val login = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("phone", "123")).setup().get()
        Screen.tap(login, "Log in")
        assertEquals("Invalid mobile number.", ShadowToast.getTextOfLatestToast())
        Screen.tap(login, "Forgot password")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Email us"))
    }

    @Test
    fun loginOpenedWithoutANumberLocatesOnceTheUserGrantsLocation() {
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With location denied, the screen asks only for fine location. Robolectric does not
        // answer permission requests, so the grant is applied to the app and the result is
        // delivered to the activity by hand.
        shadowOf(app).denyPermissions(*location)
        val login = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("", login.findViewById<EditText>(R.id.editText).text.toString())
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(*location)
        login.onRequestPermissionsResult(globals().PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION, arrayOf(location[0]), intArrayOf(PackageManager.PERMISSION_GRANTED))
        Screen.idle { login.lat1 != 0.0 }
        assertEquals(122.9509, login.lon1, 1e-9)
    }

    @Test
    fun aFailedRegistrationShowsSubmitAgain() {
        val auth: UserAuth = next(checkNumber("9281234567"))
        type(auth, R.id.editText5, "pw4")
        type(auth, R.id.editText6, "pw4")
        auth.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // Stopping the backend makes the registration request fail. The test waits for the
        // progress bar to hide, then expects Submit to show again so the user can retry.
        backend.stop()
        Screen.tap(auth, "Submit")
        Screen.idle { auth.findViewById<View>(R.id.progressBarAuth).visibility == View.GONE }
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.button4).visibility)
    }

    @Test
    fun checkAccountTakesAnErrorPageAsANetworkError() {
        // An HTML error page in place of the expected answer must be treated like a lost
        // connection: a toast and no navigation.
        backendAnswers("<html>Internal Server Error</html>")
        val check: CheckAccount = next(launch())
        type(check, R.id.enterMobile, "9171234567")
        Screen.tap(check, "Continue")
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Network Error. Please try again Later." }
        assertEquals(null, shadowOf(check).nextStartedActivity)
    }

    @Test
    fun createAccountOpensRegistration() {
        // Validation order: empty names or number come first, then the phone format. Only a
        // well-formed number opens registration with status new.
        val form = Robolectric.buildActivity(CreateAccount::class.java).setup().get()
        Screen.tap(form, "Create account")
        assertEquals("Input must not be empty.", ShadowToast.getTextOfLatestToast())
        type(form, R.id.editText3, "Eva")
        type(form, R.id.editText4, "Diaz")
        type(form, R.id.editText7, "12345")
        Screen.tap(form, "Create account")
        assertEquals("Invalid phone number.", ShadowToast.getTextOfLatestToast())
        type(form, R.id.editText7, "+639301234567")
        Screen.tap(form, "Create account")
        val auth: UserAuth = next(form)
        assertEquals("+639301234567", auth.findViewById<TextView>(R.id.cnumtext).text.toString())
        assertEquals("new", auth.status)
    }

    @Test
    fun updateProfileSavesNamesAndRestarts() {
        val screen = Robolectric.buildActivity(UpdateUserProfile::class.java, Intent().putExtra("usernam", "+639191234567")).setup().get()
        type(screen, R.id.finame, "Carol")
        type(screen, R.id.laname, "Lee")
        Screen.tap(screen, "Update profile")
        // Saving restarts the app at SplashWelcome; the test waits for that start, then checks the
        // first name stored by the backend.
        Screen.idle { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(SplashWelcome::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("Carol", backend.users["+639191234567"]!!.getString("fname"))
    }

    @Test
    fun profileSavesReadAnAnswerEndingInALineBreak() {
        // A reply of 1 followed by a line break must still count as success, both on this screen
        // and in the menu's name editor.
        backendAnswers("1\n")
        val screen = Robolectric.buildActivity(UpdateUserProfile::class.java, Intent().putExtra("usernam", "+639191234567")).setup().get()
        Screen.tap(screen, "Update profile")
        Screen.idle { shadowOf(screen).peekNextStartedActivity() != null }
        val menu = Robolectric.buildActivity(Menu_burger::class.java, Intent().putExtra("fname", "Carol").putExtra("lname", "Lee").putExtra("username", "+639191234567")).setup().get()
        Screen.tap(menu, "Edit name")
        Screen.tap(menu, "Save name")
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Profile update successful. Restart app to take effect properly." }
    }

    @Test
    fun updateProfileRefusalSaysTryAgain() {
        // The backend refuses this number, and the screen answers with a retry toast.
        val screen = Robolectric.buildActivity(UpdateUserProfile::class.java, Intent().putExtra("usernam", "+639999999999")).setup().get()
        Screen.tap(screen, "Update profile")
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Please try again later." }
    }
}
