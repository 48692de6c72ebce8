/*
 * Carries a latest version string, an update message and an APK link.
 */
package com.example.sol

data class VersionResponse(
    val latest_version: String,
    val up_msg: String,
    val apk_url: String
)
