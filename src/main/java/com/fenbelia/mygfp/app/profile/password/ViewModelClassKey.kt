package com.fenbelia.mygfp.app.profile.password

import androidx.lifecycle.v_2
import w2.t_2

/**
 * Declares an empty internal subclass of t_2, typed with v_2.b_2.
 */
internal class ViewModelClassKey : t_2<v_2.b_2>()
