/*
 * Server reply for live study materials: a success flag and the list of file records.
 */
package com.example.sol

data class LiveStudyMaterialResponse(
    val success: Boolean,
    val files: List<LiveStudyFileData>
)
