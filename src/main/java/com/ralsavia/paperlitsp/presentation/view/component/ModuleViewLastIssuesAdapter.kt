/*
 * Adapts a list of issues to rows inflated from the template 6 element layout. The constructor
 * copies the given issues into the adapter's own list, and setIssues later replaces the whole list
 * and refreshes every row. Each bind writes the subtitle, folder and UTC publish date at once. It
 * then launches a main-thread coroutine that loads the cover, chooses between a plain cover and a
 * tappable preview, and binds the price view.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.navigation.AppNavigator
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ModuleViewLastIssuesAdapter(
    private val activity: FragmentActivity,
    issues: List<IssueModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Inject
    lateinit var navigator: AppNavigator

    private val issues = arrayListOf<IssueModel>()

    init {
        // Injection must run before any bind, because navigator is lateinit and is read inside
        // click listeners.
        ComponentInjector.inject(this)
        this.issues.addAll(issues)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        inflateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindViewHolder(holder as LastIssueViewHolder, position)
    }

    override fun getItemCount() = issues.size

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): LastIssueViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.last_issue_list_element_template_6, parent, false)
        return LastIssueViewHolder(itemView)
    }

    fun bindViewHolder(holder: LastIssueViewHolder, position: Int) {
        val issue = issues[position]

        holder.issueNameView.text = issue.subtitle
        holder.publicationNameView.text = issue.folder

        // The pattern gives a two-digit day, the full month name in the default locale and a
        // four-digit year. Formatting in UTC keeps the shown day from shifting with the device
        // time zone.
        val simpleDateFormat = SimpleDateFormat("dd MMMM yyyy")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        holder.dateView.text = simpleDateFormat.format(issue.publishDate)

        CoroutineScope(Dispatchers.Main).launch {
            val imageUri = issue.getCoverUri()
            // Downloaded issues, and issues without variants, show no preview icon and use opacity
            // argument 0. All other issues show the icon, use opacity 63 and open a preview on
            // tap.
            if (issue.state.isDownloaded || !issue.hasVariants()) {
                holder.previewIcon.visibility = View.GONE
                holder.coverImage.setImageUriWithOpacity(imageUri, 0)
                // Holders are recycled, so clearing the listener stops a row from keeping a
                // preview click left by an earlier binding.
                holder.coverImage.setOnClickListener(null)
            } else {
                holder.previewIcon.visibility = View.VISIBLE
                holder.coverImage.setImageUriWithOpacity(imageUri, 63)
                holder.coverImage.setOnClickListener {
                    navigator.openIssuePreview(issue, activity)
                }
            }

            holder.priceView.bindActivityAndIssue(activity, issue)
        }
    }

    fun setIssues(issueCollection: MutableList<IssueModel>) {
        this.issues.clear()
        this.issues.addAll(issueCollection)
        // The list is replaced wholesale, so every row is rebound.
        notifyDataSetChanged()
    }

    class LastIssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: CachedApiUrlImageView = itemView.findViewById(R.id.issue_list_element_cover_image)
        val previewIcon: ImageView = itemView.findViewById(R.id.preview_icon)
        val issueNameView: PPTextView = itemView.findViewById(R.id.issue_list_issue_name)
        val publicationNameView: PPTextView = itemView.findViewById(R.id.issue_list_publication_name)
        val dateView: PPTextView = itemView.findViewById(R.id.issue_list_element_date)
        val priceView: AutoProductPriceTextView = itemView.findViewById(R.id.issue_list_element_price)
    }

}
