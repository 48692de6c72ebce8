/*
 * Bundles a username, a password and a course_id number into one immutable value.
 */
package com.example.sol

data class CourseLoginRequest(val username: String, val password: String, val course_id: Int)
