/*
 * Holds the views of one store row in a RecyclerView and fills them from a storedata item. bind
 * sets only the store name and loads the image at imageLoc with Glide, showing the app logo if
 * loading fails; the rating, hours and area views are looked up but bind does not set them.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

class closeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up once per holder, so bind does no lookups when rows are recycled.
     */
    val storeImage = itemView.findViewById<ImageView>(R.id.store_image)
    val storeName = itemView.findViewById<TextView>(R.id.store_name)
    val rating2 = itemView.findViewById<TextView>(R.id.rating2)
    var storeIn = itemView.findViewById<TextView>(R.id.store_in)
    var storeOut = itemView.findViewById<TextView>(R.id.store_out)
    var area = itemView.findViewById<TextView>(R.id.area_close)

    fun bind(storedata: storedata) {
        storeName.text = storedata.storeName
        val requestOptions: RequestOptions = RequestOptions()
            .error(R.drawable.seekr_v2_logo_300)

        Glide.with(itemView.context)
            .applyDefaultRequestOptions(requestOptions)
            .load(storedata.imageLoc)
            .into(storeImage)
    }

}
