/*
 * Pairs a unit's chapter name with its numeric id.
 */
package com.example.sol

data class UnitItem(
    val chapter_name: String,
    val id: Int
)
