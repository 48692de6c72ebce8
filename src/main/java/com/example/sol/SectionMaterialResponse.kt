/*
 * Holds the section-materials reply. The links may be null, and error defaults to null.
 */
package com.example.sol

data class SectionMaterialResponse(
    val success: Boolean,
    val section_name: String?,
    val study_link: String?,
    val video_link: String?,
    val error: String? = null
)
