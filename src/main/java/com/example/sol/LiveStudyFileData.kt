/*
 * Data record for one uploaded file; Gson fills each field from the JSON key of the same name.
 */
package com.example.sol

data class LiveStudyFileData(
    val id: Int,
    val file_name: String,
    val file_path: String,
    val uploaded_at: String
)
