/*
 * Shows the menu item search layout; the activity itself adds no behavior.
 */
package ph.ralrebex.seekruser

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class MenuItemSearch : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_item_search)
    }
}
