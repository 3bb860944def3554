/*
 * Exposes a navigation Router to whatever implements this contract.
 */
package com.fenbelia.mygfp.app.common

import ru.terrakok.cicerone.Router

interface RouterProvider {
    val router: Router
}
