/*
 * Holds one model question as parsed by Gson: its id, display name and link.
 */
package com.example.sol

data class ModelQuestionItem(
    val id: Int,
    val question_name: String,
    val question_link: String
)
