/*
 * Wraps a single nullable dialogue_id string, with @Keep preventing shrinkers from renaming it.
 */
package com.evtanix.legaladvice.bean

import androidx.annotation.Keep

@Keep
data class NewDialogueId(
    val dialogue_id: String?
)
