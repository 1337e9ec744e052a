/*
 * Supplies toolbar menu builders to callers that only know the MenuBuilderFactory interface.
 */
package com.ralsavia.paperlitsp.toolbar;

import com.ralsavia.reader.util.menu.MenuBuilder;
import com.ralsavia.reader.util.menu.MenuBuilderFactory;

public class ToolbarMenuBuilderFactory implements MenuBuilderFactory {
    @Override
    public MenuBuilder createMenuBuilder(String prefix, String variant) {
        // Each call builds a new, unshared instance, passing both arguments unchanged.
        return new ToolbarMenuBuilder(prefix, variant);
    }
}
