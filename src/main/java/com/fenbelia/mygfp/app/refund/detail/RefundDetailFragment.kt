/*
 * Shows the detail of one refund. newInstance packs the refund into the arguments bundle and
 * onCreate reads it back. onViewCreated sets up the toolbar, attaches a RefundDetailController to
 * the RecyclerView and gives it the refund with its sub-details. Back navigation, from the toolbar
 * or the system, exits through the parent fragment's router.
 */
package com.fenbelia.mygfp.app.refund.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.fenbelia.mygfp.data.model.refund.RefundDetailVO
import androidx.core.content.ContextCompat

class RefundDetailFragment : BaseFragment(), BackPressListener {

    private lateinit var refundDetail: RefundDetail

    companion object RefundDetailFactory {

        private const val EXTRA_DATA = "extra-data"

        /**
         * Create the fragment through this method. onCreate expects the refund under EXTRA_DATA,
         * and the !! throws if a bundle lacks it.
         */
        fun newInstance(name: String, refundDetail: RefundDetail): RefundDetailFragment {
            val fragment = RefundDetailFragment()

            val bundle = Bundle()
            bundle.putString(
                "extra_name",
                name
            )
            bundle.putParcelable(EXTRA_DATA, refundDetail)

            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var controller: RefundDetailController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            refundDetail = it.getParcelable(EXTRA_DATA)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_refund_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)

        toolbar.title = getString(R.string.refund_detail_title)
        context?.let {
            toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // A fresh controller is made each time the view is created, so a controller built for an
        // earlier view is not reused.
        controller = RefundDetailController()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewRefundDetail)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setHasFixedSize(true)
        recyclerView.setAdapter(controller.adapter)

        // The refund and its sub-detail list are passed separately: the controller builds the
        // summary row from the first and one row per entry from the second.
        val data = RefundDetailVO(refundDetail,refundDetail.refundsDetail)
        controller.data = data
        // Models are built only on requestModelBuild, so the fields must be set before it; loading
        // set to false keeps the loading row out.
        controller.loading = false
        controller.requestModelBuild()

    }

    /**
     * Returning true marks the back press as handled here.
     */
    override fun onBackPressed(): Boolean {
        (parentFragment as RouterProvider).router.exit()
        return true
    }

}
