package com.fenbelia.mygfp.app.registration.validation.id

import com.fenbelia.mygfp.app.common.ViewInput

/**
* The external input interface for the [RegistrationIdViewModel]. This is backed by the
* view model itself - it does not do actual work, it acts like an interface.
*/
interface RegistrationIdViewModelInput : ViewInput
