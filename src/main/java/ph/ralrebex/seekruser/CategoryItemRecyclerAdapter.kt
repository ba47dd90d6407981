/*
 * Shows a list of store records in a RecyclerView, giving each record one of several row layouts.
 * getItemViewType reads the record's istieup and storeStatus strings and turns them into a type
 * number. onCreateViewHolder inflates the layout and holder class for that number, and
 * onBindViewHolder passes the record at that position to the holder's bind. Each bind fills the
 * text views, loads the image through Glide and, for most types, sends taps back to the shared
 * onStoreItemClickListenter2. The list, the listener and width are fixed at construction, and
 * width is used only to size the ads banner.
 */
package ph.ralrebex.seekruser

import android.content.ContentValues.TAG
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import ph.ralrebex.seekruser.model.storedata

/**
 * Adapter over a read-only list of storedata. context is used only to inflate rows.
 * clickListenter2 receives every tap from every clickable row type. catPosition2 is passed only to
 * the NoPro holder. width is passed to each ads holder, which uses it to size its banner.
 */
class CategoryItemRecyclerAdapter(private var context: Context, private val categoryItem:List<storedata>, var clickListenter2: onStoreItemClickListenter2, private var catPosition2: Int, private var width: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps a record to a type number that must match a branch of onCreateViewHolder. Comparisons
     * are exact string matches, so values such as " 5" or "05" fall through to the default
     * branches. For example, istieup "0" with storeStatus "3" returns 3, the food-promo row.
     */
    override fun getItemViewType(position: Int):Int{
        // RecyclerView calls this for each position during layout and scrolling, so this line
        // writes one log entry per call.
        Log.i(TAG, "Step 1. " + categoryItem.get(position).storeStatus+ " ");

        var istieup_temp : String = categoryItem.get(position).istieup;

        // Branches "1" and "2" behave the same: statuses "5" and "6" keep their closed and
        // unavailable rows, and every other status becomes 12.
        if (istieup_temp == "1") {
            if (categoryItem.get(position).storeStatus=="5") {
                return 5
            }
            else if (categoryItem.get(position).storeStatus=="6") {
                return 6
            }
            else {
                // Example: istieup "1" with storeStatus "4" returns 12, so the services row is
                // used instead of the regular live row.
                return 12
            }
        }
        else if (istieup_temp == "2") {
            if (categoryItem.get(position).storeStatus=="5") {
                return 5
            }
            else if (categoryItem.get(position).storeStatus=="6") {
                return 6
            }
            else {
                return 12
            }
        }
        else if (istieup_temp == "0") {
            // Under istieup "0", statuses "0" to "7" each map to the type with the same number.
            if (categoryItem.get(position).storeStatus=="0") {
                return 0
            }
            else if (categoryItem.get(position).storeStatus=="1") {
                return 1
            }
            else if (categoryItem.get(position).storeStatus=="2") {
                return 2
            }
            else if (categoryItem.get(position).storeStatus=="3") {
                return 3
            }
            else if (categoryItem.get(position).storeStatus=="4") {
                return 4
            }
            else if (categoryItem.get(position).storeStatus=="5") {
                return 5
            }
            else if (categoryItem.get(position).storeStatus=="6") {
                return 6
            }
            else if (categoryItem.get(position).storeStatus=="7") {
                return 7
            }
            else {
                // An unrecognised status under istieup "0" becomes 0, which produces the ads
                // banner row.
                return 0
            }
        }

        // An istieup value other than "0", "1" or "2", including an empty string, also falls back
        // to 0, the ads banner.
        return 0
    }

    /**
     * Each type number gets its own layout. Types 6 and 7 share NoClickCategoryItemViewHolder but
     * inflate different layouts. Because RecyclerView only recycles a holder into positions of the
     * same type, no holder is ever rebound to a different layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {   //ads banner
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_ads, parent, false)
            // Only the ads holder takes width, because its init block resizes the banner when the
            // holder is created.
            return AdsCategoryItemViewHolder(itemView, width)
        } else if (viewType == 1) {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_items_nopro, parent, false)
            return NoProCategoryItemViewHolder(itemView)
        }else if (viewType == 2) {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_delpro, parent, false)
            return DelProCategoryItemViewHolder(itemView)
        }else if (viewType == 3) {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_foodpro, parent, false)
            return FoodProCategoryItemViewHolder(itemView)
        }else if (viewType == 4) {    //regular view for live stores
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_items, parent, false)
            return CategoryItemViewHolder(itemView)
        }else if (viewType == 5) {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_close, parent, false)
            return StoreClosedCategoryItemViewHolder(itemView)
        }else if (viewType == 6) {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_temp_unavailable, parent, false)
            // Types 6 and 7 use the same holder class, which binds only the image, name and
            // description and sets no click listener.
            return NoClickCategoryItemViewHolder(itemView)
        }else if (viewType == 7) {
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_coming_soon, parent, false)
            return NoClickCategoryItemViewHolder(itemView)
        }else if (viewType == 12) { //Seekr Services
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_seekrservices, parent, false)
            return SeekrServicesItemViewHolder(itemView)
        } else {
            // Any other number gets the same layout and holder as type 6.
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.cat_row_temp_unavailable, parent, false)
            return NoClickCategoryItemViewHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return categoryItem.size
    }

    /**
     * The holder classes are separate nested classes and none extends another, so exactly one of
     * these checks matches each holder. The record is always read from categoryItem at the
     * position RecyclerView passes in.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdsCategoryItemViewHolder) {
            holder.bind(categoryItem[position], clickListenter2)
        }
        if (holder is CategoryItemViewHolder) {
            holder.bind(categoryItem[position], clickListenter2)
        }
        if (holder is NoProCategoryItemViewHolder) {
            // The NoPro holder is the only one whose bind receives the catPosition2 given to the
            // adapter.
            holder.bind(categoryItem[position], clickListenter2, catPosition2)
        }
        if (holder is DelProCategoryItemViewHolder) {
            holder.bind(categoryItem[position], clickListenter2)
        }
        if (holder is FoodProCategoryItemViewHolder) {
            holder.bind(categoryItem[position], clickListenter2)
        }
        if (holder is NoClickCategoryItemViewHolder) {
            // The closed-store and no-click holders get no listener, so rows of types 5, 6, 7 and
            // the fallback do nothing when tapped.
            holder.bind(categoryItem[position])
        }
        if (holder is StoreClosedCategoryItemViewHolder) {
            holder.bind(categoryItem[position])
        }
        if (holder is SeekrServicesItemViewHolder) {
            holder.bind(categoryItem[position], clickListenter2)
        }
    }

    //regular view for live stores
    class CategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var delp: TextView = itemView.findViewById(R.id.delpromo)
        var foop: TextView = itemView.findViewById(R.id.foodpromo)
        var distance: TextView = itemView.findViewById(R.id.distance)
        var likes: TextView = itemView.findViewById(R.id.likes)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Binds a live store row. Each field is placed as-is with a suffix: foodPromo gets "% off"
         * and distance gets " km", with no number formatting.
         */
        fun bind(storedata: storedata, action: onStoreItemClickListenter2) {
            // With no disk cache and memory cache skipped, the image is fetched again on every
            // bind. If the load fails, the logo drawable is shown instead.
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            // applyDefaultRequestOptions sets defaults on the request manager returned for this
            // context, so these options apply to that manager's later loads and not only to this
            // one.
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            foop.text=storedata.foodPromo+"% off"
            storename.text = storedata.storeName
            distance.text = storedata.distance+" km"
            storedesc.text = storedata.storeDesc
            // numlikes is parsed with toInt, which throws NumberFormatException if the string is
            // not an integer. Liked example: numlikes "5" shows "You + 4 others", because the
            // count includes the user.
            if (storedata.isliked == "1") {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = "You + " + ((storedata.numlikes.toInt()) - 1) + " others"
                }
                else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "You"
                } else {
                    // This branch covers numlikes 2, and also 0 or a negative value, because only
                    // values above 2 and exactly 1 are checked before it.
                    likes.text = "You and 1 other"
                }
            } else {
                // Not-liked example: numlikes "7" shows "7 people", using the original string
                // rather than the parsed number.
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = storedata.numlikes + " people"
                } else if (storedata.numlikes.toInt() == 0) {
                    likes.text = ""
                } else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "1 person"
                } else {
                    // This branch covers numlikes 2, and also any negative value, since 0, 1 and
                    // values above 2 are handled earlier.
                    likes.text = "2 people"
                }
            }
            //inisiate listener call from another activity
            this.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // adapterPosition is read when the tap happens, not at bind time, so the
                    // listener gets the row's current position.
                    action.onItemClick2(storedata, this@CategoryItemViewHolder.adapterPosition)
                }
            })
        }
    }

    //ads banner sized from the given width
    class AdsCategoryItemViewHolder(
        itemView: View,
        width: Int
    ): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var ads_layout: androidx.constraintlayout.widget.ConstraintLayout = itemView.findViewById(R.id.ads_layout)

        /**
         * Runs once per holder. The banner becomes 90% of width, truncated, and the image height
         * is half of that. Example: width 1080 gives 972 wide and 486 high. Width 1001 gives 900
         * wide (900.9 truncated) and 450 high, using integer division.
         */
        init {
            val params = ads_layout.layoutParams
            params.width = (width.toDouble() * 0.9).toInt()

            var temp_width = params.width
            temp_width = temp_width/2

            var params2 = itemImage.layoutParams
            params2.height = temp_width
        }

        /**
         * Binds only the banner image. Any tap on the row is reported through onAddClick2.
         */
        fun bind(storedata: storedata, action: onStoreItemClickListenter2) {
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_word_on_load)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)

            //inisiate listener call from another activity
            this.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Unlike the other rows, the banner sends the record without a position.
                    action.onAddClick2(storedata)
                }
            })
        }
    }

    class NoProCategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var distance: TextView = itemView.findViewById(R.id.distance)
        var likes: TextView = itemView.findViewById(R.id.likes)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Fills the same fields as the live row except the promo text. catPosition2 is accepted
         * but not read here.
         */
        fun bind(storedata: storedata, action: onStoreItemClickListenter2, catPosition2: Int) {
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            storename.text = storedata.storeName
            distance.text = storedata.distance+" km"
            storedesc.text = storedata.storeDesc
            if (storedata.isliked == "1") {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = "You + " + ((storedata.numlikes.toInt()) - 1) + " others"
                }
                else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "You"
                } else {
                    likes.text = "You and 1 other"
                }
            } else {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = storedata.numlikes + " people"
                } else if (storedata.numlikes.toInt() == 0) {
                    likes.text = ""
                } else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "1 person"
                } else {
                    likes.text = "2 people"
                }
            }
            //inisiate listener call from another activity
            itemImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    action.onItemClick2(storedata, this@NoProCategoryItemViewHolder.adapterPosition)
                }
            })
        }
    }

    class DelProCategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var delp: TextView = itemView.findViewById(R.id.delpromo)
        var distance: TextView = itemView.findViewById(R.id.distance)
        var likes: TextView = itemView.findViewById(R.id.likes)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Fills name, distance, description and the likes text using the same rules as the live
         * row. The whole row reports taps with its current position.
         */
        fun bind(storedata: storedata, action: onStoreItemClickListenter2) {
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            storename.text = storedata.storeName
            distance.text = storedata.distance+" km"
            storedesc.text = storedata.storeDesc
            if (storedata.isliked == "1") {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = "You + " + ((storedata.numlikes.toInt()) - 1) + " others"
                }
                else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "You"
                } else {
                    likes.text = "You and 1 other"
                }
            } else {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = storedata.numlikes + " people"
                } else if (storedata.numlikes.toInt() == 0) {
                    likes.text = ""
                } else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "1 person"
                } else {
                    likes.text = "2 people"
                }
            }
            //inisiate listener call from another activity
            this.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    action.onItemClick2(storedata, this@DelProCategoryItemViewHolder.adapterPosition)
                }
            })
        }
    }

    class FoodProCategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var foop: TextView = itemView.findViewById(R.id.foodpromo)
        var distance: TextView = itemView.findViewById(R.id.distance)
        var likes: TextView = itemView.findViewById(R.id.likes)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Same as the live row. foodPromo is shown with "% off" appended.
         */
        fun bind(storedata: storedata, action: onStoreItemClickListenter2) {
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            storename.text = storedata.storeName
            foop.text=storedata.foodPromo+"% off"
            distance.text = storedata.distance+" km"
            storedesc.text = storedata.storeDesc
            if (storedata.isliked == "1") {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = "You + " + ((storedata.numlikes.toInt()) - 1) + " others"
                }
                else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "You"
                } else {
                    likes.text = "You and 1 other"
                }
            } else {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = storedata.numlikes + " people"
                } else if (storedata.numlikes.toInt() == 0) {
                    likes.text = ""
                } else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "1 person"
                } else {
                    likes.text = "2 people"
                }
            }
            //inisiate listener call from another activity
            this.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    action.onItemClick2(storedata, this@FoodProCategoryItemViewHolder.adapterPosition)
                }
            })
        }
    }

    class StoreClosedCategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var timein: TextView = itemView.findViewById(R.id.textView9)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Closed-store row: shows the opening time and sets no click listener. It needs no reset
         * because only type-5 positions ever reuse this holder.
         */
        fun bind(storedata: storedata) {
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            storename.text = storedata.storeName

            // storeTin is prefixed as-is. An empty value leaves just the "OPENS AT " label.
            timein.text = "OPENS AT "+storedata.storeTin
            storedesc.text = storedata.storeDesc
        }
    }

    class NoClickCategoryItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Display-only row used for types 6, 7 and the fallback type. It shows the image, name and
         * description.
         */
        fun bind(storedata: storedata) {
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            storename.text = storedata.storeName
            storedesc.text = storedata.storeDesc
        }
    }

    //Seekr Services
    class SeekrServicesItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.item_image)
        var storename: TextView = itemView.findViewById(R.id.store_name2)
        var likes: TextView = itemView.findViewById(R.id.likes)
        var storedesc: TextView = itemView.findViewById(R.id.store_details)
        /**
         * Services row: fills text and likes first using the live row's rules, then loads the
         * image with the same Glide options.
         */
        fun bind(storedata: storedata, action: onStoreItemClickListenter2) {
            storename.text = storedata.storeName
            storedesc.text = storedata.storeDesc
            if (storedata.isliked == "1") {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = "You + " + ((storedata.numlikes.toInt()) - 1) + " others"
                }
                else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "You"
                } else {
                    likes.text = "You and 1 other"
                }
            } else {
                if (storedata.numlikes.toInt() > 2) {
                    likes.text = storedata.numlikes + " people"
                } else if (storedata.numlikes.toInt() == 0) {
                    likes.text = ""
                } else if (storedata.numlikes.toInt() == 1) {
                    likes.text = "1 person"
                } else {
                    likes.text = "2 people"
                }
            }
            var options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.seekr_v2_logo_300)
            Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
                .load(storedata.imageLoc)
                .into(itemImage)
            //inisiate listener call from another activity
            itemImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // As in the NoPro row, only the image reports taps, through onItemClick2 with
                    // the position read when the tap happens.
                    action.onItemClick2(storedata, this@SeekrServicesItemViewHolder.adapterPosition)
                }
            })
        }
    }
}
