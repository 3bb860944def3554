package com.fenbelia.mygfp.app.profile.password

import ru.terrakok.cicerone.Router
import w2.t_2

/**
 * Declares an empty internal subclass of t_2, typed with Router.
 */
internal class RouterBinding : t_2<Router>()
