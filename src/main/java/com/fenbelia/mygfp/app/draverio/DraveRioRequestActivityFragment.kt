/*
 * Shows the fragment_medical_support_request layout as the fragment's whole content, with no state
 * or behavior of its own.
 */
package com.fenbelia.mygfp.app.draverio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenbelia.mygfp.R

class DraveRioRequestActivityFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the inflated view to the container up to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_medical_support_request, container, false)
    }

}
