// Stands in for the kotlinx.android.synthetic properties of layout activity_orders_searchitem.
package kotlinx.android.synthetic.main.activity_orders_searchitem

val android.app.Activity.svOrderSearch: android.widget.SearchView get() = findViewById(ph.ralrebex.seekruser.R.id.svOrderSearch)
val android.app.Activity.searchrecycler2: androidx.recyclerview.widget.RecyclerView get() = findViewById(ph.ralrebex.seekruser.R.id.searchrecycler2)
