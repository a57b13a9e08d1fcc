package com.elvator.editor;

import com.elvator.common.CommandListItem;

final class StatisticsItem extends CommandListItem {
   final SuperEditMenuPage owner;

   @Override
   public final String getSpeakString() {
      // Values are read from the owner each time this is spoken: line count, text length,
      // current line and offset.
      return "共" + this.owner.lineCount + "航，" + this.owner.text.length() + "字，当前第" + this.owner.line + "航，第" + this.owner.column + "字";
   }

    StatisticsItem(SuperEditMenuPage owner, int cmdStrId, String text) {
      super(cmdStrId, text);
      this.owner = owner;
   }
}
