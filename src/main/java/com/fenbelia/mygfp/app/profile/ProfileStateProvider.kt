package com.fenbelia.mygfp.app.profile

import app.biometric.KeyState
import com.fenbelia.mygfp.app.common.ViewOutput
import m6.a_2

/**
 * Views implementing this supply their KeyState through observeState.
 */
interface ProfileStateProvider : ViewOutput {
    fun observeState(): a_2<KeyState>
}
