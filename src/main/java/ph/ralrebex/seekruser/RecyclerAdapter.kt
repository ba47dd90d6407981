/*
 * Lists storedata rows whose holder and layout depend on each item's storeStatus string.
 * getItemViewType maps statuses "1" to "6" to view types 1 to 6 and anything else to 0.
 * onCreateViewHolder picks a holder class for each type, using row_search_store_view for types 0
 * to 4 and row_search_store_noclick for the rest. onBindViewHolder then binds the matching holder
 * and passes clickListenter only to the holders for types 1 to 4. All three methods must agree on
 * these numbers, because a mismatch leaves a row unbound.
 */
package ph.ralrebex.seekruser

import android.content.ContentValues
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import ph.ralrebex.seekruser.model.storedata

class RecyclerAdapter(
    var items: List<storedata> = ArrayList(),
    var clickListenter: onStoreItemClickListenter
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.i(ContentValues.TAG, "Step 2.")
        return if(viewType == 0)
        {
            // Each branch passes the parent so the row gets layout params, but sets attachToRoot
            // to false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_view,
                    parent,
                    false
            )
            newsViewHolder(view)
        }
        else if (viewType == 1)
        {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_view,
                    parent,
                    false
            )
            openViewHolder(view)
        }
        else if (viewType == 2)
        {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_view,
                    parent,
                    false
            )
            openDelViewHolder(view)
        }
        else if (viewType == 3)
        {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_view,
                    parent,
                    false
            )
            openFooViewHolder(view)
        }
        else if (viewType == 4)
        {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_view,
                    parent,
                    false
            )
            openDelFooViewHolder(view)
        }
        else if (viewType == 5)
        {
            // Status "5" rows use the row_search_store_noclick layout, and onBindViewHolder gives
            // their holder no click listener.
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_noclick,
                    parent,
                    false
            )
            closeViewHolder(view)
        }
        else
        {
            // Reached for type 6, the only remaining value getItemViewType produces; any other
            // unknown type would also land here.
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_search_store_noclick,
                    parent,
                    false
            )
            tempUnavailableViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        items.size
        return items.size
    }

    /**
     * Swaps the list reference without notifying the RecyclerView; the caller must trigger a
     * refresh for the rows to change.
     */
    fun submitlist(storelist: List<storedata>) {
        items = storelist
    }

    /**
     * Compares storeStatus as exact strings, so "1" gives type 1 and an openViewHolder row, while
     * "01" or "7" matches nothing and gives type 0, a newsViewHolder row.
     */
    override fun getItemViewType(position: Int): Int {
        Log.i(ContentValues.TAG, "Ditttoooo na me!!!!!! vietype")
        Log.i(ContentValues.TAG, "Step 1. "+items.get(position).storeStatus+" ")
        return when{
            items.get(position).storeStatus == "1" -> 1
            items.get(position).storeStatus == "3" -> 3
            items.get(position).storeStatus == "2" -> 2
            items.get(position).storeStatus == "4" -> 4
            items.get(position).storeStatus == "5" -> 5
            items.get(position).storeStatus == "6" -> 6
            else -> 0
        }
    }

    /**
     * Because of the is checks, a mismatch between type and holder skips binding without any
     * error. Types 1 to 4 receive clickListenter, while types 0, 5 and 6 are bound with the item
     * only.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType) {
            0 -> {
                if (holder is newsViewHolder) {
                    holder.bind(items.get(position))
                }
            }
            1 -> {
                if(holder is openViewHolder){
                    holder.bind(items.get(position), clickListenter)
                }
            }
            2 -> {
                if(holder is openDelViewHolder){
                    holder.bind(items.get(position), clickListenter)
                }
            }
            3 -> {
                if(holder is openFooViewHolder){
                    holder.bind(items.get(position), clickListenter)
                }
            }
            4 -> {
                if(holder is openDelFooViewHolder){
                    holder.bind(items.get(position), clickListenter)
                }
            }
            5 -> {
                if(holder is closeViewHolder){
                    holder.bind(items.get(position))
                }
            }
            6 -> {
                if(holder is tempUnavailableViewHolder){
                    holder.bind(items.get(position))
                }
            }
        }
    }
}
