/*
 * Draws the startup age prompt: an app icon, a card with an age slider from 3 to 99 and a confirm
 * label, and a privacy-policy notice pinned to the bottom. Each label is looked up in LocaleText
 * entries and falls back to built-in Russian text. The slider value lives only in remembered local
 * state, and tapping confirm just calls onClickAge. The policy notice opens a page under info.site
 * and draws its own dashed underline from the text layout that onTextLayout reports.
 */
package com.solvilin.modsforminecraftpe.screens.start

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.solvilin.modsforminecraftpe.R
import com.solvilin.modsforminecraftpe.db.model.LocaleText
import com.solvilin.modsforminecraftpe.models.Info
import com.solvilin.modsforminecraftpe.ui.theme.gray
import com.solvilin.modsforminecraftpe.ui.theme.h2
import com.solvilin.modsforminecraftpe.ui.theme.h3
import com.solvilin.modsforminecraftpe.ui.theme.p

@Composable
fun AgeScreenContent(
    text: LocaleText?, onClickAge: () -> Unit, modifier: Modifier, context: Context, info: Info?
) {
    // Starts at 0, which is below the slider's 3..99 range, so 0 means the slider has not been
    // moved yet; any value the slider reports is at least 3.
    var state by remember { mutableStateOf(0f) }
    Column(
        modifier = modifier
            .fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top

    ) {

        Box(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(top = 100.dp),
            contentAlignment = Alignment.Center

        ) {
            // A fixed 100dp icon with 16dp rounded corners, pushed 100dp down from the top by the
            // surrounding Box's padding.
            Image(
                painter = painterResource(id = R.drawable.icon_app),
                contentDescription = "icon_app",
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .size(100.dp)
            )
        }
        Spacer(modifier = Modifier.height(100.dp))
        // The card takes 80% of the available width and holds the prompt, the live number, the
        // slider and the confirm label in that order.
        Column(

            modifier = Modifier
                .clip(RoundedCornerShape(15.dp))
                .background(MaterialTheme.colorScheme.primary)
                .fillMaxWidth(0.8f)
                .padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
        ) {
            // The key is the localized get_age resource string, so the lookup follows the device
            // language; a null text, a null map or a missing key all fall back to the literal.
            Text(
                text = text?.texts?.get(stringResource(id = R.string.get_age)) ?: "Укажите ваш возраст",
                modifier = Modifier.padding(top = 20.dp),
                style = h3,
            )
            // Keeps the number hidden until the user first drags the slider.
            if (state != 0f) {
                // toInt truncates, so a slider value of 42.7 shows as 42.
                Text(
                    text = "${state.toInt()}",
                    modifier = Modifier
                        .padding(top = 10.dp),
                    style = h2.copy(fontSize = 18.sp)
                )

            }
            Box(
                modifier = Modifier
                    .padding(10.dp),
                contentAlignment = Alignment.TopStart

            ) {
                // With steps = 0 the slider is continuous, so state can hold any fractional value
                // between 3 and 99.
                Slider(
                    value = state,
                    onValueChange = { state = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    valueRange = 3f..99f,
                    steps = 0,
                    colors = SliderDefaults.colors(
                        thumbColor = MaterialTheme.colorScheme.onPrimary, // Color of the thumb
                        activeTrackColor = MaterialTheme.colorScheme.onPrimary, // Color of the active part of the track
                        disabledActiveTrackColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.5f) // Color of the active part of the track when disabled
                    )
                )
            }
            Text(
                text = text?.texts?.get(stringResource(id = R.string.confirm)) ?: "Подтвердить",
                modifier = Modifier
                    .padding(bottom = 20.dp)
                    .clickable {
                        // onClickAge takes no argument, so the value held in state stays inside
                        // this composable.
                        onClickAge.invoke()
                    },
                style = h3,
            )
        }
        // The weight takes all leftover height, which pushes the policy text to the bottom of the
        // outer Column.
        Spacer(modifier = Modifier.weight(1f))
        // Holds the last layout of the policy text, so drawBehind can find each line's position.
        var textLayout by remember { mutableStateOf<TextLayoutResult?>(null) }
        Text(
            text
                = text?.texts?.get(stringResource(id = R.string.privacy_policy)) ?: "Нажимая “ПОДТВЕРДИТЬ”, вы принимаете\n" +
                    "политику конфиденциальности.",
            modifier = Modifier
                .padding(bottom = 15.dp)
                .clickable(enabled = info?.site != null) {
                    // The policy page is built from info.site with a fixed path appended, so the
                    // text opens nothing until info has loaded.
                    val uri = Uri.parse("${info?.site}/privacy-mods.html")
                    // ACTION_VIEW lets the system pick whichever installed app handles this URI.
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    ContextCompat.startActivity(context, intent, null)
                }
                .drawBehind {
                    // Dashed underline below each laid-out line of the text
                    textLayout?.let {
                        // This width is in raw pixels, not dp, so the underline's visual thickness
                        // changes with screen density.
                        val strokeWidthPx = 2f
                        val lineCount = it.lineCount
                        // One segment is drawn per laid-out line so the underline follows
                        // wrapping; the fallback text's newline already gives at least two lines.
                        // Nothing is drawn until onTextLayout has stored a layout.
                        for (index in 0 until lineCount) {
                            val underline = Path().apply {
                                // The net offset is +2px, which places the dash just below each
                                // line's bottom; for example, a line bottom at 40px gives y =
                                // 42px. Left and right come from the line itself, so centered
                                // lines get underlines that match their own width.
                                moveTo(it.getLineLeft(index), it.getLineBottom(index) - 4f + 6f)
                                lineTo(it.getLineRight(index), it.getLineBottom(index) - 4f + 6f)
                            }


                            // The stroke draws 15px dashes with 15px gaps, starting at phase 0, in
                            // the same gray as the text.
                            drawPath(
                                path = underline,
                                color = gray,
                                style = Stroke(
                                    width = strokeWidthPx,
                                    pathEffect = PathEffect.dashPathEffect(
                                        floatArrayOf(
                                            15f,
                                            15f
                                        ), 0f
                                    )
                                )
                            )
                        }
                    }

                },
            textAlign = TextAlign.Center,
            onTextLayout = { textLayout = it },
            style = p.copy(color = gray, lineHeight = 16.sp)
        )
    }

}
