/*
 * Maps each object of a JSON array, in order, to a SupClassItems built from its idmenu_class,
 * menu_classdesc and imagename strings; a missing key makes getString throw, so one bad element
 * loses the whole list.
 */
package ph.ralrebex.seekruser

import org.json.JSONArray
import org.json.JSONObject
import ph.ralrebex.seekruser.model.SupClassItems

class datasourceSupClass {

    companion object {

        fun createSupClassList(jsondata:JSONArray): ArrayList<SupClassItems> {

            val menuclass:ArrayList<SupClassItems> =  ArrayList<SupClassItems>()


            for (i in 0..jsondata.length() -1) {

                val mnuclass: JSONObject = jsondata.getJSONObject(i)

                val  idmenu_class= mnuclass.getString("idmenu_class")
                val  menu_classdesc= mnuclass.getString("menu_classdesc")
                val  imagename= mnuclass.getString("imagename")

                menuclass.add (
                        SupClassItems(idmenu_class.toString(), menu_classdesc.toString(), imagename.toString())
                )
            }

            return menuclass
        }
    }
}
