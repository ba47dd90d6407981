/*
 * Binds one store row in a RecyclerView list. bind puts the storedata name in its label, loads
 * imageLoc into the image through Glide with a fallback logo, and passes taps on with the row's
 * position.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

class openViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
    val storeImage: ImageView = itemView.findViewById(R.id.store_image)
    val storeName: TextView = itemView.findViewById(R.id.store_name)
    val rating2:TextView = itemView.findViewById(R.id.rating2)
    var storeIn:TextView = itemView.findViewById(R.id.store_in)
    var storeOut:TextView = itemView.findViewById(R.id.store_out)
    var processtime:TextView = itemView.findViewById(R.id.store_processtime)
    var area:TextView = itemView.findViewById(R.id.area)
    fun bind(storedata: storedata, action: onStoreItemClickListenter) {
        storeName.text =storedata.storeName
        // The error drawable is shown only when the Glide load fails, such as for a bad or
        // unreachable imageLoc. Nothing replaces the image while it loads.
        val options = RequestOptions()
            .error(R.drawable.seekr_v2_logo_300)
        Glide.with(itemView.context).applyDefaultRequestOptions(options).load(storedata.imageLoc).into(storeImage)

        itemView.setOnClickListener {
            // The position is looked up at click time, so a row that has moved since binding still
            // reports where it is now.
            action.onItemClick(storedata, adapterPosition)
        }
    }
}
