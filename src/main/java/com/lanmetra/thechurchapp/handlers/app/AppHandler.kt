package com.lanmetra.thechurchapp.handlers.app

/** Names one app of the shell by its key. */
class AppHandler(val appKey: String)
