package com.elvator.editor;

import com.elvator.common.CommandItem;

final class ContentDetailEditor$37$2 extends CommandItem {
   final ContentDetailEditor$37 owner;

   @Override
   public final String getSpeakString() {
      // Values are read from the owner each time this is spoken: sentence count, text length,
      // current sentence and offset.
      return "共" + this.owner.sentenceCount + "航，" + this.owner.text.length() + "字，当前第" + this.owner.currentSentence + "航，第" + this.owner.currentOffset + "字";
   }

    ContentDetailEditor$37$2(ContentDetailEditor$37 owner, int cmdStrId, String text) {
      super(cmdStrId, text);
      this.owner = owner;
   }
}
