/*
 * Receives collapsible section views to add to a container.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;

public interface SectionContainer {
    void addSection(CollapsibleSectionView sectionView);
}
