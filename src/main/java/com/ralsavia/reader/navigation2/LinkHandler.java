package com.ralsavia.reader.navigation2;

import androidx.fragment.app.FragmentActivity;

public interface LinkHandler {

    boolean handleLink(FragmentActivity activity, String url);

}
