/*
 * Holds one course section as parsed by Gson: its id and name.
 */
package com.example.sol

data class SectionItem(
    val id: Int,
    val course_section_name: String
)
