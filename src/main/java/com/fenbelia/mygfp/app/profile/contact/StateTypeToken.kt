/*
 * Declares a subclass of t_2 whose type argument is UserUseCase.
 */
package com.fenbelia.mygfp.app.profile.contact

import app.user.UserUseCase
import w2.t_2

class StateTypeToken : t_2<UserUseCase>()
