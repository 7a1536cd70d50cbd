/*
 * Drawer menu that lists every ScreenRoute as a tappable title. A tap pushes that route's screen
 * onto the navigator and then calls onClick.
 */
package com.solvilin.modsforminecraftpe.screens.common.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.Info
import com.solvilin.modsforminecraftpe.screens.ScreenRoute
import com.solvilin.modsforminecraftpe.ui.theme.h3

@Composable
fun DrawerBody(
    modifier: Modifier,
    navigator: Navigator,
    text: LocaleText?,
    info: Info?,
    onClick: () -> Unit
) {
    Column(modifier.padding(top = 24.dp)) {
        // Entries appear in the order of ScreenRoute.all, each titled through the LocaleText
        // lookup of its title resource.
        ScreenRoute.all.forEach { route ->
            Text(
                text = text[route.title],
                color = MaterialTheme.colorScheme.onBackground,
                style = h3,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // screen() builds a new instance on every tap, so repeated taps stack new
                        // screens. onClick runs only after the push.
                        navigator.push(route.screen())
                        onClick()
                    }
                    .padding(16.dp)
            )
        }
    }
}
