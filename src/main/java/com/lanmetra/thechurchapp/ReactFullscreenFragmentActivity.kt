package com.lanmetra.thechurchapp

/** The fullscreen host of the React Native handlers' screens. */
open class ReactFullscreenFragmentActivity : FullscreenFragmentActivity()
