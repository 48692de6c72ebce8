/*
 * Describes one live class: its display name and three link parts.
 */
package com.example.sol

data class LiveClassItem(
    val video_name: String,
    val live_link: String,
    val live_link2: String,
    val live_link3: String
)
