/*
 * Shows SupClassItems as rows that pair a name with an image Glide loads from supClassImageLoc,
 * and each row reports taps to onSuppClassItemClickListenter. Every row uses the layout_sup_class
 * layout and a SupClassViewHolder. onBindViewHolder hands each holder its item and the listener,
 * and submitSupClasslist swaps in a new list.
 */
package ph.ralrebex.seekruser

import android.content.ContentValues.TAG
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.ArrayList

import ph.ralrebex.seekruser.model.SupClassItems

class SupClassRecyclerAdaptor(
        var catItems: List<SupClassItems> = ArrayList(),
        var clickListenter: onSuppClassItemClickListenter)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val views = LayoutInflater.from(parent.context).inflate(R.layout.layout_sup_class, parent, false)
        return SupClassViewHolder(views)
    }
    /**
     * Replaces catItems without notifying the RecyclerView, so the caller must request a refresh
     * for the new list to show.
     */
    fun submitSupClasslist(suppClassList: List<SupClassItems>) {
        Log.i(TAG, "Recycler step 1")
        catItems = suppClassList
    }
    override fun getItemCount(): Int {
        catItems.size
        return catItems.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is SupClassViewHolder -> {
                holder.bind(catItems.get(position), clickListenter)
            }
        }
    }
    class SupClassViewHolder constructor(
            itemView: View
    ): RecyclerView.ViewHolder(itemView) {
        val catName: TextView = itemView.findViewById(R.id.catname)
        val scimage: ImageView = itemView.findViewById(R.id.supclassimage)
        fun bind(supClassItems: SupClassItems, action: onSuppClassItemClickListenter) {
            catName.text = supClassItems.supClassItem
            // Glide shows the logov3helmetfinal drawable in place of the image when the load
            // fails.
            val options = RequestOptions()
                    .error(R.drawable.logov3helmetfinal)
            // Glide ties the request to the row's context. On a recycled ImageView, it cancels the
            // request left from the previous item before loading this one.
            Glide.with(itemView.context)
                    .applyDefaultRequestOptions(options)
                    .load(supClassItems.supClassImageLoc)
                    .into(scimage)
            itemView.setOnClickListener {
                action.onSuppClassItemClick(supClassItems, adapterPosition)
            }
        }
    }

}
