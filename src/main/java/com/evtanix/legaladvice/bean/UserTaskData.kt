/*
 * Holds one task with its description, reward text and an integer status, all of which may be
 * null.
 */
package com.evtanix.legaladvice.bean

data class UserTaskData(
    val task: String?,
    val task_desc: String?,
    val award_desc: String?,
    val status: Int?,
)
