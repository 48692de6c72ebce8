package com.example.sol

/**
 * Holds a login result: a success flag, a message, and an optional name and username.
 */
data class mcqLoginResponse(
    val success: Boolean,
    val message: String,
    val name: String? = null,
    val username: String? = null
)
