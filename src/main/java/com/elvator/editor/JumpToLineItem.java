package com.elvator.editor;

import com.elvator.common.CommandItem;

/**
 * The spoken text is fixed, whatever the item displays.
 */
final class ContentDetailEditor$37$1 extends CommandItem {
   final ContentDetailEditor$37 owner;

   @Override
   public final String getSpeakString() {
      return "跳转到航";
   }

    ContentDetailEditor$37$1(ContentDetailEditor$37 owner, int cmdStrId, String text) {
      super(cmdStrId, text);
      this.owner = owner;
   }
}
