/*
 * Shows a sticky free-pass banner, inflated from freepass_sticky into this layout, with
 * configuration injected at construction. showIfEligible shows it only when the network is
 * available, the feed is active and a feed label exists. It also wires up the close button and the
 * activate button. Activation sends a local broadcast that asks for a browser page built from the
 * feed label, then hides the banner.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.HttpClient
import com.ralsavia.reader.view.PPButton
import javax.inject.Inject

class FreePassSticky @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val title = "Freepass"

    @Inject
    lateinit var configuration: AppConfiguration

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.freepass_sticky, this, true)

        // configuration is lateinit, so injection must finish before showIfEligible or
        // openActivationPage reads it.
        ComponentInjector.inject(this)
    }

    /**
     * When a check fails, visibility is left untouched, so the banner keeps whatever state the
     * layout or an earlier call gave it.
     */
    fun showIfEligible() {

        if (!HttpClient().isNetworkAvailable(context)) {
            return
        }

        if (configuration.isFeedActive()) {
            if (configuration.getFeedLabel() != null) {
                visibility = VISIBLE
                findViewById<ColoredImageView>(R.id.close_btn).setOnClickListener {
                    hide()
                }
                findViewById<PPButton>(R.id.activate_now_btn).setOnClickListener {
                    openActivationPage()
                    hide()
                }
            }
        }
    }

    fun hide() {
        visibility = GONE
    }

    private fun openActivationPage() {
        // Appends the fixed title to the label; a label L becomes "L&pptitle=Freepass".
        val url = configuration.getFeedLabel() + "&pptitle=" + title

        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", url)
        intent.putExtra("ppbt", "header")
        intent.putExtra(
            "BrowserUrlBroadcastReceiver.localData",
            OpenBrowserLocalParams("web_template_prefs", "generic")
        )
        // LocalBroadcastManager delivers only to receivers registered in this app's process, under
        // the action string set above.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
