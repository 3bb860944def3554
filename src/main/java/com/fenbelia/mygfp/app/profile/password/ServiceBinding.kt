package com.fenbelia.mygfp.app.profile.password

import app.user.UserUseCase
import w2.t_2

/**
 * Declares an empty internal subclass of t_2, typed with UserUseCase.
 */
internal class ServiceBinding : t_2<UserUseCase>()
