// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
// AdsController and the banner call. Loads answer on the main thread and always succeed.
package com.google.android.gms.ads

import android.content.Context
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError

class LoadAdError : AdError()

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

class AdSize private constructor() {
    companion object {
        val BANNER = AdSize()
    }
}

/** A plain bar that shows its unit id once an ad is loaded. */
class AdView(context: Context) : TextView(context) {
    var adUnitId: String = ""

    fun setAdSize(size: AdSize) {}

    /**
     * Only shows adUnitId as text, where the real SDK fetches an ad over the network.
     */
    fun loadAd(request: AdRequest) {
        text = adUnitId
    }
}
