package usecase

/**
 * A use case a view model holds; disconnect() ends the user's session.
 */
interface BaseUseCase {

    fun disconnect()
}
