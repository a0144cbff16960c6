/*
 * Starts the activity of type T from this activity with a plain Intent.
 */
package com.dalneno.guessprice.utils.common

import android.app.Activity
import android.content.Intent

private inline fun <reified T : Activity> Activity.newIntent() {
    val intent = Intent(this, T::class.java)
    startActivity(intent)
}
