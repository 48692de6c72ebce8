/*
 * Login reply from the server; username and name may be null.
 */
package com.example.sol

data class LoginResponse(
    val success: Boolean,
    val message: String,
    val username: String?,
    val name: String?
)
