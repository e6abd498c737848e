/*
 * Builds the app's Room database, either as a file named by DB_NAME or in memory, with nine entity
 * tables and three type converters. Callers reach all tables through the one combined DAO returned
 * by dao(). The caller's init callback is hooked into Room's creation step, so it runs when the
 * schema is first created, not on every open.
 */
package com.dorbeno.app.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase

import com.dorbeno.app.db.favorites.GameStateConverter
import com.dorbeno.app.db.favorites.entity.FavoriteGameEntity
import com.dorbeno.app.db.favorites.entity.FavoriteTeamEntity
import com.dorbeno.app.db.favorites.entity.FavoriteTournamentEntity
import com.dorbeno.app.db.favorites.entity.GameEntity
import com.dorbeno.app.db.favorites.entity.TeamEntity
import com.dorbeno.app.db.favorites.entity.TournamentEntity
import com.dorbeno.app.db.profile.SocialTypeConverter
import com.dorbeno.app.db.profile.UserAttractionTypeConverter
import com.dorbeno.app.db.profile.entity.SettingsEntity
import com.dorbeno.app.db.profile.entity.UserAttractionEntity
import com.dorbeno.app.db.profile.entity.UserEntity

/**
 * With exportSchema false no schema file is written at build time; version has to be raised
 * whenever any listed entity's columns change.
 */
@Database(
    entities = [UserEntity::class,
        SettingsEntity::class,
        UserAttractionEntity::class,
        // Favorites data entities:
        GameEntity::class,
        TeamEntity::class,
        TournamentEntity::class,
        FavoriteGameEntity::class,
        FavoriteTeamEntity::class,
        FavoriteTournamentEntity::class],
    version = 1,
    exportSchema = false)
@TypeConverters(
    SocialTypeConverter::class,
    GameStateConverter::class,
    UserAttractionTypeConverter::class
)
abstract class AppDb : RoomDatabase() {

    abstract fun dao() : AppDao

    companion object {
        const val DB_NAME = "slg.db"

        /**
         * With useInMemory true the data lives only as long as this database instance, so every
         * new instance is created empty and triggers initCallback again.
         */
        fun create(context: Context, useInMemory: Boolean = false, initCallback: () -> Unit) : AppDb {
            val builder = if (useInMemory) {
                Room.inMemoryDatabaseBuilder(context, AppDb::class.java)
            } else {
                Room.databaseBuilder(context, AppDb::class.java, DB_NAME)
            }

            // Destructive fallback means that raising the version without a Migration drops all
            // stored users, settings and favorites instead of failing to open.
            return builder
                    .fallbackToDestructiveMigration()
                    .addCallback(object : Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // Runs after Room has created every table, so the callback can rely on
                            // the schema existing.
                            initCallback()
                        }
                    })
                    .build()
        }
    }
}
