package com.fenbelia.mygfp.app.profile

import app.biometric.KeyState
import com.fenbelia.mygfp.app.common.ViewOutput
import io.reactivex.subjects.BehaviorSubject

/**
 * Views implementing this supply their KeyState through observeState.
 */
interface ProfileStateProvider : ViewOutput {
    fun observeState(): BehaviorSubject<KeyState>

    /**
     * The name the insured screen reads the state by.
     */
    fun fingerprintState(): BehaviorSubject<KeyState> = observeState()
}
