/*
 * Shows a storedata item's image in a RecyclerView row, loading it with Glide and no caching.
 */
package ph.ralrebex.seekruser

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

class newsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    val storeImage = itemView.findViewById<ImageView>(R.id.store_image)

    /**
     * Both caches are skipped, so every bind fetches imageLoc again; if loading fails,
     * logov3helmetfinal is shown.
     */
    fun bind(storedata: storedata){
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .error(R.drawable.logov3helmetfinal)

        // applyDefaultRequestOptions changes the defaults of the context's RequestManager, so
        // later loads through that manager inherit these options too.
        Glide.with(itemView.context).applyDefaultRequestOptions(options).load(storedata.imageLoc).into(storeImage)
    }
}
