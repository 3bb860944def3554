/*
 * Declares a subclass of t_2 whose type argument is BiometricCipher.
 */
package com.fenbelia.mygfp.app.profile.contact

import app.biometric.BiometricCipher
import w2.t_2

class ServiceTypeToken : t_2<BiometricCipher>()
