package com.elvator.editor;

import com.a.a.a_2;
import com.elvator.support.app.AsyncPostDialog$IAsyncPostTask;
import com.elvator.support.auth.ApiResponse;

/**
 * The post result is the code parsed from the response. onSuccess and onFail both return false and
 * do nothing else.
 */
final class ContentDetailEditor$30 implements AsyncPostDialog$IAsyncPostTask {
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
      return a_2.a(response, ApiResponse.class).getCode();
   }

    ContentDetailEditor$30(ContentDetailEditor editor) {
      this.editor = editor;
   }
}
