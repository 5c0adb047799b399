/*
 * Reading kodein before App.onCreate assigns it throws, since it is lateinit.
 */
package com.galmevio.shifu.di

import com.github.salomonbrys.kodein.Kodein

/**
 * Holds the app's container; App sets it at start.
 */
object KodeinX {
    lateinit var kodein: Kodein
}
