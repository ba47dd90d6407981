/*
 * Stores app values as strings, each in its own private SharedPreferences file that holds a single
 * key with the same name as the file. The values come in groups: s1, s2 and cur each have lat,
 * lon, add and not entries, and width, fn, fc, mpt_u and mpt_p stand alone. Each getter reads
 * through a handle opened in the constructor and returns a fixed default when nothing has been
 * stored. Each setter edits, puts and applies, so a later getter sees the new value at once.
 * Nothing here parses or checks the values, so coordinates stay text.
 */
package ph.ralrebex.seekruser

import android.content.Context

/**
 * The context is used only to open the files while the fields are set up; it is not kept as a
 * property.
 */
class mpt(context: Context){
    /**
     * Each string below is both a file name and the key inside that file, so renaming one leaves
     * whatever was stored under the old name unreachable.
     */
    val mpt_u = "usn"
    val mpt_p = "pwo"
    val mpt_fn = "fna"
    val mpt_fc = "fco"
    val mpt_s1lat = "s1lat"
    val mpt_s1lon = "s1lon"
    val mpt_s1add = "s1adr"
    val mpt_s1not = "s1not"

    val mpt_s2lat = "s2lat"
    val mpt_s2lon = "s2lon"
    val mpt_s2add = "s2adr"
    val mpt_s2not = "s2not"

    val mpt_curlat = "curlat"
    val mpt_curlon = "curlon"
    val mpt_curadd = "curadr"
    val mpt_curnot = "curnot"

    val mpt_w = "width"
    /**
     * All files are opened once, when the instance is built.
     */
    val mptw = context.getSharedPreferences(mpt_w, Context.MODE_PRIVATE)

    val mptu = context.getSharedPreferences(mpt_u, Context.MODE_PRIVATE)
    val mptp = context.getSharedPreferences(mpt_p, Context.MODE_PRIVATE)

    val mptfn = context.getSharedPreferences(mpt_fn, Context.MODE_PRIVATE)
    val mptfc = context.getSharedPreferences(mpt_fc, Context.MODE_PRIVATE)

    val mpts1lat = context.getSharedPreferences(mpt_s1lat, Context.MODE_PRIVATE)
    val mpts1lon = context.getSharedPreferences(mpt_s1lon, Context.MODE_PRIVATE)
    val mpts1add = context.getSharedPreferences(mpt_s1add, Context.MODE_PRIVATE)
    val mpts1not = context.getSharedPreferences(mpt_s1not, Context.MODE_PRIVATE)

    val mpts2lat = context.getSharedPreferences(mpt_s2lat, Context.MODE_PRIVATE)
    val mpts2lon = context.getSharedPreferences(mpt_s2lon, Context.MODE_PRIVATE)
    val mpts2add = context.getSharedPreferences(mpt_s2add, Context.MODE_PRIVATE)
    val mpts2not = context.getSharedPreferences(mpt_s2not, Context.MODE_PRIVATE)

    val mptcurlat = context.getSharedPreferences(mpt_curlat, Context.MODE_PRIVATE)
    val mptcurlon = context.getSharedPreferences(mpt_curlon, Context.MODE_PRIVATE)
    val mptcuradd = context.getSharedPreferences(mpt_curadd, Context.MODE_PRIVATE)
    val mptcurnot = context.getSharedPreferences(mpt_curnot, Context.MODE_PRIVATE)

    fun getwidth(): String? = mptw.getString(mpt_w, "0.00")

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so getwidth
     * returns the new text immediately, but the value can be lost if the process dies before the
     * write finishes.
     */
    fun setwidth(curlat: String) {
        val data = mptw.edit()
        data.putString(mpt_w, curlat)
        data.apply()
    }


    /**
     * Coordinate getters in every group default to the text "0.00", while the add and not getters
     * default to an empty string.
     */
    fun getcurlat(): String? = mptcurlat.getString(mpt_curlat, "0.00")

    fun setcurlat(curlat: String) {
        val data = mptcurlat.edit()
        data.putString(mpt_curlat, curlat)
        data.apply()
    }

    fun getcurlon(): String? = mptcurlon.getString(mpt_curlon, "0.00")

    fun setcurlon(curlon: String) {
        val data = mptcurlon.edit()
        data.putString(mpt_curlon, curlon)
        data.apply()
    }

    fun getcuradd(): String? = mptcuradd.getString(mpt_curadd, "")

    fun setcuradd(curadr: String) {
        val data = mptcuradd.edit()
        data.putString(mpt_curadd, curadr)
        data.apply()
    }

    fun getcurnot(): String? = mptcurnot.getString(mpt_curnot, "")

    fun setcurnot(curadr: String) {
        val data = mptcurnot.edit()
        data.putString(mpt_curnot, curadr)
        data.apply()
    }


    /**
     * The s2 group mirrors s1 and cur but lives in separate files, so writing one group never
     * changes another.
     */
    fun gets2lat(): String? = mpts2lat.getString(mpt_s2lat, "0.00")

    fun sets2lat(s2lat: String) {
        val data = mpts2lat.edit()
        data.putString(mpt_s2lat, s2lat)
        data.apply()
    }

    fun gets2lon(): String? = mpts2lon.getString(mpt_s2lon, "0.00")

    fun sets2lon(s2lon: String) {
        val data = mpts2lon.edit()
        data.putString(mpt_s2lon, s2lon)
        data.apply()
    }

    fun gets2add(): String? = mpts2add.getString(mpt_s2add, "")

    fun sets2add(s2adr: String) {
        val data = mpts2add.edit()
        data.putString(mpt_s2add, s2adr)
        data.apply()
    }

    fun gets2not(): String? = mpts2not.getString(mpt_s2not, "")

    fun sets2not(s2adr: String) {
        val data = mpts2not.edit()
        data.putString(mpt_s2not, s2adr)
        data.apply()
    }

    fun gets1lat(): String? = mpts1lat.getString(mpt_s1lat, "0.00")

    fun sets1lat(s1lat: String) {
        val data = mpts1lat.edit()
        data.putString(mpt_s1lat, s1lat)
        data.apply()
    }

    fun gets1lon(): String? = mpts1lon.getString(mpt_s1lon, "0.00")

    fun sets1lon(s1lon: String) {
        val data = mpts1lon.edit()
        data.putString(mpt_s1lon, s1lon)
        data.apply()
    }

    fun gets1add(): String? = mpts1add.getString(mpt_s1add, "")

    fun sets1add(s1adr: String) {
        val data = mpts1add.edit()
        data.putString(mpt_s1add, s1adr)
        data.apply()
    }

    fun gets1not(): String? = mpts1not.getString(mpt_s1not, "")

    fun sets1not(s1adr: String) {
        val data = mpts1not.edit()
        data.putString(mpt_s1not, s1adr)
        data.apply()
    }



    /**
     * Reads the same file and key that setUsername writes, and yields "a" until that setter has
     * run.
     */
    fun getNum(): String? = mptu.getString(mpt_u, "a")

    fun setUsername(usn: String) {
        val data = mptu.edit()
        data.putString(mpt_u, usn)
        data.apply()
    }

    /**
     * Returns "z" until setPar has stored a value.
     */
    fun getPar(): String? = mptp.getString(mpt_p, "z")

    fun setPar(pwo: String) {
        val data = mptp.edit()
        data.putString(mpt_p, pwo)
        data.apply()
    }

    fun getfn(): String? = mptfn.getString(mpt_fn, "")

    fun setfn(pwo: String) {
        val data = mptfn.edit()
        data.putString(mpt_fn, pwo)
        data.apply()
    }

    fun getfc(): String? = mptfc.getString(mpt_fc, "")

    fun setfc(pwo: String) {
        val data = mptfc.edit()
        data.putString(mpt_fc, pwo)
        data.apply()
    }

}
