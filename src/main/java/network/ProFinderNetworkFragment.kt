/*
 * Shows a partner network's web page inside the pro finder tab, under a toolbar with a fixed
 * title, a back arrow and the network's icon as its logo. The network reaches the fragment in the
 * arguments bundle built by newInstance and is read back in onViewCreated. Without it the toolbar
 * has no logo and nothing loads. Both the toolbar arrow and onBackPressed leave through the parent
 * fragment's router.
 */
package network

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.belredor.network.BelreDorNetworkVo
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider

/**
 * Shows a partner network's page, with its logo in the toolbar, inside the pro finder tab.
 */
class ProFinderNetworkFragment : Fragment(), BackPressListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_pro_finder_network, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the arguments lack the entry; each use below is guarded, so the screen still
        // opens, only empty.
        val vo = arguments?.getParcelable<BelreDorNetworkVo>(EXTRA_DATA)
        view.findViewById<Toolbar>(R.id.toolbar).run {
            title = getString(R.string.pro_finder_network_title)
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
            // The network's icon is used as a drawable resource id.
            vo?.let { logo = ContextCompat.getDrawable(context, it.icon) }
            setNavigationOnClickListener { onBackPressed() }
        }
        view.findViewById<WebView>(R.id.pro_finder_network_webview).run {
            // Links open in this view rather than in a browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // A network with a null url leaves the page blank.
            vo?.url?.let { loadUrl(it) }
        }
    }

    /**
     * Back closes this screen through the tab's router.
     */
    override fun onBackPressed(): Boolean {
        (parentFragment as RouterProvider).router.exit()
        return true
    }

    companion object {
        private const val EXTRA_DATA = "extra-data"

        /**
         * Both values go into the arguments bundle, which Android restores when it recreates the
         * fragment, so the network survives such a rebuild.
         */
        fun newInstance(name: String, vo: BelreDorNetworkVo) = ProFinderNetworkFragment().apply {
            arguments = Bundle().apply {
                putString("extra_name", name)
                putParcelable(EXTRA_DATA, vo)
            }
        }
    }
}
