/*
 * Holds one material entry with an id, a name and a link.
 */
package com.example.sol

data class MaterialItem(
    val id: Int,
    val material_name: String,
    val material_link: String
)
