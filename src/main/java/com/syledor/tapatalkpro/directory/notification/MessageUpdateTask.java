/*
 * Turns one incoming chat message into a chat row of a NotificationFragment's list, working off
 * the main thread. doInBackground either updates the row the fragment already holds in
 * threadDataMap for the message's thread, or builds a new row through buildNotificationData. It
 * returns the row only when that row must be added or kept. onPostExecute then puts a new row at
 * the head of the adapter list and registers it in the map, re-sorts by time and redraws. The two
 * steps run in that order on the same fragment.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.AsyncTask;
import android.view.View;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.tapatalk.golfwrxcomforums.R;

final class MessageUpdateTask extends AsyncTask {
    final NotificationFragment fragment;
    /**
     * The message must already carry its thread, since every branch reads message.getThread(); the
     * fragment's broadcast handlers set it before calling execute.
     */
    final BMessage message;

    MessageUpdateTask(NotificationFragment fragment, BMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Logger.log("firebase",
                "updateNewMsgUI called!");
        // Stays null when the adapter is not ready, so the task returns null and onPostExecute
        // only re-sorts and redraws.
        NotificationData data = null;
        if (fragment.adapter != null) {
            if (fragment.threadDataMap
                    .get(message.getThread()
                            .getEntityID()) != null) {
                Logger.log("firebase",
                        "chatHashMap has this "
                                + message
                                .getEntityID());
                // The object taken from the map is the same one the adapter list holds, so the
                // setters below change the visible row in place. Returning it adds no second copy,
                // because onPostExecute skips ids already in the map.
                data = fragment.threadDataMap.get(message.getThread()
                        .getEntityID());

                // A message id equal to the one stored for the row means this message was already
                // applied, so the row is left unchanged and the task ends with null.
                if (!StringUtil.isEmpty(data.getChatMsgId())
                        && data.getChatMsgId().equals(
                        message.getEntityID())) {
                    Logger.log("firebase",
                            "the msg is already exsit!");
                } else {
                    // The row's message id is only ever replaced by a non-empty one.
                    if (!StringUtil
                            .isEmpty(message.getEntityID())) {
                        data.setChatMsgId(message
                                .getEntityID());

                    }
                    // Unread rows go to group 1 and read rows to group 0, the same values
                    // buildNotificationData and the fragment's mark-read paths use.
                    if (message.getThread()
                            .getUnReadMessages().size() > 0) {
                        data.setUnread(true);
                        data.setGroup(1);

                    } else {
                        data.setUnread(false);
                        data.setGroup(0);

                    }
                    // Milliseconds are cut to whole seconds, so a date of 1500 ms gives time 1.
                    data.setTime((int) (message.getDate()
                            .getTime() / 1000));
                    // Type 2 shows the chat_photo string instead of text. One-to-one rows show it
                    // bare, while other rooms prefix a sender: the sender's name first, then
                    // getSenderName, then nothing.
                    if (message.getType() == 2) {
                        if ("1to1".equals(data.getbThread()
                                .getType())) {
                            data.setContent(fragment.activity
                                    .getString(R.string.chat_photo));
                        } else {
                            if (message.getSender() != null && !StringUtil
                                    .isEmpty(message.getSender()
                                            .getName())) {
                                data.setContent(message
                                        .getSender()
                                        .getName()
                                        + ": "
                                        + fragment.activity
                                        .getString(R.string.chat_photo));
                            } else {
                                if (!StringUtil
                                        .isEmpty(message.getSenderName())) {
                                    data.setContent(message
                                            .getSenderName()
                                            + ": "
                                            + fragment.activity
                                            .getString(R.string.chat_photo));
                                } else {
                                    data.setContent(fragment.activity
                                            .getString(R.string.chat_photo));
                                }
                            }
                        }
                    } else {
                        // Text messages follow the same sender order as photos, and one-to-one
                        // rows show only the text.
                        if (!"1to1".equals(data
                                .getbThread().getType())) {
                            if (message.getSender() != null && !StringUtil.isEmpty(message
                                    .getSender()
                                    .getName())) {
                                data.setContent(message
                                        .getSender()
                                        .getName()
                                        + ": "
                                        + message
                                        .getText());
                            } else {
                                if (!StringUtil.isEmpty(message
                                        .getSenderName())) {
                                    data.setContent(message
                                            .getSenderName()
                                            + ": "
                                            + message
                                            .getText());
                                } else {
                                    data.setContent(message
                                            .getText());
                                }
                            }
                        } else {
                            data.setContent(message
                                    .getText());
                        }
                    }

                    // A row with no title is not returned here, so the method falls through to the
                    // final null.
                    if (!StringUtil.isEmpty(data
                            .getLastAuthorName())) {
                        return data;
                    }
                }
            } else {
                Logger.log("firebase33", "new msg " + message.getEntityID());
                if (message.getThread().isDeleted()) {
                    // Messages for a deleted thread return null, since data is still null in this
                    // branch.
                    return data;
                }
                data = fragment.buildNotificationData(message.getThread(), message);
                if (!StringUtil.isEmpty(message.getEntityID())) {
                    data.setChatMsgId(message
                            .getEntityID());
                }
                // A new row with no title is kept only for one-to-one rooms. Those rows take the
                // sender name as title and call loadRoomMembers with the sender's entity id. Other
                // rooms without a title are dropped.
                if (StringUtil.isEmpty(data
                        .getLastAuthorName())) {
                    if ("1to1".equals(message
                            .getThread()
                            .getType())) {
                        data.setLastAuthorName(message.getSenderName());
                        fragment.chatManager.loadRoomMembers(
                                message
                                        .getSender()
                                        .getEntityID(), null);
                        return data;
                    } else {
                        return null;
                    }
                }
                return data;
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null result still reaches the sort and redraw below, which picks up any in-place
        // change made to an existing row.
        NotificationData data = (NotificationData) result;
        if (data != null) {
            // Rows from buildNotificationData use the thread entity id as their id, so only a
            // thread not yet in the map is inserted; it goes at the top and the sort then places
            // it.
            if (!fragment.threadDataMap
                    .containsKey(data.getId())) {
                fragment.adapter.dataList.add(
                        0,
                        data);
                fragment.threadDataMap
                        .put(message
                                .getThread()
                                .getEntityID(), data);
            }
        }
        // Any chat update hides the empty view, even when no row was added.
        if (fragment.emptyView != null) {
            fragment.emptyView.setVisibility(View.GONE);
        }
        fragment.sortByTime(fragment.adapter.dataList);
        fragment.adapter.setChatUpdated(true);
        fragment.adapter.notifyDataSetChanged();
    }
}
