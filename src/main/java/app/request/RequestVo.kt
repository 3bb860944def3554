/*
 * Immutable value that holds a screen name plus integer title and subtitle.
 */
package app.request

data class RequestVo(val screenName: String, val title: Int, val subTitle: Int)
