/*
 * Translates text over HTTP and reads the result aloud. doInBackground fetches the response and
 * joins every tgt value the regex finds into result. onSuccess copies that text to the clipboard
 * and speaks it. When translate_mode is 0, it is set to 1 for the read-out, and
 * TranslateModeRestorer sets it back once that speech task reports a result.
 */
package com.elvator.editor;

import android.text.TextUtils;

import com.elvator.common.SpeakClient;
import com.elvator.common.VersionUtils;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TranslateTask implements IAsyncTask {
    private String result;
    final ContentDetailEditor editor;
    final String text;
    final String translateUrl;
    final Pattern pattern;
    /**
     * Stays -1 until onSuccess starts a read-out with a mode switch; TranslateModeRestorer
     * compares callback ids with it.
     */
    int speakTaskId;

    TranslateTask(ContentDetailEditor editor, String text) {
        this.editor = editor;
        this.text = text;
        this.translateUrl = "http://fanyi.youdao.com/translate?&doctype=json&type=AUTO&i=";
        // The non-greedy group stops at the first quote, so each "tgt":"..." value is captured on
        // its own.
        this.pattern = Pattern.compile("\"tgt\":\"(.+?)\"");
        this.speakTaskId = -1;
    }

    @Override
    public final Integer doInBackground(AsyncTaskDialog dlg) {
        try {
            // The text is URL-encoded as UTF-8 and appended after "i=". Connecting and reading
            // each time out after 10 seconds.
            HttpRequest request = HttpRequest.get(this.translateUrl + URLEncoder.encode(this.text, "UTF-8"));
            request.connectTimeout(10000);
            request.readTimeout(10000);
            // A non-OK status or any exception leads to a return of -1; 200 marks success.
            if (request.ok()) {
                Matcher m = this.pattern.matcher(request.body());
                StringBuilder sb = new StringBuilder();
                // Segments are joined with no separator, so matches "a" and "b" give "ab".
                while (m.find()) {
                    sb.append(m.group(1));
                }
                this.result = sb.toString();
                return Integer.valueOf(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.valueOf(-1);
    }

    @Override
    public final boolean onFail(int code) {
        return false;
    }

    @Override
    public final boolean onSuccess() {
        // An empty result, including when nothing matched, is reported aloud as a failed
        // translation.
        if (!TextUtils.isEmpty(this.result)) {
            VersionUtils.copyToClipboard(this.result, this.editor);
            int mode = SpeakClient.getInstance().getIntSetting("translate_mode", 1);
            if (mode == 0) {
                SpeakClient.getInstance().setIntSetting("translate_mode", 1);
                // The returned id is stored so that the restorer reacts only to this read-out.
                this.speakTaskId = SpeakClient.getInstance().speakByMode(0, "。" + this.result, new TranslateModeRestorer(this, mode));
            } else {
                Fusion.syncTTS(this.result);
            }
        } else {
            Fusion.syncForceTTS("翻译失败");
        }
        // Returns true in both the success and the failure branch.
        return true;
    }

    @Override
    public final void onCanceled() {
    }
}
