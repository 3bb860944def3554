/*
 * Receives the bottom sheet's edge positions and the moment it becomes hidden.
 */
package app.belredor.mapsheet

interface SheetCallback {
    fun onHidden()
    fun onMoved(left: Int, top: Int, right: Int, bottom: Int)
}
