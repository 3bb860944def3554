/*
 * Declares a subclass of t_2 whose type argument is Cicerone's Router.
 */
package com.fenbelia.mygfp.app.profile.contact

import ru.terrakok.cicerone.Router
import w2.t_2

class RouterLocalTypeToken : t_2<Router>()
