/*
 * Shows a menu list in a RecyclerView made of category headers, item rows in four picture sizes
 * with or without a "% off" label, ad cards and out-of-stock rows. getItemViewType turns each
 * MenuItems' cat_counter, picCat and menustat into a type code, onCreateViewHolder inflates the
 * layout for that code into one of the nested holders, and onBindViewHolder checks both code and
 * holder class before filling it. Item rows format the price, load the picture with Glide and pass
 * add or minus taps, with the item and its current position, to the listener given to the
 * constructor. The only shared state is the items list, which submitlist swaps out.
 */
package ph.ralrebex.seekruser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.text.DecimalFormat

import ph.ralrebex.seekruser.model.MenuItems

/**
 * Holds the rows to show and the listener that gets every add and minus tap from the item rows;
 * category, ad and out-of-stock rows never call it.
 */
class MenuRecyclerAdaptor ( var items: MutableList<MenuItems> = mutableListOf()
                            ,var clickListenter: onMenuAddItemClickListenter)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Each code from getItemViewType gets its own layout and holder class. Codes 1 to 10 are
     * matched one by one; any other code falls through to the out-of-stock layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType==1){
            val v= LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclercategory,parent,false)
            return catMenuViewHolder(v)
        }else if (viewType==2){
            val v= LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenunopro,parent,false)
            return menuItemNoProViewHolder(v)
        }else if (viewType==3){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenu,parent,false)
            return menuItemViewHolder(v)
        }else if (viewType==4){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenunoprosmall,parent,false)
            return menuItemNoProViewHolderSmall(v)
        }else if (viewType==5){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenusmall,parent,false)
            return menuItemViewHolderSmall(v)
        }else if (viewType==6){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenunoprobig,parent,false)
            return menuItemNoProViewHolderBig(v)
        }else if (viewType==7){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenubig,parent,false)
            return menuItemViewHolderBig(v)
        }else if (viewType==8){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenunopromedium,parent,false)
            return menuItemNoProViewHolderMedium(v)
        }else if (viewType==9){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenumedium,parent,false)
            return menuItemViewHolderMedium(v)
        }else if (viewType==10){
            val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecyclermenubigads,parent,false)
            return menuItemViewAds(v)
        }
        // Reached for code 11 and also for code 0, which getItemViewType returns when no rule
        // matches. For example, cat_counter "1" with picCat "7" ends up here.
        val v=LayoutInflater.from(parent.context).inflate(R.layout.layoutrecycleroutofstock,parent,false)
        return menuItemViewOutofstock(v)
    }

    /**
     * Sized from the same list that getItemViewType and onBindViewHolder index, so positions stay
     * in range only while that list is not shortened between the count and the bind.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the list reference without copying it, so the adapter then shows the caller's list
     * and sees any later edits to it. No change notice is sent here, so rows already on screen are
     * redrawn only when a notify call follows or the adapter is set again.
     */
    fun submitlist(menulist: MutableList<MenuItems>){
        items=menulist
    }

    // view type from the category marker (promo or not) and picture size; menustat overrides for ads and out of stock
    override fun getItemViewType(position: Int): Int {
        // Each later line can overwrite the value set by an earlier one, so the menustat checks at
        // the end win over the cat_counter and picCat checks, and 0 is kept when nothing matches.
        var  valueview=0
        // cat_counter "A" marks a category header. Only menustat "4" or "2" can turn it into
        // something else.
        valueview=if (items[position].cat_counter=="A")1 else valueview
        // For codes 2 to 9, cat_counter "0" gives the even codes, whose holders have no promo
        // label, and "1" gives the odd codes, whose holders show foodPromo. picCat "1" to "4"
        // picks the plain, small, big or medium layout. Example: cat_counter "0" with picCat "4"
        // gives 8, the medium row without the label.
        valueview=if (items[position].cat_counter=="0"&& items[position].picCat=="1")2 else valueview
        valueview=if (items[position].cat_counter=="1"&& items[position].picCat=="1")3 else valueview
        valueview=if (items[position].cat_counter=="0"&& items[position].picCat=="2")4 else valueview
        valueview=if (items[position].cat_counter=="1"&& items[position].picCat=="2")5 else valueview
        valueview=if (items[position].cat_counter=="0"&& items[position].picCat=="3")6 else valueview
        valueview=if (items[position].cat_counter=="1"&& items[position].picCat=="3")7 else valueview
        valueview=if (items[position].cat_counter=="0"&& items[position].picCat=="4")8 else valueview
        valueview=if (items[position].cat_counter=="1"&& items[position].picCat=="4")9 else valueview
        // menustat "4" overrides any earlier result. Example: cat_counter "1" with picCat "3"
        // first gives 7, then becomes 10 and is drawn as an ad card.
        valueview=if (items[position].menustat=="4")10 else valueview // ads function
        // Checked last, so menustat "2" always yields the out-of-stock row, whatever the other
        // fields hold.
        if (items[position].menustat=="2"){
            valueview=11
        }
        return valueview
    }

    /**
     * The code is read from holder.itemViewType, and the holder class is checked as well. A holder
     * is filled only when both agree, so a mismatch leaves the view as it was inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            1->if (holder is catMenuViewHolder){
                holder.bind(items[position])
            }
            2->if (holder is menuItemNoProViewHolder){
                holder.bind(items[position],clickListenter)
            }
            3->if (holder is menuItemViewHolder){
                holder.bind(items[position],clickListenter)
            }
            4->if (holder is menuItemNoProViewHolderSmall){
                holder.bind(items[position],clickListenter)
            }
            5->if (holder is menuItemViewHolderSmall){
                holder.bind(items[position],clickListenter)
            }
            6->if (holder is menuItemNoProViewHolderBig){
                holder.bind(items[position],clickListenter)
            }
            7->if (holder is menuItemViewHolderBig){
                holder.bind(items[position],clickListenter)
            }
            8->if (holder is menuItemNoProViewHolderMedium){
                holder.bind(items[position],clickListenter)
            }
            9->if (holder is menuItemViewHolderMedium){
                holder.bind(items[position],clickListenter)
            }
            // Ad and out-of-stock holders use binds and get no listener, so these rows cannot
            // change a quantity.
            10->if (holder is menuItemViewAds){
                holder.binds(items[position])
            }
            11->if (holder is menuItemViewOutofstock){
                holder.binds(items[position])
            }
        }
    }
    /**
     * Card showing a name, details and a picture, with no price and no buttons.
     */
    class menuItemViewAds(itemView: View):RecyclerView.ViewHolder(itemView){
        val menubig=itemView.findViewById<TextView>(R.id.menuItemBigads)
        val menudet=itemView.findViewById<TextView>(R.id.detailsBigads)
        val imagenamebigAds2=itemView.findViewById<ImageView>(R.id.imagenameBig2)
        fun binds(menuItems: MenuItems){
            menubig.text=menuItems.menuItem
            menudet.text=menuItems.details
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_square_onload)
                .error(R.drawable.seekr_word_square_onload)
            // Glide.with(itemView.context) ties the load to that context's lifecycle. into cancels
            // any earlier load aimed at the same ImageView, so a recycled holder does not show the
            // picture of its previous row. The square drawable shows while loading and stays if
            // the load fails.
            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenamebigAds2)
        }
    }
    /**
     * Header row that shows only menuCat. All other fields of the item are ignored.
     */
    class catMenuViewHolder (itemView: View): RecyclerView.ViewHolder(itemView){
        val menuCat1=itemView.findViewById<TextView>(R.id.catlayoutcat)
        fun bind(menuItems: MenuItems){
            menuCat1.text=menuItems.menuCat
        }
    }
    class menuItemViewOutofstock(itemView: View): RecyclerView.ViewHolder(itemView){
        val menuItemOOS=itemView.findViewById<TextView>(R.id.menuItemOOS)
        val priceOOS=itemView.findViewById<TextView>(R.id.priceOOS)
        val detailsOOS=itemView.findViewById<TextView>(R.id.detailsOOS)
        fun binds(items: MenuItems){
            menuItemOOS.text=items.menuItem
            // The price is shown raw, without the DecimalFormat grouping used by the other rows. A
            // price of 1500 reads "1500 php" here but "1,500.00 php" in an item row.
            priceOOS.text="${items.price} php"
            detailsOOS.text=items.details
        }
    }
    /**
     * Row without a picture or promo label, with add and minus buttons and the current quantity.
     */
    class menuItemNoProViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemNoPro)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddNoPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinNoPro)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtyNoPro)
        val details=itemView.findViewById<TextView>(R.id.detailsNoPro)

        /**
         * Runs again each time the holder is reused. setOnClickListener replaces the old listener,
         * so taps always refer to the item bound last.
         */
        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            // DecimalFormat uses the default locale's symbols, so the separators can differ from
            // comma and dot on other locales. Example: 1234.5 gives "1,234.50" in an English
            // locale.
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            // The price is turned into a Double before formatting. Example: 99 becomes "99.00
            // php".
            price1.text="${format.format(menuItems.price.toDouble())}" +" php"
            // The quantity is only displayed from the item. It changes on screen only when the
            // list holds a new qty and the row is bound again.
            qty_nopro.text=menuItems.qty
            details.text=menuItems.details
            // The listener gets the MenuItems captured at bind time and decides what add means.
            // This adapter changes no count itself.
            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // adapterPosition is read at tap time rather than at bind time, so it follows
                    // moves in the list. It is RecyclerView.NO_POSITION, which is -1, while the
                    // row is being removed.
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }

    /**
     * Same as the plain row but with a foodPromo label, used for cat_counter "1" with picCat "1".
     */
    class menuItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemPro)
        val foodpro1=itemView.findViewById<TextView>(R.id.foodPromo)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinPro)
        val details3=itemView.findViewById<TextView>(R.id.details3)
        val qty=itemView.findViewById<TextView>(R.id.qtyPro)

        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            // foodPromo is shown as given with a suffix. Example: "20" shows "20% off". No
            // discount is applied to the price shown.
            foodpro1.text="${menuItems.foodPromo}% off"
            price1.text="${format.format(menuItems.price.toDouble())}"+" php"
            details3.text=menuItems.details
            qty.text=menuItems.qty
            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }
    /**
     * Small-picture row without the promo label, for code 4. Besides the plain row, it adds a
     * Glide image using the square placeholder.
     */
    class menuItemNoProViewHolderSmall(itemView: View): RecyclerView.ViewHolder(itemView){
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemSmallNoPro)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddSmallNoPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinSmallNoPro)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtySmallNoPro)
        val detailsSmallNoPro=itemView.findViewById<TextView>(R.id.detailsSmallNoPro)
        val imagenameSmallNoPro=itemView.findViewById<ImageView>(R.id.imagenameSmallNoPro)

        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            price1.text="${format.format(menuItems.price.toDouble())}" +" php"
            qty_nopro.text=menuItems.qty
            detailsSmallNoPro.text=menuItems.details
            // The same placeholder is used while loading and on error, so a failed load looks the
            // same as one still in progress.
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_square_onload)
                .error(R.drawable.seekr_word_square_onload)
            // If the layout lacks R.id.imagenameSmallNoPro, the lookup above is null and this call
            // is the first place it is used.
            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenameSmallNoPro)
            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }

    /**
     * Small-picture row with the promo label, for code 5. Its fields are filled in the same order
     * as the other promo rows.
     */
    class menuItemViewHolderSmall(itemView: View): RecyclerView.ViewHolder(itemView){
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemSmall)
        val foodpro1=itemView.findViewById<TextView>(R.id.foodPromo)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddSmallPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinSmall)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtySmallPro)
        val detailsSmall=itemView.findViewById<TextView>(R.id.detailsSmall)
        val imagenameSmallPro=itemView.findViewById<ImageView>(R.id.imagenameSmallPro)

        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            price1.text="${format.format(menuItems.price.toDouble())}"+" php"
            qty_nopro.text=menuItems.qty
            detailsSmall.text=menuItems.details
            foodpro1.text="${menuItems.foodPromo}% off"
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_square_onload)
                .error(R.drawable.seekr_word_square_onload)
            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenameSmallPro)
            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }
    //medium layout here//////////////
    class menuItemNoProViewHolderMedium(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * This medium holder finds its buttons, quantity and image through the small promo row's
         * ids, so layoutrecyclermenunopromedium must define buttonAddSmallPro, buttonMinSmall,
         * qtySmallPro and imagenameSmallPro.
         */
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemMedium)
        val price1=itemView.findViewById<TextView>(R.id.price)
        /**
         * The field names say small and pro, but they are filled from the medium layout inflated
         * for code 8.
         */
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddSmallPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinSmall)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtySmallPro)
        val detailsSmallNoPro=itemView.findViewById<TextView>(R.id.detailsMedium)
        val imagenameSmallNoPro=itemView.findViewById<ImageView>(R.id.imagenameSmallPro)

        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            price1.text="${format.format(menuItems.price.toDouble())}" +" php"
            qty_nopro.text=menuItems.qty
            detailsSmallNoPro.text=menuItems.details
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_square_onload)
                .error(R.drawable.seekr_word_square_onload)
            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenameSmallNoPro)

            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }

    /**
     * Medium row with the promo label, for code 9. Every lookup uses the small promo layout's ids,
     * including menuItemSmall and detailsSmall, so layoutrecyclermenumedium must define them all.
     */
    class menuItemViewHolderMedium(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * The lookups run once per holder when it is created. bind only sets text, image and
         * listeners on these cached views.
         */
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemSmall)
        val foodpro1=itemView.findViewById<TextView>(R.id.foodPromo)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddSmallPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinSmall)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtySmallPro)
        val detailsSmall=itemView.findViewById<TextView>(R.id.detailsSmall)
        val imagenameSmallPro=itemView.findViewById<ImageView>(R.id.imagenameSmallPro)

        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            price1.text="${format.format(menuItems.price.toDouble())}"+" php"
            qty_nopro.text=menuItems.qty
            detailsSmall.text=menuItems.details
            foodpro1.text="${menuItems.foodPromo}% off"
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_square_onload)
                .error(R.drawable.seekr_word_square_onload)
            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenameSmallPro)

            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }
    /////end of medium
    class menuItemNoProViewHolderBig(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Big-picture row without the promo label, for code 6. Its image ids are its own, unlike
         * the medium rows.
         */
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemBigNoPro)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddBigNoPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinBigNoPro)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtyBigNoPro)
        val details=itemView.findViewById<TextView>(R.id.detailsBigNoPro)
        val imagenameBigNoPro=itemView.findViewById<ImageView>(R.id.imagenameBigNoPro)

        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            price1.text="${format.format(menuItems.price.toDouble())}" +" php"
            qty_nopro.text=menuItems.qty
            details.text=menuItems.details

            // Big rows use seekr_word_on_load as their placeholder, while small, medium and ad
            // rows use the square version.
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_on_load)
                .error(R.drawable.seekr_word_on_load)

            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenameBigNoPro)

            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }
    /**
     * Big-picture row with the promo label, for code 7. It is the last holder class and behaves
     * like the small promo row with its own ids and the big placeholder.
     */
    class menuItemViewHolderBig(itemView: View): RecyclerView.ViewHolder(itemView){
        val menuItem1=itemView.findViewById<TextView>(R.id.menuItemBig)
        val foodpro1=itemView.findViewById<TextView>(R.id.foodPromo)
        val price1=itemView.findViewById<TextView>(R.id.price)
        val btnAdd=itemView.findViewById<Button>(R.id.buttonAddBigPro)
        val btnMin=itemView.findViewById<Button>(R.id.buttonMinBigPro)
        val qty_nopro=itemView.findViewById<TextView>(R.id.qtyBig)
        val detailsBig=itemView.findViewById<TextView>(R.id.detailsBig)
        val imagenameBig=itemView.findViewById<ImageView>(R.id.imagenameBig)
        /**
         * Fills text first, then starts the image load, then sets the listeners. The view can be
         * tapped as soon as it is bound, even before the picture arrives.
         */
        fun bind(menuItems: MenuItems,action: onMenuAddItemClickListenter){
            val format= DecimalFormat("###,##0.00") // price converter in with commas
            menuItem1.text=menuItems.menuItem
            price1.text="${format.format(menuItems.price.toDouble())}" + " php"
            qty_nopro.text=menuItems.qty
            detailsBig.text=menuItems.details
            foodpro1.text="${menuItems.foodPromo}% off"
            val options= RequestOptions()
                .placeholder(R.drawable.seekr_word_on_load)
                .error(R.drawable.seekr_word_on_load)
            Glide.with(itemView.context).applyDefaultRequestOptions(options).load(menuItems.imageName).into(imagenameBig)
            // Both buttons pass the same item and position. Only the listener method called,
            // onMenuAddClick or onMenuMinClick, tells add from minus.
            btnAdd.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuAddClick(menuItems,adapterPosition)
                }
            })
            btnMin.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    action.onMenuMinClick(menuItems,adapterPosition)
                }
            })
        }
    }
}
