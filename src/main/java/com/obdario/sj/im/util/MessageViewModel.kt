/*
 * An Android view model bound to the Application that adds nothing to ZMAndroidViewModel.
 */
package com.obdario.sj.im.util

import android.app.Application
import com.obdario.sj.viewmodel.ZMAndroidViewModel

class MessageViewModel constructor(
    application: Application) : ZMAndroidViewModel(application)
