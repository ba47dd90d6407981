/*
 * Shows a restart screen whose closeme handler opens a dialog that can only be closed with Ok,
 * which ends the whole process through System.exit(0), so the user has to relaunch the app.
 */
package ph.ralrebex.seekruser

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class AppRestart : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_restart)
    }

    fun closeme(view: View) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("After you close this, look for the Seekr icon and click it!  :) ")
            .setCancelable(false)
            .setPositiveButton("Ok", { dialog, id ->
                System.exit(0)
            })
        val alert = builder.create()
        alert.setTitle("Seekr")
        alert.show()
    }
}
