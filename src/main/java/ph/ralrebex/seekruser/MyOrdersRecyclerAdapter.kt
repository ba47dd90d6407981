/*
 * Binds a list of MyOrders to RecyclerView rows and reports taps to an onOrderClickListenter.
 * getItemViewType picks a view type, onCreateViewHolder maps it to one of three holder classes
 * with their own layouts, and onBindViewHolder checks the holder's type again before calling its
 * bind. Each bind fills the text fields from one order and sets a click handler that passes the
 * order and its current position back to the listener. submitMyOrders replaces the whole list.
 */
package ph.ralrebex.seekruser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import java.util.ArrayList
import ph.ralrebex.seekruser.model.MyOrders

/**
 * items starts empty by default; clickListenter2 receives row taps from all three holder kinds.
 */
class MyOrdersRecyclerAdapter(
    var items: List<MyOrders> = ArrayList(),
    var clickListenter2: onOrderClickListenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 uses the monitoring layout, 1 uses the delivered layout, and any other value
        // uses the cancelled layout.
        return when (viewType) {
            0 -> {
                myOrdersViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_myorders_monitoring, parent, false)
                )
            }

            1 -> {
                myOrdersViewHolderDelivered(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_myorders_delivered, parent, false)
                )
            }

            else -> {
                myOrdersViewHolderCancelled(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_myorders_cancelled, parent, false)
                )
            }
        }
    }

    /**
     * Replaces the list reference only and calls no notify method, so rows are redrawn only when
     * the adapter is next attached or laid out.
     */
    fun submitMyOrders(items: List<MyOrders>) {
        this.items = items

    }

    override fun getItemCount(): Int {
        items.size
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The is checks make sure a holder is bound only by its own class's bind. A view type
        // other than 0, 1 or 2 binds nothing.
        when (holder.itemViewType) {
            0 -> {
                if (holder is myOrdersViewHolder) holder.bind(items.get(position), this.clickListenter2)
            }
            1 -> {
                if (holder is myOrdersViewHolderDelivered) holder.bind(items.get(position), this.clickListenter2)
            }
            2 -> {
                if (holder is myOrdersViewHolderCancelled) holder.bind(items.get(position), this.clickListenter2)
            }
        }


    }

    /**
     * Returns 0 for every position, so each row uses myOrdersViewHolder and the monitoring layout,
     * whatever the order's status.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    class myOrdersViewHolder
    constructor(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val supplier: TextView = itemView.findViewById(R.id.supplier)
        val date: TextView = itemView.findViewById(R.id.date)
        val amount: TextView = itemView.findViewById(R.id.amount)
        val cart_id: TextView = itemView.findViewById(R.id.cart_id)
        val pay_stat: TextView = itemView.findViewById(R.id.pay_stat)
        val order_status: TextView = itemView.findViewById(R.id.order_stat)


        fun bind(myOrders: MyOrders, action: onOrderClickListenter) {

            val formatter = DecimalFormat("###,##0.00")

            val cart_idd = myOrders.cart_id.toString()

            supplier.text = myOrders.storeName
            date.text = myOrders.orderDate
            amount.text = formatter.format(myOrders.amount.toDouble())
            cart_id.text = "Order No: " + cart_idd
            // Joins the payment source and the payment status with one space; for example, "COD"
            // and "Paid" give "COD Paid".
            pay_stat.text = myOrders.pay_source + " " + myOrders.payment_status
            order_status.text = myOrders.order_status


            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it gives the
                // row's position at that moment. It can be RecyclerView.NO_POSITION while the row
                // is being removed or re-laid out.
                action.onItemClickMyOrders(myOrders, adapterPosition)
            }

        }
    }

    class myOrdersViewHolderDelivered
    constructor(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val supplierd: TextView = itemView.findViewById(R.id.supplierd)
        val dated: TextView = itemView.findViewById(R.id.dated)
        val amountd: TextView = itemView.findViewById(R.id.amountd)
        val cart_idd: TextView = itemView.findViewById(R.id.cart_id_del)


        fun bind(myOrders: MyOrders, action: onOrderClickListenter) {
            val cart_idds = myOrders.cart_id.toString()

            supplierd.text = myOrders.storeName
            dated.text = myOrders.orderDate
            // Unlike the monitoring row, this row shows the amount string exactly as received,
            // without two-decimal formatting.
            amountd.text = myOrders.amount
            cart_idd.text = "Order No: " + cart_idds

            itemView.setOnClickListener {
                action.onItemClickMyOrders(myOrders, adapterPosition)
            }

        }
    }

    class myOrdersViewHolderCancelled
    constructor(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val supplier: TextView = itemView.findViewById(R.id.supplierC)
        val date: TextView = itemView.findViewById(R.id.dateC)
        val amount: TextView = itemView.findViewById(R.id.amountC)
        val cart_idc: TextView = itemView.findViewById(R.id.cart_id_can)


        fun bind(myOrders: MyOrders, action: onOrderClickListenter) {

            val cart_idcn = myOrders.cart_id.toString()

            supplier.text = myOrders.storeName
            date.text = myOrders.orderDate
            // Shown exactly as received, as in the delivered row.
            amount.text = myOrders.amount
            cart_idc.text = "Order No: " + cart_idcn

            itemView.setOnClickListener {
                action.onItemClickMyOrders(myOrders, adapterPosition)
            }

        }
    }
}
