/*
 * Models a reply that carries a single link string.
 */
package com.example.sol

data class LiveLinkResponse(
    val link: String
)
