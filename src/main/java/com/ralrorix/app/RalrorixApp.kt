/*
 * Sets up the app at process start by building the shared AppContainer and initialising push
 * support. It also supplies Coil's app-wide image loader, which can decode SVG and crossfades
 * images as they load.
 */
package com.ralrorix.app

import android.app.Application
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder
import com.ralrorix.app.data.AppContainer
import com.ralrorix.app.push.PushSupport

class RalrorixApp : Application(), ImageLoaderFactory {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        PushSupport.init(this)
    }

    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .components {
                // Adds SVG decoding support to the image loader
                add(SvgDecoder.Factory())
            }
            .crossfade(true)
            .build()
}
