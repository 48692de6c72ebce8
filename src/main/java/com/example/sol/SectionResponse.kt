/*
 * Holds a course's list of sections together with a status string and the course id.
 */
package com.example.sol

data class SectionResponse(
    val status: String,
    val course_id: Int,
    val sections: List<SectionItem>
)
