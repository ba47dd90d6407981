/*
 * Holds one order's display fields as mutable strings, filled in by DatasourceMyOrders.
 */
package ph.ralrebex.seekruser.model

class MyOrders(var storeName: String, var amount: String, var orderDate: String,
               var status: String, var cart_id: String, var payment_status:String,
               var order_status: String, var pay_source: String){
}
