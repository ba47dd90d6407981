// Stands in for the kotlinx.android.synthetic properties of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

/**
 * Looks the view up on every access; the synthetic plugin caches views instead.
 */
val android.app.Activity.editText: android.widget.EditText get() = findViewById(ph.ralrebex.seekruser.R.id.editText)
val android.app.Activity.editText2: android.widget.EditText get() = findViewById(ph.ralrebex.seekruser.R.id.editText2)
val android.app.Activity.llProgressBar: android.widget.ProgressBar get() = findViewById(ph.ralrebex.seekruser.R.id.llProgressBar)
