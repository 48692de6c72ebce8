package com.example.sol

/**
 * Describes one model question by its id, name and link.
 */
data class mcqModelQuestionItem(
    val id: Int,
    val question_name: String,
    val question_link: String
)
