/*
 * Carries a success flag and message, plus a name and username that may be null.
 */
package com.example.sol

data class CourseLoginResponse(val success: Boolean, val message: String, val name: String?, val username: String?)
