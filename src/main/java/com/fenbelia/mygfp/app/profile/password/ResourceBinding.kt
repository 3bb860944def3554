package com.fenbelia.mygfp.app.profile.password

import app.biometric.BiometricCipher
import w2.t_2

/**
 * Declares an empty internal subclass of t_2, typed with BiometricCipher.
 */
internal class ResourceBinding : t_2<BiometricCipher>()
