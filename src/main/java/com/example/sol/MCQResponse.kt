/*
 * Wraps a nullable MCQ item list, left null when absent.
 */
package com.example.sol

data class MCQResponse(
    val mcqs: List<MCQItem>?,
)
