package app.base

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.Router

/* TabRouterHolder class that is used to store Router instances created for tabs.
 Each of the tabs has its own Router.
 Map is used here to store with key as containerTag and a corresponding RouterContainer instance.
 */
class TabRouterHolder constructor() {

    private val routers: HashMap<String, Cicerone<Router>> = HashMap()

    /**
     * Creates a container on the first request for a tag, then returns that same instance for
     * every later request.
     */
    fun getTabRouter(containerTag: String): Cicerone<Router> {
        if (!routers.containsKey(containerTag)) {
            routers[containerTag] = Cicerone.create()
        }
        // The !! cannot throw because an absent key was inserted just above.
        return routers[containerTag]!!
    }
}
