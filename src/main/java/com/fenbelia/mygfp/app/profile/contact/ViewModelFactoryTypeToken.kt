/*
 * Declares a subclass of t_2 whose type argument is ViewModelProvider.Factory.
 */
package com.fenbelia.mygfp.app.profile.contact

import androidx.lifecycle.ViewModelProvider
import w2.t_2

class ViewModelFactoryTypeToken : t_2<ViewModelProvider.Factory>()
