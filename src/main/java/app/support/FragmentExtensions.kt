/*
 * Chainable FragmentTransaction helpers that attach or detach a fragment, skip the call for null,
 * and return the same transaction.
 */
package app.support

import androidx.fragment.app.FragmentTransaction
import com.fenbelia.mygfp.app.common.BaseFragment

fun FragmentTransaction.addFragment(fragment: BaseFragment?): FragmentTransaction {
    fragment?.let { attach(it) }
    return this
}

fun FragmentTransaction.removeFragment(fragment: BaseFragment?): FragmentTransaction {
    fragment?.let { detach(it) }
    return this
}
