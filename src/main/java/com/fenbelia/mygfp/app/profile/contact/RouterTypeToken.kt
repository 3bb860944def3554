/*
 * Declares a subclass of t_2 whose type argument is Router, the same as RouterLocalTypeToken.
 */
package com.fenbelia.mygfp.app.profile.contact

import ru.terrakok.cicerone.Router
import w2.t_2

class RouterTypeToken : t_2<Router>()
