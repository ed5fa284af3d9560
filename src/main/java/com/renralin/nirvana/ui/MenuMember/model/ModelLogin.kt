package com.renralin.nirvana.ui.MenuMember.model

// login
data class ModelLogin(
    val jwt: String,
    val message: String,
    val name: String,
    val status: String,
    val user_id: String,
    val policy_content: String,
    val policy_accept: String,
    val user_type: List<UserType>
)
