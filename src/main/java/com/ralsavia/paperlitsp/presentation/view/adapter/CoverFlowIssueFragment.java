/*
 * Shows one issue cover inside a cover-flow page. newInstance stores the layout id and cover
 * address in the arguments bundle, and onCreate reads them back. onCreateView inflates that
 * layout, binds the optional image view and hands it the parsed address. onDestroy releases the
 * bindings made in onCreateView.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;

public class CoverFlowIssueFragment extends Fragment {

    private Unbinder unbinder;
    private int layoutId;
    private String links;

    /**
     * This binding is optional, so the field stays null when the inflated layout has no view with
     * this id.
     */
    @BindView(R.id.issue_list_element_cover_image)
    @Nullable
    CachedApiUrlImageView imageView;

    public static CoverFlowIssueFragment newInstance(int layoutId, String links) {

        CoverFlowIssueFragment fragment = new CoverFlowIssueFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_LAYOUT", layoutId);
        args.putString("EXTRA_LINKS", links);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, layoutId stays 0 and links stays null.
        if (arguments != null) {
            this.layoutId = arguments.getInt("EXTRA_LAYOUT");
            this.links = arguments.getString("EXTRA_LINKS");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(layoutId, container, false);
        // This must run before bindCoverImage, which reads the field it fills.
        unbinder = ButterKnife.bind(this, view);
        bindCoverImage();

        return view;
    }

    private void bindCoverImage() {

        // Skips layouts that lack the cover view, since the optional binding leaves the field
        // null.
        if (imageView != null) {
            imageView.setImageURI(Uri.parse(links));
        }
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
