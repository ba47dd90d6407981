// Stands in for the kotlinx.android.synthetic properties of layout activity_check_account.
package kotlinx.android.synthetic.main.activity_check_account

val android.app.Activity.enterMobile: android.widget.EditText get() = findViewById(ph.ralrebex.seekruser.R.id.enterMobile)
val android.app.Activity.progressBar_checkaccount: android.widget.ProgressBar get() = findViewById(ph.ralrebex.seekruser.R.id.progressBar_checkaccount)
