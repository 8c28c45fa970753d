// Stand-in for the consent SDK (User Messaging Platform), which no registry here serves: the
// privacy options form shows nothing and calls its listener back as dismissed without an error.
package com.google.android.ump

import android.app.Activity

class FormError

object ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}

object UserMessagingPlatform {
    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        // Unlike the SDK, shows no form and dismisses at once.
        listener.onConsentFormDismissed(null)
    }
}
