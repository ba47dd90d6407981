/*
 * Binds a storedata item to a row: it sets the store name, loads imageLoc through Glide with
 * seekr_v2_logo_300 shown on error, and forwards row taps to an onStoreItemClickListenter. Views
 * are looked up once per holder, so recycling only replaces their content.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

class openDelViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val storeImage = itemView.findViewById<ImageView>(R.id.store_image)
    val storeName = itemView.findViewById<TextView>(R.id.store_name)
    val rating2 = itemView.findViewById<TextView>(R.id.rating2)
    var storeIn = itemView.findViewById<TextView>(R.id.store_in)
    var storeOut = itemView.findViewById<TextView>(R.id.store_out)
    var processtime = itemView.findViewById<TextView>(R.id.store_processtime)
    var area = itemView.findViewById<TextView>(R.id.area_del)

    /**
     * Each call replaces the row's click listener, so after recycling a tap reports the item from
     * the latest bind.
     */
    fun bind(storedata: storedata, action: onStoreItemClickListenter){
        storeName.text = storedata.storeName
        val options = RequestOptions()
            .error(R.drawable.seekr_v2_logo_300)

        Glide.with(itemView.context).applyDefaultRequestOptions(options).load(storedata.imageLoc).into(storeImage)

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The position is read when the tap happens, not at bind time, and is -1
                // (NO_POSITION) if the row is being removed.
                action.onItemClick(storedata, adapterPosition)
            }
        })
    }
}
