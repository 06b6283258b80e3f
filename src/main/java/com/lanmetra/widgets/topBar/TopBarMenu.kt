package com.lanmetra.widgets.topBar

import android.view.Menu
import android.view.MenuItem

import com.lanmetra.thechurchapp.BaseActivity
import com.lanmetra.thechurchapp.crossex.R
import com.lanmetra.thechurchapp.media.MediaPlaybackManager

/**
 * The top bar's items: now playing while media plays, the media actions of a screen that has media,
 * and the chat with its unread count.
 */
object TopBarMenu {
    fun addTopBarItems(menu: Menu, activity: BaseActivity) {
        // Rebuilt from scratch each time, so items whose condition no longer holds disappear.
        menu.clear()
        if (MediaPlaybackManager.getInstance().isPlaying) {
            menu.add(Menu.NONE, R.id.nowPlayingButton, Menu.NONE, R.string.now_playing).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        if (activity.getNavigationHandler()?.hasMedia == true) {
            // Media actions are always shown in the bar; the other items are shown only if there
            // is room.
            menu.add(Menu.NONE, R.id.media_action_menu_button, Menu.NONE, R.string.media_actions).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        val unread = TopBarController.unreadChatCount
        // For example, 3 unread gives "Chat (3)"; zero or a negative count shows plain "Chat".
        val chatTitle = activity.getString(R.string.chat) + if (unread > 0) " ($unread)" else ""
        menu.add(Menu.NONE, R.id.menuitem_chat, Menu.NONE, chatTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }
}
