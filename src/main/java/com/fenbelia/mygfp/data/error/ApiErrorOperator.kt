/*
 * Converts a Retrofit Response into a value or a typed error, as a SingleOperator for Single.lift.
 * A successful response passes its body on wrapped in an Optional. Status 500 and above becomes
 * ServiceAvailabilityException. Other failures read the error body, reduce it to a lowercase
 * underscore-joined key and raise ApiException, whose getResId looks that key up as a string
 * resource. Errors arriving at upstream onError, such as network failures, are logged and wrapped
 * in ThrowableException.
 */
package com.fenbelia.mygfp.data.error

import app.support.stripDiacritics
import com.google.gson.Gson
import retrofit2.Response
import io.reactivex.SingleObserver
import io.reactivex.SingleOperator
import timber.log.Timber
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.disposables.Disposable

class ApiErrorOperator<T : Any>(private val gson: Gson) : SingleOperator<Optional<T>, Response<T>> {

    override fun apply(observer: SingleObserver<in Optional<T>>): SingleObserver<in Response<T>> {
        return object : SingleObserver<Response<T>> {
            override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

            override fun onSuccess(response: Response<T>) {
                if (response.isSuccessful) {
                    observer.onSuccess(Optional.of(response.body()))
                } else {
                    try {
                        // Server-side failures are reported as unavailability
                        if (response.code() >= 500) {
                            observer.onError(ServiceAvailabilityException())
                        } else {
                            // errorBody() can be null, which leaves the wrapper null; string()
                            // consumes the body, so it cannot be read a second time.
                            val apiErrorWrapper = response.errorBody()?.let {
                                val errorBody = it.string()
                                Timber.d("ErrorBody = $errorBody")
                                // Example: "[E12] Invalid Code!" becomes "xxx Invalid Code!", then
                                // after stripDiacritics and the filters "xxx invalid code", then
                                // "xxx_invalid_code"; the bracket match is greedy and spans to the
                                // last "] ".
                                val transformedErrorMessage = errorBody
                                        .replace("\\[.*] ".toRegex(), "xxx ")
                                        .stripDiacritics()
                                        .toLowerCase()
                                        .replace("[^A-Za-z0-9 ]".toRegex(), "")
                                        .replace("\\s+".toRegex(), " ")
                                        .trim()
                                        .replace(" ", "_")
                                Timber.d("ErrorBody transformed string = $transformedErrorMessage")
                                ApiErrorWrapper(ApiError(transformedErrorMessage, response.code()), response.code())
                            }

                            if (apiErrorWrapper != null) {
                                observer.onError(ApiException(apiErrorWrapper.copy(statusCode = response.code()), response))
                            } else {
                                observer.onError(ResponseException(response))
                            }
                        }
                    } catch (exception: Throwable) {
                        // Anything thrown while reading or transforming the body falls back to a
                        // plain ResponseException.
                        observer.onError(ResponseException(response))
                    }
                }
            }

            override fun onError(e: Throwable) {
                Timber.e(e)
                observer.onError(ThrowableException(ThrowableError(e)))
            }
        }
    }
}
