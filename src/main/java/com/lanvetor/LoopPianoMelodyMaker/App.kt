/*
 * Declares an open Application subclass with no added behavior, so other classes can extend it.
 */
package com.lanvetor.LoopPianoMelodyMaker

import android.app.Application

open class App :Application()
