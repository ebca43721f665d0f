/*
 * Exposes a companion hook that receives the Application and performs no work.
 */
package com.velleza.smartrobot

import android.app.Application

class OEMApp {
    companion object {
        fun onApplicationCreate(app: Application) {
        }
    }
}
