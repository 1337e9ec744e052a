/*
 * Base for a screen module that inflates the given layout into itself and finds a progress bar and
 * a content group in it. A caller passes an activity and data to load, which stores them and has
 * the subclass populate the views. The module then ends in show or hide, and both report its type
 * to the loading listener.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.ralsavia.paperlitsp.R

/**
 * The layout must contain a ViewGroup with id module_content, or init throws; the progress bar may
 * be missing.
 */
abstract class ModuleView<Data>(
    @LayoutRes layoutId: Int,
    context: Context, attrs: AttributeSet?, defStyle: Int
) : LinearLayout(context, attrs, defStyle) {

    enum class ModuleType {
        SSO_MODULE,
        FEATURED_ARTICLE_MODULE,
        LAST_ISSUE_MODULE,
        BEST_INTERVIEW_MODULE
    }

    interface OnLoadingListener {
        fun onLoadingFinished(moduleType: ModuleType)
    }

    protected var mData: Data? = null

    var mActivity: FragmentActivity? = null
    var loadingListener: OnLoadingListener? = null

    var progressBar: ProgressBar?
    var content: ViewGroup

    protected abstract fun populate()

    protected abstract fun getModuleType(): ModuleType

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            // Attaching to this view makes the inflated views its children, so the findViewById
            // calls below can reach them.
            inflate(layoutId, this@ModuleView, true)
        }
        progressBar = findViewById(R.id.module_progress_bar)
        content = findViewById(R.id.module_content)
    }

    fun hide() {
        visibility = View.GONE
        // A hidden module still reports that it has finished, just as show does.
        loadingListener?.onLoadingFinished(getModuleType())
    }

    fun show() {
        progressBar?.visibility = View.GONE
        content.visibility = View.VISIBLE
        loadingListener?.onLoadingFinished(getModuleType())
    }

    fun load(activity: FragmentActivity?, data: Data?) {
        // Both values are stored before populate, which reads them; either may be null.
        this.mData = data
        this.mActivity = activity
        populate()
    }

}
