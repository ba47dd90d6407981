/*
 * Robolectric tests of the delivery-address screens, driven from Home through delto, deltoFriend
 * and SaveAddress, with saved values read back through mpt. Each test taps controls by their
 * visible text through Screen and launches whatever was started with next. Each step therefore
 * checks both what was stored and which screen comes next. Saved slots are filled either directly
 * by saveSlot1 or through the map screen, whose place searches go to the URL that AppTest sets as
 * maps.url.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SearchView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AddressTest : AppTest() {
    /**
     * Writes slot 1 straight into the stored preferences, as if it had been saved earlier, so a
     * test can skip the map screen.
     */
    private fun saveSlot1() {
        mpt(app).sets1lat("10.668")
        mpt(app).sets1lon("122.95")
        mpt(app).sets1add("Public Plaza, Bacolod City")
    }

    private fun friend(): deltoFriend {
        val home = Home.start(app)
        Screen.tap(home, "Deliver to a friend")
        // Unlike "Deliver to me", this route must finish Home, and the assert fails if Home stays
        // on the stack.
        assertTrue(home.isFinishing)
        return next(home)
    }

    /**
     * The slot number picks the button label; for example, 2 taps "Set address 2 on map".
     */
    private fun saveAddress(slot: Int): SaveAddress {
        val friend = friend()
        Screen.tap(friend, "Set address $slot on map")
        return next(friend)
    }

    /**
     * Passing true submits the query, so the search runs as if the user pressed search.
     */
    private fun search(screen: SaveAddress, query: String) {
        screen.findViewById<SearchView>(R.id.searchmap).setQuery(query, true)
    }

    private fun pin(screen: SaveAddress) = screen.findViewById<TextView>(R.id.addressPin).text.toString()

    /**
     * Taps the positive button of the current dialog, then idles so the write and navigation it
     * starts are done before any assert.
     */
    private fun confirm() {
        (Screen.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.idle()
    }

    @Test
    fun deliverToMeKeepsTheAddressAndNotes() {
        val home = Home.start(app)
        Screen.tap(home, "Deliver to me")
        val me: delto = next(home)
        assertTrue(Screen.texts(me).containsAll(listOf("Deliver to my location.", "Lacson Street, Bacolod City")))
        me.findViewById<EditText>(R.id.curlocnotes).setText("Blue gate")
        Screen.tap(me, "Done")
        assertEquals("Blue gate", mpt(app).getcurnot())
        assertEquals("Lacson Street, Bacolod City", mpt(app).getcuradd())
        // The delto screen finishes while Home stays open, so Done returns to Home.
        assertTrue(me.isFinishing)
        assertFalse(home.isFinishing)
    }

    @Test
    fun deliverToAFriendUsesTheChosenSavedAddress() {
        saveSlot1()
        val friend = friend()
        assertTrue("Public Plaza, Bacolod City" in Screen.texts(friend))
        // Slot 2 was never saved, so its row stays hidden.
        assertEquals(View.GONE, friend.findViewById<View>(R.id.save_add2).visibility)
        friend.findViewById<EditText>(R.id.friends_name).setText("Carla")
        friend.findViewById<EditText>(R.id.friends_number).setText("+639191234567")
        friend.findViewById<EditText>(R.id.notedsavadd1).setText("Near the fountain")
        Screen.tap(friend, "Saved address 1")
        Screen.tap(friend, "Done")
        assertEquals(listOf("Carla", "+639191234567", "Near the fountain"), listOf(mpt(app).getfc(), mpt(app).getfn(), mpt(app).gets1not()))
        val home: searchStore = next(friend)
        // delto "2" marks delivery to a friend, and the chosen slot must reach the store's order
        // screen.
        assertEquals("2", home.intent.getStringExtra("delto"))
        // Waits until the store list has loaded before tapping a row.
        Screen.idle { home.findViewById<View>(R.id.llProgressBar2).visibility == View.GONE }
        Home.tapRow(home, "Burger Barn")
        val order = shadowOf(home).nextStartedActivity
        // The order screen receives slot 1's coordinates and address rather than the device
        // location.
        assertEquals(listOf("10.668", "122.95", "Public Plaza, Bacolod City"),
            listOf("lat1", "lon1", "useraddress").map { order.getStringExtra(it) })
    }

    @Test
    fun savedAddressChoiceNeedsASlotItsAddressAndAName() {
        saveSlot1()
        val friend = friend()
        // Checks run in this order: a slot must be chosen, then that slot must have an address,
        // then the friend's name and number are needed. Each failure only toasts and starts
        // nothing.
        Screen.tap(friend, "Done")
        assertEquals("Please click select a saved address.", ShadowToast.getTextOfLatestToast())
        Screen.tap(friend, "Saved address 2")
        Screen.tap(friend, "Done")
        assertEquals("Please click (+) button to set saved address on map.", ShadowToast.getTextOfLatestToast())
        Screen.tap(friend, "Saved address 1")
        // radioButton5, which the next test shows checked for slot 2, is not checked after slot 1
        // is chosen.
        assertFalse(friend.findViewById<RadioButton>(R.id.radioButton5).isChecked)
        Screen.tap(friend, "Done")
        assertEquals("Please add your friend's name and contact number.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(friend).nextStartedActivity)
    }

    @Test
    fun aSearchedPlaceIsSavedToSlot2() {
        val screen = saveAddress(2)
        search(screen, "Public Plaza")
        Screen.idle { pin(screen) == "Public Plaza, Bacolod City" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.button9).visibility)
        Screen.tap(screen, "Save as address 2")
        (Screen.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Answering No on the save dialog leaves slot 2 unset.
        assertEquals("", mpt(app).gets2add())
        Screen.tap(screen, "Save as address 2")
        assertEquals("Save this location?", Screen.dialogMessage())
        confirm()
        // Coordinates are stored as strings taken from the search result.
        assertEquals(listOf("10.668", "122.95"), listOf(mpt(app).gets2lat(), mpt(app).gets2lon()))
        val friend: deltoFriend = next(screen)
        assertTrue("Public Plaza, Bacolod City" in Screen.texts(friend))
        // Returning to deltoFriend preselects the slot that was just saved.
        assertTrue(friend.findViewById<RadioButton>(R.id.radioButton5).isChecked)
    }

    @Test
    fun aMapTapSavesThePlaceUnderThePinToSlot1() {
        val screen = saveAddress(1)
        Screen.tap(screen, "Save as address 1")
        // Saving before any place is found is refused.
        assertEquals("Can not save a blank address.", ShadowToast.getTextOfLatestToast())
        search(screen, "Nowhere Town")
        // An unknown query only toasts.
        Screen.idle { ShadowToast.getTextOfLatestToast() == "Sorry, that address is not available on map." }
        search(screen, "Bata")
        Screen.idle { pin(screen) == "Bata, Bacolod City" }
        val map = screen.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        // An ACTION_UP at the map's top-right edge counts as a tap there. The place at that point
        // replaces the searched one, and its coordinates are what gets saved below.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.width - 1f, 0f, 0))
        Screen.idle { pin(screen) == "Mandalagan, Bacolod City" }
        Screen.tap(screen, "Save as address 1")
        confirm()
        assertEquals(listOf("10.7", "122.96", "Mandalagan, Bacolod City"), listOf(mpt(app).gets1lat(), mpt(app).gets1lon(), mpt(app).gets1add()))
    }
}
