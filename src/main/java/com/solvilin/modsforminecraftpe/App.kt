/*
 * Application class that lets Hilt build the app-wide dependency graph.
 */
package com.solvilin.modsforminecraftpe

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App()
