/*
 * Builds every top bar on one TopAppBar: an h3 title over the tertiary colour, with a navigation
 * icon the caller chooses. Root screens get a menu button that calls back to open the drawer.
 * Pushed screens get a back arrow that pops the Voyager navigator.
 */
package com.solvilin.modsforminecraftpe.screens.common.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.ui.theme.h3

/**
 * actions defaults to an empty row, so both bars below show only their navigation icon and title.
 */
@Composable
fun TopBar(
    title: String,
    navigationIcon: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {}
) {
    TopAppBar(
        title = { Text(title, style = h3) },
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = MaterialTheme.colorScheme.tertiary,
        contentColor = MaterialTheme.colorScheme.onPrimary
    )
}

// Top bar of a root screen: the menu button opens the drawer.
@Composable
fun TopActionBar(navigator: Navigator, title: String, onDrawerClick: () -> Unit) {
    TopBar(title, {
        IconButton(onClick = onDrawerClick) { Icon(Icons.Filled.Menu, contentDescription = "menu") }
    })
}

@Composable
fun ScreenTopBar(title: String, navigator: Navigator) {
    TopBar(title, {
        // pop removes the current screen from the navigator's stack, so the screen beneath it
        // shows again.
        IconButton(onClick = { navigator.pop() }) { Icon(Icons.Filled.ArrowBack, contentDescription = "back") }
    })
}
