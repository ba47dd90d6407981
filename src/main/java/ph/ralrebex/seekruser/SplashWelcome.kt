package ph.ralrebex.seekruser

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher. A stored login (as UserAuth.sv saves it) opens the login screen with the number
 * filled in; anyone else checks their number first.
 */
class SplashWelcome : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_welcome)
        val mpt1 = mpt(this)
        val num = mpt1.getNum()
        val intent: Intent
        if (num != null && num.length > 2) {
            intent = Intent(this, MainActivity::class.java)
            intent.putExtra("phone", num)
        } else {
            intent = Intent(this, CheckAccount::class.java)
            intent.putExtra("useraddress", mpt1.getcuradd())
            intent.putExtra("lat1", mpt1.getcurlat())
            intent.putExtra("lon1", mpt1.getcurlon())
        }
        startActivity(intent)
        finish()
    }
}
