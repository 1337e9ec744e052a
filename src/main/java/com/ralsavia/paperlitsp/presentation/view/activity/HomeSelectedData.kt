/*
 * Captures the home screen's tab index, page position, selected ids, header title, view mode and
 * label list from a PPNativeHomeActivity so they can travel through a Parcel and be pushed back
 * with restoreTo. writeToParcel and the Parcel constructor must keep the same field order (int,
 * int, string, serializable, int array, string list), or every later read gets the wrong data.
 */
package com.ralsavia.paperlitsp.presentation.view.activity

import android.os.Parcel
import android.os.Parcelable
import com.ralsavia.paperlitsp.presentation.view.activity.HostActivityCallbacks.ViewMode as TabType

class HomeSelectedData(
    private var tabIndex: Int,
    private var pageIndex: Int,
    private var itemIds: IntArray?,
    private var title: String?,
    private var tabType: TabType,
    private var labels: List<String>?
) : Parcelable {

    constructor(activity: PPNativeHomeActivity) : this(
        activity.currentPublicationId,
        activity.currentPosition,
        activity.selectedIds,
        activity.headerTitle,
        activity.viewMode,
        activity.publicationIds
    )

    /**
     * The two lists are written last, after tabType, so null goes to the primary constructor here
     * and the body reads them only after the earlier fields are consumed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        null,
        parcel.readString(),
        parcel.readSerializable() as TabType,
        null
    ) {
        this.itemIds = parcel.createIntArray()
        this.labels = arrayListOf<String>().apply {
            parcel.readStringList(this)
        }
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tabIndex)
        dest.writeInt(pageIndex)
        dest.writeString(title)
        dest.writeSerializable(tabType)
        dest.writeIntArray(itemIds)
        dest.writeStringList(labels)
    }

    override fun describeContents(): Int {

        return 0
    }

    /**
     * Position, selection, title and labels go through setter methods, while the tab index and
     * view mode are assigned as properties directly.
     */
    fun restoreTo(activity: PPNativeHomeActivity) {
        activity.currentPublicationId = tabIndex
        activity.setPendingPosition(pageIndex)
        activity.setPendingSelection(itemIds)
        activity.setPendingTitle(title)
        activity.viewMode = tabType
        activity.setFilterList(labels)
    }

    companion object CREATOR : Parcelable.Creator<HomeSelectedData> {
        override fun createFromParcel(parcel: Parcel): HomeSelectedData {
            return HomeSelectedData(parcel)
        }

        override fun newArray(size: Int): Array<HomeSelectedData?> {
            return arrayOfNulls(size)
        }
    }
}
