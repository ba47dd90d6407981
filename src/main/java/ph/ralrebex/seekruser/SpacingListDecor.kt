/*
 * Three RecyclerView item decorations add the same fixed pixel gap to every row and differ only in
 * the side: above, below, or both. Each sets only its own sides of outRect and leaves the others
 * as RecyclerView passed them in.
 */
package ph.ralrebex.seekruser

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between list rows, in pixels: above each row, below each row, or both.
 */
class TopSpacingListDecor(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With top only, the first row also gets the gap above it, and the last row gets none
        // below.
        outRect.top = padding
    }
}

class MenuSpacingListDecor(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = padding
    }
}

class TopBotSpacingListDecor(private val padding: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = padding
        // Because both sides are set, adjacent rows end up 2 × padding apart, e.g. 16 px for
        // padding 8.
        outRect.bottom = padding
    }
}
