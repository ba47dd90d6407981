// Stands in for the kotlinx.android.synthetic properties of layout activity_save_address.
package kotlinx.android.synthetic.main.activity_save_address

/**
 * Each property calls findViewById on every access, whereas the kotlinx synthetic plugin caches
 * the view after the first lookup.
 */
val android.app.Activity.searchmap: android.widget.SearchView get() = findViewById(ph.ralrebex.seekruser.R.id.searchmap)
val android.app.Activity.say1_tex: android.widget.TextView get() = findViewById(ph.ralrebex.seekruser.R.id.say1_tex)
val android.app.Activity.say2_tex: android.widget.TextView get() = findViewById(ph.ralrebex.seekruser.R.id.say2_tex)
val android.app.Activity.say3_tex: android.widget.TextView get() = findViewById(ph.ralrebex.seekruser.R.id.say3_tex)
val android.app.Activity.say3: android.widget.ImageView get() = findViewById(ph.ralrebex.seekruser.R.id.say3)
val android.app.Activity.imagetap: android.widget.ImageView get() = findViewById(ph.ralrebex.seekruser.R.id.imagetap)
val android.app.Activity.imageView25: android.widget.ImageView get() = findViewById(ph.ralrebex.seekruser.R.id.imageView25)
val android.app.Activity.addressPin: android.widget.TextView get() = findViewById(ph.ralrebex.seekruser.R.id.addressPin)
val android.app.Activity.button9: android.widget.Button get() = findViewById(ph.ralrebex.seekruser.R.id.button9)
val android.app.Activity.button10: android.widget.Button get() = findViewById(ph.ralrebex.seekruser.R.id.button10)
