package teaser

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.R

/**
 * The video pill on a teaser image: a play icon with "LIVE" for live video, otherwise the
 * duration when there is one.
 */
@Composable
fun WebTvBadge(link: WebTvLink) {
    val label = if (link.isLive == true) "LIVE" else link.durationFormatted
    Row(
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_play),
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier.size(12.dp)
        )
        label?.let {
            Text(text = it, color = Color.White, fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp))
        }
    }
}
