package com.fenbelia.mygfp.app.profile.password

import ru.terrakok.cicerone.Router
import w2.t_2

/**
 * Declares a second empty internal t_2 subclass, also typed with Router.
 */
internal class RouterKey : t_2<Router>()
