/*
 * Hosts a map bottom sheet that starts hidden. When showMarker fills it with a name, an address
 * and an optional phone, the sheet rises collapsed, with a peek height equal to its measured
 * height. A BottomSheetBehavior drives the sheet, and its callback forwards slide positions and
 * the hidden state to the replaceable callback property. The view must exist before showMarker or
 * collapse is called.
 */
package app.belredor.mapsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import app.support.formatDigitsWithSpaces
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BelreDorSheetFragment : Fragment() {

    private lateinit var behavior: BottomSheetBehavior<View>
    /**
     * Default listener that ignores events, so the sheet callback can always call callback without
     * a null check.
     */
    private val noOpCallback = object : SheetCallback {
        override fun onMoved(left: Int, top: Int, right: Int, bottom: Int) { /* NO-OP */
        }

        override fun onHidden() { /* NO-OP */
        }
    }

    var callback: SheetCallback = noOpCallback

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Reports the sheet's left, top and right edges, with the coordinator's height as
            // bottom, so bottom stays fixed while the sheet slides.
            callback.onMoved(
                bottomSheet.left,
                bottomSheet.top,
                bottomSheet.right,
                requireView().findViewById<CoordinatorLayout>(R.id.map_coordinator).height
            )
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Only the hidden state is forwarded, and onMoved runs before onHidden so the listener
            // gets the final position first.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                callback.onMoved(
                    bottomSheet.left,
                    bottomSheet.top,
                    bottomSheet.right,
                    requireView().findViewById<CoordinatorLayout>(R.id.map_coordinator).height
                )
                callback.onHidden()
            }
        }
    }

    // If the sheet is hidden, waits for the next layout pass, sets the peek height to the
    // sheet's full height and brings it up in the collapsed state.
    private fun hideAfterPreDraw() {
        // When the sheet is already showing, nothing is queued and the peek height keeps its
        // earlier value while the new text appears in place.
        if(behavior.state == BottomSheetBehavior.STATE_HIDDEN ) {
            requireView().findViewById<ConstraintLayout>(R.id.map_bottom_sheet).viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Removing the listener first makes this run once per showMarker call, and
                        // the height read here already reflects the new text and phone visibility.
                        requireView().findViewById<ConstraintLayout>(R.id.map_bottom_sheet).viewTreeObserver.removeOnPreDrawListener(this)
                        behavior.state = BottomSheetBehavior.STATE_HIDDEN
                        behavior.setPeekHeight(requireView().findViewById<ConstraintLayout>(R.id.map_bottom_sheet).height)
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        return true
                    }
                }
            )
        }
    }

    fun collapse() {
        // Hiding triggers onStateChanged, which reports the final position and then calls
        // onHidden.
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.pro_finder_map_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // behavior is lateinit, so calling collapse or showMarker before this point throws.
        behavior = BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.map_bottom_sheet))
        behavior.setBottomSheetCallback(sheetCallback)
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun showMarker(markerData: MarkerData) {
        requireView().findViewById<AppCompatTextView>(R.id.belreDorName).text = markerData.professional.name
        requireView().findViewById<AppCompatTextView>(R.id.belreDorAddress).text = markerData.professional.completeAddress()
        // An empty phone sets the row to GONE, so it takes no space in the height measured before
        // the sheet rises.
        if(markerData.professional.phone.length > 0) {
            requireView().findViewById<TextView>(R.id.belreDorPhone).text = getString(
                R.string.pro_finder_list_phone,
                markerData.professional.phone.formatDigitsWithSpaces()
            )
            requireView().findViewById<TextView>(R.id.belreDorPhone).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.belreDorPhone).visibility = View.GONE
        }
        hideAfterPreDraw()
    }

    override fun onDestroyView() {
        // Detaching the callback stops slide events from reaching requireView after the view is
        // gone.
        behavior.setBottomSheetCallback(null)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BelreDorSheetFragment = BelreDorSheetFragment()
    }

}
