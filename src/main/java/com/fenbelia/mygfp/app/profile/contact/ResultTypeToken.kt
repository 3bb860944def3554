/*
 * Declares a subclass of t_2 whose type argument is EmailValidator.
 */
package com.fenbelia.mygfp.app.profile.contact

import app.support.EmailValidator
import w2.t_2

class ResultTypeToken : t_2<EmailValidator>()
