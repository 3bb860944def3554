package com.fenbelia.mygfp.app.profile.password

import editpassword.EditPasswordViewModelFactory
import w2.t_2

/**
 * Declares an empty internal subclass of t_2, typed with EditPasswordViewModelFactory.
 */
internal class ViewModelBinding : t_2<EditPasswordViewModelFactory>()
