/*
 * Wraps a list of units, each a chapter name and an id.
 */
package com.example.sol

data class UnitsResponse(
    val units: List<UnitItem>
)
