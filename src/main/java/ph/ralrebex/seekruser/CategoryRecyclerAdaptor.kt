/*
 * Builds a vertical list where each allcategory entry becomes a row holding its own horizontal
 * carousel of storedata items. getItemViewType picks the row kind: entries titled exactly "ads"
 * get an untitled, snapping carousel, and all others get a titled one. onCreateViewHolder inflates
 * the layout for that kind. On every bind, a fresh CategoryItemRecyclerAdapter is built for the
 * row's items, and it receives the shared click listener, the row position and width.
 */
package ph.ralrebex.seekruser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SnapHelper
import ph.ralrebex.seekruser.model.allcategory
import ph.ralrebex.seekruser.model.storedata

/**
 * clickListenter and width are passed unchanged to every child carousel adapter this class
 * creates.
 */
class CategoryRecyclerAdaptor(
    private val context: Context,
    private val allcategory: List<allcategory>,
    val clickListenter: onStoreItemClickListenter2,
    val width: Int
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Holds only the adapter built by the most recent ads-row bind; each ads bind overwrites it.
     */
    private var catitemRecyclerApdapter: CategoryItemRecyclerAdapter? = null
    var cat = 0
    var adapt = 0
    var PAYLOAD = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType 1 means a normal category row; any other value, which getItemViewType only
        // returns as 0, gets the ads layout.
        if (viewType == 1) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.category_layout_row_item, parent, false)
            return CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.cat_layout_ads, parent, false)
            return AdsViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        // One row per category entry, ads entries included.
        return allcategory.size
    }

    private fun setCatItemRecycler(
        recyclerView: RecyclerView,
        categoryItem: List<storedata>,
        categoryPosition: Int
    ) {
        // A new child adapter is made on every bind, so a recycled holder never shows the items of
        // the row it held before.
        val categoryItemRecyclerAdapter =
            CategoryItemRecyclerAdapter(
                context,
                categoryItem,
                clickListenter,
                categoryPosition,
                width
            )
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = categoryItemRecyclerAdapter
    }

    private fun setCatItemRecyclerads(
        recyclerView: RecyclerView,
        categoryItem: List<storedata>,
        categoryPosition: Int
    ) {
        catitemRecyclerApdapter = CategoryItemRecyclerAdapter(
            context,
            categoryItem,
            clickListenter,
            categoryPosition,
            width
        )
        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) //setting to horizontal
        recyclerView.adapter = catitemRecyclerApdapter
        // A new SnapHelper is created on every bind, but it is only attached when the carousel has
        // no fling listener yet.
        val snapHelper: SnapHelper = LinearSnapHelper()
        // Scrolls the ads carousel toward its second item (index 1) each time the row is bound.
        recyclerView.smoothScrollToPosition(1)

        // SnapHelper.attachToRecyclerView throws IllegalStateException when another
        // OnFlingListener is already set. A recycled ads holder keeps the helper from its earlier
        // bind, so this check skips attaching a second one.
        if (recyclerView.onFlingListener == null) {
            snapHelper.attachToRecyclerView(recyclerView)
        }
    }

    /**
     * The match is exact and case-sensitive: "ads" gives 0, while "Ads" or "ads " give 1 and are
     * shown as normal titled rows.
     */
    override fun getItemViewType(position: Int): Int { //0 is ads 1 is normal
        val check = allcategory[position].category_title
        if (allcategory[position].category_title != "ads") {
            return 1
        }
        return 0
    }

    fun submitheartchange(cat: Int, adapt: Int) {//for setting the object to the activity
        this.cat = cat
        this.adapt = adapt
    }

    /**
     * Views are looked up once per holder and reused on every rebind.
     */
    class CategoryViewHolder(itemView: View) : ViewHolder(itemView) {
        var cateroryTitle: TextView = itemView.findViewById(R.id.cat_title)
        var itemRecycler: RecyclerView = itemView.findViewById(R.id.cat_items_recycler)
    }

    class AdsViewHolder(itemView: View) : ViewHolder(itemView) {
        var itemRecycler: RecyclerView = itemView.findViewById(R.id.cat_items_recycler)
    }

    /**
     * At most one branch runs, since a holder is either a CategoryViewHolder or an AdsViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            holder.cateroryTitle.text = allcategory[position].category_title
            setCatItemRecycler(
                holder.itemRecycler,
                allcategory[position].categoryItem,
                position
            )
        }

        if (holder is AdsViewHolder) {
            setCatItemRecyclerads(
                holder.itemRecycler,
                allcategory[position].categoryItem,
                position
            )
        }
    }

    /**
     * RecyclerView binds through this three-argument overload. It ignores payloads and repeats the
     * two-argument body instead of delegating to it, so a change to one body must be copied to the
     * other, and even payload-only updates rebuild the row's child adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {

        if (holder is CategoryViewHolder) {
            holder.cateroryTitle.text = allcategory[position].category_title
            setCatItemRecycler(
                holder.itemRecycler,
                allcategory[position].categoryItem,
                position
            )
        }

        if (holder is AdsViewHolder) {
            setCatItemRecyclerads(
                holder.itemRecycler,
                allcategory[position].categoryItem,
                position
            )
        }
    }

}
