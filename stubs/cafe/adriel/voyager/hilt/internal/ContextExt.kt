// Stand-in for voyager-hilt's internal getComponentActivity (cafe.adriel.voyager.hilt.internal), which
// is not served here: the activity behind a Context, through any ContextWrappers.
package cafe.adriel.voyager.hilt.internal

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity

fun Context.getComponentActivity(): ComponentActivity = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.getComponentActivity()
    else -> error("No ComponentActivity behind $this")
}
