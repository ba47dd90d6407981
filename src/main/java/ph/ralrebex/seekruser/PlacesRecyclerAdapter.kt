/*
 * Shows a list of storedata rows, each giving the store name and area and reporting taps to the
 * supplied onStoreItemClickListenterbifm. All rows share one view type and the places_holder
 * layout. onCreateViewHolder inflates that layout into a placesViewHolder, and onBindViewHolder
 * fills the holder through bind, which also installs the click callback.
 */
package ph.ralrebex.seekruser

import android.content.ContentValues
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import ph.ralrebex.seekruser.model.storedata

class PlacesRecyclerAdapter(
    var items: List<storedata> = ArrayList(),
    var clickListenter: onStoreItemClickListenterbifm
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.i(ContentValues.TAG, "placesviewholder")
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.places_holder,
            parent,
            false
        )
        return placesViewHolder(view)
    }

    override fun getItemCount(): Int {
        items.size
        return items.size
    }

    /**
     * Only replaces the list reference and does not notify the RecyclerView, so the caller must
     * request a refresh, such as notifyDataSetChanged, before the new rows appear.
     */
    fun submitlist(storelist: List<storedata>) {
        items = storelist
    }

    /**
     * Always 0, so branch 0 of onBindViewHolder handles every row.
     */
    override fun getItemViewType(position: Int): Int {
        Log.i(ContentValues.TAG, "placesviewtype")
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            0 -> {
                if (holder is placesViewHolder) {
                    holder.bind(items.get(position), clickListenter)
                    Log.i(ContentValues.TAG, "placesviewtypebind")
                }
            }
        }
    }

    class placesViewHolder constructor(
        itemView: View
    ): RecyclerView.ViewHolder(itemView) {

        val place: TextView = itemView.findViewById(R.id.place)
        var place_addr: TextView = itemView.findViewById(R.id.place_addr)

        fun bind(storedata: storedata, action: onStoreItemClickListenterbifm) {
            place.text = storedata.storeName
            place_addr.text = storedata.area

            // The position is read at tap time, not bind time, so it follows any moves since
            // binding and is NO_POSITION (-1) if the row was just removed.
            itemView.setOnClickListener {
                action.onItemClick(storedata, adapterPosition)
            }
        }
    }
}
