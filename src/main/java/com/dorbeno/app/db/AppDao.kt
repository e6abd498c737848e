/*
 * Combines the user, favorites and settings DAO interfaces into the single Room DAO that the
 * database hands out.
 */
package com.dorbeno.app.db

import androidx.room.Dao

import com.dorbeno.app.db.favorites.FavoritesDao
import com.dorbeno.app.db.profile.SettingsDao
import com.dorbeno.app.db.profile.UserDao

@Dao
abstract class AppDao : UserDao, FavoritesDao, SettingsDao
