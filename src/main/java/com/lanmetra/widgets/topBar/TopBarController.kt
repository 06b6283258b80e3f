package com.lanmetra.widgets.topBar

import com.lanmetra.thechurchapp.TheChurchApp

/** Keeps the unread chat count that the chat menu item shows. */
object TopBarController {
    var unreadChatCount = 0
        private set

    fun setUnreadChatCount(count: Int) {
        unreadChatCount = count
        // Rebuilds the top activity's menu so the chat title shows the new count.
        TheChurchApp.getTopActivity()?.invalidateOptionsMenu()
    }
}
