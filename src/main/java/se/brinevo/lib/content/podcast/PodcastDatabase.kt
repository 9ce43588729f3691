package se.brinevo.lib.content.podcast

import android.content.Context
import e8.r_2
import e8.s_2
import podcast.PodcastDao

abstract class PodcastDatabase : s_2() {

    companion object {
        lateinit var instance: PodcastDatabase

        fun initialize(context: Context) {
            instance = r_2.a(context.applicationContext, PodcastDatabase::class.java, "podcast_database")
                .e().d()
        }
    }

    abstract fun podcastDao(): PodcastDao

}
