/*
 * Collects a first name, last name and phone number on a sign-up screen and, when they pass two
 * simple checks, starts UserAuth with them plus the values from mpt's getcuradd, getcurlat and
 * getcurlon, then closes itself. auth reads the three fields fresh on every run, so fname, lname
 * and cNum always hold the latest attempt. Pressing back asks for confirmation through a dialog
 * wired to CreateAccountExit and CreateAccountCancel.
 */
package ph.ralrebex.seekruser

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class CreateAccount : AppCompatActivity() {

    val ca: Activity = this
    var fname:String = ""
    var lname:String = ""
    var cNum:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
    }

    fun auth(view: View){

        var editText:EditText = findViewById<EditText>(R.id.editText3)
        this.fname = editText.text.toString()

        editText = findViewById<EditText>(R.id.editText4)
        this.lname = editText.text.toString()

        editText = findViewById<EditText>(R.id.editText7)
        this.cNum = editText.text.toString()

        // Emptiness is checked first, so the length test below only ever sees non-empty input.
        if(fname.isEmpty() || lname.isEmpty()  || cNum.isEmpty()){
            Toast.makeText(this,"Input must not be empty.",Toast.LENGTH_LONG).show()
        }else{
            // Only the length is checked: "123456" (6 characters) is rejected, while any 7 or more
            // characters pass, digits or not.
            if(cNum.length < 7){
                Toast.makeText(this,"Invalid phone number.",Toast.LENGTH_LONG).show()
            }else{
                val intent = Intent(this,UserAuth::class.java)
                intent.putExtra("fname",fname)
                intent.putExtra("lname",lname)
                intent.putExtra("phone",cNum)
                // The "new" status tells UserAuth that this request comes from sign-up.
                intent.putExtra("status","new")
                intent.putExtra("useraddress",mpt(this).getcuradd())
                intent.putExtra("lat1",mpt(this).getcurlat())
                intent.putExtra("lon1",mpt(this).getcurlon())
                startActivity(intent)
                // finish removes this screen from the back stack, so backing out of UserAuth does
                // not return here; the log line still runs because finish does not end the method.
                finish()
                Log.i(toString(),"$fname $lname $cNum")
            }
        }
    }


    /**
     * Back is replaced by a confirmation; setCancelable(false) means only Yes or No can close the
     * dialog.
     */
    override fun onBackPressed() {
        val builder:AlertDialog.Builder  = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to close this app?").setCancelable(false)
            .setPositiveButton("Yes", CreateAccountExit)
            .setNegativeButton("No",CreateAccountCancel)
        //Creating dialog box
        val alert:AlertDialog = builder.create()
        //Setting the title manually
        alert.setTitle("Seekr")
        alert.show()
    }

}
