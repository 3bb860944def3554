package base

import com.fenbelia.mygfp.data.error.ApiErrorOperator
import com.google.gson.Gson

/**
 * Base of the remote repositories: apiError() lifts a Single of Response into a Single of Optional
 * body, or into the error the answer maps to.
 */
open class BaseRepository(private val gson: Gson) {

    fun <T : Any> apiError(): ApiErrorOperator<T> = ApiErrorOperator(gson)
}
