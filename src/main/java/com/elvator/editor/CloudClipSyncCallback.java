/*
 * Completion callback for a cloud clip sync post. handleResponse parses the JSON body as an
 * ApiResponse and returns its code; neither the success nor the failure hook acts, and both return
 * false.
 */
package com.elvator.editor;

import com.alibaba.fastjson.JSON;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.auth.ApiResponse;

final class CloudClipSyncCallback implements AsyncPostDialog.IAsyncPostTask {
   final ContentDetailEditor editor;

   @Override
   public final boolean onSuccess() {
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

    CloudClipSyncCallback(ContentDetailEditor editor) {
      this.editor = editor;
   }
}
