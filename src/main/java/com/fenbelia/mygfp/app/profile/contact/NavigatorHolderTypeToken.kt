/*
 * Declares a subclass of t_2 whose type argument is NavigatorHolder.
 */
package com.fenbelia.mygfp.app.profile.contact

import ru.terrakok.cicerone.NavigatorHolder
import w2.t_2

class NavigatorHolderTypeToken : t_2<NavigatorHolder>()
