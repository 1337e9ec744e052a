package com.ralsavia.reader.panel;

import androidx.fragment.app.Fragment;

/**
 * A panel shown over a reader or a home: it is started while it is on screen and focused
 * while the user works in it.
 */
public abstract class PanelFragment extends Fragment {

    private boolean started;
    private boolean focused;

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * Called when the user leaves the panel (back).
     *
     * @return true if the panel used the back itself and must stay, false if it may go
     */
    public abstract boolean canUnload();
}
