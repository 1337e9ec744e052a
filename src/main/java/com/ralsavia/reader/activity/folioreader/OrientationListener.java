package com.ralsavia.reader.activity.folioreader;

/**
 * Told the position a full screen video stopped at, when the video player closes
 * (see {@link PPFolioVideoPlayerActivity} and ReaderHost.setCurrentPage).
 */
public interface OrientationListener {

    void onOrientationChanged(int position);
}
