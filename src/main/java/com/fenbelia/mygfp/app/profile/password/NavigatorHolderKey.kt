/*
 * Declares an empty internal subclass of t_2, typed with NavigatorHolder.
 */
package com.fenbelia.mygfp.app.profile.password

import ru.terrakok.cicerone.NavigatorHolder
import w2.t_2

internal class NavigatorHolderKey : t_2<NavigatorHolder>()
