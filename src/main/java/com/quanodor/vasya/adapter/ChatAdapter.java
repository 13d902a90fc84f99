/*
 * Drives a chat screen in which each row picks one of five layouts from its message's view type,
 * and a lesson is played into the list step by step. startReplay posts two Runnables on a Handler.
 * Each run of showNextTask moves one message from the lesson list into the adapter's own list and
 * reposts both tasks until the lesson list is used up. It then hands the last message to
 * EventListener.onLessonStep and cancels whatever is still queued. User replies enter through
 * addMessageAndSave, long presses open a copy and favourites menu backed by Realm, and image rows
 * fall back from bundled drawables to a cached file and then to the network through
 * FileImageTarget and NetworkImageTarget.
 */
package com.quanodor.vasya.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.CacheFiles;
import unnamed.ChatMessage;
import unnamed.ChatOrderRecord;
import unnamed.ConversationSaver;
import unnamed.DrawableUtils;
import unnamed.FileNameUtils;
import unnamed.Logger;
import unnamed.RealmMessage;

/**
 * Adapter for the chat list. It replays a lesson's messages one at a time on a Handler and, unless
 * saveDisabled is set, records each shown message through ConversationSaver with an increasing
 * sequenceNumber.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.VHolder> {
    /**
     * When true, replayed and added messages are not written as records, yet addMessageAndSave
     * with saveBack false still clears the saved records and resets numbering.
     */
    boolean saveDisabled;
    /**
     * Index of the next message to reveal in the list handed to startReplay, not in messages; each
     * startReplay resets it to 0 and each reveal advances it by one.
     */
    int messageIndex = 0;
    /**
     * Number the next saved record gets; 3 messages given to the constructor make the first saved
     * record 4, and it returns to 1 when the records are cleared.
     */
    int sequenceNumber = 1;

    private final LayoutInflater inflater;
    private List<ChatMessage> messages;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the adapter, so both
     * replay tasks run on that thread.
     */
    private Handler handler = new Handler();
    private EventListener eventListener;
    /**
     * typingDoneTask and showNextTask hold the exact Runnable instances that were posted, which is
     * what lets removeCallbacks find and cancel them; both stay null until startReplay.
     */
    private Runnable typingDoneTask;
    private Runnable showNextTask;
    private MessagesListener messagesListener;
    /**
     * Text size in sp, applied to every row on bind.
     */
    private int textSize = AppSettings.getTextSize();
    /**
     * Divides the 200 ms typing delay with integer division and is passed to each message's
     * getDelay, so it must not be zero; a factor of 3 gives a 66 ms typing delay.
     */
    private int speedFactor = AppSettings.getDefaultSpeed();
    private FavoriteListener favoriteListener;

    public ChatAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this(context, messages, false);
    }

    /**
     * The list is kept by reference, so replayed and added messages are appended to the caller's
     * own list, and it must not be null here.
     */
    public ChatAdapter(Context context, List<ChatMessage> messages, boolean saveDisabled) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = messages;
        // Leaves numbers 1 to n for the n initial messages.
        sequenceNumber += messages.size();
        this.saveDisabled = saveDisabled;
    }

    public ChatAdapter(Context context, boolean saveDisabled) {
        this(context, new ArrayList<>(), saveDisabled);
    }

    /**
     * Only delays posted after this call change; tasks already queued keep the delay they were
     * posted with.
     */
    public void setSpeedFactor(int f) {
        speedFactor = f;
    }

    /**
     * Replaces any long-press listener left on a recycled row; the lambda captures this bind's
     * text, message and position.
     */
    private void bindLongClick(View v, CharSequence text, ChatMessage msg, int position) {
        v.setOnLongClickListener(view -> showContextMenu(msg, v, text, position, view));
    }

    /**
     * Messages without rawMessage get no menu, yet the long press still counts as handled. The
     * Realm opened here stays open while the menu is up, because the favourite transaction and
     * favMessage need it, and the dismiss listener closes it.
     */
    private boolean showContextMenu(ChatMessage msg, View v, CharSequence text, int position, View view) {
        if (msg.rawMessage == null) return true;

        PopupMenu p = new PopupMenu(v.getContext(), v);
        p.inflate(R.menu.chat_menu_context);

        Realm realm = Realm.getDefaultInstance();
        // Favourites are matched by equal rawMessage; favMessage is the managed object that is
        // deleted if the user removes it.
        RealmMessage favMessage = realm.where(RealmMessage.class).equalTo("rawMessage", msg.rawMessage).findFirst();
        boolean isInFavs = favMessage != null;

        if (isInFavs) {
            // The first menu item gets the remove title and icon when the message is already a
            // favourite.
            p.getMenu().getItem(0).setTitle(R.string.menu_remove_from_favs);
            p.getMenu().getItem(0).setIcon(R.drawable.remove_from_favs);
        }

        p.setOnMenuItemClickListener(item -> onContextMenuItem(v, text, realm, isInFavs, favMessage, msg, position, item));
        p.setOnDismissListener(menu -> {
            // The check avoids closing an instance that is already closed.
            if (!realm.isClosed()) realm.close();
        });

        // Enable the menu item icons of the popup through reflection
        try {
            // PopupMenu's helper field and its setForceShowIcon are not public API. If they change,
            // the lookup throws and the menu shows without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            // mPopup is private, so access must be forced before reading it.
            field.setAccessible(true);

            MenuPopupHelper menuHelper = (MenuPopupHelper) field.get(p);
            MenuPopupHelper.class.getDeclaredMethod("setForceShowIcon", boolean.class)
                   .invoke(menuHelper, Boolean.TRUE);
        }
        catch(Exception e) {
            // Records that the popup opened without forced icons.
            AnalyticsEvents.trackPopupIconsNotShown();
        }
        finally {
            p.show();
        }

        return true;
    }

    /**
     * isInFavs and favMessage were captured when the menu opened, so the toggle acts on the state
     * at that moment. The copied text is what the bubble shows, which is the fallback text when
     * the message text is empty.
     */
    private boolean onContextMenuItem(View v, CharSequence text, Realm realm, boolean isInFavs, RealmMessage favMessage, ChatMessage msg, int position, MenuItem item) {
        if (item.getItemId() == R.id.menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) v.getContext()
                                                             .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", text));
                Toast.makeText(v.getContext(), "Скопировано", Toast.LENGTH_SHORT)
                     .show();
            }
            // Logged even when no clipboard service was available.
            AnalyticsEvents.trackCopyText(text.toString());
        }
        else if (item.getItemId() == R.id.menu_add_to_favs) {
            realm.executeTransaction(transactionRealm -> toggleFavorite(isInFavs, favMessage, msg, position, transactionRealm));
        }
        return false;
    }

    /**
     * Runs inside the Realm transaction, so the listeners are told before the change is committed.
     * Removal deletes the object found when the menu opened, and adding stores a RealmMessage
     * built from the message and its row position.
     */
    private void toggleFavorite(boolean isInFavs, RealmMessage favMessage, ChatMessage msg, int position, Realm transactionRealm) {
        if (isInFavs) {
            favMessage.deleteFromRealm();
            if (favoriteListener != null) favoriteListener.onFavoriteRemoved();
            AnalyticsEvents.trackRemovedMessageFromFavs(msg.rawMessage, msg.getStepId());
        }
        else {
            transactionRealm.insertOrUpdate(RealmMessage.fromChatMessage(msg, position));
            if (favoriteListener != null) favoriteListener.onFavoriteAdded();
            AnalyticsEvents.trackAddedMessageToFavs(msg.rawMessage, msg.getStepId());
        }
    }

    /**
     * Stops pending reveals and typing callbacks; messageIndex and the rows already revealed stay
     * as they are.
     */
    public void cancelPending() {
        handler.removeCallbacks(showNextTask);
        handler.removeCallbacks(typingDoneTask);
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setMessagesListener(MessagesListener listener) {
        messagesListener = listener;
    }

    public void setFavoriteListener(FavoriteListener listener) {
        favoriteListener = listener;
    }

    public void setTextSize(int size) {
        textSize = size;
        // Rebinding every row is what applies the new size, since onBindViewHolder sets it.
        notifyDataSetChanged();
    }

    public void addMessage(Realm realm, ChatMessage msg, RecyclerView recyclerView) {
        addMessageAndSave(realm, msg, recyclerView, true);
    }

    /**
     * With saving enabled and saveBack true, the message is stored as a "user" record under
     * sequenceNumber, which then goes up. With saveBack false, all saved records are cleared and
     * numbering restarts at 1, whatever saveDisabled is. With saving disabled and saveBack true,
     * nothing is stored. A sequenceNumber of 7 with saveBack true saves record 7 and leaves 8.
     */
    public void addMessageAndSave(Realm realm, ChatMessage msg, RecyclerView recyclerView, boolean saveBack) {
        messages.add(msg);
        // The listener gets the live list, which already holds the new message.
        if (messagesListener != null) messagesListener.onMessagesChanged(messages);
        if (!saveDisabled && saveBack) {
            ConversationSaver.saveRecord(realm,
                                         new ChatOrderRecord("VASSYA",
                                                             "user",
                                                             msg.getText(),
                                                             msg.lessonName,
                                                             sequenceNumber,
                                                             msg.getStepId()));
            sequenceNumber++;
        }
        else if (!saveBack) {
            ConversationSaver.clearAll(realm);
            sequenceNumber = 1;
        }
        // The new row is always last, so its index is size minus one.
        notifyItemInserted(messages.size() - 1);
        recyclerView.smoothScrollToPosition(messages.size() - 1);
    }

    /**
     * Replaces the list reference without touching messageIndex or sequenceNumber, then jumps to
     * the last row without animation.
     */
    public void setMessages(List<ChatMessage> messages, RecyclerView recyclerView) {
        this.messages = messages;
        notifyDataSetChanged();
        recyclerView.scrollToPosition(this.messages.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return messages != null
               ? messages.size()
               : 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id belongs to a slot, not to a message.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position)
                       .getViewType();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        // Type 2 is the image layout, 3 video, 4 new level and 5 outbox. Every other type,
        // including 7 and 8, uses the plain inbox layout; the default branch is written first but
        // only catches unmatched values.
        switch (viewType) {
            default:
                itemView = inflater.inflate(R.layout.item_message_inbox_plain, viewGroup, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.item_message_inbox_image, viewGroup, false);
                break;
            case 5:
                itemView = inflater.inflate(R.layout.item_message_outbox, viewGroup, false);
                break;
            case 4:
                itemView = inflater.inflate(R.layout.item_message_new_level, viewGroup, false);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.item_message_inbox_video, viewGroup, false);
                break;
        }

        return new VHolder(itemView);
    }

    /**
     * The lesson list must be non-empty, since its first message's delay is read before the size
     * check below. The Runnables capture this lesson list and realm, which must stay open until
     * the last reveal. The typing callback fires after 200 / speedFactor ms, which is 100 ms at
     * factor 2, and the first message appears after its own getDelay.
     */
    public void startReplay(Realm realm, final List<ChatMessage> messages, RecyclerView recyclerView) {
        // Any previous replay's tasks are cancelled before the new ones replace them.
        handler.removeCallbacks(showNextTask);
        handler.removeCallbacks(typingDoneTask);

        messageIndex = 0;
        typingDoneTask = () -> notifyTypingFinished();
        showNextTask = () -> revealNextMessage(messages, realm, recyclerView);

        handler.postDelayed(showNextTask, messages.get(messageIndex)
                                                  .getDelay(speedFactor));
        handler.postDelayed(typingDoneTask, 200 / speedFactor);
        // The lesson name comes from the first lesson message.
        if (messages.size() > 0) {
            if (messagesListener != null) {
                messagesListener.onLessonName(messages.get(0).lessonName);
            }
        }
    }

    /**
     * Cancels the replay and appends the next-lesson marker. The step callback is given the fixed
     * "NEXTLESSON" type and the lesson number of the bubble before the marker.
     */
    public void addNextLesson(RecyclerView recyclerView) {
        // The marker is appended before the lookup, so at least one earlier row is required. Five
        // rows plus the marker give size 6 and read index 4.
        handler.removeCallbacks(showNextTask);
        handler.removeCallbacks(typingDoneTask);

        appendMessage(ChatMessage.createNextLesson(), recyclerView);
        if (eventListener != null) {
            eventListener.onLessonStep("NEXTLESSON",
                                       null,
                                       null,
                                       null,
                                       null,
                                       null,
                                       messages.get(messages.size() - 2).stepNumber,
                                       null,
                                       null);
        }
    }

    /**
     * Unlike addMessageAndSave, nothing is saved and no MessagesListener call is made.
     */
    private void appendMessage(ChatMessage msg, RecyclerView recyclerView) {
        messages.add(msg);
        notifyItemInserted(messages.size() - 1);
        recyclerView.smoothScrollToPosition(messages.size() - 1);
    }

    private void notifyTypingFinished() {
        if (eventListener != null) eventListener.onTypingDone();
    }

    /**
     * Each call moves one lesson message into the adapter's list; the guard ignores a run that
     * finds the lesson already used up.
     */
    private void revealNextMessage(List<ChatMessage> messages, Realm realm, RecyclerView recyclerView) {
        if (messageIndex >= messages.size()) return;

        this.messages.add(messages.get(messageIndex));
        if (!saveDisabled) {
            ChatOrderRecord record = new ChatOrderRecord("VASSYA",
                                                         messages.get(messageIndex).rawMessage,
                                                         messages.get(messageIndex).lessonName,
                                                         sequenceNumber,
                                                         messages.get(messageIndex).stepNumber);
            String type;
            // The role follows the message type: 2 saves the attachment as the image URL with role
            // image, 3 saves it as the video URL with role video, and anything else is saved as
            // bot.
            switch (messages.get(messageIndex).type) {
                case 2:
                    type = "image";
                    record.setImageUrl(messages.get(messageIndex).attachment);
                    break;
                case 3:
                    type = "video";
                    record.setVideoUrl(messages.get(messageIndex).attachment);
                    break;
                default:
                    type = "bot";
            }
            record.setRole(type);
            ConversationSaver.saveRecord(realm, record);
            // Numbers advance only when a record is actually saved.
            sequenceNumber++;

            AnalyticsEvents.trackChatMessageShown(messages.get(messageIndex).lessonName,
                                                  messages.get(messageIndex).stepNumber);
        }

        notifyItemInserted(this.messages.size() - 1);
        recyclerView.smoothScrollToPosition(this.messages.size() - 1);
        // Advancing after the insert keeps messageIndex pointing at the next unrevealed message.
        messageIndex++;
        if (eventListener != null) eventListener.onMessageShown();
        // Both tasks are reposted, the typing callback after 200 / speedFactor ms and the next
        // reveal after that message's own delay.
        if (messageIndex < messages.size()) {
            handler.postDelayed(typingDoneTask, 200 / speedFactor);
            handler.postDelayed(showNextTask,
                                messages.get(messageIndex)
                                        .getDelay(speedFactor));
        }

        // With three lesson messages, the reveals at indexes 0 and 1 repost, while the reveal at
        // index 2 leaves messageIndex at 3, equal to the size, and ends the lesson here.
        if (messageIndex == messages.size()) {
            if (eventListener != null) {
                // The last element of the adapter's list is the message just revealed.
                ChatMessage lastMessage = this.messages.get(this.messages.size() - 1);
                eventListener.onLessonStep(lastMessage.blockType,
                                           lastMessage.lessonName,
                                           lastMessage.nextLeftBlock,
                                           lastMessage.nextRightBlock,
                                           lastMessage.nextLeftButtonName,
                                           lastMessage.nextRightButtonName,
                                           lastMessage.stepNumber,
                                           lastMessage.getSpecialSignal(),
                                           lastMessage.getTextToCheck());
            }
            if (messagesListener != null) messagesListener.onMessagesChanged(this.messages);
            // Nothing was reposted in this step, so these removals only drop callbacks still
            // queued, such as a typing callback that had not fired before this reveal.
            handler.removeCallbacks(showNextTask);
            handler.removeCallbacks(typingDoneTask);
        }
    }

    @Override
    public void onBindViewHolder(VHolder vHolder, int position) {
        ChatMessage msg = messages.get(position);

        // tvContent is used without a null check, so every row layout needs that view even though
        // the binding treats it as optional.
        vHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        switch (msg.getViewType()) {
            case 2:
                vHolder.llInboxImage.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply_image);
                // Clearing first keeps a recycled row from showing the previous message's image
                // while this one loads.
                vHolder.ivImage.setImageDrawable(null);
                // Logs the base name, the resource id found for it and whether that id is nonzero.
                Logger.log("resIdd",
                           FileNameUtils.baseNameOf(msg.getImageId()) +
                           " ; " +
                           String.valueOf(VsApp.getAppContext()
                                               .getResources()
                                               .getIdentifier(FileNameUtils.baseNameOf(msg.getImageId()),
                                                              "drawable",
                                                              VsApp.getAppContext()
                                                                   .getPackageName()) +
                                          " ; " +
                                          String.valueOf(VsApp.getAppContext()
                                                              .getResources()
                                                              .getIdentifier(FileNameUtils.baseNameOf(msg.getImageId()),
                                                                             "drawable",
                                                                             VsApp.getAppContext()
                                                                                  .getPackageName()) !=
                                                         0)));
                // getIdentifier returns 0 when no drawable has the image id's base name. A match
                // uses the bundled resource; otherwise the image loads from the cache file named
                // by prefixNumericPath, and FileImageTarget falls back to the network.
                if (VsApp.getAppContext()
                         .getResources()
                         .getIdentifier(FileNameUtils.baseNameOf(msg.getImageId()),
                                        "drawable",
                                        VsApp.getAppContext()
                                             .getPackageName()) != 0) {
                    Logger.log("FromRes", msg.getImageId() != null ? msg.getImageId() : "xo");
                    vHolder.ivImage.setImageResource(VsApp.getAppContext()
                                                          .getResources()
                                                          .getIdentifier(FileNameUtils.baseNameOf(msg.getImageId()),
                                                                         "drawable",
                                                                         VsApp.getAppContext()
                                                                              .getPackageName()));
                }
                else {
                    File file = new File(CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) +
                                         FileNameUtils.prefixNumericPath(msg.getImageId()));
                    Logger.log("fexists",
                               file.exists() + " ; " + CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) +
                               FileNameUtils.prefixNumericPath(msg.getImageId()));
                    Glide.with(VsApp.getAppContext())
                         .load(file)
                         .into(new FileImageTarget(this, vHolder, msg));
                }
                // Null or empty text shows the fallback text, and the long-press menu copies the
                // same string.
                vHolder.tvContent.setText(msg.getText() != null && msg.getText()
                                                                      .length() >= 1
                                          ? msg.getText()
                                          : msg.getFallbackText());
                bindLongClick(vHolder.itemView,
                              msg.getText() != null && msg.getText()
                                                          .length() >= 1
                              ? msg.getText()
                              : msg.getFallbackText(),
                              msg,
                              position);
                break;
            case 4:
                // Types 4 and 5 get no long-press listener; holders are reused only within a view
                // type, so none is left over from a row of another type.
                vHolder.tvContent.setText(msg.getText());
                break;
            case 3:
                vHolder.llInboxImage.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply_image);
                // Video rows show a fixed background and play icon rather than a frame of the
                // video.
                vHolder.ivImage.setImageDrawable(DrawableUtils.getDrawable(VsApp.getAppContext(),
                                                                           R.drawable.vd_video_bg));
                vHolder.ivVideoIcon.setImageDrawable(DrawableUtils.getVectorDrawable(VsApp.getAppContext(),
                                                                                     R.drawable.vd_video_full));
                vHolder.tvContent.setText(msg.getText() != null && msg.getText()
                                                                      .length() >= 1
                                          ? msg.getText()
                                          : msg.getFallbackText());
                bindLongClick(vHolder.itemView,
                              msg.getText() != null && msg.getText()
                                                          .length() >= 1
                              ? msg.getText()
                              : msg.getFallbackText(),
                              msg,
                              position);

                // Tapping the icon passes the message's image id to onImagePreview.
                vHolder.ivVideoIcon.setOnClickListener(view -> onImageClicked(msg, view));
                break;
            case 5:
                vHolder.tvContent.setBackgroundResource(R.drawable.vd_chat_user_reply);
                vHolder.tvContent.setText(msg.getText());
                break;
            default:
                vHolder.tvContent.setText(msg.getText() != null && msg.getText()
                                                                      .length() >= 1
                                          ? msg.getText()
                                          : msg.getFallbackText());
                bindLongClick(vHolder.itemView,
                              msg.getText() != null && msg.getText()
                                                          .length() >= 1
                              ? msg.getText()
                              : msg.getFallbackText(),
                              msg,
                              position);
                // Types 7 and 8 share the plain layout, so the background is set on every bind to
                // keep a recycled holder from keeping the shape of its last message.
                if (msg.getViewType() == 7) {
                    vHolder.tvContent.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply_first);
                }
                else if (msg.getViewType() == 8) {
                    vHolder.tvContent.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply_last);
                }
                else vHolder.tvContent.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply);
                break;
        }

        // A voice message makes the whole row a play button; ivSpeakerImage is used unchecked
        // here, so such messages need a layout with that view.
        if (msg.getVoiceName() != null && msg.getVoiceName()
                                              .length() > 0) {
            vHolder.ivSpeakerImage.setImageResource(R.drawable.vd_voice_inactive);
            vHolder.itemView.setOnClickListener(view -> onVoiceClicked(msg, view));
        }
        else {
            // Clearing the icon and click listener resets a recycled row that last showed a voice
            // message.
            if (vHolder.ivSpeakerImage != null) vHolder.ivSpeakerImage.setImageResource(0);
            vHolder.itemView.setOnClickListener(null);
        }
    }

    private void onImageClicked(ChatMessage msg, View view) {
        if (eventListener != null) eventListener.onImagePreview(msg.getImageId());
    }

    private void onVoiceClicked(ChatMessage msg, View view) {
        if (eventListener != null) eventListener.onVoicePlay(msg.getVoiceName());
    }

    /**
     * onLessonStep comes after the last lesson message or for the next-lesson marker,
     * onMessageShown after each reveal, and onTypingDone from the typing task.
     */
    public interface EventListener {
        void onLessonStep(String lessonType,
                          String lessonName,
                          String nextLeftBlock,
                          String nextRightBlock,
                          String leftButtonName,
                          String rightButtonName,
                          int stepNumber,
                          String specialSignal,
                          String textToCheck);
        void onMessageShown();
        void onTypingDone();
        void onImagePreview(String imageId);
        void onVoicePlay(String voice);
    }

    /**
     * onMessagesChanged receives the adapter's live list on each added message and when a replay
     * ends; onLessonName comes once per replay start.
     */
    public interface MessagesListener {
        void onMessagesChanged(List<ChatMessage> messages);
        void onLessonName(String s);
    }

    /**
     * Called from inside the favourites transaction, before it commits.
     */
    public interface FavoriteListener {
        void onFavoriteRemoved();
        void onFavoriteAdded();
    }

    /**
     * ButterKnife.bind fills these fields through the generated binding's optional lookups, so a
     * field is null when the row layout lacks its view.
     */
    public static class VHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvContent)
        TextView tvContent;

        @BindView(R.id.ivImage)
        ImageView ivImage;

        @BindView(R.id.ivVideoIcon)
        ImageView ivVideoIcon;

        @BindView(R.id.ivSpeakerImage)
        AppCompatImageView ivSpeakerImage;

        @BindView(R.id.llInboxImage)
        LinearLayout llInboxImage;

        VHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
