package com.briviza.lingdongdao.utils

/**
 * Names of the app's home-screen widget. The app declares no widget provider, so an update sent
 * to this component reaches no widget.
 */
object WidgetMetaData {
    const val PROVIDER_NAME = "com.briviza.lingdongdao.widget.IslandWidgetProvider"
}
