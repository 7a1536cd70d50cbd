/*
 * Builds the home screen's horizontal sections with Jetpack Compose: each section is a clickable
 * header row (a title plus a localized "watch all" label) above a lazy horizontal row of server or
 * addon cards. ServerItemCategory and CategoryItem share the private Header. Each pairs it with
 * one of two overloaded private Items functions, chosen by the list's element type.
 * CategoriesButton lays out a two-row horizontal grid: two fixed entry cells first, then one
 * button per root category. Localized strings come from get, which takes an optional LocaleText.
 */
package com.solvilin.modsforminecraftpe.screens.home.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.RootCategory
import com.solvilin.modsforminecraftpe.models.addon.Addon
import com.solvilin.modsforminecraftpe.models.servers.Server
import com.solvilin.modsforminecraftpe.screens.common.ui.get
import com.solvilin.modsforminecraftpe.ui.theme.H3

import kotlinx.collections.immutable.ImmutableList

@Composable
fun ServerItemCategory(
    modifier: Modifier,
    title: String,
    list: ImmutableList<Server>?,
    navigator: Navigator?,
    text: LocaleText?,
    onClick: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Only the header receives the caller's modifier, so any padding or sizing passed in does
        // not reach the card row below it.
        Header(
            title = title,
            modifier = modifier,
            text = text,
            onClick = onClick
        )
        // This call resolves to the Server overload of Items, because it passes a Server list and
        // a text argument.
        Items(
            list = list,
            navigator = navigator,
            text = text
        )
    }
}

@Composable
private fun Items(
    list: ImmutableList<Server>?,
    navigator: Navigator?,
    text: LocaleText?
) {
    // The play label is resolved once per composition and shared by every card, rather than looked
    // up per item.
    val playText = get(text = text, id = R.string.play)
    val context = LocalContext.current
    // A null list composes no row at all, leaving only the header visible.
    list?.let {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Each card is built from the whole list plus its index and is then invoked with the
            // lazy item scope.
            itemsIndexed(list) { index, item ->
                ServerItemContent(
                    items = list,
                    playText = playText,
                    navigator = navigator,
                    context = context
                ).invoke(this, index)
            }
        }
    }
}

@Composable
fun CategoryItem(
    modifier: Modifier,
    title: String,
    items: ImmutableList<Addon>,
    navigator: Navigator?,
    text: LocaleText?,
    onClick: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Header(
            title = title,
            modifier = modifier,
            text = text,
            onClick = onClick
        )
        // The Addon overload takes no LocaleText, so addon cards get only the list and the
        // navigator.
        Items(
            list = items,
            navigator = navigator
        )
    }
}

@Composable
private fun Items(list: ImmutableList<Addon>, navigator: Navigator?,) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        itemsIndexed(list) { index, item ->
            AddonItemContent(
                items = list, navigator = navigator
            ).invoke(this, index)
        }
    }
}

@Composable
private fun Header(
    modifier: Modifier,
    title: String,
    text: LocaleText?,
    onClick: () -> Unit,
) {
    // The whole row, including the "watch all" label, is one click target, and onClick receives no
    // argument.
    Row(
        modifier = modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A weight of 1f gives the title all the width the label leaves free, which pushes the
        // label to the end of the row.
        Text(
            modifier = Modifier
                .weight(1f, fill = true)
                .padding(16.dp),
            text = title,
            style = H3.copy(color = MaterialTheme.colorScheme.onBackground)
        )
        Text(
            text = get(text = text, id = R.string.watch_all),
            style = H3.copy(color = MaterialTheme.colorScheme.primary),
            modifier = Modifier.padding(16.dp)
        )
    }
}

@Composable
fun CategoriesButton(
    list: ImmutableList<RootCategory>?,
    navigator: Navigator?,
    text: LocaleText?,
    onClick: (RootCategory) -> Unit,
) {
    // The two fixed rows split the height left after padding and spacing: 130dp minus 2×16dp
    // padding minus 10dp spacing is 88dp, so each row is 44dp. Cells fill column by column.
    LazyHorizontalGrid(
        rows = GridCells.Fixed(2),
        modifier = Modifier.height(130.dp),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    )
    {
        // With two rows, this cell and the next fill the first column top to bottom, so category
        // buttons start in the second column. A missing locale is replaced by LocaleText(null).
        item {
            with(CategoriesButtonCategoryItem(
                navigator = navigator,
                locale = text ?: LocaleText(null)
            )) { invoke() }
        }
        item {
            with(CategoriesButtonServerItem(
                navigator = navigator,
                locale = text ?: LocaleText(null)
            )) { invoke() }
        }
        // A null list leaves only the two fixed cells.
        list?.let {
            itemsIndexed(list) { _, item ->
                CategoryButton(
                    onClick = onClick,
                    category = item
                )
            }
        }
    }
}

@Composable
internal fun CategoryButton(
    onClick: (RootCategory) -> Unit,
    category: RootCategory,
) {
    Box(
        modifier = Modifier.width(IntrinsicSize.Max),
        contentAlignment = Alignment.TopStart
    ) {
        // The fixed 140dp width keeps every category button the same size whatever the length of
        // its name.
        Button(
            modifier = Modifier.width(140.dp),
            onClick = {onClick(category)},
            shape = RoundedCornerShape(8.dp),
            contentPadding = PaddingValues(6.dp, 0.dp)
        ) {
            Text(
                text = category.name,
                style = H3
            )
        }
    }
}
