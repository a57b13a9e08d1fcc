/*
 * Menu entry for jumping to a line; its spoken text is a fixed phrase, whatever text is passed in.
 */
package com.elvator.editor;

import com.elvator.common.CommandListItem;

final class JumpToLineItem extends CommandListItem {
   final SuperEditMenuPage owner;

   @Override
   public final String getSpeakString() {
      return "跳转到航";
   }

    JumpToLineItem(SuperEditMenuPage owner, int cmdStrId, String text) {
      super(cmdStrId, text);
      this.owner = owner;
   }
}
