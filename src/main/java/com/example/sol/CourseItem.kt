/*
 * Gson model for one course: its numeric id and display name.
 */
package com.example.sol

data class CourseItem(
    val id: Int,
    val course_name: String
)
