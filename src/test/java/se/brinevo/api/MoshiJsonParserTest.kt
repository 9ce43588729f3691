/*
 * Parses menu JSON with MoshiJsonParser. It checks nested links, link types mapped to Link.Type,
 * and hideInTopLevelMenu read as false when absent. A document without "items" must throw
 * JsonDataException.
 */
package se.brinevo.api

import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.menu.Menu

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MoshiJsonParserTest {

    @Test
    fun parsesTheAppMenuWithNestedLinks() {
        val json = """{"items":[{"label":"Nyheter","links":[
            {"label":"Sport","link":{"type":"standard-section","linkUrl":"/sport/"},
             "links":[{"label":"Hockey","hideInTopLevelMenu":true,"link":{"type":"tag-page","linkUrl":"/tagg/hockey/"}}]},
            {"label":"Webb-tv","link":{"type":"no-such-type","linkUrl":"/webb-tv/"}}]}]}"""

        // The second link has the unknown type "no-such-type", so parsing must not fail on it; its
        // parsed type is not checked.
        val menu = MoshiJsonParser.fromJson(Menu::class.java, json)!!

        val sport = menu.items.single().links[0]
        assertEquals("/sport/", sport.link!!.linkUrl)
        assertEquals(Link.Type.STANDARD_SECTION, sport.link!!.type)
        // Sport's JSON has no hideInTopLevelMenu, so false here is the value given to an absent
        // field.
        assertFalse(sport.hideInTopLevelMenu)
        val hockey = sport.links!!.single()
        assertTrue(hockey.hideInTopLevelMenu)
        assertEquals(Link.Type.TAG_PAGE, hockey.link!!.type)
    }

    @Test(expected = JsonDataException::class)
    fun aMenuWithoutItemsFailsToParse() {
        // Only "sections" is present. Without "items" the parse throws instead of returning a
        // menu.
        MoshiJsonParser.fromJson(Menu::class.java, """{"sections":[]}""")
    }
}
