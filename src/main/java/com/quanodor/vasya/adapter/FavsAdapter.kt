/*
 * Shows saved messages split into sections, where each row's type picks its layout and binding,
 * and rows of type 9 act as section headers. Other rows use ChatAdapter.VHolder, and a long press
 * passes the row to ItemLongClickListener. That listener's menu can delete the saved message, and
 * RealmTransactionCallback then removes rows from items directly. Header rows have up and down
 * buttons that search items for the neighbouring header and report its position through the
 * listener. Because items is shared with that callback, each header must sit directly before its
 * rows, and the isFirst and isLast flags must stay consistent.
 */
package com.quanodor.vasya.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanodor.vasya.R
import com.quanodor.vasya.VsApp
import com.quanodor.vasya.adapter.stickyheaders.StickyHeaderListener
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import unnamed.AppSettings
import unnamed.CacheFiles
import unnamed.DrawableUtils
import unnamed.FileNameUtils
import unnamed.Logger
import unnamed.MessageItem
import java.io.File

class FavsAdapter(context: Context, collection: MutableList<MessageItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        StickyHeaderListener {

    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Size in sp, applied to the content text of every ChatAdapter.VHolder on each bind.
     */
    private var textSize: Int = AppSettings.getTextSize()

    /**
     * Every callback is called through a safe call, so while this is null, taps on voice rows,
     * video icons and header buttons do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        fun onVoicePlay(url: String?, lessonNumber: Int)

        fun onNavigate(position: Int)

        fun onImageClick(imageUrl: String?)
    }

    /**
     * Holds the constructor's list itself, so removals made by RealmTransactionCallback act on the
     * caller's list too.
     */
    internal val items: MutableList<MessageItem>

    init {
        this.items = collection
    }

    /**
     * A row is a sticky header exactly when its type is 9, the type that onCreateViewHolder
     * inflates as a FavsHeaderVHolder.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return getItemViewType(position) == 9
    }

    /**
     * The id is just the position, so a row's id changes whenever a row above it is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * notifyDataSetChanged rebinds every row, and onBindViewHolder applies the new size to each
     * one.
     */
    fun setTextSize(textSize: Int) {
        this.textSize = textSize
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View

        // Types 2, 3, 4 and 5 get the image, video, new-level and outbox layouts, and 9 gets the
        // header layout. Any other type, such as 7 or 8, falls back to the plain inbox layout.
        when (viewType) {
            2 -> {
                itemView = inflater.inflate(R.layout.item_message_inbox_image, parent, false)
                return ChatAdapter.VHolder(itemView)
            }
            3 -> {
                itemView = inflater.inflate(R.layout.item_message_inbox_video, parent, false)
                return ChatAdapter.VHolder(itemView)
            }
            4 -> {
                itemView = inflater.inflate(R.layout.item_message_new_level, parent, false)
                return ChatAdapter.VHolder(itemView)
            }
            5 -> {
                itemView = inflater.inflate(R.layout.item_message_outbox, parent, false)
                return ChatAdapter.VHolder(itemView)
            }
            9 -> {
                itemView = inflater.inflate(R.layout.item_message_favs_lesson_header, parent, false)
                return FavsHeaderVHolder(itemView)
            }
            else -> {
                itemView = inflater.inflate(R.layout.item_message_inbox_plain, parent, false)
                return ChatAdapter.VHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is ChatAdapter.VHolder) {
            // This runs before the type switch, so every non-header row picks up the current size
            // whatever its type.
            holder.tvContent!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        }

        when (item.type) {
            2 -> {
                (holder as ChatAdapter.VHolder).llInboxImage!!.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply_image)
                // Clearing first keeps a recycled holder from showing the previous row's picture
                // while the Glide load below is pending.
                holder.ivImage!!.setImageDrawable(null)
                val r = VsApp.getAppContext().resources
                // getIdentifier returns 0 when no drawable has the base name of item.detail. So a
                // bundled resource is used when one exists, and only otherwise is the cached file
                // loaded.
                if (r.getIdentifier(FileNameUtils.baseNameOf(item.detail), "drawable", VsApp.getAppContext().packageName) != 0) {
                    Logger.log("FromRes", item.detail ?: "xo")
                    holder.ivImage!!.setImageResource(r.getIdentifier(FileNameUtils.baseNameOf(item.detail), "drawable", VsApp.getAppContext().packageName))
                } else {
                    // If this cached file fails to load, ImageLoadTarget fetches item.detail from
                    // the network and saves it under the same prefixNumericPath name.
                    val file = File(CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) + FileNameUtils.prefixNumericPath(item.detail))
                    Logger.log("fexists", java.lang.Boolean.toString(file.exists()) + " ; " +
                            CacheFiles.getImagesDirWithSlash(VsApp.getAppContext()) + FileNameUtils.prefixNumericPath(item.detail))
                    Glide.with(VsApp.getAppContext())
                            .load(file)
                            .into(ImageLoadTarget(holder, item))
                }
                holder.tvContent!!.setText(if (item.spannedText != null && item.spannedText.isNotEmpty()) item.spannedText else item.plainText)
                // Copy uses the same text shown: spannedText when present and non-empty, else
                // plainText.
                bindLongClick(holder, if (item.spannedText != null && item.spannedText.isNotEmpty()) item.spannedText else item.plainText, item)
            }
            3 -> {
                (holder as ChatAdapter.VHolder).llInboxImage!!.setBackgroundResource(R.drawable.vd_shape_bot_chat_reply_image)
                // Video rows show a fixed background and play icon, not a frame from the video.
                holder.ivImage!!.setImageDrawable(DrawableUtils.getDrawable(VsApp.getAppContext(), R.drawable.vd_video_bg))
                holder.ivVideoIcon!!.setImageDrawable(DrawableUtils.getVectorDrawable(VsApp.getAppContext(), R.drawable.vd_video_full))
                holder.tvContent!!.setText(if (item.spannedText != null && item.spannedText.isNotEmpty()) item.spannedText else item.plainText)
                bindLongClick(holder, if (item.spannedText != null && item.spannedText.isNotEmpty()) item.spannedText else item.plainText, item)
                holder.ivVideoIcon!!.setOnClickListener { listener?.onImageClick(item.detail) }
            }
            9 -> {
                (holder as FavsHeaderVHolder).tvTitle!!.text = item.title

                // A header with isLast has no section below it, so its down button is hidden;
                // isFirst hides the up button the same way.
                if (item.isLast) {
                    holder.fabScrollDown!!.hide()
                } else {
                    holder.fabScrollDown!!.show()
                }

                if (item.isFirst) {
                    holder.fabScrollUp!!.hide()
                } else {
                    holder.fabScrollUp!!.show()
                }

                holder.fabScrollDown!!.setOnClickListener {
                    // The count and the header's place are read on click, so rows removed after
                    // binding are taken into account.
                    val count = itemCount
                    // Scans forward from the row after this header and reports the first type-9
                    // row. For [H, a, b, H2], a click on H checks 1 and 2, then calls
                    // onNavigate(3); with no later header nothing is reported.
                    for (i in holder.adapterPosition + 1 until count) {
                        if (getItemViewType(i) != 9) continue
                        listener?.onNavigate(i)
                        return@setOnClickListener
                    }
                }
                holder.fabScrollUp!!.setOnClickListener {
                    // Scans backward from the row above this header down to 0, reporting the
                    // nearest earlier header or nothing.
                    for (i in holder.adapterPosition - 1 downTo 0) {
                        if (getItemViewType(i) != 9) continue
                        listener?.onNavigate(i)
                        return@setOnClickListener
                    }
                }
            }
            else -> {
                (holder as ChatAdapter.VHolder).tvContent!!.setText(if (item.spannedText != null && item.spannedText.isNotEmpty()) item.spannedText else item.plainText)
                bindLongClick(holder, if (item.spannedText != null && item.spannedText.isNotEmpty()) item.spannedText else item.plainText, item)
                // Types 7 and 8 get the first and last bubble backgrounds; every other type
                // reaching here gets the middle one.
                holder.tvContent!!.setBackgroundResource(if (item.type == 7) R.drawable.vd_shape_bot_chat_reply_first else if (item.type == 8) R.drawable.vd_shape_bot_chat_reply_last else R.drawable.vd_shape_bot_chat_reply)
            }
        }

        // A non-empty subtitle makes the whole row a voice button that passes the subtitle and
        // lesson number to onVoicePlay.
        if (item.subtitle != null && item.subtitle.isNotEmpty()) {
            (holder as ChatAdapter.VHolder).ivSpeakerImage!!.setImageResource(R.drawable.vd_voice_inactive)
            holder.itemView.setOnClickListener {
                listener?.onVoicePlay(item.subtitle, item.lessonNumber)
            }
        } else if (holder is ChatAdapter.VHolder) {
            if (holder.ivSpeakerImage != null) {
                holder.ivSpeakerImage!!.setImageResource(0)
            }
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * A new listener is made on each bind, so it carries the holder, item and text of the current
     * binding.
     */
    private fun bindLongClick(holder: ChatAdapter.VHolder, contentText: CharSequence, item: MessageItem) {
        holder.itemView.setOnLongClickListener(ItemLongClickListener(this, holder, item, contentText))
    }

    class FavsHeaderVHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.tvTitle) var tvTitle: TextView? = null
        @BindView(R.id.fabScrollDown) var fabScrollDown: FloatingActionButton? = null
        @BindView(R.id.fabScrollUp) var fabScrollUp: FloatingActionButton? = null

        init {
            ButterKnife.bind(this, itemView)
        }
    }
}
