/*
 * Builds the account screen as one scrolling column. It shows an optional notice card, a debug
 * button in debug environments, and then either the user's name and subscription row or login and
 * sign-up buttons. After that come the option groups from config, and a logout button when logged
 * in. Native actions go out through onActionClicked as a NativeActionRequest, while option taps
 * hand their Link to onOptionClicked. OptionItem draws each text row with an optional trailing
 * icon and a divider. environment and config default to Koin injection.
 */
package account

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.environment.AppEnvironment
import app.bridge.NativeAction
import app.bridge.NavigationEvents.NativeActionRequest
import image.rememberBitmapPainter
import org.koin.compose.koinInject
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.ButtonData
import se.brinevo.api.gyarados.model.common.DeviceApiMessage
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import app.core.DesignTokens
import theme.ExpScreen
import ui.teaser.ActionButton
import ui.teaser.ButtonStyle
import ui.teaser.Divider
import ui.teaser.ExpCard
import ui.teaser.HeadingText

/**
 * A fixed DeviceApiMessage with a primary button and a second, logout-labelled button. The unnamed
 * arguments fill constructor slots by position, so their meaning follows DeviceApiMessage's
 * parameter order.
 */
val UPDATE_NOTICE = DeviceApiMessage(
    id = 1,
    headline = "Vi uppdaterar vår inloggning",
    assetIdentifier = "info_icon",
    text = "Dagsposten är en del av Nordmedia.Om du läser flera av våra titlar loggar du nu in med samma inlogg på Dagsposten, NT, Kvarteret, Ekonomiposten och Nordmedia lokaltidningar.",
    button = ButtonData("Fortsätt vara inloggad", StandardLink(
        type = Link.Type.EXTERNAL,
        linkUrl = "https://play.google.com/store/apps/details?id=com.example.newsapp&hl=sv&pli=1"
    )),
    true,
    4,
    false,
    ButtonData("Logga Ut", StandardLink(
        type = Link.Type.EXTERNAL,
        linkUrl = ""
    ))
)

/**
 * message has no default but follows defaulted parameters, so callers must pass it by name or
 * supply environment and config positionally.
 */
@Composable
fun LoginPrompt(
    titleRes: Int,
    loggedIn: Boolean,
    usersName: String,
    subscriptionText: String,
    onActionClicked: ((NativeActionRequest) -> Unit),
    onOptionClicked: (Link) -> Unit,
    environment: AppEnvironment = koinInject(),
    config: ExpConfig = koinInject(),
    message: DeviceApiMessage?,
    onNotice: (() -> Unit)? = null
) {
    ExpScreen(titleRes) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The notice card appears only for a non-null message. onNotice may be null, and
            // NoticeContent then substitutes a no-op.
            if (message != null) {
                ExpCard {
                    NoticeContent(message, onNotice)
                }
            }

            if (environment.isDebug()) {
                ActionButton("Debug", onClick = {
                    onActionClicked(NativeActionRequest(NativeAction.OPEN_DEBUG_MENU))
                }, modifier = Modifier.padding(top = 16.dp), style = ButtonStyle.SECONDARY)
            }

            // OptionItem is given no onClick here, so the subscription row is not clickable. An
            // empty subscriptionText draws nothing, not even its divider.
            if (loggedIn) {
                HeadingText(
                    usersName,
                    DesignTokens.contentModifier.padding(
                        start = DesignTokens.dimensions.horizontalPadding,
                        top = 0.dp,
                        end = DesignTokens.dimensions.horizontalPadding,
                        bottom = 0.dp
                    )
                )
                OptionItem(subscriptionText)
            } else {
                // Logged-out users get login and sign-up buttons in place of the name heading.
                ActionButton("Logga in", onClick = {
                    onActionClicked(NativeActionRequest(NativeAction.OPEN_LOGIN))
                })
                ActionButton("Skapa konto", onClick = {
                    onActionClicked(NativeActionRequest(NativeAction.OPEN_SIGN_UP))
                }, style = ButtonStyle.SECONDARY)
            }

            // Groups render in config order. A group shows when logged in, or when it is marked
            // visibleWhenLoggedOut, so a group with that flag false is hidden for logged-out
            // users.
            for (group in config.accountSettings.groups) {
                if (group.visibleWhenLoggedOut || loggedIn) {
                    HeadingText(
                        group.groupName,
                        DesignTokens.contentModifier.padding(horizontal = DesignTokens.dimensions.horizontalPadding)
                    )
                    for (option in group.groupOptions) {
                        // Each row forwards its own option.link on tap, with an icon loaded from
                        // the option's assetIdentifier.
                        OptionItem(option.label, { onOptionClicked(option.link) }, DesignTokens.loadSvgBitmap(option.assetIdentifier))
                    }
                }
            }

            if (loggedIn) {
                // An empty Row still takes its 16dp top padding as height. With the button's own
                // 16dp top padding, this gives a 32dp gap before logout.
                Row(modifier = Modifier.padding(top = 16.dp)) {}
                ActionButton("Logga ut", onClick = {
                    onActionClicked(NativeActionRequest(NativeAction.OPEN_LOGOUT))
                }, modifier = Modifier.padding(top = 16.dp), style = ButtonStyle.SECONDARY)
            }

            // Leaves 80dp of blank space after the last item at the bottom of the scroll.
            Box(Modifier.height(80.dp))
        }
    }
}

@Composable
fun OptionItem(text: String, onClick: (() -> Unit)? = null, icon: Bitmap? = null) {
    // Empty text renders nothing at all, so callers can pass possibly blank labels.
    if (text.isNotEmpty()) {
        val rowModifier = Modifier.height(DesignTokens.dimensions.rowHeight).fillMaxWidth()
        // The row becomes clickable only when onClick is given. Because clickable comes before the
        // padding, the padded area is tappable too. The test tag becomes, for example,
        // "option_Help".
        Box(
            modifier = (if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .then(DesignTokens.contentModifier)
                .padding(horizontal = DesignTokens.dimensions.horizontalPadding)
                .testTag("option_" + text)
        ) {
            // SpaceBetween pushes the icon to the trailing edge, opposite the text.
            Row(
                modifier = rowModifier,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text,
                    color = DesignTokens.colors.textPrimary,
                    fontFamily = DesignTokens.typography.fontFamily,
                    fontSize = DesignTokens.dimensions.optionFontSize
                )
                if (icon != null) {
                    // The tint matches the text colour, so the bitmap's own colours are replaced.
                    Icon(
                        painter = rememberBitmapPainter(icon),
                        contentDescription = "Icon",
                        modifier = Modifier.scale(DesignTokens.iconScale(24, 32)),
                        tint = DesignTokens.colors.textPrimary
                    )
                }
            }
        }
        // Each non-empty row is followed by a divider.
        Divider()
    }
}
