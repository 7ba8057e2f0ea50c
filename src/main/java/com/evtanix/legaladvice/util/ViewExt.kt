package com.evtanix.legaladvice.util

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes

/*
 * Kotlin forms of the ViewUtils and ClickUtils helpers: Kotlin files import these as extensions.
 */

fun getDrawable(@DrawableRes id: Int): Drawable? = ViewUtils.getDrawable(id)

/** Not blank and not the text "null". */
fun String.isValidText(): Boolean = ViewUtils.isValidText(this)

/** Not empty and not the text "null". */
fun String.isNonEmpty(): Boolean = ViewUtils.isNonEmpty(this)

/** A click listener that drops taps inside the default interval. */
fun View.setOnSafeClick(action: (View) -> Unit) = ClickUtils.setOnSafeClick(this, action)

fun View.safeClickFlow(action: (View) -> Unit) = ClickUtils.setOnSafeClick(this, action)

fun View.setOnClickAction(action: (View) -> Unit) = ClickUtils.setOnSafeClick(this, action)
