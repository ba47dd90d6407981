// Stands in for the kotlinx.android.synthetic properties of layout activity_delto.
package kotlinx.android.synthetic.main.activity_delto

val android.app.Activity.feature_title: android.widget.TextView get() = findViewById(ph.ralrebex.seekruser.R.id.feature_title)
