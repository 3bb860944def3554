/*
 * Three results of BiometricCipherImpl.state: unusable hardware or lock, no stored password, or
 * ready.
 */
package app.biometric

enum class KeyState {
    Unavalaible, Empty, Ready
}
