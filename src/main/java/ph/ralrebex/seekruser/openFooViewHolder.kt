/*
 * Holds the views of one store row in a RecyclerView list and fills them from a storedata record.
 * bind sets the name, loads imageLoc into the image through Glide, and sends taps to the listener
 * with the row's position.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

class openFooViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {
    val storeImage: ImageView = itemView.findViewById(R.id.store_image)
    val storeName: TextView = itemView.findViewById(R.id.store_name)
    val rating2:TextView = itemView.findViewById(R.id.rating2)
    var storeIn:TextView = itemView.findViewById(R.id.store_in)
    var storeOut:TextView = itemView.findViewById(R.id.store_out)
    var foodPromo:TextView = itemView.findViewById(R.id.store_foodpromo)
    var processtime:TextView = itemView.findViewById(R.id.store_processtime)
    var area:TextView = itemView.findViewById(R.id.area_foo)
    /**
     * bind itself writes only the name and image views. The rating, hours, promo, process time and
     * area views are looked up here, but bind does not set them.
     */
    fun bind(storedata: storedata, action: onStoreItemClickListenter) {
        storeName.text = storedata.storeName
        val options = RequestOptions()
            .error(R.drawable.seekr_v2_logo_300)
        Glide.with(itemView.context).applyDefaultRequestOptions(options).load(storedata.imageLoc).into(storeImage)

        itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, not at bind time, so it follows the
            // row's current place in the adapter.
            action.onItemClick(storedata, adapterPosition)
        }
    }
}
