/*
 * Maps TeamsResponse to a JSON object with two required array keys, teams and leagues. Each
 * element goes to the Team or League adapter that Moshi resolves from the parameterized List
 * types. Keys may arrive in either order, and an unknown key is skipped together with its whole
 * value. The response is built only after endObject, so both lists must have appeared by then.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class TeamsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TeamsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("teams", "leagues")

  private val listOfTeamAdapter: JsonAdapter<List<Team>> = moshi.adapter(Types.newParameterizedType(List::class.java, Team::class.java), emptySet(), "teams")

  private val listOfLeagueAdapter: JsonAdapter<List<League>> = moshi.adapter(Types.newParameterizedType(List::class.java, League::class.java), emptySet(), "leagues")

  public override fun toString(): String = "GeneratedJsonAdapter(TeamsResponse)"

  public override fun fromJson(reader: JsonReader): TeamsResponse {
    var teams: List<Team>? = null
    var leagues: List<League>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> teams = listOfTeamAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teams", "teams", reader)
        // A null list from the adapter throws at once, before the rest of the object is read.
        1 -> leagues = listOfLeagueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leagues",
            "leagues", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"teams":[]} throws a missing-property error for leagues, while empty arrays
    // for both keys are accepted.
    return TeamsResponse(
        teams = teams ?: throw Util.missingProperty("teams", "teams", reader),
        leagues = leagues ?: throw Util.missingProperty("leagues", "leagues", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TeamsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("teams")
    listOfTeamAdapter.toJson(writer, value_.teams)
    writer.name("leagues")
    listOfLeagueAdapter.toJson(writer, value_.leagues)
    writer.endObject()
  }
}
