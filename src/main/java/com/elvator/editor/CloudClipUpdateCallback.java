/*
 * Handles the server reply after posting edited clip content. handleResponse turns the JSON body
 * into an ApiResponse and returns its code, and the success hook updates the editor's state and
 * result.
 */
package com.elvator.editor;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.auth.ApiResponse;

/**
 * On success the posted content becomes originalClip. It is then returned under "ContentDetail"
 * with RESULT_OK.
 */
final class CloudClipUpdateCallback implements AsyncPostDialog.IAsyncPostTask {
   final ContentDetailEditor editor;
   final String content;
   final boolean finishAfter;

   @Override
   public final boolean onSuccess() {
      this.editor.originalClip = this.content;
      Intent intent = new Intent();
      intent.putExtra("ContentDetail", this.content);
      this.editor.setResult(Activity.RESULT_OK, intent);
      // Without finishAfter the editor stays open, with its result already set for whenever it
      // later finishes.
      if(this.finishAfter) {
         this.editor.finish();
      }

      return false;
   }

   @Override
   public final boolean onFail() {
      return false;
   }

   @Override
   public final int handleResponse(String response) {
      return JSON.parseObject(response, ApiResponse.class).getCode();
   }

    CloudClipUpdateCallback(ContentDetailEditor editor, String content, boolean finishAfter) {
      this.editor = editor;
      this.content = content;
      this.finishAfter = finishAfter;
   }
}
