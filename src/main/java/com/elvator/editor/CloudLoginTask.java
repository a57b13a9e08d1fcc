/*
 * Runs after an account authentication attempt. runAfter always reports code 200; postTask starts
 * the editor's cloud clip sync on 200 and otherwise speaks a prompt to log in first.
 */
package com.elvator.editor;

import android.content.Context;

import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.auth.IDAuthTask;

final class CloudLoginTask implements IDAuthTask {
   final SuperEditMenuPage owner;

   @Override
   public final int runAfter(Context context, AsyncTaskDialog dialog, String token) {
      return 200;
   }

   @Override
   public final void postTask(Context context, int code, String token) {
      if(code == 200) {
         this.owner.editor.syncToCloudClip();
      } else {
         Fusion.syncTTS("您需要登陆一个示例账户,之后才能进行同步");
      }

   }

    CloudLoginTask(SuperEditMenuPage owner) {
      this.owner = owner;
   }
}
