package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler adapter whose pages are fragments: each page is a container view that gets the
 * fragment of its position while it is attached to the window. The fragment state is kept
 * when a page is recycled.
 */
public abstract class RecyclerPagerFactory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    public RecyclerPagerFactory(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Creates the fragment shown at the position, restoring the given state if any.
     */
    public abstract Fragment createFragment(int position, Fragment.SavedState savedState);

    /**
     * Called once the fragment of a position has been added to its page.
     */
    public abstract void onFragmentAttached(int position, Fragment fragment);

    /**
     * Creates a page that hosts a fragment.
     */
    public EmptyHolder createItemViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new EmptyHolder(container, true);
    }

    /**
     * Wraps a view that hosts no fragment (a progress row, for example).
     */
    public EmptyHolder createEmptyHolder(View view) {
        return new EmptyHolder(view, false);
    }

    public void bindItem(EmptyHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EmptyHolder) holder, position);
    }

    private String tagFor(EmptyHolder holder) {
        return "RecyclerPagerFactory:" + holder.itemView.getId();
    }

    /**
     * A page of the adapter.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {

        private final boolean hostsFragment;
        private int shownPosition = RecyclerView.NO_POSITION;

        public EmptyHolder(View itemView, boolean hostsFragment) {
            super(itemView);
            this.hostsFragment = hostsFragment;
            itemView.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            int position = getAdapterPosition();
            if (!hostsFragment || position == RecyclerView.NO_POSITION || fragmentManager.isStateSaved()) {
                return;
            }
            Fragment fragment = createFragment(position, savedStates.get(position));
            if (fragment == null) {
                return;
            }
            fragmentManager.beginTransaction()
                    .replace(itemView.getId(), fragment, tagFor(this))
                    .commitNowAllowingStateLoss();
            shownPosition = position;
            onFragmentAttached(position, fragment);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            Fragment fragment = fragmentManager.findFragmentByTag(tagFor(this));
            if (fragment == null || fragmentManager.isStateSaved()) {
                return;
            }
            if (shownPosition != RecyclerView.NO_POSITION && fragment.isAdded()) {
                savedStates.put(shownPosition, fragmentManager.saveFragmentInstanceState(fragment));
            }
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            shownPosition = RecyclerView.NO_POSITION;
        }
    }
}
