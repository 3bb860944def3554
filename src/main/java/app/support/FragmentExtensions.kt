package app.support

import androidx.fragment.app.l_2
import com.fenbelia.mygfp.app.common.BaseFragment

/**
 * A null fragment is ignored; the receiver is returned so calls can chain.
 */
fun l_2.addFragment(fragment: BaseFragment?): l_2 {
    fragment?.let { g(it) }
    return this
}

fun l_2.removeFragment(fragment: BaseFragment?): l_2 {
    fragment?.let { l(it) }
    return this
}
