/*
 * Runs on the thread of its Looper and turns result messages from the compose screen's background
 * work into UI changes. Each message first goes to the activity's handleResult, then msg.what
 * selects a branch. 12 is a new-topic result, 19 a reply or edit result, 30 a finished upload, 13
 * an error, 31 a connection stage, and 37 upload progress. The branches read and write the
 * activity's dialogs, draft flag, attachment id and result.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tapatalk.golfwrxcomforums.R;

import java.util.HashMap;

final class ComposeResultHandler extends Handler {
    final CreateTopicActivity activity;

    ComposeResultHandler(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        // This call comes before any branch, so handleResult sees every message, including codes
        // this handler does nothing else with.
        activity.handleResult(msg.obj, msg.what);
        if (msg.what == 12)
        {
            // For code 12, obj must be a HashMap whose "result" value is a Boolean; a missing
            // value fails on unboxing.
            if ((Boolean) ((HashMap) msg.obj).get("result")) {
                Toast toast = Toast.makeText(activity.host, activity.host.getString(R.string.newtopicsuccess), Toast.LENGTH_LONG);
                toast.show();
                // Both paths end by clearing the keep-draft flag and finishing; only the result
                // delivered to the caller differs.
                if (activity.finishAfterSave) {
                    activity.finishWithSuccess();
                } else {
                    // The caller gets its own launching intent back.
                    activity.host.setResult(Activity.RESULT_OK, activity.host.getIntent());
                }
                CreateTopicActivity.setKeepDraft(activity, false);
                activity.finish();
            } else {
                // On failure the activity stays open with its content, and only the progress is
                // hidden.
                Toast.makeText(activity.host, R.string.create_topic_failed_message,
                        Toast.LENGTH_LONG).show();
                activity.host.hideProgress();
            }
        } else
            if (msg.what == 19) {
                // For code 19, a "post_content" key makes the whole map the "post" extra, and an
                // "is_reply" key picks the reply toast over the edit toast.
                HashMap map = (HashMap) msg.obj;
                // Any exception here is caught and dropped, so a missing or non-Boolean "result"
                // leaves the screen as it was.
                try {
                    if ((Boolean) map.get("result")) {
                        if (map.containsKey("post_content")) {
                            Intent intent = activity.getIntent();
                            intent.putExtra("post", map);
                            activity.setResult(Activity.RESULT_OK, intent);
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                        }
                        if (map.containsKey("is_reply")) {
                            Toast.makeText(activity,
                                    activity.getString(R.string.replytopicsuccess), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity,
                                    activity.getString(R.string.editpostsuccess), Toast.LENGTH_LONG).show();
                        }
                        CreateTopicActivity.setKeepDraft(activity, false);
                        activity.hideProgress();
                        activity.finish();
                    } else {
                        activity.hideProgress();
                    }
                } catch (Exception e) {
                }

            } else {
                if (msg.what == 30) {
                    HashMap map = (HashMap) msg.obj;
                    // The id returned by the upload is stored on the activity for later use.
                    activity.attachmentId = (String)map.get("attachment_id");
                    Toast.makeText(activity.host, activity.host.getString(R.string.upload_success),
                            Toast.LENGTH_SHORT).show();
                } else
                if (13 == msg.what)
                {
                    Toast.makeText(activity.host,
                            activity.host.getString(R.string.forum_error_msg), Toast.LENGTH_LONG).show();
                } else
                    if (31 == msg.what) {
                        // States 0 to 4 map to stage texts; for example, 2 shows
                        // receiving_from_server. Any other value sets an empty message, and
                        // nothing happens when no progress dialog exists.
                        if (activity.progressDialog != null) {
                            Integer state = (Integer)msg.obj;
                            String show = "";
                            if (state == 0) {
                                show = activity.host.getString(R.string.connecting_to_server);
                            } else if (state == 1) {
                                show = activity.host.getString(R.string.sending_request_to_server);
                            } else if (state == 2) {
                                show = activity.host.getString(R.string.receiving_from_server);
                            } else if (state == 3) {
                                show = activity.host.getString(R.string.processing);
                            } else if (state == 4) {
                                show = activity.host.getString(R.string.upload_image);
                            }

                            activity.progressDialog.setMessage(show);
                        }
                    }
                    else if (37 == msg.what) {
                        // The maximum is reset from uploader.total on each update. With a total of
                        // 500, progress 500 switches the title to the processing text, and any
                        // exception, such as a missing dialog, is only printed.
                        Integer progress = (Integer) msg.obj;
                        try {                   
                            activity.uploadDialog.setMax(activity.uploader.total);
                            activity.uploadDialog.setProgress(progress);
                            if (progress == activity.uploader.total) {
                                activity.uploadDialog.setTitle(activity.host.getString(R.string.processing));
                            }
                        } catch (Exception e) {
                           e.printStackTrace();                     
                        }
                }
            }
    }
}
