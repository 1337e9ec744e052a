/*
 * Immutable value object for one menu entry, holding a title, URL, tag, icon URL and icon resource
 * id, with field-based equality, hashing and a readable text form.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemData {

   private final String title;
   private final String url;
   private final String tag;
   private final String iconUrl;
   /**
    * Boxed Integer, so the resource id can be null; hashCode and equals handle null like the other
    * fields.
    */
   private final Integer iconResId;

   public MenuItemData(
         String title,
         String url,
         String tag,
         String iconUrl,
         Integer iconResId) {

      this.title = title;
      this.url = url;
      this.tag = tag;
      this.iconUrl = iconUrl;
      this.iconResId = iconResId;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getUrl() {
      return this.url;
   }

   public final String getTag() {
      return this.tag;
   }

   public final String getIconUrl() {
      return this.iconUrl;
   }

   public final Integer getIconResId() {
      return this.iconResId;
   }

   public String toString() {
      return "MenuItemData(title=" + this.title + ", url=" + this.url + ", tag=" + this.tag + ", iconUrl=" + this.iconUrl + ", iconResId=" + this.iconResId + ")";
   }

   public int hashCode() {
      String value = this.title;
      // Hashes fold in field order, each null counting as 0, then multiply by 31; with title "a"
      // (97) and all else null the result is 97*31^4 = 89581537.
      int result = (value != null ? value.hashCode() : 0) * 31;
      value = this.url;
      result = (result + (value != null ? value.hashCode() : 0)) * 31;
      value = this.tag;
      result = (result + (value != null ? value.hashCode() : 0)) * 31;
      value = this.iconUrl;
      result = (result + (value != null ? value.hashCode() : 0)) * 31;
      Integer resId = this.iconResId;
      return result + (resId != null ? resId.hashCode() : 0);
   }

   public boolean equals(Object other) {
      // The same reference is equal without comparing fields.
      if (this != other) {
         if (other instanceof MenuItemData) {
            MenuItemData that = (MenuItemData)other;
            // Each null-safe areEqual(...) ^ true is true when that pair differs, so the negated
            // OR is true only if all five fields match.
            if (!(Intrinsics.areEqual(this.title, that.title)
               ^ true
               || Intrinsics.areEqual(this.url, that.url) ^ true
               || Intrinsics.areEqual(this.tag, that.tag) ^ true
               || Intrinsics.areEqual(this.iconUrl, that.iconUrl) ^ true
               || !Intrinsics.areEqual(this.iconResId, that.iconResId))) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
