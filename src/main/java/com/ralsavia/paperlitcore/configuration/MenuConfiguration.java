/*
 * Menu settings. parse stores the JSON and caches visibility flags for the powered-by logo and the
 * paywall; each flag is read from a nested object's "hidden" field and inverted. The menu type is
 * worked out on every call from the "menuType" string, with SIDEBAR as the fallback for blank or
 * unknown values.
 */
package com.ralsavia.paperlitcore.configuration;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class MenuConfiguration extends JsonDataObject {

    /**
     * Each constant records whether it is a sidebar layout.
     */
    public enum MenuType {
        SIDEBAR(true),
        TABBAR(false);

        private boolean sidebar;

        private MenuType(boolean sidebar) {
            this.sidebar = sidebar;
        }

        public boolean isSidebar() {
            return sidebar;
        }
    }

    /**
     * True by default, so a missing entry keeps the element visible.
     */
    private boolean poweredByLogoVisible = true;
    private boolean paywallVisible = true;

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public MenuConfiguration parse(String data) {
        MenuConfiguration menu = (MenuConfiguration) super.setData(data);
        poweredByLogoVisible = readVisibility("poweredByLogo");
        paywallVisible = readVisibility("paywall");
        poweredByLogoVisible = readVisibility("poweredByLogo");
        return menu;
    }

    /**
     * Returns true unless the key holds an object with a readable "hidden" flag. For example,
     * {"hidden":true} gives false, while an object without "hidden" is logged and leaves true.
     */
    private boolean readVisibility(String visibilityKey) {
        boolean visible = true;
        Object hiddenValue = getValue(visibilityKey);
        if (hiddenValue != null) {
            try {
                visible = !((JSONObject) hiddenValue).getBoolean("hidden");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return visible;
    }

    boolean isPoweredByLogoVisible() {
        return poweredByLogoVisible;
    }

    boolean isPaywallVisible() {
        return paywallVisible;
    }

    public MenuType getMenuType() {
        MenuType menuType;
        String menuTypeValue = getString("menuType");
        if (StringUtils.isEmpty(menuTypeValue)) {
            menuType = MenuType.SIDEBAR;
        } else {
            try {
                // Upper-casing makes the match case-insensitive, so "tabbar" maps to TABBAR. Any
                // other text, such as "bottom", lands in the catch and becomes SIDEBAR.
                menuType = MenuType.valueOf(menuTypeValue.toUpperCase());
            } catch (IllegalArgumentException iae) {
                menuType = MenuType.SIDEBAR;
            }
        }
        return menuType;
    }

    public String getHome() {
        return getString("home");
    }
}
