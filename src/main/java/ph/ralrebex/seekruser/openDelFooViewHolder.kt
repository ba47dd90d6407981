/*
 * Binds one storedata item to a store row. The name goes into a TextView, Glide loads imageLoc and
 * shows seekr_v2_logo_300 on error, and a tap on the row is forwarded to an
 * onStoreItemClickListenter. Views are looked up once when the holder is built, so rebinding for
 * another item only overwrites their content.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

class openDelFooViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    val storeImage = itemView.findViewById<ImageView>(R.id.store_image)
    val storeName = itemView.findViewById<TextView>(R.id.store_name)
    val rating2 = itemView.findViewById<TextView>(R.id.rating2)
    var storeIn = itemView.findViewById<TextView>(R.id.store_in)
    var storeOut = itemView.findViewById<TextView>(R.id.store_out)
    var foodPromo = itemView.findViewById<TextView>(R.id.store_foodpromo)
    var processtime = itemView.findViewById<TextView>(R.id.store_processtime)
    var area = itemView.findViewById<TextView>(R.id.area_delfoo)

    /**
     * Runs for each item the holder shows; each call installs a new click listener, so a recycled
     * row never reports the item it held before.
     */
    fun bind(storedata: storedata, action: onStoreItemClickListenter){
        storeName.text = storedata.storeName
        val options = RequestOptions()
            .error(R.drawable.seekr_v2_logo_300)

        Glide.with(itemView.context).applyDefaultRequestOptions(options).load(storedata.imageLoc).into(storeImage)

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // adapterPosition is read at tap time, so it reflects moves made since binding; it
                // is RecyclerView.NO_POSITION (-1) while the row is being removed.
                action.onItemClick(storedata, adapterPosition)
            }
        })
    }
}
