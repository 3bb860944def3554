package api

import app.user.DradeTiaApi

/**
 * Mutable holder for one DradeTiaApi; value stays null until assigned.
 */
class ValueHolder {
    var value: DradeTiaApi? = null
}
