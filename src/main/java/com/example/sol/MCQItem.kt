/*
 * Pairs an MCQ's display name with its link; both are non-null strings.
 */
package com.example.sol

data class MCQItem(
    val mcq_name: String,
    val mcq_link: String
)
