/*
 * Login reply: a success flag and message, plus a name that may be null.
 */
package com.example.sol

data class LiveLoginResponse(
    val success: Boolean,
    val message: String,
    val name: String? = null
)
