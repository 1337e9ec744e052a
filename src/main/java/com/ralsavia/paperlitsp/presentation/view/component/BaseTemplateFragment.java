/*
 * Serves as the base for full-screen overlay fragments that slide in from the right into a fixed
 * overlay container and slide out to the right when dismissed. Subclasses supply the layout, the
 * id of an optional back icon and the tag used when the fragment is shown. onCreateView inflates
 * the layout and makes both the back icon and the back key call dismiss. show places the fragment
 * in the overlay container, and dismiss removes it through the hosting activity's support fragment
 * manager.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitsp.R;

public abstract class BaseTemplateFragment extends Fragment {

  public abstract int getLayoutId();

  public abstract int getBackIconId();

  public abstract String getFragmentTag();

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(this.getLayoutId(), container, false);
    // findViewById returns null when the layout has no view with this id, so a subclass without a
    // back icon simply gets no click listener.
    ImageView backIcon = (ImageView)view.findViewById(this.getBackIconId());
    if (backIcon != null) {
      backIcon.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
        @Override public final void onClick(View v) {
          BaseTemplateFragment.this.dismiss();
        }
      }));
    }

    if (view != null) {
      // The root view must be focusable in touch mode and hold focus, or the key listener below
      // would not receive key events.
      view.setFocusableInTouchMode(true);
    }

    if (view != null) {
      view.requestFocus();
    }

    if (view != null) {
      view.setOnKeyListener((View.OnKeyListener)(new View.OnKeyListener() {
        @Override public final boolean onKey(View v, int keyCode, KeyEvent event) {
          boolean handled;
          // 4 is the back key
          if (keyCode == 4) {
            BaseTemplateFragment.this.dismiss();
            handled = true;
          } else {
            handled = false;
          }

          return handled;
        }
      }));
    }

    return view;
  }

  public final void show(FragmentManager fragmentManager) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // Only an enter animation is set here; the exit animation is set in dismiss.
    fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0);
    // Replace removes any fragment already in the overlay container, so one overlay shows at a
    // time. The transaction is not added to the back stack, so the key listener in onCreateView
    // handles the back key instead.
    fragmentTransaction.replace(R.id.native_home_activity_fullscreen_overlay_content, (Fragment)this,
        this.getFragmentTag()).commit();
  }

  protected final void dismiss() {
    FragmentActivity activity = this.getActivity();
    // When the fragment is no longer attached, getActivity returns null and dismiss does nothing.
    FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
    if (fragmentManager != null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (transaction != null) {
        transaction = transaction.setCustomAnimations(0, R.anim.slide_out_to_right);
        if (transaction != null) {
          transaction = transaction.remove((Fragment)this);
          if (transaction != null) {
            transaction.commit();
          }
        }
      }
    }

  }

  protected final int getColumnCount() {
    // The is_phone resource picks the grid width: one column on phones, two on other devices.
    return this.getResources().getBoolean(R.bool.is_phone) ? 1 : 2;
  }
}
